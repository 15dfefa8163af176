/*
 * Shows a paged list from the activity_list endpoint, requested with activityType "01" and type
 * "04", in a pull-to-refresh list. A first load runs from onActivityCreated, and the pull listener
 * sends later reloads and next-page requests through allActivityNetWork. That method adjusts
 * pageNo, posts the request, and in the async handler creates the adapter, replaces the list or
 * appends to it. The adapter field stays null until a first load succeeds, and the pull callbacks
 * fall back to a first load until then.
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

public class PerformAllActpAssociation_fra4 extends Fragment {
    /**
     * Kept from onCreateView; onActivityCreated looks up the list and spinner in it.
     */
    private View view;
    private PullToRefreshListView listView;
    private LinearLayout progress;


    /**
     * Reset to 1 by a first load or refresh and raised by one per load-more, so refresh, pull-up,
     * pull-up sends pages 1, 2, 3.
     */
    private int pageNo = 1;
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Null until the first successful load.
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
        // Enables both pull directions for the two listener callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        allActivityNetWork(false, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without an adapter both flags are false, so this repeats the first load.
                allActivityNetWork(actupAssociationAda != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Likewise, a pull-up before any data restarts at page 1.
                allActivityNetWork(false, actupAssociationAda != null);
            }
        });
    }

    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        // When offline it only ends the pull and returns, leaving pageNo unchanged and the spinner
        // hidden.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // First load and refresh both start at page 1; the response handling tells them apart.
        if (!isFresh && !isMore) {
            pageNo = 1;
        } else if (isFresh && !isMore) {
            pageNo = 1;
        } else if (!isFresh && isMore) {
            // Raised before sending. A non-"1" status or a failed request rolls it back.
            pageNo++;
        }
        // Sent after the branch, so a load-more carries the raised page number.
        params.put("pageNo", pageNo);
        params.put("type","04");
        params.put("activityType", "01");
        RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Cleared before parsing, so the UI settles even when the try block throws.
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                Log.wtf("allActivityNetWork_sccess", response.toString());
                try {
                    // Only "1" means success; any other status shows the server's message.
                    if (response.getString("status").equals("1")) {
                        JSONArray array = response.getJSONArray("data");
                        if (!isFresh && !isMore) {
                            // A first load parses the array, creates the adapter over the new list
                            // and attaches it.
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                            listView.setAdapter(actupAssociationAda);
                        } else if (isFresh && !isMore) {
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            // Needs the adapter from the first load; a pull before it has is sent
                            // as a first load.
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        } else if (!isFresh && isMore) {
                            // Adds the next page to the existing list, then passes the whole list
                            // to the adapter.
                            allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        }
                    } else {
                        // Reverts a load-more increment.
                        if (!isFresh && isMore) pageNo--;
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    // Parsing or missing-key errors end up here and are only printed.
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
