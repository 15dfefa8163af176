/*
 * Loads pages of clubs from corporation_list into a pull-to-refresh list, sending type as the sort
 * code and value as the club-type filter. onCreate takes value from the arguments and, only when
 * arguments exist, registers a receiver that swaps value and reloads. onActivityCreated wires the
 * pull gestures and starts the first load, and every load goes through netWork. The subclasses set
 * type and value in instance initializers, which run in the constructor before onCreate, so those
 * values hold unless an arguments bundle replaces value.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import dalvovo.app.com.myapplication.adapter.GroupAssociationAda;
import dalvovo.app.com.myapplication.bean.GroupAssAdaBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged club list of one club type ("value" argument, "" for all). A list given that argument
 * follows the type chips' "corvalue" broadcast; the category pages set type and value themselves.
 */
public class NewAllGroupAssociation extends Fragment {
    /** Sort code ("01" newest, "02" most members) and club type sent to corporation_list. */
    protected String type = "01", value;
    /**
     * Page last requested. Load-more raises it by one, and every other load resets it to 1.
     */
    private int pageNo = 1;
    private PullToRefreshListView listView;
    private LinearLayout progress;
    private View view;
    /**
     * List behind the adapter. Only load-more grows it in place; every other load replaces it
     * together with the adapter.
     */
    private List<GroupAssAdaBean> groupAssAdaBeens;
    private GroupAssociationAda groupAssociationAda;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            value = getArguments().getString("value");
            // The receiver is registered on the host activity for the action "corvalue". Each
            // broadcast replaces value and reloads from page 1.
            getActivity().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without the "value" extra sets value to null, which leaves
                    // corType out of the request.
                    value = intent.getStringExtra("value");
                    // Same as a first load: the progress bar shows and a new adapter is built.
                    netWork(false, false);
                }
            }, new IntentFilter("corvalue"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.allgroass_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false, true);
            }
        });
        // First load: page 1, with the progress bar shown.
        netWork(false, false);
    }

    /**
     * (false, false) is a first load or broadcast reload, (true, false) a pull-down refresh, and
     * (false, true) a pull-up for the next page.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        if (isMore) {
            pageNo += 1;
        } else {
            pageNo = 1;
        }
        // The progress bar shows only for first loads and broadcast reloads; during a pull, the
        // pull-to-refresh header is already showing.
        if (!isFresh && !isMore) {
            progress.setVisibility(View.VISIBLE);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", pageNo);
        requestParams.put("type", type);
        // corType is omitted when value is null, while type is sent as set.
        if (value != null) {
            requestParams.put("corType", value);
        }
        RequestFactory.post(RequestFactory.corporation_list, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                try {
                    if (response.getString("status").equals("1")) {
                        // The items come under "list" here, not under "data" as in the activity
                        // list.
                        List<GroupAssAdaBean> list = JSON.parseArray(response.getJSONArray("list").toString(), GroupAssAdaBean.class);
                        // Load-more appends to the list the adapter holds. Any other load, refresh
                        // included, builds a new adapter around the new page.
                        if (isMore) {
                            groupAssAdaBeens.addAll(list);
                            groupAssociationAda.notifyDateSet(groupAssAdaBeens);
                        } else {
                            groupAssAdaBeens = list;
                            groupAssociationAda = new GroupAssociationAda(groupAssAdaBeens, getActivity());
                            listView.setAdapter(groupAssociationAda);
                        }
                    } else {
                        // Messages are shown only for pulls, so a first load or broadcast reload
                        // that gets a non-success status shows nothing.
                        if (isFresh || isMore) {
                            ToastUtil.toast(response.getString("message"));
                        }
                        // Only a load-more steps the page back, so the next pull-up retries the
                        // same page; other loads stay on page 1.
                        if (isMore) {
                            pageNo -= 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onFail();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFail();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFail();
            }
        });
    }

    /**
     * Shared by the three onFailure overloads: it hides the progress bar, shows a server-error
     * message and ends the pull animation.
     */
    private void onFail() {
        progress.setVisibility(View.GONE);
        ToastUtil.toast("服务器异常");
        listView.onRefreshComplete();
    }
}
