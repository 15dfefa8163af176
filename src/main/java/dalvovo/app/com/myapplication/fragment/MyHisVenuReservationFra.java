/*
 * Shows a paged, pull-to-refresh list of the member's entries from the activity order-list
 * endpoint, with the request filtered by the "from" argument. onActivityCreated wires up the list
 * and starts a first load; pull-down, pull-up and a "delrefresh" broadcast all call netWork.
 * netWork's two flags choose whether the response builds a new adapter, swaps the adapter's data
 * or appends a page to it. pageNo, the bean list and its adapter are shared between the gesture
 * callbacks and the response handler, which changes them. Each parsed bean gets setHis(true)
 * before it is shown, and a tap opens one of three detail screens depending on "from".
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
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.MyWorksAct;
import dalvovo.app.com.myapplication.activity.ReservationDetailActivity;
import dalvovo.app.com.myapplication.adapter.MyVenuAppointmentFraAda;
import dalvovo.app.com.myapplication.bean.MyVenuAppointmentFraBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHisVenuReservationFra extends Fragment {

    /**
     * The inflated root is kept so that onActivityCreated can look up image_list on it.
     */
    private View view;
    private LinearLayout progress;
    private PullToRefreshListView image_list;
    /**
     * Null until the first successful response. A first load or refresh replaces it, and a
     * load-more extends it in place.
     */
    private List<MyVenuAppointmentFraBean> myAppointmentFraBeens;
    private MyVenuAppointmentFraAda myAppointmentFraAda;

    private LinearLayout titleBar;
    /**
     * Picks both the request filter and the screen a tap opens. "myMatches", "myWorks" and
     * "myAction" are checked by name, and any other value falls through to the defaults.
     */
    private String from;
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
        filter.addAction("delrefresh");
        // Any "delrefresh" broadcast reloads the list from page 1.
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
        // Inflated with a null parent, so the root is not attached here; the fragment machinery
        // adds it.
        view = inflater.inflate(R.layout.myappoi_layout,null);
        titleBar = (LinearLayout)view.findViewById(R.id.titleBar);
        progress = (LinearLayout)view.findViewById(R.id.progress);
        titleBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with a "from" argument, because from.equals is called with
        // no null check here and in netWork.
        from = getArguments().getString("from");
        image_list = (PullToRefreshListView)view.findViewById(R.id.image_list);
        // BOTH enables both gestures, which the OnRefreshListener2 below routes to separate
        // methods.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);

        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position counts a header row ahead of the data, so each branch reads
                // bean position - 1: a tap at position 3 opens bean 2.
                if(from.equals("myMatches")){
                    Intent intent = new Intent(getActivity(), ActionDetails.class);
                    intent.putExtra("from","matches");
                    intent.putExtra("id",myAppointmentFraBeens.get(position-1).getActivity().getId());
                    startActivity(intent);
                }else if(from.equals("myWorks")){
                    Intent intent = new Intent(getActivity(), MyWorksAct.class);
                    // The whole bean is passed as an extra, so MyVenuAppointmentFraBean has to be
                    // Serializable or Parcelable for this putExtra to compile.
                    intent.putExtra("myAppointmentFraBeens",myAppointmentFraBeens.get(position - 1));
                    startActivity(intent);
                }else {
                    // Any other "from", including "myAction", opens the reservation detail with
                    // the activity, member and entry ids, and with "from" and "from2" set to 2.
                    Intent intent = new Intent(getActivity(), ReservationDetailActivity.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("activityID", myAppointmentFraBeens.get(position - 1).getActivity().getId());
                    intent.putExtra("memberID", myAppointmentFraBeens.get(position - 1).getMember().getId());
                    intent.putExtra("enroID",myAppointmentFraBeens.get(position - 1).getId()  );
                    intent.putExtra("from2", 2);
                    startActivity(intent);
                }
            }
        });


        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down counts as a refresh only once an adapter exists; before that, both
                // flags are false.
                netWork(myAppointmentFraAda != null,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the next page only when an adapter exists. Otherwise it
                // resets to page 1.
                netWork(false,myAppointmentFraAda != null);
            }
        });

        // The first load with both flags false starts from page 1 and builds a fresh adapter in
        // onSuccess.
        netWork(false,false);
    }

    /**
     * The flags give three modes. (false,false) is a first load that builds a new list and
     * adapter. (true,false) is a refresh from page 1 that hands a new list to the existing
     * adapter. (false,true) appends the next page. No caller here passes both as true.
     */
    private void netWork(final boolean isFresh, final boolean isMore){
        // Offline, pageNo and the list are left alone. Only a toast appears and any pull indicator
        // is completed.
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        }else {

            if (isMore) {
                // The page is advanced before the request is sent. A failure or a non-"1" status
                // steps it back, so an empty next page leaves pageNo unchanged: page 2 requested,
                // nothing returned, back to 1.
                pageNo++;
            } else {
                pageNo = 1;
            }

            progress.setVisibility(View.VISIBLE);

            // memberId is read on every request. It is null when nothing is stored under
            // "memberId", and it is put into the params either way.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
            String memberId = sharedPreferences.getString("memberId", null);

            RequestParams params = new RequestParams();
            params.put("memberID",memberId);
            params.put("pageNo",pageNo);
            // "myMatches" and "myWorks" each add an activityType code, and "myAction" adds type
            // "His". Any other "from" sends only the member and the page.
            if(from.equals("myMatches")){
                //我的赛事
                params.put("activityType","05");
            }

            if(from.equals("myWorks")){
                //我的作品
                params.put("activityType","09");
            }

            if(from.equals("myAction")){
                params.put("type","His");
            }


            RequestFactory.post(RequestFactory.activity_myOrderList, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The spinner and the refresh indicator are reset before parsing, so they
                    // clear even when the JSON handling below throws.
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    image_list.onRefreshComplete();
                    try {
                        // Only a "status" of "1" counts as data. A missing "status" or "data"
                        // throws JSONException, which is caught below.
                        if(response.getString("status").equals("1")){
                            JSONArray jsonArray = response.getJSONArray("data");
                            if(!isFresh && !isMore) {
                                // fastjson turns the data array into a fresh bean list that
                                // replaces any earlier one.
                                myAppointmentFraBeens = JSON.parseArray(jsonArray.toString(), MyVenuAppointmentFraBean.class);
                                for (int i = 0; i < myAppointmentFraBeens.size(); i++) {
                                    myAppointmentFraBeens.get(i).setHis(true);
                                }
                                myAppointmentFraAda = new MyVenuAppointmentFraAda(getActivity(), myAppointmentFraBeens);
                                image_list.setAdapter(myAppointmentFraAda);
                            }else {
                                if(isFresh){
                                    myAppointmentFraBeens = JSON.parseArray(jsonArray.toString(), MyVenuAppointmentFraBean.class);
                                    for (MyVenuAppointmentFraBean bean : myAppointmentFraBeens) bean.setHis(true);
                                    // notifyDateSet hands the new list to the existing adapter
                                    // instead of building a new one.
                                    myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                                }else if(isMore){
                                    // Load-more appends to the existing list. A first load or
                                    // refresh has already created it: until then a pull is sent
                                    // as a first load.
                                    myAppointmentFraBeens.addAll(JSON.parseArray(jsonArray.toString(), MyVenuAppointmentFraBean.class));
                                    // The loop re-marks every bean in the combined list, including
                                    // beans from earlier pages that are already marked.
                                    for (MyVenuAppointmentFraBean bean : myAppointmentFraBeens) bean.setHis(true);
                                    myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                                }
                            }
                        }else{
                            // On a non-"1" status during a first load or refresh, only "myAction"
                            // clears the rows, creating an adapter if none exists yet. Other
                            // "from" values keep whatever was shown before.
                            if(!isMore && from.equals("myAction")){
                                myAppointmentFraBeens = new ArrayList<>();
                                if(myAppointmentFraAda == null){
                                    myAppointmentFraAda = new MyVenuAppointmentFraAda(getActivity(), myAppointmentFraBeens);
                                    image_list.setAdapter(myAppointmentFraAda);
                                }else {
                                    myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                                }
                            }
                            // Undoes the increment of a load-more.
                            if (isMore) pageNo--;
                            // The server's message is shown. If "message" is absent, getString
                            // throws first, but pageNo has already been stepped back by then.
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // JSON errors are only printed, since the spinner and the indicator were
                        // reset above.
                        e.printStackTrace();
                    }
                }

                // The three failure overloads cover plain text, JSON object and JSON array error
                // bodies. Each rolls back the page of a load-more, hides the spinner and ends the
                // refresh so the list does not stay stuck loading.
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
