/*
 * Shows one club applicant's profile and lets the viewer approve or reject them. When the host
 * activity is ready, the fragment binds its views, reads the member from its arguments and calls
 * netWork(1) to load the details. The reject and agree buttons later call netWork with 3 or 2. All
 * three paths share one request routine that posts the member id, shows the progress bar while
 * waiting and hides it on every reply. A load fills the text fields in place, while approve and
 * reject broadcast a refresh action and then close the host activity.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.EntityBean;
import dalvovo.app.com.myapplication.bean.MyClubMember;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.CircleImageView;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyClubMsgCenterFra extends Fragment implements View.OnClickListener{
    /**
     * Profile text fields that a successful load fills; refuseId and agree also act as the reject
     * and approve buttons.
     */
    private TextView telephone,company,refuseId,agree,education,name,sex,birthday,gruaduateSchool,major,hobby,selfevaluate,freeTime;
    /**
     * Member taken from the fragment arguments; its id is the only parameter of every request this
     * fragment sends.
     */
    private MyClubMember myClubMember;
    /**
     * Loading indicator shown when a request starts and hidden in the success handler and in every
     * failure overload.
     */
    private LinearLayout progress;
    private CircleImageView headImg;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and kept in the field, so onActivityCreated can look up the
        // child views after this method returns.
        view = inflater.inflate(R.layout.myclub_msg_fralayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, not in onCreateView, through the stored root view.
        progress=(LinearLayout)view.findViewById(R.id.progress);
        name=(TextView)view.findViewById(R.id.name);
        sex=(TextView)view.findViewById(R.id.sex);
        birthday=(TextView)view.findViewById(R.id.birthday);
        gruaduateSchool=(TextView)view.findViewById(R.id.gruaduateSchool);
        education=(TextView)view.findViewById(R.id.education);
        major=(TextView)view.findViewById(R.id.major);
        telephone=(TextView)view.findViewById(R.id.telephone);
        hobby=(TextView)view.findViewById(R.id.hobby);
        selfevaluate=(TextView)view.findViewById(R.id.selfevaluate);
        company=(TextView)view.findViewById(R.id.company);
        freeTime=(TextView)view.findViewById(R.id.freeTime);
        refuseId=(TextView)view.findViewById(R.id.refuseId);
        agree=(TextView)view.findViewById(R.id.agree);
        headImg=(CircleImageView)view.findViewById(R.id.headImg);
        //设置监听
        refuseId.setOnClickListener(this);
        agree.setOnClickListener(this);
        // The fragment must be created with a Serializable MyClubMember under "myClubMembers";
        // with no arguments set, getArguments() returns null and this line throws.
        myClubMember= (MyClubMember) getArguments().getSerializable("myClubMembers");
        // Loads the applicant profile as soon as the views and the member are ready.
        netWork(1);
    }
    /**
     * Sends one request for the current member and picks the endpoint from method: 1 fetches
     * applicant info, 2 posts a pass, and any other value, 3 from the reject button, posts a fail.
     * With no network it only shows the network error toast and sends nothing. The same method
     * value later decides whether a successful reply fills the form or closes the screen.
     */
    private void netWork(final int method){
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            RequestParams params=new RequestParams();
            params.put("id",myClubMember.getId());
            String trueUrl;
            if(method==1){
                trueUrl=RequestFactory.cormember_getApplicantInfo;
            }else if(method==2){
                trueUrl=RequestFactory.cormember_checkpass;
            }else{
                trueUrl=RequestFactory.cormember_checkfail;
            }
            RequestFactory.post(trueUrl, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try{
                        // Status "1" marks success; any other status shows the server's message
                        // text and leaves the screen as it is.
                        if(response.getString("status").equals("1")){
                            if(method==1){
                                JSONObject object=response.getJSONObject("entity");
                                // fastjson parses the re-serialized entity into EntityBean. Most
                                // profile fields sit on its nested member, while self evaluation
                                // and free time sit on the bean itself.
                                final EntityBean entityBean= JSON.parseObject(object.toString(),EntityBean.class);
                                name.setText(entityBean.getMember().getName());
                                // Sex code "1" shows the male label; every other value, including
                                // an unknown code, shows the female label, and a sex never set 未填写.
                                if(entityBean.getMember().getSex()==null){
                                    sex.setText("未填写");
                                }else if(entityBean.getMember().getSex().equals("1")){
                                    sex.setText("男");
                                }else{
                                    sex.setText("女");
                                }
                                birthday.setText(entityBean.getMember().getBirthdate());
                                gruaduateSchool.setText(entityBean.getMember().getGraduateSchool());
                                // Education codes "1", "2" and "3" map to three labels; any other
                                // value falls through to the last label, and one never set shows 未填写.
                                if(entityBean.getMember().getEducation()==null){
                                    education.setText("未填写");
                                }else if(entityBean.getMember().getEducation().equals("1")){
                                    education.setText("本科及以上");
                                }else if(entityBean.getMember().getEducation().equals("2")){
                                    education.setText("专科（高职）");
                                }else if(entityBean.getMember().getEducation().equals("3")){
                                    education.setText("高中（中专及技校）");
                                }else{
                                    education.setText("初中");
                                }
                                major.setText(entityBean.getMember().getSpeciality());
                                telephone.setText(entityBean.getMember().getTelephone());
                                hobby.setText(entityBean.getMember().getHobby());
                                selfevaluate.setText(entityBean.getSelfEvaluation());
                                freeTime.setText(entityBean.getFreeTime());
                                company.setText(entityBean.getMember().getCompany());
                                // The portrait is loaded asynchronously into the circular image
                                // view from the member's portrait address.
                                ImageLoader.getInstance().displayImage(entityBean.getMember().getPortrait(),headImg);
                            }else{
                                // A pass or fail reply broadcasts the refushnewdate1 action so
                                // that listeners can reload, then closes the host activity instead
                                // of updating this screen.
                                ToastUtil.toast("提交成功");
                                Intent intent=new Intent();
                                intent.setAction("refushnewdate1");
                                getActivity().sendBroadcast(intent);
                                getActivity().finish();
                            }
                        }else{
                            ToastUtil.toast(response.getString("message"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("请求失败");
                    progress.setVisibility(View.GONE);
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("请求失败");
                    progress.setVisibility(View.GONE);
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("请求失败");
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The reject button sends method 3 and the agree button sends method 2; clicks on other
        // views do nothing.
        switch (v.getId()){
            case R.id.refuseId:
                netWork(3);
                break;
            case R.id.agree:
                netWork(2);
                break;
        }
    }

}
