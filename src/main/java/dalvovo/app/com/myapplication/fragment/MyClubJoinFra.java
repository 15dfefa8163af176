/*
 * Lists the clubs the member has joined, fetched from corporation_getMyCors with type "join", and
 * removes one through cormember_delete. Both the initial call in onActivityCreated and
 * pull-to-refresh reload the list. The handler, handed to MyClubJoinAda, stores the row index from
 * arg1 and that row's club id in fields, then calls netWork(true). A successful delete drops the
 * row from the shared list and notifies the adapter. Any failure shows a server-error toast and
 * clears the spinner and the refresh state.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import dalvovo.app.com.myapplication.adapter.MyClubJoinAda;
import dalvovo.app.com.myapplication.bean.MyClubCreateFraBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我加入的社团: the clubs the member applied to, with the application's status as
 * corporationStatus. Message 273 (a refused application not sent again) withdraws it.
 * */
public class MyClubJoinFra extends Fragment {

    private View view;
    /**
     * Replaced wholesale on each reload and shrunk in place on a delete; it stays null until the
     * first load succeeds.
     */
    private List<MyClubCreateFraBean> clubJoinBeens;
    private MyClubJoinAda clubJoinAda;
    private PullToRefreshListView image_list;
    private LinearLayout progress;
    /**
     * id and position are set by the handler just before a delete and read again in its callback,
     * so a second request before the first reply overwrites them.
     */
    private String id;
    private int position;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                // The index must still match the current list; a reload between posting and
                // handling would point it at a different club.
                position = msg.arg1;
                id = clubJoinBeens.get(position).getId();
                netWork(true);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's own layout params are ignored.
        view = inflater.inflate(R.layout.dawukoulvenuel_ayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        // The shared layout has its own title bar, which this page hides.
        view.findViewById(R.id.titleBar).setVisibility(View.GONE);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false);
            }
        });
        // The views are looked up first because netWork uses progress and image_list at once.
        netWork(false);
    }

    /**
     * With isRemove true, withdraws the application to club id; otherwise reloads the list.
     */
    private void netWork(final boolean isRemove) {
        // With no connection nothing is sent and only ToastUtil.toastNetError is called.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // Read from the member preferences; it is null if the key was never stored, and the
        // request is still built with it.
        String memberId = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
        RequestParams params = new RequestParams();
        String trueUrl;
        // A delete sends corId and memberId, while a reload sends the member id as id plus type
        // "join".
        if (isRemove) {
            trueUrl = RequestFactory.cormember_delete;
            params.put("corId", id);
            params.put("memberId", memberId);
        } else {
            trueUrl = RequestFactory.corporation_getMyCors;
            params.put("id", memberId);
            params.put("type", "join");
        }
        RequestFactory.post(trueUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                // Ends the pull-to-refresh on every success reply, including a delete, before the
                // status is checked.
                image_list.onRefreshComplete();
                try {
                    // Status "1" means success; any other value shows the server's message and
                    // leaves the list untouched.
                    if (response.getString("status").equals("1")) {
                        if (isRemove) {
                            ToastUtil.toast("删除成功");
                            // Removes the row by the index the handler saved, so arg1 2 drops the
                            // third row, then passes the shrunk list to notifyDateSet.
                            clubJoinBeens.remove(position);
                            clubJoinAda.notifyDateSet(clubJoinBeens);
                        } else {
                            // A reload builds a fresh list and a fresh adapter instead of updating
                            // the old ones, and the same handler is handed to each new adapter.
                            clubJoinBeens = JSON.parseArray(response.getJSONArray("list").toString(), MyClubCreateFraBean.class);
                            clubJoinAda = new MyClubJoinAda(clubJoinBeens, getActivity(), handler);
                            image_list.setAdapter(clubJoinAda);
                        }
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    // A missing key or a malformed list ends here with only a stack trace, after
                    // the progress and refresh indicators have already been reset.
                    e.printStackTrace();
                }
            }

            // Three onFailure overloads cover text, JSON-object and JSON-array error bodies, and
            // each one ends in onFail.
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
     * Resets the same two indicators that onSuccess resets, so both paths leave the screen idle.
     */
    private void onFail() {
        ToastUtil.toast("服务器异常");
        image_list.onRefreshComplete();
        progress.setVisibility(View.GONE);
    }
}
