/*
 * Logs in with a phone number and a password. The form is checked locally, then posted to
 * RequestFactory.login when ConstVar.isNetworkConnected is true. On status "1", the member fields
 * go into the "member" preferences and the host activity is finished; otherwise the server message
 * is toasted. Three onFailure overrides cover error bodies that are plain text, a JSON object or a
 * JSON array. Each of them hides the progress panel and shows the same toast. This is a platform
 * android.app.Fragment.
 */
package dalvovo.app.com.myapplication.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class UserPasswordLoginFra extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * userName holds the phone number and is sent as the login name.
     */
    private EditText userName, password;
    private TextView forgetPwd, goRegister;
    private Button doLogin;
    private LinearLayout progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept so onActivityCreated can look up the form views after this returns.
        view = inflater.inflate(R.layout.uswpwdlog_layout, null);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forgetPwd = (TextView) view.findViewById(R.id.forgetPwd);
        goRegister = (TextView) view.findViewById(R.id.goRegister);
        doLogin = (Button) view.findViewById(R.id.doLogin);
        userName = (EditText) view.findViewById(R.id.userName);
        password = (EditText) view.findViewById(R.id.password);
        progress = (LinearLayout) view.findViewById(R.id.progress);

        forgetPwd.setOnClickListener(this);
        goRegister.setOnClickListener(this);
        doLogin.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetPwd:
                Intent forgetPwdIntent = new Intent(getActivity().getApplicationContext(), ForgetPwdActivity.class);
                startActivity(forgetPwdIntent);
                break;
            case R.id.goRegister:
                Intent registerIntent = new Intent(getActivity().getApplicationContext(), RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.doLogin:
                // The phone check is non-empty and at least 11 characters, the same rule as the
                // SMS login. A 10-character entry stops here with a toast.
                if (TextUtils.isEmpty(userName.getText().toString()) || userName.getText().toString().length() < 11) {
                    ToastUtil.toast("手机号格式不对,请填写正确的手机号");
                    return;
                }
                // The password is only checked for being non-empty.
                if (TextUtils.isEmpty(password.getText().toString())) {
                    ToastUtil.toast("请输入密码");
                    return;
                }
                loginMethod();

                break;
        }
    }

    private void loginMethod() {
        // When offline, only a toast appears; the panel is not shown, so no callback needs to hide
        // it.
        if (ConstVar.isNetworkConnected == false) {
            ToastUtil.toastNetError();
        } else {
            // From here on, every response callback hides the panel, on success and on each kind
            // of failure.
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userName", userName.getText().toString());
            requestParams.put("password", password.getText().toString());
            RequestFactory.post(RequestFactory.login, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("UserPasswordLoginFra_loginSuccess", response.toString());
                    // The panel is hidden before parsing, so a parse exception below can't leave
                    // it showing.
                    progress.setVisibility(View.GONE);
                    try {
                        // Any status other than "1" shows the server message and keeps the form
                        // open for another try.
                        if (response.getString("status").equals("1")) {
                            JSONObject memberObject=response.getJSONObject("member");
                            // fastjson maps the "member" object onto UserMessageBean. Only the id,
                            // audit status, user name and telephone are stored.
                            UserMessageBean userMessageBean= JSON.parseObject(memberObject.toString(),UserMessageBean.class);
                            //登录成功，保存数据
                            SharedPreferences sharedPreferences=getActivity().getSharedPreferences("member",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=sharedPreferences.edit();
                            // The keys and file name match UsePhoneLoginFra, so later readers of
                            // "member" don't depend on which login was used.
                            editor.putString("memberId",userMessageBean.getId());
                            editor.putString("auditStatus",userMessageBean.getAuditStatus());
                            editor.putString("userName",userMessageBean.getUserName());
                            editor.putString("telephone",userMessageBean.getTelephone());
                            // commit is synchronous, so the fields are on disk before the activity
                            // is finished.
                            editor.commit();
                            getActivity().finish();
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The three overrides differ only in the error body's type: plain text, JSON
                // object or JSON array. All three behave the same.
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

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }
}
