/*
 * Logs in with a phone number and an SMS code. The code link asks the server to send a code and
 * then turns into a 120-second countdown. The login button posts the phone and code, and on
 * success writes the member fields to the "member" preferences and closes the host activity. Both
 * requests pass through netWork, which checks ConstVar.isNetworkConnected and shows the progress
 * panel; each response handler hides it again. This is a platform android.app.Fragment, not a
 * support fragment.
 */
package dalvovo.app.com.myapplication.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ForgetPwdActivity;
import dalvovo.app.com.myapplication.activity.RegisterActivity;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class UsePhoneLoginFra extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * gerVercode is the code link and also shows the countdown numbers.
     */
    private TextView forgetPwd, goRegister, gerVercode;
    private EditText userPhone, vercode;
    /**
     * Progress panel; it is shown before each request and hidden in every response callback.
     */
    private LinearLayout progress;
    private Button doLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.usephone_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forgetPwd = (TextView) view.findViewById(R.id.forgetPwd);
        goRegister = (TextView) view.findViewById(R.id.goRegister);
        userPhone = (EditText) view.findViewById(R.id.userPhone);
        vercode = (EditText) view.findViewById(R.id.vercode);
        gerVercode = (TextView) view.findViewById(R.id.gerVercode);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        doLogin = (Button) view.findViewById(R.id.doLogin);

        forgetPwd.setOnClickListener(this);
        goRegister.setOnClickListener(this);
        gerVercode.setOnClickListener(this);
        doLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetPwd/*忘记密码*/:
                Intent forgetPwdIntent = new Intent(getActivity().getApplicationContext(), ForgetPwdActivity.class);
                startActivity(forgetPwdIntent);
                break;
            case R.id.goRegister /*去注册*/:
                Intent registerIntent = new Intent(getActivity().getApplicationContext(), RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.gerVercode /*获取验证码*/:
                // The only phone check is non-empty and at least 11 characters. Longer or
                // non-digit input passes, while "12345" is rejected before any request.
                if (TextUtils.isEmpty(userPhone.getText().toString()) || userPhone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机格式不对，无法获取验证码");
                    return;
                }
                netWork(true);
                break;
            case R.id.doLogin /*登陆*/:
                if (TextUtils.isEmpty(userPhone.getText().toString()) || userPhone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机格式不对，无法注册");
                    return;
                }
                // The code is only checked for being non-empty; the server decides if it is right.
                if (TextUtils.isEmpty(vercode.getText().toString())) {
                    ToastUtil.toast("请填写验证码");
                    return;
                }
                netWork(false);
                break;
        }
    }

    /**
     * A fresh RequestParams is made here and filled by whichever request runs. When offline, only
     * a toast appears and the progress panel is never shown.
     */
    private void netWork(boolean isGetVercode) {
        RequestParams requestParams = new RequestParams();
        if (ConstVar.isNetworkConnected == false) {
            ToastUtil.toastNetError();
        } else if (isGetVercode) {
            progress.setVisibility(View.VISIBLE);
            requestVercode(requestParams);
        } else {
            progress.setVisibility(View.VISIBLE);
            smsLogin(requestParams);
        }
    }

    private void requestVercode(RequestParams requestParams) {
        // 生成参数
        requestParams.put("userName", userPhone.getText().toString());
        // 发起请求
        RequestFactory.post(RequestFactory.sms, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.wtf("RegisterActivity_lineSuccess--->", response.toString());
                // The panel is hidden before parsing, so a malformed response can't leave it
                // showing.
                progress.setVisibility(View.GONE);
                try {
                    // A status of "2" only shows the server message. Any other status shows the
                    // message and also starts the countdown. A missing "status" throws, is caught
                    // below and only printed.
                    if (response.getString("status").equals("2")) {
                        ToastUtil.toast(response.getString("message"));
                    } else {
                        ToastUtil.toast(response.getString("message"));
                        timerTask();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                Log.wtf("RegisterActivity_lineonFailure --->", responseString);
                ToastUtil.toast("服务器异常");
            }
        });
    }

    /**
     * Seconds left in the countdown; it is shared by handler and timerTask and restarts at 120.
     */
    private int time = 120;

    /**
     * Handler() binds to the Looper of the thread that builds this fragment, so the label updates
     * run on that thread, not on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message with what 273 is one second. Starting from 120, the first tick shows
            // 119. The 120th tick brings it to 0, which re-enables the link, restores its label
            // and resets time to 120 for the next request.
            if (msg.what == 273) {
                time--;
                gerVercode.setText(time + "");
                if (time==0){
                    gerVercode.setClickable(true);
                    gerVercode.setText("获取验证码");
                    time=120;
                }
            }
        }
    };

    /**
     * The thread sleeps one second before each of its 120 ticks, so its last tick is the one that
     * brings time to 0 and ends the countdown.
     */
    private void timerTask() {
        new Thread() {
            @Override
            public void run() {
                gerVercode.setClickable(false);
                for (int i = 0; i < 120; i++) {
                    try {
                        sleep(1000);
                        Message msg = handler.obtainMessage();
                        msg.what = 273;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * The same phone number is sent as "userName" together with the typed code as "authcode".
     */
    private void smsLogin(RequestParams requestParams) {
        requestParams.put("userName", userPhone.getText().toString());
        requestParams.put("authcode", vercode.getText().toString());
        RequestFactory.post(RequestFactory.member_smslogin, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                Log.wtf("RegisterActivity_registersysuccess --->", response.toString());
                try {
                    // Status "1" means login succeeded. Any other status only shows the server
                    // message and stays on this screen.
                    if (response.getString("status").equals("1")) {
                        JSONObject memberObject=response.getJSONObject("member");
                        // The "member" object is mapped onto UserMessageBean by fastjson. Only
                        // four of its fields are kept.
                        UserMessageBean userMessageBean= JSON.parseObject(memberObject.toString(),UserMessageBean.class);
                        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("member",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        // These four keys match the ones written by UserPasswordLoginFra, so code
                        // that reads "member" sees the same fields after either kind of login.
                        editor.putString("memberId",userMessageBean.getId());
                        editor.putString("auditStatus",userMessageBean.getAuditStatus());
                        editor.putString("userName",userMessageBean.getUserName());
                        editor.putString("telephone",userMessageBean.getTelephone());
                        // commit writes synchronously, so the values are stored before the
                        // activity finishes.
                        editor.commit();
                        getActivity().finish();
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This handles failures that arrive with a plain-text body. It hides the panel and
            // shows a generic server-error toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
                Log.wtf("RegisterActivity_registersonFailure --->", responseString);
                progress.setVisibility(View.GONE);
            }
        });
    }
}
