/*
 * Hosts a list screen with two tab rows feeding the shared container framelayoutId. The fixed row
 * mainTab swaps in a new CulturalTrainFra carrying a "resID" code. The row linId is built from a
 * dictionary request, and its tags change selection by broadcast. When launched with search=0,
 * onCreate hides mainTab and shows a CulturalTrainFra with the search text. In every case it then
 * calls getScreenDates, which fills foctonGridBeens, inflates one tag per entry into linId and,
 * outside search mode, places one NewCulturalTrainFra. ScreenDateClick shares that list and relies
 * on linId's child order matching it.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.fragment.CulturalTrainFra;
import dalvovo.app.com.myapplication.fragment.NewCulturalTrainFra;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCulturalTrain extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private LinearLayout userLine;
    /**
     * Receives one inflated tag view per foctonGridBeens entry, in list order; ScreenDateClick
     * finds tags by child index, so linId is assumed to start with no children.
     */
    private LinearLayout linId;
    /**
     * Fixed tab row, hidden only in search mode.
     */
    private LinearLayout mainTab;
    private ImageView user;
    private RelativeLayout allAssociation;
    private RelativeLayout volunteerAssociation;
    private RelativeLayout pcAssociation;
    private RelativeLayout bodybuiAssociation;
    private RelativeLayout moreAssociation;
    private RelativeLayout moreAssociationPoint;
    private TextView allAssociationText;
    private TextView volunteerAssociationText;
    private TextView pcAssociationText;
    private TextView bodybuiAssociationText;
    /**
     * Highlighted only by changeColor(4).
     */
    private TextView moreAssociationText;
    /**
     * Only appended to, in getScreenDates' success path, and shared by reference with every
     * ScreenDateClick.
     */
    private List<FoctonGridBean> foctonGridBeens = new ArrayList<>();
    /**
     * Shown while the dictionary request is in flight and hidden again on success and on each
     * failure callback.
     */
    private LinearLayout progress;//主进度度条
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionact_layout);
        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        userLine=(LinearLayout)findViewById(R.id.userLine);
        mainTab=(LinearLayout)findViewById(R.id.mainTab);
        user=(ImageView)findViewById(R.id.user);
        allAssociation=(RelativeLayout)findViewById(R.id.allAssociation);
        volunteerAssociation=(RelativeLayout)findViewById(R.id.volunteerAssociation);
        pcAssociation=(RelativeLayout)findViewById(R.id.pcAssociation);
        bodybuiAssociation=(RelativeLayout)findViewById(R.id.bodybuiAssociation);
        moreAssociation=(RelativeLayout)findViewById(R.id.moreAssociation);
        moreAssociationPoint=(RelativeLayout)findViewById(R.id.moreAssociationPoint);
        allAssociationText=(TextView)findViewById(R.id.allAssociationText);
        volunteerAssociationText=(TextView)findViewById(R.id.volunteerAssociationText);
        pcAssociationText=(TextView)findViewById(R.id.pcAssociationText);
        bodybuiAssociationText=(TextView)findViewById(R.id.bodybuiAssociationText);
        moreAssociationText=(TextView)findViewById(R.id.moreAssociationText);
        progress=(LinearLayout)findViewById(R.id.progress);
        linId=(LinearLayout)findViewById(R.id.linId);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("文化直通车");
        user.setVisibility(View.VISIBLE);
        user.setImageResource(R.drawable.search_white);
        allAssociation.setOnClickListener(this);
        volunteerAssociation.setOnClickListener(this);
        pcAssociation.setOnClickListener(this);
        bodybuiAssociation.setOnClickListener(this);
        moreAssociation.setOnClickListener(this);
        moreAssociationPoint.setOnClickListener(this);
        userLine.setOnClickListener(this);

        //加载数据(有可能是搜索进来的)
        Intent intent = getIntent();
        // -1 is the default when the extra is absent; only the value 0 switches to search mode.
        int search = intent.getIntExtra("search", -1);
        CulturalTrainFra culturalTrainFra = new CulturalTrainFra();
        Bundle bundle = new Bundle();
        // An empty resID is the all-categories code, the same one the allAssociation tab sends.
        bundle.putString("resID", "");
        if (search == 0) {
            String searchText = intent.getStringExtra("searchText");
            bundle.putInt("search", 0);
            bundle.putString("resID", "");
            bundle.putString("searchText", searchText);
            // The fixed tab row is hidden in search mode, but the linId row is still populated by
            // getScreenDates below, which leaves this fragment in the container.
            mainTab.setVisibility(View.GONE);
            culturalTrainFra.setArguments(bundle);
            // commit() only schedules the transaction, so the fragment attaches after onCreate
            // returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.framelayoutId, culturalTrainFra).commit();
        }
        // Runs in both modes; on success outside search mode it places the tag-driven list in the
        // same framelayoutId container.
        getScreenDates();
    }

    @Override
    public void onClick(View v) {
        // Each fixed tab builds a fresh CulturalTrainFra with its own resID code, replaces
        // whatever is in framelayoutId, then recolours the row with that tab's index.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.allAssociation:
                CulturalTrainFra culturalTrainFra = new CulturalTrainFra();
                Bundle bundle = new Bundle();
                bundle.putString("resID", "");
                culturalTrainFra.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayoutId, culturalTrainFra).commit();
                changeColor(0);
                break;
            case R.id.volunteerAssociation:
                CulturalTrainFra culturalTrainFra1 = new CulturalTrainFra();
                Bundle bundle1 = new Bundle();
                bundle1.putString("resID", "01");
                culturalTrainFra1.setArguments(bundle1);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayoutId, culturalTrainFra1).commit();
                changeColor(1);
                break;
            case R.id.pcAssociation:
                CulturalTrainFra culturalTrainFra2 = new CulturalTrainFra();
                Bundle bundle2 = new Bundle();
                bundle2.putString("resID", "02");
                culturalTrainFra2.setArguments(bundle2);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayoutId, culturalTrainFra2).commit();
                changeColor(2);
                break;
            case R.id.bodybuiAssociation:
                CulturalTrainFra culturalTrainFra3 = new CulturalTrainFra();
                Bundle bundle3 = new Bundle();
                bundle3.putString("resID", "03");
                culturalTrainFra3.setArguments(bundle3);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayoutId, culturalTrainFra3).commit();
                changeColor(3);
                break;
            case R.id.moreAssociation:
                // Opens ScreenCulturalTrain instead of swapping a fragment, and leaves the tab
                // colours unchanged.
                Intent intent=new Intent(getApplicationContext(),ScreenCulturalTrain.class);
                startActivity(intent);
                break;
            case R.id.moreAssociationPoint:
                CulturalTrainFra culturalTrainFra5 = new CulturalTrainFra();
                Bundle bundle5 = new Bundle();
                bundle5.putString("resID", "05");
                culturalTrainFra5.setArguments(bundle5);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayoutId, culturalTrainFra5).commit();
                changeColor(5);
                break;
            case R.id.userLine:
                Intent intent1 = new Intent(getApplicationContext(), SearchAct.class);
                // Opens SearchAct with from=2 as its only extra.
                intent1.putExtra("from", 2);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Resets all five labels to white text on blue, then inverts one to blue on white. Positions 0
     * to 4 map to the all, volunteer, pc, bodybui and more labels in that order; any other value
     * leaves all five in the reset state.
     */
    private void changeColor(int position) {
        allAssociationText.setTextColor(getResources().getColor(R.color.white));
        volunteerAssociationText.setTextColor(getResources().getColor(R.color.white));
        pcAssociationText.setTextColor(getResources().getColor(R.color.white));
        bodybuiAssociationText.setTextColor(getResources().getColor(R.color.white));
        moreAssociationText.setTextColor(getResources().getColor(R.color.white));

        allAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
        volunteerAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
        pcAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
        bodybuiAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
        moreAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));

        switch (position) {
            case 0:
                allAssociationText.setTextColor(getResources().getColor(R.color.blue));
                allAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:
                volunteerAssociationText.setTextColor(getResources().getColor(R.color.blue));
                volunteerAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:
                pcAssociationText.setTextColor(getResources().getColor(R.color.blue));
                pcAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3:
                bodybuiAssociationText.setTextColor(getResources().getColor(R.color.blue));
                bodybuiAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 4:
                moreAssociationText.setTextColor(getResources().getColor(R.color.blue));
                moreAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
    }
    /**
     * Loads the tag dictionary and builds the linId row from it; it runs once, from onCreate.
     */
    private void getScreenDates(){
        //没有网络连接
        if(!ConstVar.isNetworkConnected){
            // ConstVar.isNetworkConnected is read as a static flag; when false only a toast
            // appears, and the tag row and foctonGridBeens stay empty.
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            // The type "media" request parameter is the only filter sent to dict_list.
            requestParams.put("type","media");
            RequestFactory.post(RequestFactory.dict_list,requestParams,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // The status is compared as the string "1"; any other value shows the
                        // server's message field as a toast.
                        if (response.getString("status").equals("1")) {
                            // Expects a response shaped like {status, data:{sys_res_type:[...]}};
                            // a missing key throws JSONException, which is caught below with the
                            // progress bar already hidden.
                            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("sys_res_type");
                            // A leading entry labelled 全部 with an empty value is inserted at index
                            // 0, ahead of the server entries.
                            FoctonGridBean foctonGridBean = new FoctonGridBean();
                            foctonGridBean.setLabel("全部");
                            foctonGridBean.setValue("");
                            foctonGridBeens.add(foctonGridBean);
                            // fastjson maps each array element onto FoctonGridBean by property
                            // name; for example, two server entries give a list of three, with
                            // index 0 the synthetic entry and indices 1 and 2 from the server.
                            foctonGridBeens.addAll(JSON.parseArray(jsonArray.toString(),FoctonGridBean.class));
                            //生成布局
                            for (int i = 0; i < foctonGridBeens.size(); i++) {
                                // Inflated with a null parent, so the root's layout params from
                                // the XML are not applied until addView below.
                                View view = getLayoutInflater().inflate(R.layout.actionscreen_layout, null);
                                RelativeLayout allAssociation = (RelativeLayout) view.findViewById(R.id.allAssociation);
                                TextView allAssociationText = (TextView) view.findViewById(R.id.allAssociationText);
                                // Each label starts in the unselected colours from the layout, and
                                // only index 0 is set to the selected colours below.
                                allAssociationText.setText(foctonGridBeens.get(i).getLabel());
                                //初始化
                                if(i==0){
                                    allAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                                    allAssociationText.setTextColor(getResources().getColor(R.color.blue));
                                }
                                // Every listener gets its own index plus the shared list
                                // reference, so clicks read the same entries shown here.
                                allAssociation.setOnClickListener(new ScreenDateClick(i,foctonGridBeens));
                                // Children are appended in list order, which makes child i of
                                // linId the view for entry i.
                                linId.addView(view);
                            }
                                NewCulturalTrainFra newCulturalTrainFra = new NewCulturalTrainFra();
                                Bundle bundle = new Bundle();
                                // The fragment's value argument always comes from entry 0, the
                                // synthetic entry added above, whatever the loop index.
                                bundle.putString("value", foctonGridBeens.get(0).getValue());
                                newCulturalTrainFra.setArguments(bundle);
                                // In search mode the CulturalTrainFra placed by onCreate keeps the
                                // container; otherwise this list replaces what is there. The reply
                                // may come after the screen was left, when its state is saved.
                                if (getIntent().getIntExtra("search", -1) != 0) {
                                    getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.framelayoutId, newCulturalTrainFra)
                                            .commitAllowingStateLoss();
                                }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; the progress bar was already hidden at
                        // the start of onSuccess.
                        e.printStackTrace();
                    }
                }

                // loopj picks this overload for a plain-text error body; all three failure
                // overloads hide the progress bar and show the same toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }
    /**
     * 标签点击事件
     */
    class ScreenDateClick implements View.OnClickListener {
        /**
         * Index into both foctonGridBeens and linId's children.
         */
        private int position;
        /**
         * The same list instance as the activity field, not a copy.
         */
        private List<FoctonGridBean> foctonGridBeens;

        public ScreenDateClick(int position, List<FoctonGridBean> foctonGridBeens) {
            this.position = position;
            this.foctonGridBeens = foctonGridBeens;
        }

        /**
         * Resets every tag to white on blue and highlights the one at position. It then reports
         * the selection only through a broadcast, without swapping any fragment.
         */
        @Override
        public void onClick(View v) {
            //遍历改变所有的文字颜色为初始化的颜色
            for (int i = 0; i < foctonGridBeens.size(); i++) {
                //获取到每行线性布局
                View view = linId.getChildAt(i);
                TextView allAssociationText = (TextView) view.findViewById(R.id.allAssociationText);
                allAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
                allAssociationText.setTextColor(getResources().getColor(R.color.white));
            }

            View view1 = linId.getChildAt(position);
            TextView allAssociationText1 = (TextView) view1.findViewById(R.id.allAssociationText);
            allAssociationText1.setBackgroundColor(getResources().getColor(R.color.white));
            allAssociationText1.setTextColor(getResources().getColor(R.color.blue));

            // Sends a broadcast with action "mediavalue" and the selected entry's value, so
            // whatever registers a receiver for that action does the reloading; for example,
            // tapping the first tag sends an empty value.
            Intent intent = new Intent();
            intent.setAction("mediavalue");
            intent.putExtra("value", foctonGridBeens.get(position).getValue());
            sendBroadcast(intent);
        }
    }
}
