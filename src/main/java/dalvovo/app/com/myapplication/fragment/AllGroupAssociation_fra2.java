/*
 * Loads a paged list from RequestFactory.corporation_list into a pull-to-refresh list. The
 * "search" argument decides the query. 0 sends the "searchText" argument as corName. Any other
 * value sends type "01"; this includes the case of no arguments, which is read as -1. The flags of
 * netWork pick the mode: a first load builds the adapter, refresh replaces the rows with page 1,
 * and load-more appends the next page. The request callbacks share pageNo, the row list and the
 * adapter with the pull handlers.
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
import dalvovo.app.com.myapplication.adapter.GroupAssociationAda;
import dalvovo.app.com.myapplication.bean.GroupAssAdaBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllGroupAssociation_fra2 extends Fragment {
    /**
     * search is -1 when the arguments or the "search" key are absent.
     */
    private int pageNo = 1, search;
    private PullToRefreshListView listView;
    private LinearLayout progress;
    private View view;
    private List<GroupAssAdaBean> groupAssAdaBeens;
    private GroupAssociationAda groupAssociationAda;
    /**
     * Kept so that netWork can read "searchText" later when search is 0.
     */
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.allgroass_layout, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bundle = getArguments();
        if (bundle != null) {
            // The default of -1 is used instead of getInt's usual 0, so a missing key does not
            // switch the fragment into name search.
            search = bundle.getInt("search", -1);
        } else {
            search = -1;
        }


        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The listener is set before the first load here, so a pull can start before the adapter
        // exists; such a pull is sent as a first load.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                netWork(groupAssociationAda != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                netWork(false, groupAssociationAda != null);
            }
        });


        netWork(false, false);

    }

    /**
     * The callers here never pass both flags true. Only the first-load branch shows the progress
     * panel; pulls show only the list's own indicator.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            return;
        }
        if (!isFresh && !isMore) {
            progress.setVisibility(View.VISIBLE);
            pageNo = 1;
        } else if (isFresh && !isMore) {
            pageNo = 1;


        } else if (isMore) {
            // Example: after a first load pageNo is 1, so a pull up sends 2. If that page fails,
            // pageNo goes back to 1.
            pageNo += 1;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", pageNo);
        // In search mode no type is sent, only corName and the page number.
        if (search == 0) {
            requestParams.put("corName", bundle.getString("searchText"));
        } else {
            requestParams.put("type", "01");

        }

        RequestFactory.post(RequestFactory.corporation_list, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.wtf("success is --->", response.toString());
                // The panel and the pull indicator are closed before parsing, so a bad status or a
                // thrown exception still leaves them finished.
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();


                try {
                    if (response.getString("status").equals("1")) {
                        // The rows are read from the "list" key of the response.
                        JSONArray jsonArray = response.getJSONArray("list");

                        if (!isFresh && !isMore) {
                            groupAssAdaBeens = JSON.parseArray(jsonArray.toString(), GroupAssAdaBean.class);
                            groupAssociationAda = new GroupAssociationAda(groupAssAdaBeens, getActivity());
                            listView.setAdapter(groupAssociationAda);

                        } else if (isFresh) {
                            // Refresh swaps in a new list instance and hands it to the adapter
                            // through notifyDateSet.
                            groupAssAdaBeens = JSON.parseArray(jsonArray.toString(), GroupAssAdaBean.class);
                            groupAssociationAda.notifyDateSet(groupAssAdaBeens);
                        } else {
                            // Load-more keeps the earlier rows. Example: 10 rows plus a next page
                            // of 10 gives 20.
                            groupAssAdaBeens.addAll(JSON.parseArray(jsonArray.toString(), GroupAssAdaBean.class));
                            groupAssociationAda.notifyDateSet(groupAssAdaBeens);
                        }


                    } else {
                        // A first load with a status other than "1" shows no toast. Only pulls
                        // report the server's message.
                        if (isFresh || isMore) {
                            ToastUtil.toast(response.getString("message"));
                        }
                        // This undoes the load-more step.
                        if (isMore) pageNo -= 1;
                    }
                } catch (Exception e) {
                    // A missing key ends up here and only logs the error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The three failure overloads differ only in the type of the error body. Each of
                // them undoes load-more and closes the panel and the indicator the same way.
                if (isMore) pageNo -= 1;
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");

                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isMore) pageNo -= 1;
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isMore) pageNo -= 1;
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
                listView.onRefreshComplete();
            }
        });
    }
}
