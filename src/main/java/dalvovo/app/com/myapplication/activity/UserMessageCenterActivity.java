/*
 * Lists the member's messages and deletes single messages, using one netWork method for both
 * calls. onResume fetches message_list each time the screen comes to the front, so returning from
 * a detail page reloads the list. The adapter holds the handler and posts message 273 with a row
 * index; the handler looks up that row's id and calls netWork with message_delete. The URL picks
 * how a reply is handled: a list reply replaces the list, and any other successful reply removes
 * rows by the id it returns.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.UserMessageCenterAdapter;
import dalvovo.app.com.myapplication.bean.UserMessageCenterBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 消息中心：每次回到本页重新加载；删除由adapter以消息273带行号通知
 */
public class UserMessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    /**
     * Shared with the adapter. A list load replaces this reference, so the new list is passed to
     * the adapter through notifyDateSet to keep both on the same data.
     */
    private List<UserMessageCenterBean> userMessageCenterBeens = new ArrayList<>();
    private UserMessageCenterAdapter userMessageCenterAdapter;
    /**
     * Built as a field while the activity is constructed on the main thread, so adapter messages
     * are handled there and may touch the list and views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                RequestParams params = new RequestParams();
                // msg.obj must be an Integer row index into the current list; the delete request
                // sends that row's id, not the index.
                params.put("id", userMessageCenterBeens.get((Integer) msg.obj).getId());
                netWork(RequestFactory.message_delete, params);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_list_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        ListView listView = (ListView) findViewById(R.id.listView);
        progress = (LinearLayout) findViewById(R.id.progress);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("消息中心");
        back.setOnClickListener(this);
        userMessageCenterAdapter = new UserMessageCenterAdapter(this, userMessageCenterBeens, handler);
        listView.setAdapter(userMessageCenterAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RequestParams params = new RequestParams();
        params.put("memberId", getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null));
        netWork(RequestFactory.message_list, params);
    }

    private void netWork(final String url, RequestParams params) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        // Used for both list and delete calls; every callback below hides it again.
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    // Any status other than "1" only shows the server message and leaves the list
                    // as it was.
                    if (!response.getString("status").equals("1")) {
                        ToastUtil.toast(response.getString("message"));
                    } else if (url.equals(RequestFactory.message_list)) {
                        // The data array is parsed into a new list that replaces the old one.
                        userMessageCenterBeens = JSON.parseArray(response.getJSONArray("data").toString(), UserMessageCenterBean.class);
                        userMessageCenterAdapter.notifyDateSet(userMessageCenterBeens);
                    } else {
                        // Rows are matched against the id the server returns in the delete reply,
                        // not against the index that started the request.
                        for (int i = 0; i < userMessageCenterBeens.size(); i++) {
                            if (userMessageCenterBeens.get(i).getId().equals(response.getString("id"))) {
                                userMessageCenterBeens.remove(i);
                            }
                        }
                        userMessageCenterAdapter.notifyDateSet(userMessageCenterBeens);
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
