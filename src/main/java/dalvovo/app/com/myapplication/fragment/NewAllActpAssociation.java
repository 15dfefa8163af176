/*
 * Loads pages of activities from the activity_list endpoint into a pull-to-refresh list and keeps
 * a page counter in step with what is shown. onActivityCreated finds the views, fires the first
 * load, then hooks the two pull gestures to the same loader. allActivityNetWork uses its two flags
 * to pick one of three outcomes: first load builds the adapter, refresh replaces the data, and
 * load-more appends to it. The arguments bundle is read on every request, so it must be set before
 * the first load runs.
 */
package dalvovo.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

/**
 * Paged activity list filtered by its arguments "type", "areaid", "islimit" and "activity_type"
 * (sent as activityType); pull-down reloads page 1, pull-up appends the next page. The fixed
 * category pages pass their own type and activity type through {@link #args}.
 */
public class NewAllActpAssociation extends Fragment {
    private View view;
    /**
     * Page last requested. It starts at 1, the first load and every refresh reset it to 1, and
     * each load-more raises it by one.
     */
    private int pageNo = 1;
    private PullToRefreshListView listView;
    /**
     * List behind the adapter. First load and refresh replace it, and load-more grows it in place,
     * so the adapter must be rebuilt or notified after each change.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private ActupAssociationAda actupAssociationAda;
    private LinearLayout progress;

    /**
     * Only these two keys are filled, so getString returns null for "areaid" and "islimit" on the
     * fixed category pages.
     */
    static Bundle args(String type, String activityType) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("activity_type", activityType);
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field because onActivityCreated looks up the list and progress
        // views from it.
        view = inflater.inflate(R.layout.allgroass_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        // BOTH enables both gestures: pull-down for a refresh and pull-up for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The only call with both flags false. It creates the adapter that later refreshes and
        // appends rely on.
        allActivityNetWork(false, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(false, true);
            }
        });
    }

    /**
     * Callers pass (false, false) for the first load, (true, false) for pull-down and (false,
     * true) for pull-up; the two flags are never both true.
     */
    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        // Without a connection it returns before pageNo or the progress bar change, so the counter
        // stays on the last page shown.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // For example, with pages 1 and 2 shown, pull-up asks for page 3, while a pull-down or the
        // first load goes back to 1.
        pageNo = isMore ? pageNo + 1 : 1;
        Bundle bundle = getArguments();
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("type", bundle.getString("type"));
        params.put("areaid", bundle.getString("areaid"));
        params.put("islimit", bundle.getString("islimit"));
        params.put("activityType", bundle.getString("activity_type"));
        // The callbacks run after the request finishes. Each one hides the progress bar and ends
        // the pull animation so the list can be pulled again.
        RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                try {
                    // Status "1" means success. "data" holds the page's items as a JSON array,
                    // which fastjson turns into beans.
                    if (response.getString("status").equals("1")) {
                        JSONArray array = response.getJSONArray("data");
                        if (!isFresh && !isMore) {
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                            listView.setAdapter(actupAssociationAda);
                        } else if (isFresh) {
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            // Refresh reuses the adapter built by the first load and hands it the
                            // new list.
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        } else {
                            // Load-more appends to the same list object the adapter already holds,
                            // then notifies it.
                            allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        }
                    } else {
                        // Steps the counter back by one, so after a failed load-more the next
                        // pull-up asks for the same page again.
                        pageNo--;
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The three onFailure overloads cover an error body that arrives as text, as a JSON
            // object or as a JSON array, and they do the same work.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }
        });
    }
}
