/*
 * Edits one field of the member's profile and returns the server's updated record. The "from"
 * extra picks a position in FROMS, and that same position selects the screen title in TITLES and
 * the request parameter name in FIELDS, so the three arrays must keep the same order and length.
 * Saving refuses empty input and checks the shared network flag. It then posts the member id with
 * the new value to member_update. On status "1" it parses the returned member into a
 * UserMessageBean, sets it as the result and closes.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改一项个人信息："from"指明哪一项，保存后以结果码273带回更新后的userMessageBean
 */
public class ChgUserMsg extends BaseActivity implements View.OnClickListener {
    /**
     * These are the keys callers pass as "from". For example, "work_unitl" sits at position 6, so
     * TITLES[6] gives the title 工作单位 and FIELDS[6] posts the value as "company".
     */
    private static final String[] FROMS = {"credit_ratingRel", "telephone", "attackAdress", "email", "major", "graduated_school", "work_unitl", "occupation", "hobby"};
    private static final String[] FIELDS = {"nickname", "telephone", "address", "email", "speciality", "graduateSchool", "company", "profession", "hobby"};
    private static final String[] TITLES = {"昵称", "联系电话", "联系地址", "邮箱", "专业", "毕业院校", "工作单位", "职业", "爱好"};
    private LinearLayout progress;
    private EditText content;
    private int index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_chgmsg_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        content = (EditText) findViewById(R.id.content);
        Button save = (Button) findViewById(R.id.save);
        // indexOf returns -1 for a missing or unknown "from", and the TITLES lookup below then
        // throws, so callers must pass one of the FROMS keys.
        index = Arrays.asList(FROMS).indexOf(getIntent().getStringExtra("from"));
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("修改" + TITLES[index]);
        content.setHint("请输入" + TITLES[index]);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // Only an empty field is refused; text made only of spaces passes and is sent as
                // it is.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    ToastUtil.toast("请输入" + TITLES[index]);
                } else {
                    netWork();
                }
                break;
        }
    }

    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // The member is identified by the id stored in the "member" preferences.
        params.put("id", getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null));
        params.put(FIELDS[index], content.getText().toString());
        RequestFactory.post(RequestFactory.member_update, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    // Only status "1" counts as success; any other value shows the server's
                    // message and keeps the screen open for another try.
                    if (response.getString("status").equals("1")) {
                        UserMessageBean userMessageBean = JSON.parseObject(response.getJSONObject("member").toString(), UserMessageBean.class);
                        Intent intent = new Intent();
                        intent.putExtra("userMessageBean", userMessageBean);
                        // The updated bean goes back under "userMessageBean" with result code 273;
                        // no other result is set on any path.
                        setResult(273, intent);
                        finish();
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    // A reply without status, member or message only lands here; the progress view
                    // is already hidden, so the screen just stays as it is.
                    e.printStackTrace();
                }
            }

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
