/*
 * Shows one booking of "my records" from its extras. "from" 1 is a venue booking (actionName,
 * code, orderDate and the slots under "OrderTime"), "from" 2 an activity enrolment (enroID,
 * seatStr, and the activity's name, place and time from activity_Details). "from2" 1 is a current
 * booking, which can be cancelled; 2 a past one, which can be deleted. Afterwards the list
 * fragments get their reload broadcast: venurefresh, venudelrefresh, refresh or delrefresh.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back, progress;
    private TextView detailName, detailCode, detailDate, detailTime;
    private Button submit;
    /**
     * from picks the record kind (1 venue, any other value enrolment) and from2 the action (1
     * cancel, any other value delete); both are read once in onCreate and used again when the
     * button is pressed.
     */
    private int from, from2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservationdetail_layout);

        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        TextView name = (TextView) findViewById(R.id.name);
        detailName = (TextView) findViewById(R.id.detailName);
        detailCode = (TextView) findViewById(R.id.detailCode);
        detailDate = (TextView) findViewById(R.id.detailDate);
        detailTime = (TextView) findViewById(R.id.detailTime);
        submit = (Button) findViewById(R.id.submit);

        // A missing extra defaults to 1, so an intent without "from" or "from2" is handled as a
        // current venue booking.
        from = getIntent().getIntExtra("from", 1);
        from2 = getIntent().getIntExtra("from2", 1);
        name.setText("预约详情");
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        // The label depends on from2 alone, the same flag that later picks the cancel or delete
        // URL.
        submit.setText(from2 == 1 ? "取消预约" : "删除记录");

        if (from == 1) {
            detailName.setText(getIntent().getStringExtra("actionName"));
            detailCode.setText("预约编号:" + getIntent().getStringExtra("code"));
            detailDate.setText("预约日期:" + getIntent().getStringExtra("orderDate"));
            // The slot text is read under the key "OrderTime" with a capital O, unlike the other
            // extras.
            detailTime.setText("预约时段:" + getIntent().getStringExtra("OrderTime"));
        } else {
            // For an enrolment only the code and seat come from the intent; name, time and place
            // arrive asynchronously from activityDetail, so those views show their layout text
            // until then.
            detailCode.setText("报名编号:" + getIntent().getStringExtra("enroID"));
            // When seatStr is empty or missing, detailTime keeps its layout text rather than
            // showing a bare seat label.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("seatStr"))) {
                detailTime.setText("座位:" + getIntent().getStringExtra("seatStr"));
            }
            activityDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                netWork();
                break;
        }
    }

    /**
     * The activity's name, place and time for an enrolment.
     */
    private void activityDetail() {
        if (!ConstVar.isNetworkConnected) {
            // Offline, the enrolment screen keeps only its code and seat, and nothing retries
            // later.
            ToastUtil.toastNetError();
        } else {
            RequestParams params = new RequestParams();
            params.put("id", getIntent().getStringExtra("activityID"));
            params.put("memberID", getIntent().getStringExtra("memberID"));
            // Only success is handled: on a non-"1" status or a transport failure the name and
            // time views keep their layout text, with no progress bar and no message.
            RequestFactory.post(RequestFactory.activity_Details, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONObject data = response.getJSONObject("data");
                            detailName.setText(data.getString("name"));
                            // Time and place share detailDate, with the place on a second line.
                            detailDate.setText("时间:" + data.getString("startTime") + "\n地点:" + data.getString("place"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Cancels a current booking or deletes a past one, then has the list reload.
     */
    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // The member is identified by the intent's memberID extra.
            params.put("memberID", getIntent().getStringExtra("memberID"));
            // Venue bookings are identified by orderID and enrolments by enroID; the same cancel
            // or delete URL receives either one.
            if (from == 1) {
                params.put("orderID", getIntent().getStringExtra("orderID"));
            } else {
                params.put("enroID", getIntent().getStringExtra("enroID"));
            }
            // Example: from 2 with from2 1 sends enroID to myOrder_cancel; from 1 with from2 2
            // sends orderID to myOrder_delete.
            String url = from2 == 1 ? RequestFactory.myOrder_cancel : RequestFactory.myOrder_delete;
            RequestFactory.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    try {
                        if (response.getString("status").equals("1")) {
                            ToastUtil.toast(from2 == 1 ? "预约已取消" : "记录已删除");
                            // Action by case: venue current gives venurefresh, venue past
                            // venudelrefresh, enrolment current refresh, enrolment past
                            // delrefresh. The action string is the only link to whatever reloads
                            // the list, so renaming one means changing its receiver too.
                            String action = from == 1 ? (from2 == 1 ? "venurefresh" : "venudelrefresh")
                                    : (from2 == 1 ? "refresh" : "delrefresh");
                            sendBroadcast(new Intent(action));
                            // The screen finishes only on success, so after an error status it
                            // stays open and the button can be pressed again.
                            finish();
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A missing "status" or "message" ends here, after the progress bar has
                        // already been hidden.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // The three failure overloads cover a body that came back as text, a JSON
                    // object or a JSON array; each hides the bar and shows the same toast.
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
