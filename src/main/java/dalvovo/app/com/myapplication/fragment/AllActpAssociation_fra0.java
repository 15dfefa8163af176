/*
 * Shows a paged list of activities in a pull-to-refresh list, fetched from
 * RequestFactory.activity_list with type "041". onActivityCreated starts the first load and wires
 * pull-down to refresh and pull-up to load-more. All three go through allActivityNetWork, whose
 * two flags set pageNo and decide how the response is merged. pageNo, the bean list and the
 * adapter persist between requests: the first successful load creates the adapter, a refresh
 * replaces the list and load-more appends to it.
 */
package dalvovo.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.ActupAssociationAda;
import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllActpAssociation_fra0 extends Fragment{

        private View view;
        /**
         * Page number of the most recent request, starting at 1.
         */
        private int pageNo=1;
    private PullToRefreshListView listView;
    /**
     * Built by the first load; load-more appends to this same list.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private ActupAssociationAda actupAssociationAda;
    private LinearLayout progress;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.allgroass_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progress=(LinearLayout)view.findViewById(R.id.progress);
        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        // BOTH enables the pull-down and pull-up gestures that feed the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load passes (false,false), which creates the adapter. Refresh and load-more
        // call notifyDate on that adapter, so a pull before it exists is sent as a first load.
        allActivityNetWork(false,false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(actupAssociationAda != null,false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(false,actupAssociationAda != null);
            }

        });
    }
    private void allActivityNetWork(final boolean isFresh, final boolean isMore){
        // When offline, no request is sent and the progress view stays hidden; onRefreshComplete
        // still ends any pull gesture in progress.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
        }else{
            // Shown for every request sent and hidden again in every success and failure callback.
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // pageNo is incremented before the response arrives. On a failure or a status other
            // than "1" it is decremented back, so a failed page is requested again next time.
            if (!isFresh && !isMore) {
                pageNo = 1;
            } else if (isFresh && !isMore) {
                pageNo = 1;
            } else if (!isFresh && isMore) {
                pageNo++;
            }
            // Example: the first load sends page 1, two pull-ups send 2 and then 3, and a
            // pull-down resets to 1.
            params.put("pageNo", pageNo);
            // This fixed type is sent with every request from this page.
            params.put("type", "041");
            RequestFactory.post(RequestFactory.activity_list,params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Progress and the pull indicator are cleared before parsing, so they end even
                    // if parsing throws.
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    Log.wtf("allActivityNetWork_sccess",response.toString());
                    try {
                        // Only status "1" counts as success; any other status shows the server's
                        // "message".
                        if(response.getString("status").equals("1")){
                        JSONArray array=response.getJSONArray("data");
                            if (!isFresh && !isMore) {//如果没有刷，也没有加载，相当于第一次进
                                            // fastjson maps each element of "data" to a bean, and
                                            // the adapter is created and attached only here.
                                            allActpAssociationBeens= JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                            actupAssociationAda=new ActupAssociationAda(allActpAssociationBeens, getActivity());
                                            listView.setAdapter(actupAssociationAda);
                            } else if (isFresh && !isMore) {
                                            allActpAssociationBeens= JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                            // A refresh replaces the list and passes the new one
                                            // to the existing adapter.
                                            actupAssociationAda.notifyDate(allActpAssociationBeens);

                            } else if (!isFresh && isMore) {
                                // Load-more parses the page and appends it to the held list; an
                                // empty page adds nothing.
                                allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                                actupAssociationAda.notifyDate(allActpAssociationBeens);
                            }
            } else {
            // Undoes the increment of a load-more.
            if (!isFresh && isMore) pageNo--;
            ToastUtil.toast(response.getString("message"));
        }
    } catch (Exception e) {
        // JSON errors, such as a missing "status" or "data", are only printed, with no toast.
        e.printStackTrace();
    }
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // The three failure overloads differ only in how the error body was parsed. Each one rolls
        // back a load-more, shows a fixed toast and clears the loading indicators.
        if (!isFresh && isMore) pageNo--;
        ToastUtil.toast("服务器异常");
        progress.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (!isFresh && isMore) pageNo--;
        ToastUtil.toast("服务器异常");
        progress.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (!isFresh && isMore) pageNo--;
        ToastUtil.toast("服务器异常");
        progress.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }
     });
    }

    }
}
