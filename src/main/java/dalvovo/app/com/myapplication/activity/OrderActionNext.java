/*
 * Second step of a club sign-up: shows the member's profile, read-only, from a UserMessageBean
 * passed as an extra, asks for free time, and posts the application. The self-evaluation from the
 * previous step arrives as the "selfEvaluate" extra and the club id as "id". Both are sent
 * together with the member id from the bean. When the server answers with status "1", the activity
 * returns result code 273 and closes.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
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
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActionNext extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private TextView birthday;
    private TextView gruaduateSchool;
    private TextView education;
    private TextView major;
    private TextView company;
    private EditText freeTime;
    private Button nextStep;
    private LinearLayout progress;
    private UserMessageBean userMessageBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderaction_detail_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        birthday = (TextView) findViewById(R.id.birthday);
        gruaduateSchool = (TextView) findViewById(R.id.gruaduateSchool);
        education = (TextView) findViewById(R.id.education);
        major = (TextView) findViewById(R.id.major);
        company = (TextView) findViewById(R.id.company);
        freeTime = (EditText) findViewById(R.id.freeTime);
        nextStep = (Button) findViewById(R.id.nextStep);
        progress = (LinearLayout) findViewById(R.id.progress);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        name.setText("社团报名");
        // The bean extra must be present, since every profile field below is read from it without
        // a null check.
        userMessageBean = (UserMessageBean) getIntent().getSerializableExtra("userMessageBean");

        birthday.setText(userMessageBean.getBirthdate());
        gruaduateSchool.setText(userMessageBean.getGraduateSchool());
        // Maps the education code: "1", "2" and "3" get their own labels, and any other non-null
        // value shows the last label. A null code leaves the field's text unchanged.
        if (userMessageBean.getEducation() != null) {
            if (userMessageBean.getEducation().equals("1")) {
                education.setText("本科及以上");
            } else if (userMessageBean.getEducation().equals("2")) {
                education.setText("专科（高职）");
            } else if (userMessageBean.getEducation().equals("3")) {
                education.setText("高中（中专及技校）");
            } else {
                education.setText("初中");
            }
        }
        major.setText(userMessageBean.getSpeciality());
        company.setText(userMessageBean.getCompany());
        back.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.nextStep:
                // Free time is the only input checked here; the other values come from extras or
                // the bean.
                if (TextUtils.isEmpty(freeTime.getText().toString())) {
                    ToastUtil.toast("请输入可空闲时段");
                } else {
                    netWork();
                }
                break;
        }
    }

    private void netWork() {
        if (ConstVar.isNetworkConnected == false) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("selfEvaluation", getIntent().getStringExtra("selfEvaluate"));
            params.put("freeTime", freeTime.getText().toString());
            // Member and club ids go under dotted keys ("member.id", "corporation.id").
            params.put("member.id", userMessageBean.getId());
            params.put("corporation.id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.cormember_apply, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // Status "1" shows a fixed success toast, returns 273 and finishes; any
                        // other status toasts the server's "message" and keeps the screen open.
                        if (response.getString("status").equals("1")) {
                            ToastUtil.toast("报名成功，请等待审核");
                            setResult(273);
                            finish();
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The three onFailure overloads cover plain text, JSON object and JSON array error
                // bodies; all hide progress and show the same failure toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("请求失败");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("请求失败");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("请求失败");
                }
            });
        }
    }
}
