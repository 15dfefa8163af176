/*
 * Shows one club's details and offers collect and join actions. onCreate reads the "id" extra,
 * which every request uses, and then starts two separate requests. corporation_detail fills the
 * text views and stores the parsed bean. collect_isCollect is sent only for a logged-in member
 * while online, and it marks the collect icon when the club is already collected. Login is read
 * from the "memberId" entry of the "member" preferences on each tap, and without it both actions
 * open LoginActivity. Join does nothing until the detail bean has arrived, then opens OrderAction
 * with the club name and id.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.MyClubCreateFraBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社团详情: the club of the "id" extra from corporation_detail, collect, and 我要加入, which opens
 * OrderAction with the club's name and id once the member has logged in.
 */
public class GroupAssociationDetails extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    private TextView name, corName, memberNum, corAddress, activityScope, recruit, corContact, corTelephone, corIntroduction;
    private ImageView photo, collection;
    /**
     * collectStatus stays "0" until isCollection or a collect reply sets it to "1". Once it is
     * "1", taps only show a toast and send no request.
     */
    private String id, collectStatus = "0";
    /**
     * Null until corporation_detail succeeds; while it is null the join button does nothing.
     */
    private MyClubCreateFraBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clubs_details_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        photo = (ImageView) findViewById(R.id.photo);
        collection = (ImageView) findViewById(R.id.collection);
        corName = (TextView) findViewById(R.id.corName);
        memberNum = (TextView) findViewById(R.id.memberNum);
        corAddress = (TextView) findViewById(R.id.corAddress);
        activityScope = (TextView) findViewById(R.id.activityScope);
        recruit = (TextView) findViewById(R.id.recruit);
        corContact = (TextView) findViewById(R.id.corContact);
        corTelephone = (TextView) findViewById(R.id.corTelephone);
        corIntroduction = (TextView) findViewById(R.id.corIntroduction);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.collectionRel).setOnClickListener(this);
        findViewById(R.id.orderbutton).setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        // The title comes from the "name" extra when one is given. The detail reply later
        // overwrites it with the club's own name.
        name.setText(getIntent().getStringExtra("name") == null ? "社团详情" : getIntent().getStringExtra("name"));
        netWork();
        isCollection();
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so a login made in LoginActivity counts on the next tap without
        // recreating this screen.
        String memberId = getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.collectionRel:
                if (memberId == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (collectStatus.equals("1")) {
                    ToastUtil.toast("您已经收藏该社团");
                } else {
                    collect(memberId);
                }
                break;
            case R.id.orderbutton:
                if (memberId == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (bean != null) {
                    Intent intent = new Intent(this, OrderAction.class);
                    intent.putExtra("name", bean.getCorName());
                    intent.putExtra("id", id);
                    startActivity(intent);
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
        params.put("id", id);
        RequestFactory.post(RequestFactory.corporation_detail, params, new Reply() {
            @Override
            void onStatus(JSONObject response) throws Exception {
                // Parsed from the corporation object. If that key is missing, Reply catches the
                // exception and the views keep their layout text.
                bean = JSON.parseObject(response.getJSONObject("corporation").toString(), MyClubCreateFraBean.class);
                name.setText(bean.getCorName());
                corName.setText(bean.getCorName());
                ImageLoader.getInstance().displayImage(bean.getPhoto(), photo);
                memberNum.setText("成员：" + bean.getMemberNum() + "人");
                corAddress.setText("地址：" + bean.getCorAddress());
                activityScope.setText("活动范围：" + bean.getActivityScope());
                // Joins count, dates and requirement into one line; with recruitNum 20 it reads
                // 招募20人（start 至 end）：requirement.
                recruit.setText("招募" + bean.getRecruitNum() + "人（" + bean.getStartDate() + " 至 " + bean.getEndDate()
                        + "）：" + bean.getRecruitRequirement());
                corContact.setText("联系人：" + bean.getCorContact());
                corTelephone.setText("电话：" + bean.getCorTelephone());
                corIntroduction.setText(bean.getCorIntroduction());
            }
        });
    }

    /**
     * A quiet check: it shows no progress overlay, no offline toast and no failure toast, so any
     * error leaves the icon as it is.
     */
    private void isCollection() {
        String memberId = getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
        if (memberId != null && ConstVar.isNetworkConnected) {
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("resourceId", id);
            RequestFactory.post(RequestFactory.collect_isCollect, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // optString returns "" for a missing key, so a reply without a status cannot
                    // throw here.
                    if ("1".equals(response.optString("status"))) {
                        collectStatus = "1";
                        collection.setImageResource(R.drawable.mycollection);
                    }
                }
            });
        }
    }

    private void collect(String memberId) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("id", id);
        RequestFactory.post(RequestFactory.collect_collectActivity, params, new Reply() {
            @Override
            void onStatus(JSONObject response) {
                // Mirrors the server's state, so a second tap shows the already-collected toast
                // instead of sending again.
                collectStatus = "1";
                collection.setImageResource(R.drawable.mycollection);
                ToastUtil.toast("收藏成功");
            }
        });
    }

    /**
     * Hides progress; on status "1" runs onStatus, otherwise shows the server's message.
     */
    abstract class Reply extends JsonHttpResponseHandler {
        /**
         * Runs only for a status "1" reply. It may throw, and onSuccess catches and prints the
         * exception.
         */
        abstract void onStatus(JSONObject response) throws Exception;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            progress.setVisibility(View.GONE);
            try {
                // Other statuses show the server's message. A missing status or message key throws
                // and is only printed, and the overlay is already hidden by then.
                if (response.getString("status").equals("1")) {
                    onStatus(response);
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
            onFail();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            onFail();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            onFail();
        }

        /**
         * Shared by the three failure overloads, so every form of error body hides the overlay and
         * shows the same toast.
         */
        private void onFail() {
            progress.setVisibility(View.GONE);
            ToastUtil.toast("服务器异常");
        }
    }
}
