/*
 * Resets the password of a phone-number account with two requests. The code button posts the
 * number to sms, and submit posts the number, code and new password to member_resetPwd. Both go
 * through one netWork method, which tells the replies apart by comparing the url it was given.
 * After an sms reply whose status is not "2", the code button is locked for 120 seconds and shows
 * the seconds left. A reset reply with status "1" closes the screen. The title reads 安全设置 when the
 * "from" extra is "safesettingRel" and 忘记密码 otherwise; the behaviour is the same either way.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import org.json.JSONObject;

/**
 * 忘记密码 / 安全设置：手机号、短信验证码和新密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText userPhone, vercode, password;
    private Button getVercode;
    private LinearLayout progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_forgetpwd_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        userPhone = (EditText) findViewById(R.id.userPhone);
        vercode = (EditText) findViewById(R.id.vercode);
        password = (EditText) findViewById(R.id.password);
        getVercode = (Button) findViewById(R.id.getVercode);
        progress = (LinearLayout) findViewById(R.id.progress);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("safesettingRel".equals(getIntent().getStringExtra("from")) ? "安全设置" : "忘记密码");
        back.setOnClickListener(this);
        getVercode.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.getVercode:
                // Only the length is checked: any text of 11 or more characters passes, for
                // example "12345678901", and no digit test is made.
                if (userPhone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机格式不对，无法获取验证码");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("userName", userPhone.getText().toString());
                    netWork(RequestFactory.sms, params);
                }
                break;
            case R.id.submit:
                // The checks run in order and stop at the first failing field, so one tap shows at
                // most one toast.
                if (userPhone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机号格式不对,请填写正确的手机号");
                } else if (TextUtils.isEmpty(vercode.getText().toString())) {
                    ToastUtil.toast("请填写验证码");
                } else if (TextUtils.isEmpty(password.getText().toString())) {
                    ToastUtil.toast("请输入新密码");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("userName", userPhone.getText().toString());
                    params.put("authcode", vercode.getText().toString());
                    params.put("password", password.getText().toString());
                    netWork(RequestFactory.member_resetPwd, params);
                }
                break;
        }
    }

    /**
     * url must be one of the two RequestFactory constants, because onSuccess compares it with
     * equals to decide what the reply means.
     */
    private void netWork(final String url, RequestParams params) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    // The server's message is shown for every reply, success or not, before the
                    // branch below runs.
                    ToastUtil.toast(response.getString("message"));
                    // For an sms reply, status "2" is the only value that leaves the button
                    // usable; every other status starts the lock.
                    if (url.equals(RequestFactory.sms) && !response.getString("status").equals("2")) {
                        getVercode.setClickable(false);
                        // The timer runs 120000 ms with a tick every 1000 ms, and the label shows
                        // whole seconds left, about 120 down to 1. setClickable(false) blocks
                        // repeat requests until onFinish makes the button clickable again and
                        // restores its text.
                        new CountDownTimer(120000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                getVercode.setText(millisUntilFinished / 1000 + "");
                            }

                            @Override
                            public void onFinish() {
                                getVercode.setClickable(true);
                                getVercode.setText("获取验证码");
                            }
                        }.start();
                    } else if (url.equals(RequestFactory.member_resetPwd) && response.getString("status").equals("1")) {
                        // A reset with any other status keeps the screen open with the fields
                        // still filled, so the user can correct them and submit again.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Text and JSON-object error bodies both show the same toast and hide the overlay.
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
}
