/*
 * Lets a member book the venue passed in through the launching intent's "id" and "name" extras. On
 * creation the member's corporations load into a wheel dialog. Confirming a date in the date
 * dialog first asks the server whether that day is open, then fetches its time slots into a grid
 * whose cells toggle on tap. Submit checks every field locally, joins the checked slots and posts
 * the order, and success closes the screen. All four request methods share the progress overlay,
 * shown before each post and hidden in every callback, and none of them sends anything while the
 * network flag is off.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.FoctionGridAda2;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.bean.MyClubCreateFraBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.BottomAlert;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.NoScrollGridView;
import dalvovo.app.com.myapplication.tools.ToastUtil;
import dalvovo.app.com.myapplication.tools.WheelView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookVenue extends BaseActivity implements View.OnClickListener {
    private LinearLayout back,progress;
    private TextView name,name1,selectGroup,orderTime,groupArea;
    private EditText personNum,orderUse;
    private View root;
    private WheelView wheelView;
    private AlertDialog dialog;
    /**
     * Filled only by a successful group request; the wheel items are built from it in the same
     * order, so a wheel index picks the matching corporation here.
     */
    private List<MyClubCreateFraBean> groupAssAdaBeens;
    private Button submit;
    /**
     * Comma-joined names of the checked time slots, rebuilt on each submit; null after the join
     * loop means no slot was checked.
     */
    private String orderTimeString=null;
    private AlertDialog timeDialog;
    private NoScrollGridView gridView;
    private FoctionGridAda2 foctionGridAda;
    /**
     * Time slots of the chosen day; the grid adapter, the item click listener and the submit loop
     * all read this one list, and each bean's checked flag is the selection.
     */
    private List<FoctonGridBean> foctonGridBeens;
    /**
     * True only after the group request returned status 1; it decides whether the corporation
     * phone and id go into the order.
     */
    private boolean hasGroups=false;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.book_venue_layout);
        back= (LinearLayout) findViewById(R.id.back);
        name= (TextView) findViewById(R.id.name);
        selectGroup= (TextView) findViewById(R.id.selectGroup);
        name1= (TextView) findViewById(R.id.name1);
        progress= (LinearLayout) findViewById(R.id.progress);
        groupArea= (TextView) findViewById(R.id.groupArea);
        personNum= (EditText) findViewById(R.id.personNum);
        orderTime= (TextView) findViewById(R.id.orderTime);
        gridView=(NoScrollGridView) findViewById(R.id.gridViewId);
        personNum= (EditText) findViewById(R.id.personNum);
        orderUse= (EditText) findViewById(R.id.orderUse);
        submit= (Button) findViewById(R.id.submit);
        // The wheel lives in its own inflated layout that becomes the body of the bottom dialog,
        // so it is looked up on root rather than on the activity.
        root=getLayoutInflater().inflate(R.layout.popu_select_layout,null);
        wheelView= (WheelView) root.findViewById(R.id.wheelViewId);
        BottomAlert bottomAlert=new BottomAlert();
        dialog=bottomAlert.getAlert(BookVenue.this,root);
        dialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows the wheel's selected name and the address of the corporation at the same
                // index, which line up because the wheel items were built from groupAssAdaBeens in
                // order.
                selectGroup.setText(wheelView.getSeletedItem());
                groupArea.setText(groupAssAdaBeens.get(wheelView.getSeletedIndex()).getCorAddress());
                // Dismisses through the field, since the callback parameter named dialog shadows
                // it.
                BookVenue.this.dialog.dismiss();
            }
        });


        View dateView=getLayoutInflater().inflate(R.layout.datepicker_layout,null);
        BottomAlert dateBottomAlert=new BottomAlert();
        final DatePicker datePicker= (DatePicker) dateView.findViewById(R.id.datePicker);
        timeDialog=dateBottomAlert.getAlert(BookVenue.this, dateView);
        timeDialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timeDialog.dismiss();
                // DatePicker months count from zero, so the month is shifted by one; the text has
                // no zero padding, e.g. month index 0 and day 5 give year-1-5, which the
                // yyyy-MM-dd parse on submit still reads.
                int month=datePicker.getMonth()+1;
                orderTime.setText(datePicker.getYear()+"-"+month+"-"+datePicker.getDayOfMonth());
                // Checking the day is the only path that loads its time slots, so each newly
                // confirmed date empties the grid until its own slots arrive.
                foctonGridBeens.clear();
                if (foctionGridAda!=null) foctionGridAda.notifyDateSet(foctonGridBeens);
                checkTimeOrder(orderTime.getText().toString());
            }
        });


        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        selectGroup.setOnClickListener(this);
        orderTime.setOnClickListener(this);
        submit.setOnClickListener(this);
        name.setText("场馆预约");
        // Starts empty so the submit loop finds no checked slot before a date has been accepted.
        foctonGridBeens=new ArrayList<>();
        name1.setText(getIntent().getStringExtra("name"));
        // Loads the corporation list at once so the wheel has items before the group field is
        // tapped.
        selectGroup();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.selectGroup:
                // The wheel has items only once the corporation list has loaded.
                if (groupAssAdaBeens!=null) dialog.show();
                break;
            case R.id.orderTime:
               timeDialog.show();
                break;
            case R.id.submit:
                // Cleared first so a join left by an earlier submit that later failed a check
                // cannot be sent.
                orderTimeString=null;
                // Checks stop at the first empty or too long field, show its toast and leave the
                // switch by break. When the member has no corporations this field holds
                // placeholder text, so this check passes.
                if (TextUtils.isEmpty(selectGroup.getText().toString())){
                    ToastUtil.toast("请填写所属社团");
                    break;
                }if(TextUtils.isEmpty(personNum.getText().toString())){
                    ToastUtil.toast("请填写数量");
                    break;
                }if (TextUtils.isEmpty(orderTime.getText().toString())){
                    ToastUtil.toast("请填选择预约时间");
                    break;
                }if (TextUtils.isEmpty(orderUse.getText().toString())){
                    ToastUtil.toast("请填填写用途说明");
                    break;
                }if (orderUse.getText().toString().length()>50){
                    ToastUtil.toast("用途说明字数为50字以内");
                    break;
                }
                // join the selected time slots with commas
                boolean isFirst=true;
                for (int i=0;i<foctonGridBeens.size();i++){
                    if (foctonGridBeens.get(i).isCleck()){
                        // The first checked slot starts the string and each later one is appended
                        // after a comma, so checked slots A and C give A,C with no leading comma.
                        if (isFirst) {
                            orderTimeString=foctonGridBeens.get(i).getName();
                        }else{
                            orderTimeString+=","+foctonGridBeens.get(i).getName();
                        }
                        isFirst=false;
                    }
                }if (orderTimeString==null){
                    ToastUtil.toast("请选择预约时间段");
                    break;
                }
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

                // the booking date has to lie after today
                try {
                    Date orderDate=sdf.parse(orderTime.getText().toString());
                    Date nowDate=new Date();
                    // The parse yields midnight of the chosen day, so comparing it with the
                    // current instant rejects today, whose midnight has passed, and accepts
                    // tomorrow onward.
                    if (orderDate.compareTo(nowDate)<=0){
                        ToastUtil.toast("必须选择超过当前今天的日期");
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparsable date text stops the submit with only a stack trace and no
                    // toast.
                    break;
                }

                // Reached only after every field, slot and date check passed.
                venueSaveOrder();
                break;
        }
    }

    private void selectGroup() {
        // The shared network flag is read, not probed; when it is false only a toast is shown and
        // no request starts.
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            // The member id comes from the member preferences and is null when none was stored; it
            // is sent as it is.
            SharedPreferences sharedPreferences=getSharedPreferences("member",MODE_PRIVATE);
            String memberId=sharedPreferences.getString("memberId",null);
            RequestParams requestParams=new RequestParams();
            requestParams.put("id",memberId);
            RequestFactory.post(RequestFactory.corporation_getMyCors, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->",response.toString());
                    try {
                        // Status string 1 marks success; any other value leads to the server's
                        // message being shown.
                        if (response.getString("status").equals("1")){
                            hasGroups=true;
                            JSONArray jsonArray=response.getJSONArray("list");
                            // Parsed with fastjson into beans whose corporation names feed the
                            // wheel in the same order.
                            groupAssAdaBeens=JSON.parseArray(jsonArray.toString(),MyClubCreateFraBean.class);
                            List<String> list=new ArrayList<String>();
                            for (int i=0;i<groupAssAdaBeens.size();i++){
                                list.add(groupAssAdaBeens.get(i).getCorName());
                            }
                            wheelView.setItems(list);
                            wheelView.setOffset(1);
                        }else{
                            // Without corporations the field gets placeholder text and stops
                            // taking clicks, so the wheel dialog cannot be opened over an empty
                            // list, and the non-empty check on submit passes.
                            hasGroups=false;
                            selectGroup.setText("暂无社团可不填");
                            selectGroup.setClickable(false);
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // All three failure variants do the same thing, hiding the overlay and showing one
                // generic error toast, whatever body type the failure came with.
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

    /**
     * Fetches the bookable time slots of this venue for the given date text and rebuilds the grid
     * from them; called only after the day check succeeds.
     */
    private void venueTimeList(String time){
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);

            RequestParams requestParams=new RequestParams();
            // The venue id comes from the launching intent, as in the day check and the order.
            requestParams.put("id",getIntent().getStringExtra("id"));
            requestParams.put("myDate",time);
            RequestFactory.post(RequestFactory.venue_timeList, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    // Cleared before parsing, so slots of an earlier date never mix with the new
                    // ones; the grid was already emptied when this date was confirmed.
                    foctonGridBeens.clear();
                    try {
                        if (response.getString("status").equals("1")){
                            JSONArray jsonArray=response.getJSONArray("data");
                            for (int i=0;i<jsonArray.length();i++){
                                FoctonGridBean foctonGridBean=new FoctonGridBean();
                                // Every slot starts unchecked; the data array holds plain strings
                                // that become the slot names later joined into the order.
                                foctonGridBean.setCleck(false);
                                foctonGridBean.setName(jsonArray.getString(i));
                                foctonGridBeens.add(foctonGridBean);
                            }
                            // A fresh adapter over the same list is set on each load; the click
                            // listener flips the tapped bean's checked flag and hands the list
                            // back to the adapter to redraw.
                            foctionGridAda=new FoctionGridAda2(foctonGridBeens,getApplicationContext());
                            gridView.setAdapter(foctionGridAda);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (foctonGridBeens.get(position).isCleck()){
                                        foctonGridBeens.get(position).setCleck(false);
                                    }else{
                                        foctonGridBeens.get(position).setCleck(true);
                                    }
                                    foctionGridAda.notifyDateSet(foctonGridBeens);
                                }
                            });
                        }else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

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

    /**
     * Posts the order built from the checked fields; called only from submit after every check
     * passed.
     */
    private void venueSaveOrder(){
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences=getSharedPreferences("member",MODE_PRIVATE);
            String memberId=sharedPreferences.getString("memberId",null);
            RequestParams requestParams=new RequestParams();
            requestParams.put("venueID",getIntent().getStringExtra("id"));
            requestParams.put("memberID",memberId);
            // Corporation phone and id are added only when the group request succeeded, and are
            // taken from the bean at the wheel's current index.
            if (hasGroups) {
                requestParams.put("orderPhone", groupAssAdaBeens.get(wheelView.getSeletedIndex()).getCorTelephone());
                requestParams.put("corporationID", groupAssAdaBeens.get(wheelView.getSeletedIndex()).getId());
            }
            requestParams.put("orderUse",orderUse.getText().toString());
            // orderTime carries the comma-joined slot names, while orderDate carries the picked
            // day text.
            requestParams.put("orderTime",orderTimeString);
            requestParams.put("orderDate",orderTime.getText().toString());
            requestParams.put("orderNum",personNum.getText().toString());


            RequestFactory.post(RequestFactory.venue_saveOrder, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->",response.toString());
                    try {
                        if (response.getString("status").equals("1")){
                            ToastUtil.toast("预约提交成功");
                            // Success closes the screen; any other status keeps the form so it can
                            // be changed and sent again.
                            finish();
                        }else{
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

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

    /**
     * Asks whether the venue takes bookings on the given day before any slots are loaded for it.
     */
    private void checkTimeOrder(String orderDate){
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences=getSharedPreferences("member",MODE_PRIVATE);
            String memberId=sharedPreferences.getString("memberId",null);
            RequestParams requestParams=new RequestParams();
            requestParams.put("venueID",getIntent().getStringExtra("id"));
            requestParams.put("memberID",memberId);
            requestParams.put("orderDate",orderDate);
            RequestFactory.post(RequestFactory.venue_day, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    try {
                        if (response.getString("status").equals("1")){
                            // Loads slots for the date text shown in the field, which is the text
                            // just checked, since it is set before this request starts.
                            venueTimeList(orderTime.getText().toString());
                        }else{
                            // A refused day leaves the grid empty, as it was emptied when the
                            // date was confirmed.
                            ToastUtil.toast("此场馆在此时间段不可预约，请重新选择时间段");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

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
