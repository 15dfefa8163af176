/*
 * Collects a member's sign-up details for a club in two steps. It loads the logged-in member's
 * profile from the server, using the memberId stored in the "member" preferences, and fills in
 * name, sex, telephone and hobby. The user must type a self-evaluation before continuing. The
 * profile bean, that text and the caller's "id" and "name" extras are then passed to
 * OrderActionNext with request code 273. When that screen returns result code 273, this screen
 * closes too, so both steps leave the stack together.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAction extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private Button nextStep;
    private TextView name1;
    private TextView personname;
    private TextView sex;
    private TextView contacktel;
    private EditText hobby;
    private EditText selfEvaluate;
    /**
     * Stays null until the profile request succeeds; the next step is opened only once it is
     * there.
     */
    private UserMessageBean userMessageBean;
    private LinearLayout progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderaction_layout);
        name = (TextView) findViewById(R.id.name);
        back = (LinearLayout) findViewById(R.id.back);
        selfEvaluate = (EditText) findViewById(R.id.selfEvaluate);
        personname = (TextView) findViewById(R.id.personname);
        sex = (TextView) findViewById(R.id.sex);
        contacktel = (TextView) findViewById(R.id.contacktel);
        hobby = (EditText) findViewById(R.id.hobby);
        nextStep = (Button) findViewById(R.id.nextStep);
        progress = (LinearLayout) findViewById(R.id.progress);
        name1 = (TextView) findViewById(R.id.name1);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("社团报名");
        // Shows the club name supplied by the caller. The same extra is passed on to the next
        // step.
        name1.setText(getIntent().getStringExtra("name"));
        back.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        netWork();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.nextStep:
                // The self-evaluation is the only field checked here. An empty value stops the
                // flow with a prompt.
                if (TextUtils.isEmpty(selfEvaluate.getText().toString())) {
                    ToastUtil.toast("请填写自我评价");
                    return;
                }
                // The next step reads the profile, so it waits for the profile to arrive; a tap
                // before then asks for it again.
                if (userMessageBean == null) {
                    netWork();
                    return;
                }
                intent = new Intent(this, OrderActionNext.class);
                // The hobby as the user left it goes on with the profile.
                userMessageBean.setHobby(hobby.getText().toString());
                // putExtra compiles with this bean only because UserMessageBean is Serializable or
                // Parcelable.
                intent.putExtra("userMessageBean", userMessageBean);
                intent.putExtra("selfEvaluate", selfEvaluate.getText().toString());
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("name", getIntent().getStringExtra("name"));
                // The code 273 is matched in onActivityResult, which checks both the request code
                // and the result code.
                startActivityForResult(intent, 273);
                break;
            default:
                break;
        }
    }

    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            // memberId is null if nothing has been stored under that key.
            final SharedPreferences preferences = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = preferences.getString("memberId", null);
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", memberId);
            RequestFactory.post(RequestFactory.member_getInfo, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->", response.toString());
                    try {
                        String status = response.getString("status");
                        if (status.equals("1")) {
                            if (response.getString("status").equals("1")) {
                                JSONObject member = response.getJSONObject("member");
                                userMessageBean = JSON.parseObject(member.toString(),
                                        UserMessageBean.class);
                                // The dotted key "nativePlace.id" is copied into the bean by hand,
                                // and only when the response includes it.
                                if (member.has("nativePlace.id")) {
                                    userMessageBean.setNativePlace_id(member.getString("nativePlace.id"));
                                }
                                personname.setText(userMessageBean.getName());
                                // A sex of "1" shows 男. Any other value, including null, shows 女.
                                if ("1".equals(userMessageBean.getSex())) {
                                    sex.setText("男");
                                } else {
                                    sex.setText("女");
                                }
                                contacktel.setText(userMessageBean.getTelephone());
                                hobby.setText(userMessageBean.getHobby());
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The three failure overloads cover the possible error body types. Each shows the
                // same toast and hides the progress view.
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

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when the next step reports completion with code 273. Going back from that
        // step leaves this form open for editing.
        if (requestCode == 273 && resultCode == 273) {
            finish();
        }
    }
}
