/*
 * Lets a member write a comment on one resource and post it. Submitting checks, in this order, the
 * stored member id, non-blank text and the shared network flag. A member who is not logged in is
 * sent to LoginActivity. The request carries the member id, the resource id and type from the
 * launching intent, and the trimmed text. Any status other than "1", and any failed request, keep
 * the page open with a toast.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*    发表评论: posts the member's comment on the resource "id" of kind "type" (titled "name")
*    to comment_save, then returns 0x111 so the caller reloads its comments.
 */
public class CommitsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back, progress;
    private TextView name, actionname;
    private EditText content;
    private Button submit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commits_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        name = (TextView) findViewById(R.id.name);
        actionname = (TextView) findViewById(R.id.actionname);
        content = (EditText) findViewById(R.id.content);
        submit = (Button) findViewById(R.id.submit);
        name.setText("发表评论");
        // The caller's title for the resource is shown above the input, while the header always
        // reads 发表评论.
        actionname.setText(getIntent().getStringExtra("name"));
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
                String memberId = sp.getString("memberId", null);
                // Login is checked before the text, so a logged-out member is sent to log in even
                // with an empty comment; this screen stays open underneath with the typed text
                // kept.
                if (memberId == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    // The text is trimmed here and again when sent, so a comment of only spaces is
                    // refused and surrounding spaces never reach the server.
                    ToastUtil.toast("请输入评论内容");
                } else {
                    netWork(memberId);
                }
                break;
        }
    }

    private void netWork(String memberId) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        // Shown before posting and hidden in every callback below, whether it succeeds or fails.
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("memberID", memberId);
        params.put("resourceID", getIntent().getStringExtra("id"));
        params.put("type", getIntent().getStringExtra("type"));
        params.put("content", content.getText().toString().trim());
        RequestFactory.post(RequestFactory.comment_save, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    if (response.getString("status").equals("1")) {
                        ToastUtil.toast("评论成功");
                        // Set with no data intent, so the caller only learns that a comment was
                        // saved, not its content.
                        setResult(0x111);
                        finish();
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply missing status or message is only logged; the progress view is
                    // already hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }

            // The three failure overloads cover replies with a text body, a JSON object and a JSON
            // array; each hides the progress view and shows the same toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }
        });
    }
}
