/*
 * Shows a paged list of entries fetched from RequestFactory.activity_list, with pull-to-refresh at
 * both ends. onActivityCreated loads page 1 right away; pull-down reloads page 1 and pull-up
 * appends the next page. All three paths go through allActivityNetWork, which posts pageNo with
 * fixed type and activityType values. On status "1", fastjson parses the data array into
 * AllActpAssociationBean objects, which either replace the list and adapter or are appended before
 * adapter.notifyDate is called. pageNo, allActpAssociationBeens and adapter carry state between
 * calls, and each response path ends the refresh animation.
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

public class MatchActpAssociation_fra0 extends Fragment {
    private View view;
    private PullToRefreshListView listView;
    /**
     * Page last requested: 1 after a first load or reload, then raised by one for each pull-up
     * that has not failed.
     */
    private int pageNo = 1;
    /**
     * Replaced on a first load or reload, appended to on later pages, and passed to notifyDate
     * after each append.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Stays null until a first load or reload returns status "1"; the pull-up listener checks it
     * to choose between appending and loading afresh.
     */
    private ActupAssociationAda adapter;
    private LinearLayout progress;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.allgroass_layout,null);
        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here because view is set in onCreateView, which has already run; the first
        // request below needs both progress and listView.
        progress = (LinearLayout) view.findViewById(R.id.progress);
        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        // BOTH enables pull-down and pull-up, which call allActivityNetWork in its reload and
        // next-page modes.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        allActivityNetWork(false, false);
        //刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no adapter yet, for example because the first load failed or has not
                // returned, a pull-up is sent as a first load of page 1 rather than a request for
                // page 2.
                allActivityNetWork(false, adapter != null);
            }
        });

    }

    /**
     * isFresh and isMore select the mode: both false for first load, isFresh for reload, isMore
     * for the next page. With no network, a toast is shown, the pull ends and pageNo stays
     * unchanged.
     */
    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
        } else {
            // Shown only when a request is sent; each response callback hides it again.
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            if (!isFresh && !isMore){
                pageNo = 1;
            } else if(isFresh && !isMore){
                pageNo = 1;
            } else if(!isFresh && isMore){
                // Incremented before the request; a failure or a non-success status decrements
                // it again so a later pull-up retries the same page.
                pageNo++;
            }
            // Example: after a first load pageNo is 1, and a pull-up sends 2. A status other than
            // "1" then sets pageNo back to 1, so the next pull-up sends 2 again.
            requestParams.put("pageNo", pageNo);
            requestParams.put("type", "041");
            requestParams.put("activityType", "04");
            RequestFactory.post(RequestFactory.activity_list, requestParams, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    Log.wtf("allActivityNetWork_sccess", response.toString());
                    try {
                        // Only status "1" counts as success; any other value shows the response's
                        // message field as a toast.
                        if (response.getString("status").equals("1")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // First load and reload treat the data the same way: a new list and a
                            // new adapter replace the old ones, dropping rows from earlier pages.
                            if (!isFresh && !isMore) {
                                allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                adapter = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                                listView.setAdapter(adapter);
                            } else if (isFresh && !isMore) {
                                allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                adapter = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                                listView.setAdapter(adapter);
                            } else if (!isFresh && isMore) {
                                // Appending needs an earlier success, and the pull-up listener
                                // sends isMore only when adapter is non-null, which means a list
                                // has been parsed.
                                allActpAssociationBeens.addAll(JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class));
                                adapter.notifyDate(allActpAssociationBeens);
                            }
                        } else {
                            if (!isFresh && isMore) pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        // A missing status or data key, or data that fastjson cannot map, is only
                        // printed here, and the list keeps its previous rows.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
