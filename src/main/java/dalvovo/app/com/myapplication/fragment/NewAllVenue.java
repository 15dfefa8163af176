/*
 * Shows a paged list of venues fetched from the venue list endpoint, with pull-down to reload from
 * page 1 and pull-up to append the next page. onActivityCreated reads the "search" argument, wires
 * the pull-to-refresh listener and makes the first load. Every load goes through netWork, whose
 * two flags decide whether the reply builds a new adapter, replaces the list or appends to it.
 * pageNo is shared by all loads: a pull-up advances it before the request and steps it back when
 * the request cannot be sent, is rejected or fails.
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

public class NewAllVenue extends Fragment {
    private View view;
    /**
     * Page number sent with the next request; starts at 1 and is reset to 1 by every pull-down.
     */
    private int pageNo = 1;
    /**
     * Backing list handed to the adapter; replaced on a first load or refresh, extended on a
     * load-more.
     */
    private List<VenueReseBean> venueReseBeens;
    private VenueReseAdapter adapter;
    private PullToRefreshListView listView;
    private LinearLayout progress;
    /**
     * Taken from the "search" argument, -1 if absent: 0 sends a venue-name search, 2 sends type
     * "05", and any other value sends the area, venue type, auditorium and device filters.
     */
    private int search;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.allvenuel_ayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be given an arguments Bundle, otherwise this call throws on null.
        search = getArguments().getInt("search", -1);
        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        // BOTH turns on both gestures: pull-down triggers onPullDownToRefresh and pull-up triggers
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                // This counts as a refresh only once an adapter exists, so a pull-down before any
                // successful load is handled as a first load that builds the adapter.
                netWork(adapter != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no adapter yet there is nothing to append to, so the page is not advanced
                // and the call runs as a first load of the current page.
                if (adapter != null) pageNo++;
                netWork(false, adapter != null);
            }
        });
        netWork(false, false);
    }

    /**
     * isFresh replaces the list, isMore appends, and both false builds a new adapter behind the
     * progress view; the callers above never pass both as true.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            // Undoes the pull-up's increment so the same page is asked for next time, e.g. pageNo
            // 3 becomes 4 on pull-up, then goes back to 3 when offline.
            if (isMore) pageNo--;
        } else {
            // The full-screen progress view is shown only for a first load; refreshes and
            // load-mores rely on the list's own pull indicator.
            if (!isFresh && !isMore) progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("pageNo", pageNo);

            if (search == 0) {
                params.put("venueName", getArguments().getString("searchText"));
            } else {
                if (search == 2) {
                    params.put("type", "05");
                } else {
                    params.put("areaid", getArguments().getString("areaid"));
                    params.put("venueType", getArguments().getString("venueType"));
                    params.put("venueAuditorium", getArguments().getString("venueAuditorium"));
                    params.put("device", getArguments().getString("device"));
                }
            }
            RequestFactory.post(RequestFactory.venue_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    listView.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // Only status "1" carries a "data" array; a JSONException while parsing
                        // leaves the list and pageNo unchanged.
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
                                // Appends the new page to the existing list, so with 20 items
                                // shown and 10 returned the adapter then holds 30.
                                venueReseBeens.addAll(JSON.parseArray(data.toString(), VenueReseBean.class));
                                adapter.notifyDateSet(venueReseBeens);
                            }
                        } else {
                            // A rejected request shows the server's message and rolls back a
                            // load-more's page increment.
                            ToastUtil.toast(response.getString("message"));
                            if (isMore) pageNo--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The three failure overloads cover error bodies that are plain text, a JSON
                // object or a JSON array; each rolls back a load-more, ends the pull animation and
                // hides the progress view.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (isMore) pageNo--;
                    listView.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    listView.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
