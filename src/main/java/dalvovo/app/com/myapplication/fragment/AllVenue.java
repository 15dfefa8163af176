/*
 * Loads a paged venue list from RequestFactory.venue_list into a pull-to-refresh list. Here the
 * pull handlers set pageNo themselves: pulling down resets it to 1 and pulling up advances it.
 * netWork only sends pageNo, and it steps the value back when load-more fails, is refused, or
 * cannot start while offline. The "search" argument picks the filter. 0 sends "searchText" as
 * venueName, 2 sends type "05", and any other value sends the "areaid" argument.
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
import dalvovo.app.com.myapplication.adapter.VenueReseAdapter;
import dalvovo.app.com.myapplication.bean.VenueReseBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllVenue extends Fragment {
    /**
     * pageNo is changed by the pull handlers and by the undo steps in netWork. search defaults to
     * -1, which takes the areaid branch.
     */
    private int pageNo = 1, search;
    private PullToRefreshListView listView;
    private LinearLayout progress;
    private View view;
    private List<VenueReseBean> venueReseBeens;
    private VenueReseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.allvenuel_ayout, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are read without a null check, so this fragment needs them. search then
        // selects which other argument netWork reads.
        Bundle bundle = getArguments();
        search = bundle.getInt("search", -1);


        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is reset even before the adapter exists, so a pull-down that is sent as a
                // first load still asks for page 1.
                pageNo = 1;
                netWork(adapter != null, false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // netWork undoes this increment when the page does not load. Before the first
                // load has built the adapter, a pull is sent as a first load.
                if (adapter != null) pageNo += 1;
                netWork(false, adapter != null);
            }
        });

        netWork(false, false);

    }

    /**
     * A first load here does not reset pageNo. It sends the value that the handlers left.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            // Undoes the increment made by the pull-up handler, since no request goes out.
            if (isMore) pageNo -= 1;
            return;
        }
        // Only the first load shows the panel. Pulls show only the list's indicator.
        if (!isFresh && !isMore) {
            progress.setVisibility(View.VISIBLE);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", pageNo);
        if (search == 0) {
            // The arguments are read again here rather than kept in a field.
            requestParams.put("venueName", getArguments().getString("searchText"));
        } else if (search == 2) {
            requestParams.put("type", "05");
        } else {
            requestParams.put("areaid", getArguments().getString("areaid"));
        }


        RequestFactory.post(RequestFactory.venue_list, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The indicator and the panel are closed before parsing, so a failed status or a
                // JSON error still leaves them finished.
                listView.onRefreshComplete();
                Log.wtf("success is --->", response.toString());
                progress.setVisibility(View.GONE);
                try {
                    if (response.getString("status").equals("1")) {
                        JSONArray data = response.getJSONArray("data");
                        if (!isFresh && !isMore) {
                            venueReseBeens = JSON.parseArray(data.toString(), VenueReseBean.class);
                            adapter = new VenueReseAdapter(venueReseBeens, getActivity());
                            listView.setAdapter(adapter);

                        } else if (isFresh) {
                            venueReseBeens = JSON.parseArray(data.toString(), VenueReseBean.class);
                            adapter.notifyDateSet(venueReseBeens);
                        } else if (isMore) {
                            // Example: a first load of 10 rows followed by load-more of 10 gives
                            // 20 rows. A later pull down replaces them with the 10 rows of page 1.
                            venueReseBeens.addAll(JSON.parseArray(data.toString(), VenueReseBean.class));
                            adapter.notifyDateSet(venueReseBeens);
                        }

                    } else {
                        ToastUtil.toast(response.getString("message"));
                        // Example: from page 2, a pull up sets pageNo to 3, and a status other
                        // than "1" puts it back to 2.
                        if (isMore) pageNo -= 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The three failure overloads differ only in the type of the error body, and each
                // of them undoes load-more in the same way.
                if (isMore) pageNo -= 1;
                listView.onRefreshComplete();
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isMore) pageNo -= 1;
                listView.onRefreshComplete();
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isMore) pageNo -= 1;
                ToastUtil.toast("服务器异常");
                listView.onRefreshComplete();
                progress.setVisibility(View.GONE);
            }
        });
    }
}
