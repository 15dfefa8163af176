/*
 * Collects a volunteer application and posts it to the server. Four choice fields (type, sex,
 * political status, education) are filled from fixed lists. Each list is shown in a bottom dialog
 * with a wheel picker. The nation list is fetched from the server first and then shown the same
 * way. Each picker's wheel is kept in a field so that submit can later read its selected index,
 * which is sent as a 1-based code. Nation instead sends the value of the chosen NationBean. Submit
 * checks every field in order, stops at the first failure with a toast, and only then sends the
 * request.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.NationBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.BottomAlert;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;
import dalvovo.app.com.myapplication.tools.WheelView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请注册志愿者
 */

public class JoinVolteer extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView name;
    private Button submit;
    private TextView sex;
    private TextView nation;
    private TextView politicalOutlook;
    private TextView education;
    private TextView applicaType;
    private EditText userName;
    private EditText IdNumber;
    private EditText contacktel;
    private EditText contackAddress;
    private LinearLayout progress;
    private EditText email;
    /**
     * The dialog most recently opened; every picker replaces it, and each confirm button dismisses
     * it through this field rather than through the callback's own argument.
     */
    private AlertDialog dialog;
    /**
     * Wheel for the application type; setSubmit sends its index plus one as volunterType, so the
     * order in which items are added in onClick fixes the codes.
     */
    private WheelView typeWheel;
    /**
     * Wheel for sex; its index plus one is sent as sex.
     */
    private WheelView sexWheel;
    /**
     * Wheel for nation, created inside the getNation success callback and kept when its choice is
     * confirmed; its index selects an entry from nationBeens.
     */
    private WheelView nationWheel;
    /**
     * Wheel for political status; its index plus one is sent as politicsStatus.
     */
    private WheelView politicsWheel;
    /**
     * Wheel for education; its index plus one is sent as education.
     */
    private WheelView educationWheel;
    /**
     * Nation entries parsed from the server reply; item i of nationWheel is the label of entry i
     * here, because the wheel items are built from this list in the same order.
     */
    private List<NationBean> nationBeens;

    /**
     * Binds the views, shows the title bar's back button and title, and routes every click to
     * onClick. Within this class the picker fields are written only by the dialog confirm buttons,
     * which is what the submit checks rely on.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinwolteer_layout);

        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        submit = (Button) findViewById(R.id.submit);
        applicaType = (TextView) findViewById(R.id.ApplicaType);
        sex = (TextView) findViewById(R.id.sex);
        nation = (TextView) findViewById(R.id.nation);
        politicalOutlook = (TextView) findViewById(R.id.politicalOutlook);
        education = (TextView) findViewById(R.id.education);
        userName = (EditText) findViewById(R.id.userName);
        IdNumber = (EditText) findViewById(R.id.IdNumber);
        contacktel = (EditText) findViewById(R.id.contacktel);
        contackAddress = (EditText) findViewById(R.id.contackAddress);
        progress = (LinearLayout) findViewById(R.id.progress);
        email = (EditText) findViewById(R.id.email);

        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);

        name.setText("志愿者申请");

        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        applicaType.setOnClickListener(this);
        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        politicalOutlook.setOnClickListener(this);
        education.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Back closes the screen, and each fixed-list field opens a fresh
     * picker dialog. Nation first fetches its list from the server. Submit runs the validation
     * chain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.education:
                // A new layout and wheel are inflated on every opening; the wheel field is replaced
                // only on confirm, so setSubmit reads the wheel whose choice the form shows.
                View educationLayout = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView educationPicker = (WheelView) educationLayout.findViewById(R.id.wheelViewId);
                // Order matters here: submit sends index plus one, so 本科及以上 is sent as education 1
                // and 小学 as 5.
                List<String> educationItems = new ArrayList<String>();
                educationItems.add("本科及以上");
                educationItems.add("专科（高职）");
                educationItems.add("高中（中专）");
                educationItems.add("初中");
                educationItems.add("小学");
                educationPicker.setItems(educationItems);
                dialog = new BottomAlert().getAlert(JoinVolteer.this, educationLayout);
                // Confirm dismisses the dialog and copies the selected label into the field; that
                // text is what the empty check on submit looks at.
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JoinVolteer.this.dialog.dismiss();
                        educationWheel = educationPicker;
                        JoinVolteer.this.education.setText(educationPicker.getSeletedItem());
                    }
                });
                dialog.show();
                break;
            case R.id.ApplicaType:
                View typeLayout = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView typePicker = (WheelView) typeLayout.findViewById(R.id.wheelViewId);
                List<String> typeItems = new ArrayList<String>();
                // 文化志愿者 is sent as volunterType 1 and 学雷锋志愿者 as 2.
                typeItems.add("文化志愿者");
                typeItems.add("学雷锋志愿者");
                typePicker.setItems(typeItems);
                dialog = new BottomAlert().getAlert(JoinVolteer.this, typeLayout);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JoinVolteer.this.dialog.dismiss();
                        typeWheel = typePicker;
                        JoinVolteer.this.applicaType.setText(typePicker.getSeletedItem());
                    }
                });
                dialog.show();
                break;
            case R.id.sex:
                View sexLayout = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView sexPicker = (WheelView) sexLayout.findViewById(R.id.wheelViewId);
                List<String> sexItems = new ArrayList<String>();
                // 男 is sent as sex 1 and 女 as 2.
                sexItems.add("男");
                sexItems.add("女");
                sexPicker.setItems(sexItems);
                dialog = new BottomAlert().getAlert(JoinVolteer.this, sexLayout);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JoinVolteer.this.dialog.dismiss();
                        sexWheel = sexPicker;
                        JoinVolteer.this.sex.setText(sexPicker.getSeletedItem());
                    }
                });
                dialog.show();

                break;

            case R.id.nation:
                // The nation options come from the server, so the dialog is built in the response
                // callback rather than here.
                getNation();
                break;
            case R.id.politicalOutlook:
                View politicsLayout = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView politicsPicker = (WheelView) politicsLayout.findViewById(R.id.wheelViewId);
                List<String> politicsItems = new ArrayList<String>();
                // 共产党员 is sent as politicsStatus 1, 共青团员 as 2 and 群众 as 3.
                politicsItems.add("共产党员");
                politicsItems.add("共青团员");
                politicsItems.add("群众");
                politicsPicker.setItems(politicsItems);
                dialog = new BottomAlert().getAlert(JoinVolteer.this, politicsLayout);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JoinVolteer.this.dialog.dismiss();
                        politicsWheel = politicsPicker;
                        JoinVolteer.this.politicalOutlook.setText(politicsPicker.getSeletedItem());
                    }
                });
                dialog.show();
                break;
            case R.id.submit:
                // The checks run in this order, and only the first failure is shown. The ID and
                // phone checks test length only: an ID needs at least 18 characters and a phone at
                // least 11. A 10-digit phone, for example, fails with the format toast.
                if (TextUtils.isEmpty(applicaType.getText().toString())) {
                    ToastUtil.toast("类别不能为空");
                } else if (TextUtils.isEmpty(sex.getText().toString())) {
                    ToastUtil.toast("性别不能为空");
                } else if (TextUtils.isEmpty(nation.getText().toString())) {
                    ToastUtil.toast("民族不能为空");
                } else if (TextUtils.isEmpty(politicalOutlook.getText().toString())) {
                    ToastUtil.toast("政治面貌不能为空");
                } else if (TextUtils.isEmpty(education.getText().toString())) {
                    ToastUtil.toast("学历不能为空");
                } else if (TextUtils.isEmpty(userName.getText().toString())) {
                    ToastUtil.toast("用户名不能为空");
                } else if (TextUtils.isEmpty(IdNumber.getText().toString())) {
                    ToastUtil.toast("身份证号码不能为空");
                } else if (IdNumber.getText().toString().length() < 18) {
                    ToastUtil.toast("身份证长度不够");
                } else if (TextUtils.isEmpty(contacktel.getText().toString())) {
                    ToastUtil.toast("联系电话不能为空");
                } else if (contacktel.getText().toString().length() < 11) {
                    ToastUtil.toast("手机号码格式不对");
                } else if (TextUtils.isEmpty(contackAddress.getText().toString())) {
                    ToastUtil.toast("联系地址不能为空");
                } else if (TextUtils.isEmpty(email.getText().toString())) {
                    ToastUtil.toast("邮箱不能为空");
                } else {
                    setSubmit();
                }
                break;
        }
    }

    /**
     * Sends the application only when the shared network flag is set; otherwise it shows the
     * network error toast and sends nothing. It gathers the stored memberId, the text inputs, the
     * picker codes and the organization id from the launching intent. It shows the progress view
     * and hides it again on every response path.
     */
    private void setSubmit() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // Read from the member preferences file; this is null when no memberId has been saved
            // there.
            String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("name", userName.getText().toString());
            // The codes are 1-based picker positions: choosing 女, which is at index 1, sends sex
            // 2.
            params.put("sex", sexWheel.getSeletedIndex() + 1);
            params.put("idNumber", IdNumber.getText().toString());
            params.put("telephone", contacktel.getText().toString());
            params.put("volunterType", typeWheel.getSeletedIndex() + 1);
            params.put("address", contackAddress.getText().toString());
            params.put("email", email.getText().toString());
            // Nation sends the server-provided value of the bean at the wheel's index, not its
            // label. This relies on nationWheel and nationBeens having been set together by the
            // same getNation reply.
            params.put("nation", nationBeens.get(nationWheel.getSeletedIndex()).getValue());
            params.put("politicsStatus", politicsWheel.getSeletedIndex() + 1);
            params.put("education", educationWheel.getSeletedIndex() + 1);
            // The organization id comes from the string extra named id on the intent that opened
            // this screen.
            params.put("volunteerOrg.id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.volunter_apply, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // A status of "1" counts as success and closes the screen, and any other
                        // status shows the server's message. A missing key throws JSONException,
                        // which is only printed, and the progress view is still hidden after the
                        // try.
                        if (response.getString("status").equals("1")) {
                            ToastUtil.toast("申请提交成功");
                            finish();
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progress.setVisibility(View.GONE);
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

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fetches the nation table and, on success, builds the picker from it. The labels fill the
     * wheel, and the list is kept so that submit can map the chosen index back to its value. Each
     * tap on the nation field fetches the table again and replaces nationBeens; nationWheel is
     * replaced only when the new choice is confirmed.
     */
    private void getNation() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            RequestFactory.get(RequestFactory.volunter_nation_table, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // The reply must hold a nation array; fastjson parses its text into
                        // NationBean objects in the same order.
                        JSONArray array = response.getJSONArray("nation");
                        nationBeens = JSON.parseArray(array.toString(), NationBean.class);
                        View nationLayout = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                        final WheelView nationPicker = (WheelView) nationLayout.findViewById(R.id.wheelViewId);
                        List<String> nationItems = new ArrayList<String>();
                        for (int i = 0; i < nationBeens.size(); i++) {
                            nationItems.add(nationBeens.get(i).getLabel());
                        }
                        nationPicker.setItems(nationItems);
                        dialog = new BottomAlert().getAlert(JoinVolteer.this, nationLayout);
                        dialog.setButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JoinVolteer.this.dialog.dismiss();
                                nationWheel = nationPicker;
                                JoinVolteer.this.nation.setText(nationPicker.getSeletedItem());
                            }
                        });
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progress.setVisibility(View.GONE);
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

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
