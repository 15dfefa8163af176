/*
 * Drives phone-number registration in two network steps: a code request, then a registration post,
 * both sent through RequestFactory.post with loopj JSON handlers that hide the progress bar and
 * toast the server message. onClick validates the input and calls netWork, which checks
 * ConstVar.isNetworkConnected and shows the progress bar before dispatching to requestVercode or
 * register. A code request the server does not refuse stores the phone in vercodePhone and starts
 * timerTask. Its background thread posts one message a second to handler, which counts time down
 * on the button. At zero the handler re-enables the button and clears vercodePhone, so registering
 * needs a code requested during the current countdown.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    //    账号
    private EditText userPhone;
    //    验证码
    private EditText vorcodeText;
    //    密码
    private EditText passwordText;
    //    密码确认
    private EditText repeatpassword;
    //    获取验证码       注册
    private Button getVercode, registerButton;
    private TextView name;
    //    网络等待条
    private LinearLayout progress;
    /**
     * Seconds left in the resend countdown; handler decrements it on each tick and puts it back to
     * 120 at zero, so the next countdown starts from 120 again.
     */
    private int time = 120;
    //    已获取验证码的手机号（验证码只发到手机，由服务器核对）
    private String vercodePhone;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        userPhone = (EditText) findViewById(R.id.userPhone);
        getVercode = (Button) findViewById(R.id.getVercode);
        name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        registerButton = (Button) findViewById(R.id.registerButton);
        vorcodeText = (EditText) findViewById(R.id.vorcodeText);
        passwordText = (EditText) findViewById(R.id.passwordText);
        repeatpassword = (EditText) findViewById(R.id.repeatpassword);

        name.setVisibility(View.VISIBLE);
        name.setText("注册");
        // One listener, this activity's onClick, serves the back area and both buttons,
        // dispatching on the view id.
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        getVercode.setOnClickListener(this);
        registerButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.getVercode:
                // Only emptiness and a minimum length of 11 characters are checked: a 10-character
                // entry is refused, while 12 characters or non-digit characters pass.
                if (TextUtils.isEmpty(userPhone.getText().toString()) || userPhone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机格式不对，无法获取验证码");
                    break;
                }
                netWork(true);
                break;
            case R.id.registerButton:
                if (TextUtils.isEmpty(userPhone.getText().toString()) || userPhone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机格式不对，无法注册");
                    break;
                }
                // Passes only while a countdown is running, since the handler blanks vercodePhone
                // when time reaches zero.
                if (TextUtils.isEmpty(vercodePhone)) {
                    ToastUtil.toast("请获取验证码");
                    break;
                }
                if (TextUtils.isEmpty(vorcodeText.getText().toString())) {
                    ToastUtil.toast("请填写验证码");
                    break;
                }
                if (TextUtils.isEmpty(passwordText.getText().toString())) {
                    ToastUtil.toast("请输入密码");
                    break;
                }
                // Exact string comparison; the password is known to be non-empty here, so an empty
                // confirmation always fails this check.
                if (!passwordText.getText().toString().equals(repeatpassword.getText().toString())) {
                    ToastUtil.toast("两次密码输入不一致");
                    break;
                }

                netWork(false);
                break;
        }

    }

    //    网络加载前检测网络是否正常
    private void netWork(boolean getYzmBool) {
        // Params start empty and are filled by whichever request method is chosen below.
        RequestParams params = new RequestParams();
        // With no connection the progress bar stays hidden and nothing is sent.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        if (getYzmBool) {
            progress.setVisibility(View.VISIBLE);
            requestVercode(params);
        } else {
            progress.setVisibility(View.VISIBLE);
            register(params);
        }
    }


    private void requestVercode(RequestParams params) {
        params.put("userName", userPhone.getText().toString());
        RequestFactory.post(RequestFactory.sms, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // 验证码只发到手机，只记录状态
                Log.wtf("RegisterActivity_lineSuccess--->", response.optString("status"));
                // Hidden before parsing, so a missing status or message key, caught below, cannot
                // leave the progress bar showing.
                progress.setVisibility(View.GONE);
                try {
                    // Status "2" is treated as a refusal: the message is shown but no countdown
                    // starts; any other status value counts as a sent code.
                    if (response.getString("status").equals("2")) {
                        ToastUtil.toast(response.getString("message"));
                    } else {
                        ToastUtil.toast(response.getString("message"));
                        // Records the phone at the moment of success, which unlocks the register
                        // checks, then starts the countdown that locks the button.
                        vercodePhone = userPhone.getText().toString();
                        timerTask();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each failure overload handles a different body type (text, JSON object, JSON array);
            // all three hide the progress bar and show the same toast, leaving vercodePhone
            // unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                Log.wtf("RegisterActivity_lineonFailure --->", responseString);
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                Log.wtf("RegisterActivity_lineonFailure --->", String.valueOf(errorResponse));
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                Log.wtf("RegisterActivity_lineonFailure --->", errorResponse.toString());
                ToastUtil.toast("服务器异常");
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so the button updates run
     * there; it acts only on what == 0x111, the tick posted by timerTask.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x111) {
                // Trace: the first tick shows 119, and the 120th reaches 0 and replaces the number
                // with the button label at once.
                time--;
                getVercode.setText(time + "");
                if (time == 0) {
                    getVercode.setClickable(true);
                    getVercode.setText("获取验证码");
                    vercodePhone = "";
                    time = 120;
                }
            }


        }
    };

    private void timerTask() {
        new Thread() {
            @Override
            public void run() {
                // The button stays unclickable for the whole countdown; only the handler's zero
                // branch makes it clickable again.
                getVercode.setClickable(false);
                // 120 ticks one second apart, matching the starting value of time so the last tick
                // lands exactly on zero.
                for (int i = 0; i < 120; i++) {
                    try {
                        sleep(1000);
                        // obtainMessage takes a Message from the shared pool instead of allocating
                        // a new one each second.
                        Message message = handler.obtainMessage();
                        message.what = 0x111;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    //    注册
    private void register(RequestParams params) {
        // All three fields are read at send time, after onClick has validated them.
        params.put("userName", userPhone.getText().toString());
        params.put("password", passwordText.getText().toString());
        params.put("authcode", vorcodeText.getText().toString());
        RequestFactory.post(RequestFactory.register, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                Log.wtf("RegisterActivity_registersysuccess --->", response.toString());
                try {
                    // Status "1" closes the screen; the message toast below runs for every status,
                    // success included.
                    if (response.getString("status").equals("1")) {

                        finish();
                    }
                    ToastUtil.toast(response.getString("message"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On any failure the activity stays open with its input intact, so the user can press
            // register again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
                Log.wtf("RegisterActivity_registersonFailure --->", responseString);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                Log.wtf("RegisterActivity_registersonFailure --->", String.valueOf(errorResponse));
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.wtf("RegisterActivity_registersonFailure --->", errorResponse.toString());
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
            }
        });

    }
}
