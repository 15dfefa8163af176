/*
 * Loads the signed-in member's followed items once, when the screen is created, and lists them.
 * onCreate binds the title bar and list, then netWork posts the memberId kept in the "member"
 * preferences to attention_list. The response handler hides the progress bar; on status "1" it
 * parses the data array into MyAttentionBean objects and sets a fresh MyAttentionAdapter. Any
 * other status shows the server's message, and transport failures show a generic toast.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.MyAttentionAdapter;
import dalvovo.app.com.myapplication.bean.MyAttentionBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

/**
 * 我的关注
 */
public class MyAttention extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_list_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        listView = (ListView) findViewById(R.id.listView);
        progress = (LinearLayout) findViewById(R.id.progress);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("我的关注");
        back.setOnClickListener(this);
        // The list is fetched only from onCreate, so the screen keeps the list it loaded at
        // creation.
        netWork();
    }

    private void netWork() {
        // The offline check comes before the progress bar is shown, so with no connection the bar
        // stays hidden and the list stays empty.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // getString falls back to the null default when the preferences hold no memberId.
        params.put("memberId", getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null));
        RequestFactory.post(RequestFactory.attention_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The bar is hidden first so it disappears on every success path, including a bad
                // status or a parse error caught below.
                progress.setVisibility(View.GONE);
                try {
                    if (response.getString("status").equals("1")) {
                        // A new adapter is built for each response rather than updating an old
                        // one; fastjson parses the org.json array's text form into beans.
                        listView.setAdapter(new MyAttentionAdapter(MyAttention.this, JSON.parseArray(response.getJSONArray("data").toString(), MyAttentionBean.class)));
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads behave the same way: a generic server-error toast and a
                // hidden progress bar.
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
