/*
 * Lists the stored member's past venue bookings, requested with type "His", page by page in a list
 * that can be pulled at both ends, and opens a booking's detail on tap. netWork(isFresh, isMore)
 * takes one of three paths. A first load (both false) builds a new adapter from page 1. A
 * pull-down with an adapter re-parses page 1 into the same adapter. A pull-up with an adapter
 * appends the next page. The field pageNo is shared between a request and its callbacks. Every
 * parsed row is flagged as history before it is shown.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ReservationDetailActivity;
import dalvovo.app.com.myapplication.adapter.MyVenuResoucetFraAda;
import dalvovo.app.com.myapplication.bean.MyVenuAppoBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHisVenuAppointmentFra extends Fragment {

    private View view;
    private LinearLayout titleBar;
    private LinearLayout progress;
    private PullToRefreshListView image_list;
    /**
     * Replaced on each page-1 load and extended by each pull-up. Taps index it by list position
     * minus one.
     */
    private List<MyVenuAppoBean> myVenuAppoBeans;
    /**
     * Null until a first load returns, with either a success or a non-success status. Both pull
     * callbacks test it to choose their path.
     */
    private MyVenuResoucetFraAda myVenuResoucetFraAda;

    /**
     * Page index, starting at 1; raised on pull-up and reset on pull-down and on a first load.
     */
    private int pageNo = 1;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("venudelrefresh");
        // A "venudelrefresh" broadcast reloads with both flags false, which builds a new adapter
        // from page 1.
        getActivity().registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork(false, false);
            }
        }, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myappoi_layout, null);

        titleBar = (LinearLayout) view.findViewById(R.id.titleBar);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        // The title bar in the layout is hidden for this fragment.
        titleBar.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        // Mode BOTH enables pull-down and pull-up, which go to the two OnRefreshListener2
        // callbacks below.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read again on each tap and passed on as-is, so it may be null.
                String memberId = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
                Intent intent = new Intent(getActivity(), ReservationDetailActivity.class);
                intent.putExtra("from", 1);
                // The index is shifted by one because the pull-to-refresh list puts a header row
                // at position 0; position n maps to bean n - 1.
                intent.putExtra("venueID", myVenuAppoBeans.get(position - 1).getVenueRes().getId());
                intent.putExtra("memberID", memberId);
                // A booking without a corporation sends the literal string "null" as
                // corporationID, rather than leaving the extra out.
                if (myVenuAppoBeans.get(position - 1).getCorporation() == null) {
                    intent.putExtra("corporationID", "null");
                } else {
                    intent.putExtra("corporationID", myVenuAppoBeans.get(position - 1).getCorporation().getId());
                }
                intent.putExtra("orderID", myVenuAppoBeans.get(position - 1).getId());
                intent.putExtra("code", myVenuAppoBeans.get(position - 1).getCode());
                intent.putExtra("orderDate", myVenuAppoBeans.get(position - 1).getOrderDate());
                intent.putExtra("OrderTime", myVenuAppoBeans.get(position - 1).getOrderTime());
                intent.putExtra("actionName", myVenuAppoBeans.get(position - 1).getVenueRes().getVenueName());
                intent.putExtra("from2", 2);
                startActivity(intent);

            }
        });

        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down passes isFresh only when an adapter already exists.
                netWork(myVenuResoucetFraAda != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before an adapter exists, a pull-up passes (false, false). It therefore resets
                // to page 1 rather than asking for page 2.
                netWork(false, myVenuResoucetFraAda != null);
            }
        });


        netWork(false, false);
    }

    private void netWork(final boolean isFresh, final boolean isMore) {

        if (!ConstVar.isNetworkConnected) {

            ToastUtil.toastNetError();
            image_list.onRefreshComplete();

        } else {

            progress.setVisibility(View.VISIBLE);
            String memberId = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);

            RequestParams params = new RequestParams();

            if (isMore) {

                // The page is raised before the request; a failure or a non-success status undoes
                // it below. Example: on page 3, pull-up asks for 4, and an error reply sets it back
                // to 3.
                pageNo = pageNo + 1;

            } else {

                // Every request that is not a pull-up starts again from page 1. That is why a
                // pull-down or a broadcast drops pages loaded earlier.
                pageNo = 1;
            }

            params.put("pageNo", pageNo);
            params.put("memberID", memberId);
            // "His" picks the history set; pageNo and memberID choose the page and the member.
            params.put("type", "His");

            RequestFactory.post(RequestFactory.venue_myOrderList, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The progress bar and the pull are ended before parsing, so they also stop
                    // when a JSONException is caught below.
                    progress.setVisibility(View.GONE);

                    Log.wtf("success is --->", response.toString());

                    image_list.onRefreshComplete();

                    try {
                        // Only the string status "1" counts as success. Rows are read from "data".
                        if (response.getString("status").equals("1")) {

                            JSONArray data = response.getJSONArray("data");

                            if (isFresh || isMore) {

                                if (isFresh) {

                                    // The list is replaced by a new object, and that object is
                                    // handed to the existing adapter.
                                    myVenuAppoBeans = JSON.parseArray(data.toString(), MyVenuAppoBean.class);
                                    for (MyVenuAppoBean bean : myVenuAppoBeans) bean.setHis(true);
                                    // The first load made the adapter; until it has, a pull is
                                    // sent as a first load.
                                    myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);

                                } else if (isMore) {

                                    // Appends the new page and then re-flags every row, old ones
                                    // included. Example: 10 rows plus a page of 10 gives 20
                                    // flagged rows.
                                    myVenuAppoBeans.addAll(JSON.parseArray(data.toString(), MyVenuAppoBean.class));
                                    for (MyVenuAppoBean bean : myVenuAppoBeans) bean.setHis(true);
                                    myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                                }

                            } else {

                                myVenuAppoBeans = JSON.parseArray(data.toString(), MyVenuAppoBean.class);

                                // Every load marks its rows as history.
                                for (int i =0; i<myVenuAppoBeans.size();i++){

                                    myVenuAppoBeans.get(i).setHis(true);
                                }

                                myVenuResoucetFraAda = new MyVenuResoucetFraAda(getActivity(), myVenuAppoBeans);

                                image_list.setAdapter(myVenuResoucetFraAda);
                            }

                        } else {

                            // When a first load or a pull-down gets a non-success status, the list
                            // is cleared to empty, and an adapter is created if none exists yet.
                            // On a pull-up the rows already shown are kept.
                            if (!isMore) {

                                myVenuAppoBeans = new ArrayList<>();

                                if (myVenuResoucetFraAda == null) {

                                    myVenuResoucetFraAda = new MyVenuResoucetFraAda(getActivity(), myVenuAppoBeans);

                                    image_list.setAdapter(myVenuResoucetFraAda);

                                } else {

                                    myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                                }
                            }

                            // Undoes the increment of a pull-up.
                            if (isMore) pageNo = pageNo - 1;
                            // The server's message is shown for every non-success status,
                            // whichever path made the request.
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network and server failures undo the increment of a pull-up.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (isMore) pageNo = pageNo - 1;

                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo = pageNo - 1;

                    // Each failure overload ends the progress bar and the pull in the same way as
                    // a success does.
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo = pageNo - 1;

                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }
            });

        }
    }
}
