/*
 * Shows the signed-in member's volunteer organisations in a pull-to-refresh list, with a back
 * button that closes the screen. On creation the views are bound and a first load runs; pulling
 * down runs the same request again as a refresh. Both go through netWork, whose flags decide
 * whether the parsed server list builds a new adapter or replaces the data in the existing one.
 * The member id comes from the "member" shared preferences. Every failure callback shows a
 * server-error toast, hides the progress view and ends a pull.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.MyAppointmentFraAda;
import dalvovo.app.com.myapplication.bean.MyAppointmentFraBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Volterrsoffer extends BaseActivity implements View.OnClickListener{
    /**
     * 回退的按钮的父视图
     */
    private LinearLayout back,progress;
    /**
     * 标题
     */
    private TextView name;
    /**
     * Pull-down list whose refresh gesture re-runs the request with isFresh set.
     */
    private PullToRefreshListView image_list;

    /**
     * Created only by the first successful load; later refreshes hand new data to this same
     * instance.
     */
    private MyAppointmentFraAda myAppointmentFraAda;
    /**
     * Holds the most recently parsed server list, replaced as a whole on every successful load.
     */
    private List<MyAppointmentFraBean> myAppointmentFraBeens;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myappoi_layout);

        init();
    }

    /**
     * Binds the views, sets the fixed title and refresh listener, then starts the first load with
     * both flags false.
     */
    private void init() {
        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        progress=(LinearLayout)findViewById(R.id.progress);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        name.setText("我的志愿者");
        image_list=(PullToRefreshListView)findViewById(R.id.image_list);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Until a first load has built the adapter, a pull is sent as a first load.
                netWork(myAppointmentFraAda != null,false);
            }
        });
        netWork(false,false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * isFresh marks a pull-down refresh and isMore is never true here, so only two paths exist:
     * first load (false, false) and refresh (true, false). When offline, only a toast is shown, a
     * pull is ended and no request is sent.
     */
    private void netWork(final boolean isFresh , final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            // The progress overlay is used only for the first load; during a refresh the list's
            // own pull header shows activity.
            if (!isFresh) {
                progress.setVisibility(View.VISIBLE);
            }
            // If no id was stored under "memberId", null is sent as the "id" parameter.
            String memberId=getSharedPreferences("member",MODE_PRIVATE).getString("memberId",null);
            RequestParams params=new RequestParams();
            params.put("id",memberId);
            RequestFactory.post(RequestFactory.volunter_getMyOrgList,params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->",response.toString());
                    // The overlay and the pull are ended before parsing, so they also end when the
                    // status is not "1" or the JSON is malformed.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    
                    try {
                        // A status of "1" means success, with the rows in the "list" array; any
                        // other status shows the server's "message" text instead.
                        if(response.getString("status").equals("1")){
                            JSONArray array=response.getJSONArray("list");
                            // First load: parse the rows and attach a new adapter.
                            if (!isFresh && !isMore) {
                                myAppointmentFraBeens= JSON.parseArray(array.toString(),MyAppointmentFraBean.class);
                                myAppointmentFraAda=new MyAppointmentFraAda(Volterrsoffer.this,myAppointmentFraBeens);
                                image_list.setAdapter(myAppointmentFraAda);
                            }
                            // Refresh: push the freshly parsed rows into the adapter made by the
                            // first load.
                            if (isFresh) {
                                myAppointmentFraBeens= JSON.parseArray(array.toString(),MyAppointmentFraBean.class);
                                myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                            }

                        }else{
                            
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A missing "status", "list" or "message" key lands here and is only
                        // logged, so the screen keeps whatever it already showed.
                        e.printStackTrace();
                    }
                }

                // The three failure overloads cover error bodies that are plain text, a JSON
                // object or a JSON array, and all react the same way.
                @Override
                public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
