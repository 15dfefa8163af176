/*
 * Shows a paged list from RequestFactory.activity_list, sent with type "05", in a pull-to-refresh
 * list that can be pulled from both ends. onActivityCreated starts a first load and then routes
 * pulls to allActivityNetWork. The two flags of allActivityNetWork pick the mode: both false
 * builds the adapter from page 1, isFresh replaces the rows with page 1, and isMore appends the
 * next page. The request callbacks run later and share pageNo, the row list and the adapter with
 * the pull handlers; each callback hides the progress panel and ends the pull indicator.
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

public class AllActpAssociation_fra5 extends Fragment {
    /**
     * Page last asked for, starting at 1. The first load and refresh reset it to 1, load-more
     * advances it, and it is stepped back when that page does not arrive.
     */
    private int pageNo = 1;
    private PullToRefreshListView listView;
    private LinearLayout progress;
    private View view;
    /**
     * Rows shown by the adapter. A first load or refresh replaces this list, load-more adds to it,
     * and it is handed to the adapter again after each change.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Stays null until a first load succeeds. The pull handlers test it to choose between a real
     * refresh or load-more and a first load.
     */
    private ActupAssociationAda actupAssociationAda;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent. The view is kept in a field because onActivityCreated looks up
        // the list and the progress panel in it.
        view = inflater.inflate(R.layout.allgroass_layout, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progress = (LinearLayout) view.findViewById(R.id.progress);

        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load runs before the refresh listener is set and builds the adapter; a pull
        // before it has is sent as a first load.
        allActivityNetWork(false, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pulling down asks for page 1 again and replaces the rows rather than adding to
                // them.
                allActivityNetWork(actupAssociationAda != null, false);


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                allActivityNetWork(false, actupAssociationAda != null);

            }
        });

    }

    /**
     * Sends one request for the page the flags select. The callers here never pass both flags
     * true.
     */
    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        // When offline, pageNo is left unchanged and the pull indicator is completed here.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            return;
        }
        // Unlike some list screens, the panel is shown for every mode here, including pulls, and
        // each callback hides it again.
        progress.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();

        if (!isFresh && !isMore) {
            pageNo = 1;
        } else if (isFresh && !isMore) {
            pageNo = 1;
        } else if (!isFresh && isMore) {
            // pageNo is advanced before the request, so a failure or a status other than "1" has
            // to undo it.
            pageNo += 1;
        }
        // Example: after a first load and two successful load-mores, pageNo is 3, and 3 is the
        // value sent.
        requestParams.put("pageNo", pageNo);
        requestParams.put("type", "05");
        RequestFactory.post(RequestFactory.activity_list, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // The panel and the pull indicator are closed before parsing, so a status other
                // than "1" or a thrown exception still leaves them finished.
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();

                Log.wtf("allActivityNetWork_sccess", response.toString());

                try {
                    // A missing "status" or "data" key throws into the catch below, and the shown
                    // rows stay as they were.
                    if (response.getString("status").equals("1")) {
                        JSONArray array = response.getJSONArray("data");

                        // Only the first load creates the adapter; the pulls send a first load
                        // until it has succeeded.
                        if (!isFresh && !isMore) {
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                            listView.setAdapter(actupAssociationAda);

                        } else if (isFresh && !isMore) {
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        } else if (!isFresh && isMore) {
                            // Load-more keeps the earlier rows. Example: a first page of 10 rows
                            // followed by a second page of 10 leaves 20 rows.
                            allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                            actupAssociationAda.notifyDate(allActpAssociationBeens);
                        }


                    } else {
                        // This undoes the increment for load-more.
                        if (!isFresh && isMore) pageNo -= 1;
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The three failure overloads differ only in the type of the error body, and each
                // of them handles the failure the same way.
                if (!isFresh && isMore) pageNo -= 1;
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (!isFresh && isMore) pageNo -= 1;
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (!isFresh && isMore) pageNo -= 1;

                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();

            }
        });


    }
}
