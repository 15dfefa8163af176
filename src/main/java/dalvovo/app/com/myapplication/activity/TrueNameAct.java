/*
 * Collects the real-name form, checks it field by field, and uploads it with the two ID photos
 * whose URIs the embedded TrueNameFra holds. onClick runs the checks and calls netWork only when
 * every field is filled and both photo URIs are set. netWork opens the photos, shows the progress
 * bar and posts to member_realname. A reply with status "1" updates the stored audit status, sends
 * the member_update broadcast and closes the screen.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.fragment.TrueNameFra;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 实名认证申请：真实姓名、身份证号、有效期和TrueNameFra选好的正反面照片一起提交
 */
public class TrueNameAct extends BaseActivity implements View.OnClickListener {
    /**
     * The four text inputs are read at submit time, and their text is sent as typed; the only
     * check is that each is non-empty.
     */
    private EditText trueName, idNumber, usefulBeginning, usefulEnd;
    private LinearLayout progress;
    private TrueNameFra trueNameFra;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_truename_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        trueName = (EditText) findViewById(R.id.trueName);
        idNumber = (EditText) findViewById(R.id.IdNumber);
        usefulBeginning = (EditText) findViewById(R.id.usefulBeginning);
        usefulEnd = (EditText) findViewById(R.id.usefulEnd);
        progress = (LinearLayout) findViewById(R.id.progress);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("实名认证");
        back.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        // The fragment is kept in a field because submit later asks it for the chosen front and
        // back photo URIs; it is placed in the fraView container.
        trueNameFra = new TrueNameFra();
        getSupportFragmentManager().beginTransaction().add(R.id.fraView, trueNameFra).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The checks run in form order and stop at the first gap, so only one toast
                // appears; for example, with the name filled but the ID number empty, only the
                // ID-number prompt shows. Both validity dates must be filled and both photos
                // chosen.
                if (TextUtils.isEmpty(trueName.getText().toString())) {
                    ToastUtil.toast("请输入真实姓名");
                } else if (TextUtils.isEmpty(idNumber.getText().toString())) {
                    ToastUtil.toast("请输入身份证号");
                } else if (TextUtils.isEmpty(usefulBeginning.getText().toString()) || TextUtils.isEmpty(usefulEnd.getText().toString())) {
                    ToastUtil.toast("请输入身份证有效期");
                } else if (trueNameFra.getPosUri() == null || trueNameFra.getNegUri() == null) {
                    ToastUtil.toast("请上传身份证正反面照片");
                } else {
                    netWork();
                }
                break;
        }
    }

    private void netWork() {
        // The offline check comes before anything is read, so no photo stream is opened and no
        // progress bar is shown.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        RequestParams params = new RequestParams();
        // The member id comes from the "member" preferences and is null when no member is stored.
        params.put("id", getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null));
        params.put("name", trueName.getText().toString());
        params.put("cardno", idNumber.getText().toString());
        params.put("usefulBeginning", usefulBeginning.getText().toString());
        params.put("usefulEnd", usefulEnd.getText().toString());
        // Both photo URIs are opened through the content resolver as upload streams named
        // front.jpg and back.jpg. If either one fails, a toast is shown and the method returns
        // before the progress bar appears, so no request is sent.
        try {
            params.put("front", getContentResolver().openInputStream(Uri.parse(trueNameFra.getPosUri())), "front.jpg");
            params.put("back", getContentResolver().openInputStream(Uri.parse(trueNameFra.getNegUri())), "back.jpg");
        } catch (Exception e) {
            ToastUtil.toast("照片读取失败");
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(RequestFactory.member_realname, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    // The server message is toasted whether or not the submission succeeded. Only
                    // status "1" stores auditStatus "0", sends member_update and closes this
                    // screen; any other status leaves the form open for another try.
                    ToastUtil.toast(response.getString("message"));
                    if (response.getString("status").equals("1")) {
                        getSharedPreferences("member", Context.MODE_PRIVATE).edit().putString("auditStatus", "0").commit();
                        sendBroadcast(new Intent("member_update"));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads toast and hide the progress bar, so the form can be
                // submitted again.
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
