/*
 * Loads a paged list of activities from RequestFactory.activity_list with type "01" and
 * activityType "01", and shows it in a list with pull-down and pull-up enabled. allActivityNetWork
 * runs in three modes: with no flag it does the first load and creates the adapter, with isFresh
 * it reloads page 1 into a new list, and with isMore it requests the next page and appends it. The
 * adapter, the bean list and pageNo persist between calls. Every network response clears the
 * progress view and the pull indicator.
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

/**
 * 所有活动 ---- 演出
 */
public class PerformAllActpAssociation_fra1 extends Fragment {
    private View view;
    private PullToRefreshListView listView;
    private ActupAssociationAda actupAssociationAda;
    /**
     * The list the adapter shows; replaced on a refresh, appended to on a pull-up.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private LinearLayout progress;
    /**
     * Page number last sent; a first load or refresh resets it to 1.
     */
    private int pageNo = 1;

    @Nullable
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
        // Pulls at either end reach the two refresh callbacks registered below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load creates the adapter; a pull before it has is sent as a first load.
        allActivityNetWork(false, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(actupAssociationAda != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The two callbacks never pass both flags, and before the adapter exists they pass
                // neither, so each call takes exactly one of the three branches below.
                allActivityNetWork(false, actupAssociationAda != null);
            }
        });
    }


    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        // With no network nothing is sent and the pull indicator is completed.
        if (!ConstVar.isNetworkConnected) {//检查网络异常
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            return;
        }
        // Hidden again by whichever response handler runs.
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // First load and refresh both send page 1; e.g. with pageNo at 4 after three pull-ups, a
        // pull-down sends 1 and the next pull-up sends 2.
        if (!isFresh && !isMore) {
            pageNo = 1;
        } else if (isFresh && !isMore) {
            pageNo = 1;
        } else if (!isFresh && isMore) {
            // Advanced before the request so the server gets the next page; reverted below on a
            // failure or a status other than 1.
            pageNo++;
        }
        params.put("pageNo", pageNo);
        // Together with activityType, the only fixed fields sent beside pageNo.
        params.put("type", "01");
        params.put("activityType","01");
        // The flags are final and captured here, so the response is applied in the same mode as
        // the request that produced it.
        RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                Log.wtf("allActivityNetWork_sccess", response.toString());
                try {
                    // Only the string "1" counts as success; anything else shows the message field
                    // and keeps the current list.
                    if (response.getString("status").equals("1")) {
                        JSONArray array = response.getJSONArray("data");
                        // First load builds the adapter around the parsed list and attaches it,
                        // which is what the pull callbacks check for.
                        if (!isFresh && !isMore) {
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                            listView.setAdapter(actupAssociationAda);
                        } else if (isFresh && !isMore) {
                            // Refresh gives the adapter's notifyDate a freshly parsed list in
                            // place of the old one.
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        } else if (!isFresh && isMore) {
                            // Pull-up adds the new page to the current list and passes the same
                            // list to notifyDate.
                            allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        }
                    } else {
                        // Undoes the earlier increment of a pull-up so the next pull-up asks for
                        // the same page again.
                        if (!isFresh && isMore) pageNo--;
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    // Parse errors or missing keys are only printed; the progress view and pull
                    // indicator were already cleared at the top of onSuccess.
                    e.printStackTrace();
                }
            }

            // Which overload runs depends on the form of the error body; each one undoes a
            // pull-up's page increment, shows a toast and clears the progress view and the pull
            // indicator.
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
