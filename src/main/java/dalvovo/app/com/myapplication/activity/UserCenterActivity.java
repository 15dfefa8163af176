/*
 * Shows the signed-in member's profile summary and routes taps on its rows to other screens.
 * onCreate binds the rows and gives every one the same click handler. It then listens for a
 * "member_update" broadcast and calls netWork. netWork posts the stored memberId to the member
 * info endpoint and fills the nickname, grade, avatar and audit label from the reply. The parsed
 * userMessageBean and auditStatus fields are shared state: onClick hands the bean to several
 * screens and branches on auditStatus, so both stay null until the first successful reply.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心
 *
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 消息中心
     */
    private RelativeLayout messageCenterRel;
    /**
     * 预约
     */
    private RelativeLayout ReservationRel;
    private RelativeLayout credit_ratingRel;
    private RelativeLayout trueName_ratingRel;
    private RelativeLayout my_club;
    /**
     * 基本资料
     */
    private RelativeLayout commonMessageRel;
    /**
     * 我的关注
     */
    private RelativeLayout myfollowRel;
    /**
     * 我的点赞
     */
    private RelativeLayout myFaceRel;
    /**
     * 我的预约
     */
    private RelativeLayout ReservationRel1;
    private RelativeLayout volterrsoffer;
    /**
     * 我的收藏
     */
    private RelativeLayout myCollectionRel;
    /**
     * 我的评论
     */
    private RelativeLayout myCommentsRel;
    /**
     * 安全设置
     */
    private RelativeLayout safesettingRel;
    /**
     * 账号设置
     */
    private RelativeLayout mysettingRel;
    /**
     * Loading overlay, shown while the member info request is in flight and hidden on success and
     * on every failure callback.
     */
    private LinearLayout progress;
    /**
     * Audit label; netWork shows it for status "0" and "2", and onClick shows it again when the
     * real-name row is tapped while the status is "0".
     */
    private TextView toexamine;
    /**
     * Real-name audit state copied from the last member info reply; "-1", "0", "1" and "2" each
     * pick a branch in onClick, while any other value, including null before the first reply, does
     * nothing.
     */
    private String auditStatus;
    /**
     * Member record from the latest successful reply, passed to other screens as a Serializable
     * extra; null until that reply arrives.
     */
    private UserMessageBean userMessageBean;
    private ImageView userhead;
    private TextView nickName;
    private TextView grade;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_layout);
        TextView name = (TextView) findViewById(R.id.name);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        messageCenterRel = (RelativeLayout) findViewById(R.id.messageCenterRel);

        ReservationRel = (RelativeLayout) findViewById(R.id.ReservationRel);
        commonMessageRel = (RelativeLayout) findViewById(R.id.commonMessageRel);

        mysettingRel = (RelativeLayout) findViewById(R.id.mysettingRel);
        myFaceRel = (RelativeLayout) findViewById(R.id.myFaceRel);
        myCollectionRel = (RelativeLayout) findViewById(R.id.myCollectionRel);
        myCommentsRel = (RelativeLayout) findViewById(R.id.myCommentsRel);
        myfollowRel = (RelativeLayout) findViewById(R.id.myfollowRel);
        volterrsoffer = (RelativeLayout) findViewById(R.id.volterrsoffer);
        credit_ratingRel = (RelativeLayout) findViewById(R.id.credit_ratingRel);
        trueName_ratingRel = (RelativeLayout) findViewById(R.id.trueName_ratingRel);
        my_club = (RelativeLayout) findViewById(R.id.my_club);
        safesettingRel = (RelativeLayout) findViewById(R.id.safesettingRel);
        progress = (LinearLayout) findViewById(R.id.progress);
        ReservationRel1 = (RelativeLayout) findViewById(R.id.ReservationRel1);
        toexamine = (TextView) findViewById(R.id.toexamine);
        userhead = (ImageView) findViewById(R.id.userhead);
        nickName = (TextView) findViewById(R.id.nickName);
        grade = (TextView) findViewById(R.id.grade);


        // One listener serves every row, and onClick tells the rows apart by view id.
        volterrsoffer.setOnClickListener(this);
        messageCenterRel.setOnClickListener(this);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);//结束
        ReservationRel.setOnClickListener(this);//我的预约
        commonMessageRel.setOnClickListener(this);//基本资料
        mysettingRel.setOnClickListener(this);//账号设置
        myFaceRel.setOnClickListener(this);//我的点赞
        myCollectionRel.setOnClickListener(this);//我的收藏
        myCommentsRel.setOnClickListener(this);//我的评论
        myfollowRel.setOnClickListener(this);//我的关注
        credit_ratingRel.setOnClickListener(this);
        trueName_ratingRel.setOnClickListener(this);
        my_club.setOnClickListener(this);
        safesettingRel.setOnClickListener(this);//安全设置
        ReservationRel1.setOnClickListener(this);//我的预约
        name.setText("个人中心");
        // Any "member_update" broadcast reloads the profile, so screens that change member data
        // can refresh this one while it stays open.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("member_update");
        UserCenterActivity.this.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork();
            }
        }, intentFilter);

        // Initial load, made after every view is bound because the response callbacks write
        // straight into those views.
        netWork();

    }

    /**
     * Several destinations serve more than one row and learn which row opened them from the
     * "fromActivity" extra; for example, ReservationActivity receives "ReservationRel",
     * "ReservationRel1" or "myFaceRel".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_ratingRel:
                Intent intent = new Intent(UserCenterActivity.this, CreditRatingAct.class);
                Bundle bundle=new Bundle();
                // The bean is put in as it is, so it is null if the profile has not loaded yet.
                bundle.putSerializable("userMessageBean", userMessageBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.commonMessageRel://基本资料
                Intent intent2 = new Intent(UserCenterActivity.this, BasicUserMeg.class);
                Bundle bundle2=new Bundle();
                bundle2.putSerializable("userMessageBean", userMessageBean);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.trueName_ratingRel:
                // Status "0" only reveals the audit label; "-1" and "2" both open TrueNameAct, and
                // "1" opens CrossTrueNameAct.
                if("-1".equals(auditStatus)){//没有申请
                    startActivity(new Intent(UserCenterActivity.this, TrueNameAct.class));
                } else if("0".equals(auditStatus)){//已提交
                    toexamine.setVisibility(View.VISIBLE);
                }else if("1".equals(auditStatus)){//已认证
                    startActivity(new Intent(UserCenterActivity.this, CrossTrueNameAct.class));

                }else if("2".equals(auditStatus)){
                    startActivity(new Intent(UserCenterActivity.this, TrueNameAct.class));
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.ReservationRel://我的预约
                // Reuses the intent variable declared in the credit_ratingRel case, because all
                // cases of one switch share a single scope.
                intent = new Intent(UserCenterActivity.this, ReservationActivity.class);
                intent.putExtra("fromActivity", "ReservationRel");
                startActivity(intent);
                break;
            case R.id.ReservationRel1://我的预约
                intent = new Intent(UserCenterActivity.this, ReservationActivity.class);
                intent.putExtra("fromActivity", "ReservationRel1");
                startActivity(intent);
                break;
            case R.id.myFaceRel://我的点赞
                intent = new Intent(UserCenterActivity.this, ReservationActivity.class);
                intent.putExtra("fromActivity", "myFaceRel");
                startActivity(intent);
                break;
            case R.id.myCollectionRel://我的收藏
                intent = new Intent(UserCenterActivity.this, MyCollection.class);
                intent.putExtra("fromActivity", "myCollectionRel");
                startActivity(intent);
                break;
            case R.id.myCommentsRel://我的评论
                intent = new Intent(UserCenterActivity.this, MyCollection.class);
                intent.putExtra("fromActivity", "myCommentsRel");
                startActivity(intent);
                break;
            case R.id.volterrsoffer:
                startActivity(new Intent(UserCenterActivity.this, Volterrsoffer.class));
                break;
            case R.id.my_club:
                Intent intent3 = new Intent(UserCenterActivity.this, MyClubAct.class);
                // Here the bean is put directly on the intent instead of going through a Bundle as
                // the cases above do.
                intent3.putExtra("userMessageBean",userMessageBean);
                startActivity(intent3);
                break;
            case R.id.myfollowRel://我的关注
                startActivity(new Intent(UserCenterActivity.this, MyAttention.class));
                break;
            case R.id.messageCenterRel://消息中心
                startActivity(new Intent(UserCenterActivity.this, UserMessageCenterActivity.class));
                break;
            case R.id.safesettingRel://安全设置
                // The password screen also serves as the security settings screen and learns this
                // entry point from the "from" extra.
                intent = new Intent(UserCenterActivity.this, ForgetPwdActivity.class);
                intent.putExtra("from", "safesettingRel");
                startActivity(intent);
                break;
            case R.id.mysettingRel://账号设置.
                // Logout: removes memberId and auditStatus from the "member" preferences,
                // committing each removal synchronously before the screen closes.
                SharedPreferences mySharedPreferences = getSharedPreferences("member", MODE_PRIVATE);
                mySharedPreferences.edit().remove("memberId").commit();
                mySharedPreferences.edit().remove("auditStatus").commit();
                finish();
                ToastUtil.toast("退出成功");
                break;

        }

    }


    /**
     * Returns at once with a network-error toast when ConstVar.isNetworkConnected is false,
     * leaving the views unchanged. Otherwise it shows the overlay and posts the "memberId" from
     * the "member" preferences as "id"; a missing key reads as null.
     */
    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        SharedPreferences mySharedPreferences = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = mySharedPreferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", memberId);
        // Every callback hides the progress overlay, so the overlay is cleared after success and
        // after each failure shape.
        RequestFactory.post(RequestFactory.member_getInfo, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                Log.wtf("success is--->", response.toString());
                try {
                    // Only status "1" counts as success; any other status shows the server's
                    // "message" text as a toast.
                    if (response.getString("status").equals("1")) {
                        if (response.getString("status").equals("1")) {
                            JSONObject member = response.getJSONObject("member");
                            // fastjson fills the bean from the "member" object by property name.
                            userMessageBean = JSON.parseObject(member.toString(), UserMessageBean.class);
                            nickName.setText(userMessageBean.getNickname());
                            grade.setText("等级： lv."+userMessageBean.getGrade());

                            // A portrait without "://" is taken as inline Base64 image data
                            // and decoded locally; any other non-null value is passed to
                            // ImageLoader as an image address, and null shows the bundled default
                            // avatar.
                            if (userMessageBean.getPortrait() != null) {
                                if (!userMessageBean.getPortrait().contains("://")) {
                                    userhead.setImageBitmap(base64ToBitmap(userMessageBean.getPortrait()));
                                } else {
                                    ImageLoader.getInstance().displayImage(userMessageBean.getPortrait(), userhead);
                                }
                            } else {
                                userhead.setImageResource(R.drawable.default_userhead);
                            }
                            auditStatus = userMessageBean.getAuditStatus();
                            // The dotted key "nativePlace.id" is read from the raw JSON object and
                            // copied onto the bean when it is present.
                            if (member.has("nativePlace.id")) {
                                userMessageBean.setNativePlace_id(member.getString("nativePlace.id"));
                            }
                            // Statuses other than "0" and "2" leave the label untouched, so its
                            // visibility and text from an earlier load stay as they were.
                            if (auditStatus.equals("0")) {//审核中
                                toexamine.setVisibility(View.VISIBLE);
                                toexamine.setText("审核中");
                            } else if ( auditStatus.equals("2")) {
                                toexamine.setVisibility(View.VISIBLE);
                                toexamine.setText("审核未通过");
                            }

                        }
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

    /**
     * Decodes the Base64 text with default flags and builds a bitmap from the whole byte array.
     * BitmapFactory returns null for bytes that are not an image. Text that is not valid Base64
     * throws IllegalArgumentException, which reaches the catch in netWork's success handler.
     */
    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


}
