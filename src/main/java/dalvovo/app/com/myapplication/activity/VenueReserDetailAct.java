/*
 * Shows one venue, whose id arrives as the "id" extra (from a venue row, a collection or a
 * comment): its picture, name, place, phone and introduction from venue_detail. A logged-in member
 * can collect it, and the order button opens BookVenue with the venue's id and name.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.VenueReseBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueReserDetailAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout back, progress;
    private ImageView venueImg, collection;
    private TextView venueName, venuePlace, venueTelephone, venueIntroduction;
    private RelativeLayout collectionRel;
    private Button orderbutton;
    /**
     * Null until venue_detail succeeds. The order button does nothing while it is null, and
     * BookVenue receives this bean's id and name.
     */
    private VenueReseBean venue;
    /**
     * "1" once this member has collected the venue.
     */
    private String collectStatus = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venuedetail_layout);

        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        TextView name = (TextView) findViewById(R.id.name);
        venueImg = (ImageView) findViewById(R.id.venueImg);
        venueName = (TextView) findViewById(R.id.venueName);
        venuePlace = (TextView) findViewById(R.id.venuePlace);
        venueTelephone = (TextView) findViewById(R.id.venueTelephone);
        venueIntroduction = (TextView) findViewById(R.id.venueIntroduction);
        collectionRel = (RelativeLayout) findViewById(R.id.collectionRel);
        collection = (ImageView) findViewById(R.id.collection);
        orderbutton = (Button) findViewById(R.id.orderbutton);

        name.setText("场馆详情");
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        collectionRel.setOnClickListener(this);
        orderbutton.setOnClickListener(this);

        // The collect state and the venue details load through two separate requests that may
        // finish in either order; each callback updates only its own views, so neither depends on
        // the other.
        isCollection();
        netWork();
    }

    @Override
    public void onClick(View v) {
        // The member id is read from preferences on every click, not once, so a member who logs in
        // through the LoginActivity opened here can act after coming back.
        SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = sp.getString("memberId", null);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.collectionRel:
                // Collecting needs a login. A collectStatus of "1", set by the check or by a
                // successful collect, stops a second request.
                if (memberId == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (collectStatus.equals("1")) {
                    ToastUtil.toast("您已经收藏了该场馆");
                } else {
                    collectVenue(memberId);
                }
                break;
            case R.id.orderbutton:
                // Ordering also needs a login, and the venue must have loaded, because BookVenue
                // gets its id and name from the parsed bean.
                if (memberId == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (venue != null) {
                    Intent intent = new Intent(this, BookVenue.class);
                    intent.putExtra("id", venue.getId());
                    intent.putExtra("name", venue.getVenueName());
                    startActivity(intent);
                }
                break;
        }
    }

    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // The venue id comes from the "id" extra, and each request reads it again.
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.venue_detail, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    try {
                        if (response.getString("status").equals("1")) {
                            // Parsed once and kept in venue for the order button.
                            venue = JSON.parseObject(response.getJSONObject("data").toString(), VenueReseBean.class);
                            ImageLoader.getInstance().displayImage(venue.getVenueThumbnai(), venueImg);
                            // The name line joins the parent name and the venue name with " | "; a
                            // parent "A" and venue "B" give "A | B".
                            venueName.setText(venue.getParentName() + " | " + venue.getVenueName());
                            venuePlace.setText("地址:" + venue.getVenuePlace());
                            venueTelephone.setText("电话:" + venue.getVenueTelephone());
                            // The introduction is HTML, so it is rendered through Html.fromHtml
                            // rather than shown as raw markup.
                            venueIntroduction.setText(Html.fromHtml(venue.getVenueIntroduction()));
                        } else {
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

                // The three failure overloads, including one for a JSON-array error body, all hide
                // the progress bar and toast.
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
     * 是否被收藏
     */
    private void isCollection() {
        // Only a logged-in member is checked. Without one, collectStatus stays "0" and the icon
        // keeps its default image.
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        if (memberId != null) {
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            // This request names the venue resourceId, while the collect request sends the same
            // value as id.
            params.put("resourceId", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_isCollect, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The server status is stored as it comes, so any value other than "1"
                        // still allows collecting. No progress bar or failure handler is attached,
                        // so a failed check is silent and leaves collectStatus at "0".
                        collectStatus = response.getString("status");
                        if (collectStatus.equals("1")) {
                            collection.setImageResource(R.drawable.mycollection);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 收藏场馆
     */
    private void collectVenue(String memberId) {
        // When offline, nothing is sent and collectStatus is unchanged.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_collectActivity, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    try {
                        // The reply's status replaces collectStatus. A "1" swaps the icon, and
                        // later taps only toast; any other value shows the server message and
                        // allows another try.
                        collectStatus = response.getString("status");
                        if (collectStatus.equals("1")) {
                            collection.setImageResource(R.drawable.mycollection);
                        } else {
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
                    // The same three failure overloads as the detail request hide the progress bar
                    // and toast.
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
