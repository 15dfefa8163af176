/*
 * Collects a sign-up or booking from the signed-in member for one of three flows chosen by the
 * "from" intent extra: a works-collection entry, a match registration, or an activity booking with
 * ticket count and optional seat choice. onCreate picks the layout and fields for the flow and
 * calls getUserInfo, which fills name, phone, company and address from the member record. onClick
 * validates input on submit and then either opens OrderActionDetailsMore or calls netWork to post
 * the order. Seat picks come back through onActivityResult into seats, which netWork later joins
 * into the request.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Context;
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
import com.lorrivex.android.cinema.model.SeatMo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one order; the flow is fixed by "from" when it is created, and every later branch
 * tests that same string.
 */
public class OrderActionDetails extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress, choiceSeatLin, numberLin, describe, addressLin, companyLin;
    private TextView name, venuename, date, timeDetail, choiceSeat, addText, minusText, ticketNumText, personName, number;
    private EditText phone, company, addresss;
    private Button submit;
    private UserMessageBean userMessageBean;
    private SharedPreferences preferences;
    /**
     * memberId is read from the "member" preferences in getUserInfo, from selects the flow, and
     * ticketNumStr holds the per-order ticket limit as text.
     */
    private String memberId, from, ticketNumStr;
    /**
     * Each entry is "row-column" and every entry after the first starts with a comma, so plain
     * concatenation gives the list sent as seatView; it stays null until a seat result arrives.
     */
    private String[] seats;
    /**
     * Remaining tickets, parsed from the "ticketNum" extra; it is set only in the booking flow.
     */
    private int ticketNum;
    /**
     * Seats returned by SelectMovieSeatActivity; they are kept so seats and the seat label can be
     * rebuilt from them.
     */
    private List<SeatMo> selectedSeats;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_actdetail_layout);

        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        venuename = (TextView) findViewById(R.id.Venuename);
        personName = (TextView) findViewById(R.id.personName);
        phone = (EditText) findViewById(R.id.phone);
        number = (TextView) findViewById(R.id.number);
        submit = (Button) findViewById(R.id.submit);
        progress = (LinearLayout) findViewById(R.id.progress);
        numberLin = (LinearLayout) findViewById(R.id.numberLin);
        describe = (LinearLayout) findViewById(R.id.describe);
        addressLin = (LinearLayout) findViewById(R.id.addressLin);
        companyLin = (LinearLayout) findViewById(R.id.companyLin);
        company = (EditText) findViewById(R.id.company);
        addresss = (EditText) findViewById(R.id.addresss);

        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);

        //根据从不同活动中跳转过来，显示不同的界面，来做不同业务
        from = getIntent().getStringExtra("from");


        // The two sign-up flows hide the ticket-count and description rows and show address and
        // company, which getUserInfo then prefills.
        if (from.equals("workcolection")) {         //作品征集报名
            name.setText("作品征集");
            numberLin.setVisibility(View.GONE);
            describe.setVisibility(View.GONE);
            addressLin.setVisibility(View.VISIBLE);
            companyLin.setVisibility(View.VISIBLE);
            venuename.setText(getIntent().getStringExtra("actionname"));
            submit.setText("下一步");
            getUserInfo();
        } else if (from.equals("matches")) {         //赛事报名
            name.setText("赛事报名");
            numberLin.setVisibility(View.GONE);
            describe.setVisibility(View.GONE);
            addressLin.setVisibility(View.VISIBLE);
            companyLin.setVisibility(View.VISIBLE);
            venuename.setText(getIntent().getStringExtra("actionname"));
            getUserInfo();
        } else {                                        //活动预订
            // Runs before the second layout replaces the first, so the progress view shown here
            // belongs to the first layout; the response callback reads the view fields only when
            // it runs, by which time they point at the rebound views.
            getUserInfo();
            // Replacing the content view drops the views bound above, which is why every
            // findViewById call is repeated and the listeners are set again.
            setContentView(R.layout.order_actdetail_layout2);
            back = (LinearLayout) findViewById(R.id.back);
            name = (TextView) findViewById(R.id.name);
            name.setText("活动预订");
            venuename = (TextView) findViewById(R.id.Venuename);
            personName = (TextView) findViewById(R.id.personName);
            phone = (EditText) findViewById(R.id.phone);
            number = (TextView) findViewById(R.id.number);
            submit = (Button) findViewById(R.id.submit);
            progress = (LinearLayout) findViewById(R.id.progress);
            numberLin = (LinearLayout) findViewById(R.id.numberLin);
            describe = (LinearLayout) findViewById(R.id.describe);
            addressLin = (LinearLayout) findViewById(R.id.addressLin);
            companyLin = (LinearLayout) findViewById(R.id.companyLin);
            company = (EditText) findViewById(R.id.company);
            addresss = (EditText) findViewById(R.id.addresss);
            choiceSeatLin = (LinearLayout) findViewById(R.id.choiceSeatLin);
            choiceSeat = (TextView) findViewById(R.id.choiceSeat);
            date = (TextView) findViewById(R.id.date);
            timeDetail = (TextView) findViewById(R.id.timeDetail);
            ticketNumText = (TextView) findViewById(R.id.ticketNum);
            addText = (TextView) findViewById(R.id.addText);
            minusText = (TextView) findViewById(R.id.minusText);


            name.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            submit.setOnClickListener(this);
            addText.setOnClickListener(this);
            minusText.setOnClickListener(this);
            // Seat choice opens only when seatFlag is "1"; for any other value the label just says
            // seats cannot be chosen and no click listener is attached.
            if (getIntent().getStringExtra("seatFlag").equals("1")) {
                choiceSeat.setText("在线选座 >");
                choiceSeat.setOnClickListener(this);
            } else {
                choiceSeat.setText("该活动不支持在线选座");
            }

            ticketNumStr = getIntent().getStringExtra("ticketNumStr");
            // Parsed as an int here; the per-order limit in ticketNumStr stays a string until
            // submit parses it.
            ticketNum = Integer.parseInt(getIntent().getStringExtra("ticketNum"));

            venuename.setText(getIntent().getStringExtra("actionname"));

            String time = getIntent().getStringExtra("timeDetail");
            String endtime = getIntent().getStringExtra("endtime");
            date.setText("开始时间:  " + time);
            timeDetail.setText("结束日期:  " + endtime);
            ticketNumText.setText("剩余票数:  " + ticketNum);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (TextUtils.isEmpty(personName.getText().toString())) {
                    ToastUtil.toast("姓名不能为空");
                    break;
                }
                // Only the length is checked: any phone text of 11 characters or more passes.
                if (phone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机格式不对");
                    break;
                }
                // Ticket checks run only when from is exactly "activity", although the booking
                // layout is used for any value other than the two sign-up flows.
                if (from.equals("activity")) {
                    if (TextUtils.isEmpty(number.getText().toString())) {
                        ToastUtil.toast("票数不能为空");
                        break;
                    }
                    if (Integer.parseInt(number.getText().toString()) > ticketNum) {
                        ToastUtil.toast("亲，没有这么多余票奥。。");
                        break;
                    }

                    // A seat choice is demanded only when seats is still null and the activity
                    // allows seats; after one seat result, seats is never null again.
                    if (seats == null) {
                        if (getIntent().getStringExtra("seatFlag").equals("1")) {
                            ToastUtil.toast("您还没有选座");
                            break;
                        }

                    }
                }
                // Second limit, the per-order maximum. For example with 10 tickets left and a
                // limit of "4", entering 5 passes the check above and stops here with the limit
                // message.
                if (from.equals("activity")) {
                    int ticketCount = Integer.parseInt(number.getText().toString());
                    int allowNum = Integer.parseInt(ticketNumStr);
                    if (ticketCount > allowNum) {
                        ToastUtil.toast("此活动最多能预约" + allowNum + "张票");
                        break;

                    }
                }

                // The works-collection flow does not post here; it hands the member id as enroID
                // to the follow-up screen and waits on request code 0x111, which onActivityResult
                // uses to close this screen.
                if (from.equals("workcolection")) {
                    Intent intent = new Intent(getApplicationContext(), OrderActionDetailsMore.class);
                    intent.putExtra("enroID", memberId);
                    intent.putExtra("activityID", getIntent().getStringExtra("activityID"));
                    startActivityForResult(intent, 0x111);
                } else {
                    netWork();
                }

                break;
            case R.id.back:
                finish();
                break;
            case R.id.addText:
                // The count is read back from the text view each time, so it must already hold a
                // number; the plus button has no upper bound and the submit checks enforce the
                // limits.
                int plusCount = Integer.parseInt(number.getText().toString());
                plusCount++;
                number.setText("" + plusCount);
                break;
            case R.id.minusText:
                int minusCount = Integer.parseInt(number.getText().toString());
                minusCount--;
                // Floors the count at 1: from 1 it drops to 0 and is raised straight back to 1.
                if (minusCount < 1) {
                    minusCount++;
                }
                number.setText("" + minusCount);
                break;
            case R.id.choiceSeat:
                // The seat picker needs the ticket count first, since the count is passed on as
                // "number" with the seat layout from the "array" extra.
                if (TextUtils.isEmpty(number.getText().toString())) {
                    ToastUtil.toast("请先填写票数");
                    break;
                }
                if (Integer.parseInt(number.getText().toString()) > ticketNum) {
                    ToastUtil.toast("亲，没有这么多余票奥。。");
                    break;
                }
                // Request code 0x112 marks this picker's result in onActivityResult.
                Intent intent = new Intent(this, SelectMovieSeatActivity.class);
                intent.putExtra("array", getIntent().getStringExtra("array"));
                intent.putExtra("number", number.getText().toString());
                intent.putExtra("venuename", venuename.getText().toString());
                startActivityForResult(intent, 0x112);

                break;
        }
    }

    /**
     * Posts the order to activity_save with the activity id, the member id from preferences and
     * the phone; preferences is assigned only inside getUserInfo's connected branch. Only the
     * booking flow adds ticketNum and, when seats are allowed, seatView.
     */
    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("activityID", getIntent().getStringExtra("activityID"));
            params.put("memberID", preferences.getString("memberId", null));
            params.put("phone", phone.getText().toString());
            if (!from.equals("matches") && !from.equals("workcolection")) {


                //保存选择的座位ID
                if (getIntent().getStringExtra("seatFlag").equals("1")) {

                    // Entries already carry their leading commas, so appending them in order gives
                    // a string such as "0-2,1-4".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < seats.length; i++) {
                        sb.append(seats[i]);
                    }
                    params.put("seatView", sb.toString());
                }
                // The count is sent as typed text, the same value checked against both limits on
                // submit.
                params.put("ticketNum", number.getText().toString());
            }
            RequestFactory.post(RequestFactory.activity_save, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // A status of "1" means success; anything else shows the server's message
                        // and leaves the screen open so the user can retry.
                        if (response.getString("status").equals("1")) {
                            // For works collection the server's data field becomes the enroID for
                            // the follow-up screen, in the same way memberId is used on the direct
                            // path in onClick.
                            if (from.equals("workcolection")) {
                                Intent intent = new Intent(getApplicationContext(), OrderActionDetailsMore.class);
                                intent.putExtra("enroID", response.getString("data"));
                                intent.putExtra("activityID", getIntent().getStringExtra("activityID"));
                                startActivityForResult(intent, 0x111);
                            } else if (from.equals("matches")) {
                                ToastUtil.toast("报名成功");
                                finish();
                            } else {
                                ToastUtil.toast("预约提交成功");
                                finish();
                            }

                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // The three failure overloads cover a plain-text body, a JSON object body and a
                // JSON array body; each hides the progress view so it cannot stay on screen.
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
     * Loads the member record for the stored memberId and prefills the form from it; when offline
     * it only shows the network error toast, so the fields stay empty and preferences stays unset.
     */
    private void getUserInfo() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            // The "member" preferences hold memberId; the same object is reused by netWork for the
            // order request.
            preferences = getSharedPreferences("member", Context.MODE_PRIVATE);
            memberId = preferences.getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("id", memberId);
            RequestFactory.post(RequestFactory.member_getInfo, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONObject object = response.getJSONObject("member");
                            userMessageBean = JSON.parseObject(object.toString(), UserMessageBean.class);
                            // The key has a literal dot, so it is copied by hand into
                            // nativePlace_id after the record is parsed into UserMessageBean.
                            if (object.has("nativePlace.id")) {
                                userMessageBean.setNativePlace_id(object.getString("nativePlace.id"));
                            }
                            company.setText(userMessageBean.getCompany());
                            addresss.setText(userMessageBean.getAddress());
                            personName.setText(userMessageBean.getName());
                            phone.setText(userMessageBean.getTelephone());
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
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
     * 接收返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each child screen is matched on both request code and result code; any other result,
        // such as backing out of a child screen, leaves this screen as it is.
        super.onActivityResult(requestCode, resultCode, data);
        // A 0x111 result from the follow-up screen means the sign-up is finished, so this screen
        // closes too.
        if (requestCode == 0x111 && resultCode == 0x111) {
            finish();
        }
        if (requestCode == 0x112 && resultCode == 0x112) {
            // Each pick replaces the earlier seats and label completely, since both are rebuilt
            // from this list.
            selectedSeats = (List<SeatMo>) data.getSerializableExtra("selectedSeats");

            //保存选择的座位ID
            seats = new String[selectedSeats.size()];
            // seatStr stays null if the list is empty, and that null is what the toast and label
            // receive.
            String seatStr = null;
            for (int i = 0; i < selectedSeats.size(); i++) {

                //将排和坐解析成后台可识别的格式
                if (i == 0) {
                    // The server value uses zero-based row and column, while the label adds 1 to
                    // each. For example row 0, column 2 gives "0-2" and the label "1排3坐"; a second
                    // seat at row 1, column 4 adds ",1-4" and ",2排5坐".
                    seats[i] = selectedSeats.get(i).row + "-" + selectedSeats.get(i).column;
                    seatStr = selectedSeats.get(i).row + 1 + "排" + (selectedSeats.get(i).column + 1) + "坐";
                } else {
                    seats[i] = "," + selectedSeats.get(i).row + "-" + selectedSeats.get(i).column;
                    seatStr = seatStr + "," + (selectedSeats.get(i).row + 1) + "排" + (selectedSeats.get(i).column + 1) + "坐";
                }
            }

            // The chosen seats are both shown as a toast and written into the seat label, which
            // replaces the "在线选座 >" prompt.
            ToastUtil.toast(seatStr);
            choiceSeat.setText(seatStr);

        }
    }
}
