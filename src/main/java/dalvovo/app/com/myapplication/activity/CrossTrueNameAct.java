/*
 * Fetches the logged-in member's record from the server and fills a read-only real-name
 * verification screen with the nickname, real name, phone, ID number, ID validity period and the
 * two ID card photos. onCreate binds the views, wires the back header and then calls netWork once.
 * Everything shown comes from the single member_getInfo response, and the parsed bean is kept in
 * userMessageBean.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**跨地区实名认证
 */
public class CrossTrueNameAct extends BaseActivity{
    /**
     * Parsed from the response's member object; it stays null until a successful reply arrives.
     */
    private UserMessageBean userMessageBean;
    private LinearLayout progress;
    private LinearLayout back;
    private TextView name,username,trueName,phoneNum,idvalidity,idNumber;
    private ImageView zhenmian,fanmian;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myclub_creatfra_layout2);
        progress=(LinearLayout)findViewById(R.id.progress);
        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        username=(TextView)findViewById(R.id.username);
        trueName=(TextView)findViewById(R.id.trueName);
        phoneNum=(TextView)findViewById(R.id.phoneNum);
        idNumber=(TextView)findViewById(R.id.IdNumber);
        idvalidity=(TextView)findViewById(R.id.Idvalidity);
        zhenmian=(ImageView)findViewById(R.id.zhenmianImg);
        fanmian=(ImageView)findViewById(R.id.fanmianImg);

        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        name.setText("实名认证");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrossTrueNameAct.this.finish();
            }
        });

        netWork();
    }

    /**
     * When offline, sends nothing and leaves every field empty; otherwise shows the progress
     * overlay and posts the stored member id.
     */
    private void netWork(){
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences=getSharedPreferences("member", Context.MODE_PRIVATE);
            // Member id saved in the 'member' preferences, or null if nothing was stored.
            String memberId = sharedPreferences.getString("memberId", null);
            RequestParams params =new RequestParams();
            params.put("id",memberId);

            RequestFactory.post(RequestFactory.member_getInfo,params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->",response.toString());
                    try {
                        if (response.getString("status").equals("1")){
                            if (response.getString("status").equals("1")){
                                JSONObject member=response.getJSONObject("member");
                                // fastjson maps the member object onto the bean; the key literally
                                // named 'nativePlace.id' contains a dot, so it is copied across by
                                // hand.
                                userMessageBean=JSON.parseObject(member.toString(),UserMessageBean.class);
                                if (member.has("nativePlace.id")){
                                    userMessageBean.setNativePlace_id(member.getString("nativePlace.id"));
                                }
                                username.setText(userMessageBean.getNickname());
                                trueName.setText(userMessageBean.getName());
                                phoneNum.setText(userMessageBean.getTelephone());
                                idNumber.setText(userMessageBean.getCardno());
                                // The validity text is the begin and end values joined by a single
                                // hyphen.
                                idvalidity.setText(userMessageBean.getUsefulBeginning()+"-"+userMessageBean.getUsefulEnd());

                                // photo holds both ID images as one comma-separated string: the
                                // first part is loaded into the front view and the second into the
                                // back view, so 'a.jpg,b.jpg' shows a.jpg in front.
                                String[]images=userMessageBean.getPhoto().split(",");
                                ImageLoader.getInstance().displayImage("" + images[0], zhenmian);
                                ImageLoader.getInstance().displayImage(""+images[1],fanmian);

                            }
                        }else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Each failure overload gives the same toast and hides the overlay, and the fields
                // stay empty.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
