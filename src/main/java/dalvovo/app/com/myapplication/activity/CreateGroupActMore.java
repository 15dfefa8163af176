/*
 * Collects the second page of a club form (founding, start and end dates, recruit count, activity
 * area, requirements and contact) and submits it together with the name, area, introduction,
 * nature and icon passed in the launching Intent. onCreate reads those extras and wires the
 * clicks. onClick opens bottom date-picker dialogs that write into the date TextViews, and the
 * next-step button validates every field before calling netWork. netWork posts to either the apply
 * or the update endpoint, depending on the 'from' extra, shows the progress overlay during the
 * call and closes the screen with result code 273 when the server reports status 1.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.GroupNatureBaen;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.BottomAlert;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroupActMore extends BaseActivity implements View.OnClickListener{

    private LinearLayout back,progress;
    private TextView name,nextStep,createTime,startTime,endTime;
    private EditText recruitPeopNum,recruitrequire,activeArea,attackpepName,attackpepTel;
    /**
     * Holds whichever date dialog was opened last; each tap on a date field replaces it with a new
     * dialog.
     */
    private AlertDialog dialog;
    /**
     * The first three come from Intent extras in onCreate and are sent unchanged; submitUrl is
     * picked in netWork each time it runs.
     */
    private String groupName,groupArea,groupIntroDuction,submitUrl;
    private GroupNatureBaen groupNatureBaen;
    /**
     * Icon chosen on the previous screen, built from the 'uri' extra; it stays null when that
     * string fails to parse as a URI.
     */
    private File iconFile;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_morelayout);

        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView) findViewById(R.id.name);
        nextStep=(TextView)findViewById(R.id.nextStep);

        createTime=(TextView)findViewById(R.id.createTime);
        startTime=(TextView)findViewById(R.id.startTime);
        endTime=(TextView)findViewById(R.id.endTime);

        recruitPeopNum=(EditText)findViewById(R.id.recruitPeopNum);
        recruitrequire=(EditText)findViewById(R.id.recruitrequire);
        activeArea=(EditText)findViewById(R.id.activeArea);
        attackpepName=(EditText)findViewById(R.id.attackpepName);
        attackpepTel=(EditText)findViewById(R.id.attackpepTel);
        progress=(LinearLayout) findViewById(R.id.progress);

        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        // The Intent must carry a 'from' extra, since equals is called on it. Only the value
        // MyClubAct means a new club and any other value means editing one; netWork repeats the
        // same test to choose the endpoint.
        if (getIntent().getStringExtra("from").equals("MyClubAct")){
            name.setText("创建社团");
        }else {
            name.setText("修改社团信息");
        }


        back.setOnClickListener(this);
        nextStep.setOnClickListener(this);

        createTime.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        Intent intent=getIntent();
        groupName=intent.getStringExtra("groupName");
        groupArea=intent.getStringExtra("groupArea");
        groupIntroDuction=intent.getStringExtra("groupIntroDuction");
        // Selected club nature; netWork sends its getId() as corType, so this extra must be
        // present.
        groupNatureBaen=(GroupNatureBaen) intent.getSerializableExtra("groupNatureBaen");
        String uri=intent.getStringExtra("uri");
        ToastUtil.toast(uri);
        try {
            iconFile=new File(new URI(uri));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.nextStep:
                // The checks run in a fixed order and stop at the first empty field, so the user
                // sees one prompt at a time and nothing is sent until all of them pass.
                if (TextUtils.isEmpty(createTime.getText().toString())){
                    ToastUtil.toast("请填写成立日期");
                    return;
                }
                if (TextUtils.isEmpty(startTime.getText().toString())){
                    ToastUtil.toast("请填写开始时间");
                    return;
                }
                if (TextUtils.isEmpty(endTime.getText().toString())){
                    ToastUtil.toast("请填写结束时间");
                    return;
                }
                if (TextUtils.isEmpty(recruitPeopNum.getText().toString())){
                    ToastUtil.toast("请填写招募人数");
                    return;
                }
                if (TextUtils.isEmpty(activeArea.getText().toString())){
                    ToastUtil.toast("请填写活动范围");
                    return;
                }
                if (TextUtils.isEmpty(recruitrequire.getText().toString())){
                    ToastUtil.toast("请填写招募要求");
                    return;
                }
                if (TextUtils.isEmpty(attackpepName.getText().toString())){
                    ToastUtil.toast("请填写联系人姓名");
                    return;
                }
                // Only the length is checked: fewer than 11 characters is rejected and 11 or more
                // passes, so a 10-digit entry fails and the characters themselves are never
                // inspected.
                if (attackpepTel.getText().length()<11){
                    ToastUtil.toast("手机格式不对");
                    return;
                }

                netWork();
                break;
            case R.id.createTime:
                // Each date field inflates its own picker layout and dialog; the final locals let
                // the button callback read the picker that belongs to this dialog.
                final View createDateView=getLayoutInflater().inflate(R.layout.datepicker_layout,null);
                final DatePicker createDatePicker=(DatePicker)createDateView.findViewById(R.id.datePicker);
                dialog=new BottomAlert().getAlert(this,createDateView);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first, then writes year-month-day without zero padding, so the
                        // fifth of March of a year is written as that year followed by -3-5; the
                        // string is sent as registrationTime.
                        dialog.dismiss();
                        // DatePicker months are zero-based
                        createTime.setText(createDatePicker.getYear()+"-"+(createDatePicker.getMonth()+1)+"-"+createDatePicker.getDayOfMonth());
                    }
                });
                dialog.show();
                break;
            case R.id.startTime:
                final View startDateView=getLayoutInflater().inflate(R.layout.datepicker_layout,null);
                final DatePicker startDatePicker=(DatePicker)startDateView.findViewById(R.id.datePicker);
                dialog=new BottomAlert().getAlert(this,startDateView);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same unpadded year-month-day form as the founding date, sent as
                        // startTime.
                        startTime.setText(startDatePicker.getYear()+"-"+(startDatePicker.getMonth()+1)+"-"+startDatePicker.getDayOfMonth());
                    }
                });
                dialog.show();
                break;
            case R.id.endTime:
                final View endDateView=getLayoutInflater().inflate(R.layout.datepicker_layout,null);
                final DatePicker endDatePicker=(DatePicker)endDateView.findViewById(R.id.datePicker);
                dialog=new BottomAlert().getAlert(this,endDateView);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same form again, sent as endTime.
                        endTime.setText(endDatePicker.getYear()+"-"+(endDatePicker.getMonth()+1)+"-"+endDatePicker.getDayOfMonth());
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Builds and posts the form only when ConstVar.isNetworkConnected is true; otherwise it just
     * shows the network-error toast, and no request is sent and no overlay is shown.
     */
    private void netWork(){
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
            // The logged-in member id from the 'member' preferences, or null if none was stored;
            // it is sent only when creating a club.
            String memberId = sharedPreferences.getString("memberId", null);

            RequestParams params=new RequestParams();
            params.put("corName",groupName);
            params.put("corType",groupNatureBaen.getId());
            params.put("corAddress",groupArea);
            params.put("activityScope",activeArea.getText().toString());
            params.put("corContact",attackpepName.getText().toString());
            params.put("corTelephone",attackpepTel.getText().toString());
            params.put("corIntroduction",groupIntroDuction);
            params.put("recruitRequirement",recruitrequire.getText().toString());
            params.put("registrationTime",createTime.getText().toString());
            // recruitFlag is always sent as 1.
            params.put("recruitFlag","1");
            params.put("startTime",startTime.getText().toString());
            params.put("endTime",endTime.getText().toString());
            params.put("recruitNum",recruitPeopNum.getText().toString());
            // Attaching the file as 'icon' makes the request multipart; if the file can't be
            // opened, the exception is printed and the request still goes out without an icon.
            try {
                params.put("icon",iconFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // A new club is posted to corporation_apply with the member as corPerson.id; an edit
            // is posted to corporation_update with the club's own 'id' extra.
            if (getIntent().getStringExtra("from").equals("MyClubAct")){
                submitUrl=RequestFactory.corporation_apply;
                params.put("corPerson.id",memberId);
            }else{
                submitUrl=RequestFactory.corporation_update;
                params.put("id",getIntent().getStringExtra("id"));
            }


            // Shown before the request and hidden again in the success callback and in each
            // failure overload.
            progress.setVisibility(View.VISIBLE);

            RequestFactory.post(submitUrl, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    try {
                        // Only status '1' counts as accepted; anything else shows the server's
                        // message and keeps the screen open so the user can resubmit. A missing
                        // key throws, the exception is only printed and the screen stays as it is.
                        if (response.getString("status").equals("1")){
                            ToastUtil.toast("审核已提交");
                            // Result code 273 lets the screen that started this one for a result
                            // tell a submitted form apart from a plain back press.
                            setResult(273);
                            CreateGroupActMore.this.finish();
                        }else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    }catch (Exception e){

                        e.printStackTrace();
                    }
                }

                // JsonHttpResponseHandler calls one of these three overloads depending on whether
                // the error body came as text, a JSON object or a JSON array; all three give the
                // same toast and hide the overlay.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    Log.wtf("errpr is ===>",responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    Log.wtf("errpr is ===>",String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    Log.wtf("errpr is ===>",errorResponse.toString());
                }
            });
        }
    }

}
