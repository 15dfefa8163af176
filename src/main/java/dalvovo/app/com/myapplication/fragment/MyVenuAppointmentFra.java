/*
 * Shows a paged, pull-to-refresh list of the member's venue orders from the venue order-list
 * endpoint, always requested with type "noHis". A first load in onActivityCreated, both pull
 * gestures and a "venurefresh" broadcast all go through netWork. netWork's isFresh and isMore
 * flags choose between building the adapter, swapping its data and appending a page. pageNo,
 * myVenuAppoBeans and myVenuResoucetFraAda are shared between the gesture callbacks and the
 * response handler. Tapping a row sends that order's venue, corporation, code, date and time to
 * ReservationDetailActivity.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

public class MyVenuAppointmentFra extends Fragment {

    private View view;
    private LinearLayout progress;
    private PullToRefreshListView image_list;
    /**
     * Null until the first response is handled. Its null check is what makes a gesture a refresh
     * or load-more rather than a first load.
     */
    private MyVenuResoucetFraAda myVenuResoucetFraAda;
    /**
     * The list the adapter shows. A first load or refresh replaces it, and a load-more extends it
     * in place.
     */
    private List<MyVenuAppoBean> myVenuAppoBeans;

    private LinearLayout titleBar;
    /**
     * One-based page index sent with every request.
     */
    private int pageNo = 1;
    /**
     * Held so that onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("venurefresh");
        // Any "venurefresh" broadcast triggers a first-load style request, which starts again
        // from page 1.
        getActivity().registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork(false,false);
            }
        },filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, both on the host activity.
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent. The layout's title bar is hidden, and the progress view is
        // shown while requests run.
        view = inflater.inflate(R.layout.myappoi_layout,null);
        titleBar = (LinearLayout)view.findViewById(R.id.titleBar);
        progress = (LinearLayout)view.findViewById(R.id.progress);
        titleBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        image_list = (PullToRefreshListView)view.findViewById(R.id.image_list);
        // BOTH enables pull-down and pull-up, which go to the two listener methods below.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);

        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The member id is read from preferences at tap time, not taken from the bean.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
                String memberId = sharedPreferences.getString("memberId",null);

                Intent intent = new Intent(getActivity(), ReservationDetailActivity.class);
                intent.putExtra("from",1);
                // The click position counts a header row ahead of the data, so bean position - 1
                // is used throughout: a tap at position 1 reads bean 0.
                intent.putExtra("venueID",myVenuAppoBeans.get(position - 1).getVenueRes().getId());
                intent.putExtra("memberID",memberId);

                // The corporation may be absent. In that case the literal string "null" is sent,
                // so the receiving screen always gets a non-null string under "corporationID".
                if(myVenuAppoBeans.get(position - 1).getCorporation() == null){
                    intent.putExtra("corporationID","null");
                }else {
                    intent.putExtra("corporationID",myVenuAppoBeans.get(position - 1).getCorporation().getId());
                }

                intent.putExtra("orderID",myVenuAppoBeans.get(position - 1).getId());
                intent.putExtra("code",myVenuAppoBeans.get(position - 1).getCode());
                intent.putExtra("orderDate",myVenuAppoBeans.get(position - 1).getOrderDate());
                // The key here is "OrderTime" with a capital O, unlike "orderDate", and the detail
                // screen has to read the same spelling.
                intent.putExtra("OrderTime",myVenuAppoBeans.get(position - 1).getOrderTime());
                intent.putExtra("actionName",myVenuAppoBeans.get(position - 1).getVenueRes().getVenueName());
                // Both "from" and "from2" are 1 here, while the history fragment sends 2 for both.
                intent.putExtra("from2",1);
                startActivity(intent);
            }
        });

        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down refreshes only once an adapter exists; otherwise it is sent as a
                // first load.
                netWork(myVenuResoucetFraAda != null,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the next page only when an adapter exists; otherwise pageNo
                // resets to 1.
                netWork(false,myVenuResoucetFraAda != null);
            }
        });

        netWork(false,false);
    }

    /**
     * (false,false) is a first load that builds a new list and adapter. (true,false) is a refresh
     * from page 1 that gives a new list to the existing adapter. (false,true) appends the next
     * page. No caller here passes both as true.
     */
    private void netWork(final boolean isFresh, final boolean isMore){
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        }else {
            // The spinner is only shown when connected. While offline just a toast appears, and a
            // pull gesture's refresh indicator is completed.
            progress.setVisibility(View.VISIBLE);
            // Read on every request. memberId is null if nothing is stored under "memberId", and
            // it is sent regardless.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
            String memberId = sharedPreferences.getString("memberId",null);

            RequestParams params = new RequestParams();
            if(isMore){
                // The page is advanced before the request and stepped back on a failure or a
                // non-"1" status. A pull-up that finds no more rows therefore leaves the page where
                // it was.
                pageNo += 1;
            }else {
                pageNo = 1;
            }

            // Every request carries the page, the member and the fixed type "noHis", with no other
            // filter.
            params.put("pageNo",pageNo);
            params.put("memberID",memberId);
            params.put("type","noHis");
            RequestFactory.post(RequestFactory.venue_myOrderList, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The spinner and the pull indicator are reset before parsing, so they clear
                    // even if the JSON handling throws.
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    image_list.onRefreshComplete();
                    try {
                        // Only a "status" of "1" counts as data. A missing key throws
                        // JSONException, which is caught below.
                        if(response.getString("status").equals("1")){
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Refresh and load-more rely on myVenuResoucetFraAda and
                            // myVenuAppoBeans created here. A pull before the first load succeeds
                            // is sent as a first load.
                            if(!isFresh && !isMore){
                                myVenuAppoBeans = JSON.parseArray(jsonArray.toString(),MyVenuAppoBean.class);
                                myVenuResoucetFraAda = new MyVenuResoucetFraAda(getActivity(),myVenuAppoBeans);
                                image_list.setAdapter(myVenuResoucetFraAda);
                            }else {
                                if(isFresh){
                                    myVenuAppoBeans = JSON.parseArray(jsonArray.toString(),MyVenuAppoBean.class);
                                    // The refresh replaces the list with page 1 and hands it to
                                    // the existing adapter.
                                    myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                                }else if (isMore){
                                    // The new page is added to the same list object, which is then
                                    // passed to the adapter again.
                                    myVenuAppoBeans.addAll(JSON.parseArray(jsonArray.toString(),MyVenuAppoBean.class));
                                    myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                                }
                            }
                        }else{
                            // A non-"1" status on a first load or refresh empties the list. It
                            // creates the adapter if none exists yet, so later gestures take the
                            // refresh and load-more paths. A load-more keeps its rows.
                            if(!isMore){
                                myVenuAppoBeans = new ArrayList<>();
                                if(myVenuResoucetFraAda == null){
                                    myVenuResoucetFraAda = new MyVenuResoucetFraAda(getActivity(),myVenuAppoBeans);
                                    image_list.setAdapter(myVenuResoucetFraAda);
                                }else {
                                    myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                                }
                            }
                            // Undoes the increment of a load-more.
                            if (isMore) pageNo--;
                            // The server's message is toasted. If "message" is missing, getString
                            // throws after pageNo has already been restored.
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // JSON errors are only printed, since the spinner and the indicator were
                        // already reset.
                        e.printStackTrace();
                    }
                }

                // Each failure overload steps back a load-more's page, hides the spinner, shows a
                // fixed error toast and ends the pull indicator. The three overloads cover text,
                // JSON object and JSON array error bodies.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
