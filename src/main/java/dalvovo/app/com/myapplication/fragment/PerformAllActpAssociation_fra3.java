/*
 * Fetches a paged list from the activity_list endpoint with activityType "01" and no type
 * parameter, and shows it in a pull-to-refresh list. Pull-down and pull-up both call
 * allActivityNetWork, which picks the page, posts the request and applies the JSON "data" array in
 * the response handler. The bean list and adapter fields are shared between calls: the first
 * successful load creates them, a refresh replaces the list, and a load-more appends to it. pageNo
 * carries the paging position from one call to the next.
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

public class PerformAllActpAssociation_fra3 extends Fragment {
    /**
     * The inflated layout, kept so that onActivityCreated can find the list and spinner inside it.
     */
    private View view;
    private PullToRefreshListView listView;
    private LinearLayout progress;


    /**
     * Starts at 1. Pull-ups from page 1 send 2 and then 3, and a refresh sets it back to 1.
     */
    private int pageNo = 1;
    /**
     * Stays null until the first load succeeds, and later refreshes and load-mores need both this
     * list and the adapter, so a pull before then is sent as a first load.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Its null check sets the flags in both pull callbacks.
     */
    private ActupAssociationAda actupAssociationAda;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.allgroass_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        // Turns on both pull directions so that each of the listener's two callbacks can fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only a call with both flags false creates the adapter; the pulls send one until it
        // exists.
        allActivityNetWork(false, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes true only once an adapter exists; otherwise this becomes a first load.
                allActivityNetWork(actupAssociationAda != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before the first load succeeds this also resets to page 1 rather than asking for
                // page 2.
                allActivityNetWork(false, actupAssociationAda != null);
            }
        });
    }

    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        // When offline, the method ends the pull and exits before pageNo or the spinner are
        // touched.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            return;
        }
        // Shown only after the network check passes, and hidden again in each response callback.
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // Callers pass at most one flag true, so these three branches handle every call.
        if (!isFresh && !isMore) {
            pageNo = 1;
        } else if (isFresh && !isMore) {
            pageNo = 1;
        } else if (!isFresh && isMore) {
            // Incremented before the response arrives. A transport failure or a server failure
            // status lowers it again.
            pageNo++;
        }
        // Sent after the branch above, so a load-more carries the raised value.
        params.put("pageNo", pageNo);
        params.put("activityType", "01");
        RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Done before the try block, so the spinner and pull end even if parsing throws.
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                Log.wtf("allActivityNetWork_sccess", response.toString());
                try {
                    // Any status other than "1" is treated as a failure and shows the returned
                    // "message".
                    if (response.getString("status").equals("1")) {
                        JSONArray array = response.getJSONArray("data");
                        if (!isFresh && !isMore) {
                            // A first load parses the array, builds a new adapter over that list
                            // and attaches it to the view.
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                            listView.setAdapter(actupAssociationAda);
                        } else if (isFresh && !isMore) {
                            // A refresh replaces the field with a new list and hands it to the
                            // existing adapter.
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        } else if (!isFresh && isMore) {
                            // A load-more adds the new page to the end of the current list before
                            // notifying the adapter.
                            allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        }
                    } else {
                        // Undoes a load-more increment.
                        if (!isFresh && isMore) pageNo--;
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    // Errors from missing keys or bad data are only printed.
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
