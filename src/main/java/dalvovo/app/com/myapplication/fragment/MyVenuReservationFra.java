/*
 * Shows the signed-in member's list of bookings in a pull-to-refresh list, where the "from"
 * argument picks both the server filter and the screen a tapped row opens. All loading goes
 * through netWork, which posts a page request to RequestFactory.activity_myOrderList. A first load
 * or a "refresh" broadcast builds a new adapter, a pull-down swaps fresh data into the existing
 * adapter, and a pull-up appends the next page. The bean list, the adapter and pageNo are fields
 * shared between the response handler and the click listener. The receiver registered in onCreate
 * is unregistered in onDestroy.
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

public class MyVenuReservationFra extends Fragment {
    private View view;
    private PullToRefreshListView image_list;
    /**
     * Holds the beans the adapter shows. It is replaced on a first load or pull-down and appended
     * to on load more, and row clicks index it with an offset of one.
     */
    private List<MyVenuAppointmentFraBean> myAppointmentFraBeens;
    private MyVenuAppointmentFraAda myAppointmentFraAda;
    /**
     * Taken from the fragment arguments and compared with "myMatches", "myWorks" and "myAction" to
     * choose the request filter and the click target.
     */
    private String from;
    /**
     * One-based page number sent with every request. It is raised before a load-more request, and
     * a non-success reply or an HTTP failure lowers it again, so the next pull-up asks for the
     * same page.
     */
    private int pageNo=1;
    /**
     * Loading overlay, shown when a request is sent and hidden by every response callback.
     */
    private LinearLayout progress;
    private LinearLayout titleBar;
    /**
     * Kept in a field so onDestroy can unregister this same instance.
     */
    private BroadcastReceiver receiver;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refresh");
        // Registered on the host activity rather than the fragment, so it stays registered for the
        // whole fragment lifetime until onDestroy.
        getActivity().registerReceiver(receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A "refresh" broadcast reloads from page 1 and replaces both the list and the
                // adapter with the new result.
                netWork(false,false);
            }
        },intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate; otherwise the activity would keep delivering
        // "refresh" to this destroyed fragment.
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the caller must attach the returned view itself.
        view=inflater.inflate(R.layout.myappoi_layout,null);
        titleBar=(LinearLayout)view.findViewById(R.id.titleBar);
        progress=(LinearLayout)view.findViewById(R.id.progress);
        titleBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with a "from" argument, because the value is dereferenced
        // in every click and every request.
        from=getArguments().getString("from");

        image_list=(PullToRefreshListView)view.findViewById(R.id.image_list);
        // BOTH enables the pull-down and pull-up gestures, which lead to onPullDownToRefresh and
        // onPullUpToRefresh below.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //我的比赛
                if(from.equals("myMatches")){
                    Intent intent=new Intent(getActivity(),ActionDetails.class);
                    intent.putExtra("from","matches");
                    // The list is the refreshable view's inner list, whose position 0 is the
                    // pull-to-refresh header row, so position n maps to bean n-1.
                    intent.putExtra("id",myAppointmentFraBeens.get(position-1).getActivity().getId());
                    startActivity(intent);
                }else if(from.equals("myWorks")){//我的作品
                    // For "myWorks" the whole bean is passed as an extra, so
                    // MyVenuAppointmentFraBean must be Serializable or Parcelable.
                    Intent intent=new Intent(getActivity(),MyWorksAct.class);
                    intent.putExtra("myAppointmentFraBeens",myAppointmentFraBeens.get(position-1));
                    intent.putExtra("from",1);
                    startActivity(intent);
                }else{//我的活动进入报名详情
                    // Any other "from" value, "myAction" included, opens the booking detail screen
                    // with the activity id, member id, enrolment id and seat string of the tapped
                    // bean.
                    Intent intent=new Intent(getActivity(),ReservationDetailActivity.class);
                    intent.putExtra("from",2);
                    intent.putExtra("activityID",myAppointmentFraBeens.get(position-1).getActivity().getId());
                    intent.putExtra("memberID",myAppointmentFraBeens.get(position-1).getMember().getId());
                    intent.putExtra("enroID",myAppointmentFraBeens.get(position-1).getId());
                    intent.putExtra("from2",1);
                    intent.putExtra("seatStr",myAppointmentFraBeens.get(position-1).getSeatStr());
                    startActivity(intent);
                }



            }
        });
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing isFresh only when the adapter exists keeps the isFresh branch, which
                // calls into myAppointmentFraAda, from running while the adapter is null.
                netWork(myAppointmentFraAda!=null,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before the first load has created the adapter, a pull-up does not advance the
                // page; it reloads page 1 instead.
                netWork(false,myAppointmentFraAda!=null);

            }
        });
        // The initial load asks for page 1 and creates the adapter.
        netWork(false,false);
    }
    /**
     * isFresh resets to page 1 and swaps the data into the existing adapter; isMore advances one
     * page and appends; neither reloads page 1 and builds a new adapter. With no network nothing is
     * sent and the pull indicator is completed.
     */
    private void netWork(final boolean isFresh, final boolean isMore){
        // With no connection no request is made and pageNo is left unchanged, so a later pull
        // starts from the same page.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        }else{
            if(isMore){
                // Example: after pages 1 and 2 are shown, a pull-up sends pageNo 3; a pull-down or
                // a first load sends 1.
                pageNo++;
            }else{
                pageNo=1;
            }
            progress.setVisibility(View.VISIBLE);
            // The member id is read from the "member" preferences at each request; if it was never
            // stored, the lookup gives null.
            SharedPreferences preferences=getActivity().getSharedPreferences("member",Context.MODE_PRIVATE);
            String memberId=preferences.getString("memberId",null);
            RequestParams params=new RequestParams();
            params.put("memberID",memberId);
            params.put("pageNo",pageNo);
            // Only these three "from" values add a filter parameter; any other value sends just
            // memberID and pageNo.
            if(from.equals("myMatches")){
                params.put("activityType","05");//比赛
            }
            if(from.equals("myWorks")){
                params.put("activityType","09");//作品
            }
            if(from.equals("myAction")){
                params.put("type","noHis");
            }
            // The callbacks run later. isFresh and isMore are captured per request, while pageNo
            // and the list are read when the reply arrives.
            RequestFactory.post(RequestFactory.activity_myOrderList, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    image_list.onRefreshComplete();
                    try {
                        // A status of "1" means success; any other value goes to the else branch,
                        // which shows the server's message.
                        if(response.getString("status").equals("1")){
                            JSONArray array=response.getJSONArray("data");
                            if(isFresh||isMore){
                                if(isFresh){
                                    // A pull-down before the first load created the adapter is
                                    // sent as a first load.
                                    myAppointmentFraBeens=JSON.parseArray(array.toString(),MyVenuAppointmentFraBean.class);
                                    myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                                }else if(isMore){
                                    // Appends the new page after the rows already shown and hands
                                    // the whole list to the adapter again.
                                    myAppointmentFraBeens.addAll(JSON.parseArray(array.toString(),MyVenuAppointmentFraBean.class));
                                    myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                                }
                            }else{
                                // A first load or a "refresh" broadcast replaces both the list and
                                // the adapter, dropping any rows loaded before.
                                myAppointmentFraBeens=JSON.parseArray(array.toString(),MyVenuAppointmentFraBean.class);
                                myAppointmentFraAda=new MyVenuAppointmentFraAda(getActivity(),myAppointmentFraBeens);
                                image_list.setAdapter(myAppointmentFraAda);
                            }

                        }else{
                            // For "myAction", a non-success reply to a first load or a pull-down
                            // empties the list instead of leaving old rows shown; other sources
                            // keep what is displayed.
                            if(!isMore&&from.equals("myAction")){
                                myAppointmentFraBeens=new ArrayList<>();
                                if(myAppointmentFraAda==null){
                                    myAppointmentFraAda=new MyVenuAppointmentFraAda(getActivity(),myAppointmentFraBeens);
                                    image_list.setAdapter(myAppointmentFraAda);
                                }else{
                                    myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                                }

                            }
                            // This rolls back the increment made for "load more".
                            if(isMore)pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed here; the loading overlay and the pull
                        // indicator were already reset above.
                        e.printStackTrace();
                    }

                }

                // All three failure variants hide the spinner and finish the pull so the list can
                // be pulled again; like a non-success status they undo the page increment.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if(isMore)pageNo--;
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(isMore)pageNo--;
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(isMore)pageNo--;
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
