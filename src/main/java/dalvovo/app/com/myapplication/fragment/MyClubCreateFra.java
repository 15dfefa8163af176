/*
 * Shows the clubs created by the stored member in a pull-to-refresh list, and lets a row be
 * deleted. One method, netWork, does both jobs. The first load, a pull-down and a "refushnewdate"
 * broadcast each fetch the whole list and build a new adapter. The handler is passed to that
 * adapter, and a message 273 carrying a row index leads to a delete request. The fields id and
 * position carry that row from the handler to the delete's success callback, which removes the row
 * locally and re-feeds the adapter.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import dalvovo.app.com.myapplication.adapter.MyClubCreateAda;
import dalvovo.app.com.myapplication.bean.MyClubCreateFraBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我的俱乐部创建的
 * */
public class MyClubCreateFra extends Fragment {

    private View view;
    /**
     * Null until the first successful list load. After that, the handler reads ids from it and the
     * delete callback removes from it, both by row index.
     */
    private List<MyClubCreateFraBean> clubCreateBeens;
    private MyClubCreateAda clubCreateAda;
    private PullToRefreshListView image_list;
    /**
     * Club id of the row being deleted. It is written by the handler just before netWork(true)
     * sends it.
     */
    private String id;
    /**
     * Row index matching id. If a second delete message arrives before the first reply, it
     * overwrites both fields, so the first callback removes the newer row.
     */
    private int position;
    /**
     * Runs on the main thread. Message 273 is taken as a delete request, with arg1 giving the row
     * index into clubCreateBeens; that index is stored before the request so the success callback
     * removes the same row.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                position = msg.arg1;
                id = clubCreateBeens.get(position).getId();
                netWork(true);
            }
        }
    };
    private LinearLayout progress;
    private LinearLayout checkRel;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refushnewdate");
        // Any "refushnewdate" broadcast triggers a reload. The receiver is registered with the
        // activity and unregistered in onDestroy.
        getActivity().registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork(false);
            }
        }, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // fragment.
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dawukoulvenuel_ayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout titleBar = (LinearLayout) view.findViewById(R.id.titleBar);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        titleBar.setVisibility(View.GONE);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false);
            }
        });
        // Loads once at start, so the list fills without the user having to pull.
        netWork(false);
    }

    /**
     * With isRemove true, deletes the club held in id and drops row position locally; with false,
     * reloads the whole list for the stored member. Only shows a toast and ends a pull when
     * ConstVar reports no connection.
     */
    private void netWork(final boolean isRemove) {
        if (!ConstVar.isNetworkConnected) {

            ToastUtil.toastNetError();
            // Ends a pull that is in progress, so the refresh indicator does not spin forever
            // while offline.
            image_list.onRefreshComplete();

        } else {

            progress.setVisibility(View.VISIBLE);

            // The member id comes from the "member" preferences and is null if none was stored.
            // Only the list request uses it.
            SharedPreferences preferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
            String memberId = preferences.getString("memberId", null);

            RequestParams params = new RequestParams();
            String trueUrl;

            // Both requests send a single "id" parameter to different URLs. A delete sends the
            // club id; a list load sends the member id.
            if (isRemove) {

                trueUrl = RequestFactory.corporation_delete;
                params.put("id", id);

            } else {

                trueUrl = RequestFactory.corporation_getMyCors;
                params.put("id", memberId);
            }

            RequestFactory.post(trueUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    // The progress bar and the pull are ended before parsing, so they still stop
                    // if parsing throws.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();

                    try {
                        // Success is the string "1". Any other status shows the server's
                        // "message", and a missing key throws into the catch below.
                        if (response.getString("status").equals("1")) {
                            if (isRemove) {

                                ToastUtil.toast("删除成功");
                                // Removes by index, so the later rows shift up. Example: with 5
                                // rows, deleting row 2 makes old rows 3 and 4 become rows 2 and 3
                                // for the next delete message.
                                clubCreateBeens.remove(position);
                                clubCreateAda.notifyDateSet(clubCreateBeens);
                            } else {

                                JSONArray array = response.getJSONArray("list");
                                // Each list load replaces both the list and the adapter, so the
                                // adapter always holds the list the handler indexes into.
                                clubCreateBeens = JSON.parseArray(array.toString(), MyClubCreateFraBean.class);
                                clubCreateAda = new MyClubCreateAda(clubCreateBeens, getActivity(), handler);
                                image_list.setAdapter(clubCreateAda);

                            }

                        } else {

                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.wtf("success is--->", response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                    // All three failure overloads do the same cleanup: a toast, then ending the
                    // pull and the progress bar.
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
