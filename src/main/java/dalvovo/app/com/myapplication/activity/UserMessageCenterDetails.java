/*
 * Shows one message, loaded by the id passed in the "id" intent extra. onCreate sets up the header
 * and the three text views and then calls netWork at once. netWork posts to message_detail and
 * fills the title, time and content from the reply's data object.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.UserMessageCenterBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 消息详情：按"id"加载一条消息，服务器同时将其标为已读
 */
public class UserMessageCenterDetails extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    /**
     * These are filled only from a successful reply and keep their layout text when the load fails
     * or the device is offline.
     */
    private TextView messageTitle, time, content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_msgdetail_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        messageTitle = (TextView) findViewById(R.id.messageTitle);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("消息详情");
        back.setOnClickListener(this);
        netWork();
    }

    private void netWork() {
        // When offline, the page stays empty with just a toast, and nothing here retries.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // The id is read from the intent when the request is made; getStringExtra returns null if
        // the extra is absent.
        params.put("id", getIntent().getStringExtra("id"));
        RequestFactory.post(RequestFactory.message_detail, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    // On status "1" the data object is parsed into the same bean type the message
                    // list uses, and its createDate is shown unformatted.
                    if (response.getString("status").equals("1")) {
                        UserMessageCenterBean bean = JSON.parseObject(response.getJSONObject("data").toString(), UserMessageCenterBean.class);
                        messageTitle.setText(bean.getTitle());
                        time.setText(bean.getCreateDate());
                        content.setText(bean.getContent());
                    } else {
                        // Any other status shows the server's message and leaves the fields
                        // unchanged.
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads toast and hide the progress bar.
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
