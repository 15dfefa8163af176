/*
 * Fetches a paged activity list for type "01" and activity type "02" and shows it in a
 * pull-to-refresh list. The first load runs in onActivityCreated; a pull-down reloads page 1, and
 * a pull-up requests the page after the last one. All requests pass through allActivityNetWork,
 * which sets the page number from its flags, posts the request, and on success either rebuilds the
 * list and adapter or adds the new page to them. pageNo, the bean list and the adapter persist
 * between requests, and a failed pull-up steps pageNo back.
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

public class LectureActpAssociation_fra1 extends Fragment {
    private View view;
    private PullToRefreshListView listView;
    private LinearLayout progress;
    /**
     * Every bean loaded so far: a first load or refresh swaps it for a new list, and each further
     * page is added to its end.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Null until the first successful load or refresh; its presence decides whether a pull-up
     * loads more or starts over.
     */
    private ActupAssociationAda actupAssociationAda;
    /**
     * Page of the latest request: reset to 1 by a first load or refresh and raised by one on each
     * pull-up.
     */
    private int pageNo = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.allgroass_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);

        listView.setMode(PullToRefreshBase.Mode.BOTH);//这是为了随即容器可以支持下来刷新或者上拉加载
        // Runs once per view creation, so a recreated view reloads from page 1.
        allActivityNetWork(false, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // isMore is false until an adapter exists, so a pull-up then requests page 1
                // instead of a page after data that never arrived.
                allActivityNetWork(false, actupAssociationAda != null);
            }
        });
    }
    /**
     * 全部活动网络请求
     */
    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        // With no network, the request is skipped, pageNo is unchanged, and the pull gesture is
        // released at once.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // Page choice: with the flags (false, false) or (true, false) pageNo becomes 1, and
            // with (false, true) it grows by one. For example, if pageNo is 4, a pull-up requests
            // page 5 before any reply is known.
            if (!isFresh && !isMore) pageNo = 1;
            else if (isFresh && !isMore) pageNo = 1;
            else if (!isFresh && isMore) pageNo = pageNo + 1;
            params.put("pageNo",pageNo);
            params.put("type", "01");
            params.put("activityType", "02");
            RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Ending progress and the refresh first means a parse error below still leaves
                    // the list usable.
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    Log.wtf("allActivityNetWork_sccess", response.toString());
                    try {
                        // Any status other than "1" is treated as a server refusal, and the
                        // server's message is shown.
                        if (response.getString("status").equals("1")) {
                            JSONArray array = response.getJSONArray("data");
                            // A first load or refresh replaces the list and builds a new adapter.
                            // Loading more appends to the current list; a pull-up before a load has
                            // succeeded is sent as a first load.
                            if (!isFresh && !isMore) {
                                // fastjson maps each element of data to an AllActpAssociationBean,
                                // and a new adapter is set so the list starts from these rows.
                                allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens,getActivity());
                                listView.setAdapter(actupAssociationAda);
                            } else if (isFresh && !isMore) {
                                allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens,getActivity());
                                listView.setAdapter(actupAssociationAda);
                            } else if (!isFresh && isMore) {
                                // The earlier list is kept and grown, so rows from all loaded
                                // pages stay visible.
                                allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                                actupAssociationAda.notifyDate(allActpAssociationBeens);
                            }
                        } else {
                            // Undoes the increment of a pull-up so the next pull-up asks for the
                            // same page again; for example, a failed request for page 3 leaves
                            // pageNo at 2.
                            if (!isFresh && isMore) pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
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
