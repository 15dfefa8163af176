/*
 * Loads a paged list from the activity_list endpoint, sending activityType "01" and type "02", and
 * shows it in a pull-to-refresh list. onActivityCreated finds the views and fires a first load,
 * then routes pull-down to a reload of page 1 and pull-up to the next page, both through
 * allActivityNetWork. That method sets pageNo and posts the request. Its async handler then builds
 * the adapter, swaps in a fresh list, or appends to the list held in the fields. The adapter field
 * also marks that a first load has succeeded, and the pull callbacks read it to pick the mode.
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

public class PerformAllActpAssociation_fra2 extends Fragment {
    /**
     * Kept from onCreateView so that onActivityCreated, which the fragment lifecycle calls
     * afterwards, can look up the child views.
     */
    private View view;
    private PullToRefreshListView listView;
    /**
     * Spinner container, shown while a request runs and hidden by every response callback.
     */
    private LinearLayout progress;


    /**
     * Page last requested. It is 1 after a first load or refresh and rises by one for each
     * load-more, so a first load, two pull-ups and a pull-down give 1, 2, 3, 1.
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
        // BOTH enables pull-down and pull-up, which reach the two callbacks of the listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        allActivityNetWork(false, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no adapter yet, both flags are false, so the pull repeats the first load
                // instead of refreshing.
                allActivityNetWork(actupAssociationAda != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same fallback: a pull-up before any data resets pageNo to 1 instead of moving on
                // to page 2.
                allActivityNetWork(false, actupAssociationAda != null);
            }
        });
    }

    /**
     * Callers never pass both flags true, so the branches below cover every call: (false,false) is
     * a first load, (true,false) a refresh and (false,true) a load-more.
     */
    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            // Ends the pull animation although no request is sent; the spinner is never shown on
            // this path.
            listView.onRefreshComplete();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // First load and refresh both restart at page 1; they differ only in how the response is
        // applied.
        if (!isFresh && !isMore) {
            pageNo = 1;
        } else if (isFresh && !isMore) {
            pageNo = 1;
        } else if (!isFresh && isMore) {
            // Raised before the request is sent. If the server reports a failure status or the
            // request fails it is lowered again, so the next pull-up asks for the same page.
            pageNo++;
        }
        params.put("pageNo", pageNo);
        // This is the only request parameter that differs from the sibling fragments, which send
        // another type code or leave it out.
        params.put("type", "02");
        params.put("activityType", "01");
        // The flags are captured by this anonymous handler, which runs after the method returns;
        // this is why they are declared final.
        RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Hidden and completed before parsing, so the UI settles even when the try block
                // below throws.
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                Log.wtf("allActivityNetWork_sccess", response.toString());
                try {
                    // Only a status of "1" counts as success; any other value shows the server's
                    // message instead.
                    if (response.getString("status").equals("1")) {
                        JSONArray array = response.getJSONArray("data");
                        if (!isFresh && !isMore) {
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                            listView.setAdapter(actupAssociationAda);
                        } else if (isFresh && !isMore) {
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            // Relies on the adapter from the first load; a pull before it has is
                            // sent as a first load.
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        } else if (!isFresh && isMore) {
                            // Appends to the same list the adapter was built with, then passes it
                            // back through notifyDate.
                            allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        }
                    } else {
                        // Undoes the increment from a load-more, so a failed page 3 leaves pageNo
                        // at 2 and the next pull asks for 3 again.
                        if (!isFresh && isMore) pageNo--;
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    // A missing key or unparsable data ends up here and is only printed.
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
