/*
 * Shows the detail screen for one activity, match or work-collection entry, whose id and source
 * screen arrive as the "id" and "from" intent extras. onCreate binds the views and starts separate
 * POST requests for the member profile, collection state, details, first page of comments and
 * praise state. Each response handler fills its own views and fields. The details response drives
 * the header carousel, the time range, the introduction HTML and the state of the order button,
 * while the profile stored in userMessageBean decides where that button leads. Fields such as
 * collectStatus, isPraise, pageNo and the ticket data carry callback results to later clicks, and
 * onRestart repeats the profile and detail requests.
 */
package dalvovo.app.com.myapplication.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.CommitsPersonAdapter;
import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;
import dalvovo.app.com.myapplication.bean.CommitsPerson;
import dalvovo.app.com.myapplication.bean.ImgListBean;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.fragment.HeaderTitleFra;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.Myshared;
import dalvovo.app.com.myapplication.tools.NoScrollListView;
import dalvovo.app.com.myapplication.tools.PagerSpeedUtils;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActionDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Built when the first comment page loads and kept for later pages, which only append to
     * commitsPersons and notify this adapter.
     */
    private CommitsPersonAdapter adapter;
    private TextView timeDetail, timeDetail2;
    private TextView actionname;
    private RelativeLayout relback;
    /**
     * Raw "yyyy-MM-dd HH:mm:ss" text from the details response; together with endtime it is split
     * for display, parsed for the expiry check and passed unchanged to the order screen.
     */
    private String startTime;
    /**
     * Copied from the details response and only forwarded to OrderActionDetails; this screen never
     * reads it.
     */
    private String seatFlag;
    private TextView sponsor;
    private String endtime;
    /**
     * The top-level seatView array of the details response; null until that response succeeds, and
     * forwarded as JSON text only when non-null.
     */
    private JSONArray seatView;
    private TextView phone;
    /**
     * Filled from the details response and handed to LocationDetails with the shown name and
     * address; null before that response arrives.
     */
    private String coordinate;
    private TextView locationDetail;
    private RelativeLayout actionDetail, actionSponor;
    private TextView actionLine;
    private TextView sponsorLine;
    private LinearLayout actionVisible;
    private LinearLayout alertLin;
    private TextView alertText;
    /**
     * The ticketNum field, kept apart from the standby count shown in tickeNum; the order screen
     * receives both.
     */
    private String ticketNumStr;
    /**
     * Collection state shared by isCollection, collectActivity and the collect click: "1" means
     * this member has collected the activity and blocks another collect request, and isCollection
     * maps every other status to "0".
     */
    private String collectStatus = "0";
    private String imgUrl;
    /**
     * Comment page last requested: a fresh load resets it to 1 and each load-more raises it before
     * sending.
     */
    private int pageNo = 1;
    private LinearLayout progressbottom;
    private ScrollView scrowView;
    private TextView alreadpraise;
    private String share_title = "石嘴山文化云";
    private RelativeLayout praiseRel;
    /**
     * Chooses between the delete and add praise requests on click; set by isPraise() and by the
     * two praise callbacks, which keep it in step with the praise icon.
     */
    private boolean isPraise = false;
    private ViewPager viewPager;
    private TextView sponsorChild;
    private TextView totalNum;
    private ImageView user;
    /**
     * netWork replaces this default with a page address that ends in the activity id, and the
     * share action reads whatever value is current.
     */
    private String share_url = "http://www.mob.com/";
    private List<CommitsPerson> commitsPersons;
    /**
     * Member profile filled by getUserInfo; the order button reads its audit status to choose
     * between real-name prompts and the order screen.
     */
    private UserMessageBean userMessageBean;
    private WebView webView;
    private LinearLayout progress;
    private TextView tickeNum;
    private ImageView titleImg;
    private Button orderbutton;
    private LinearLayout back;
    private TextView name;
    private NoScrollListView listView;
    private ImageView collection;
    private RelativeLayout collectionRel;
    private RelativeLayout committs;
    private LinearLayout userLine;
    private ImageView praiseImg;
    private LinearLayout locationLin;
    /**
     * Source screen from the "from" extra: "workcolection" and "matches" get sign-up wording and
     * their own button rules, any other value is treated as an activity booking.
     */
    private String from;
    /**
     * One carousel page per image address in the carouse field; its size also bounds the
     * auto-advance counter.
     */
    private List<HeaderTitleFra> headerTitleFras;
    /**
     * The carousel's tick thread; a new carousel (onRestart loads the details again) and onDestroy
     * end it.
     */
    private Thread carousel;
    private AlertDialog dialog;
    /**
     * Used only to post the scroll jumps of the two tab clicks; the carousel builds its own local
     * Handler.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actueres_detaillayout);
        webView = (WebView) findViewById(R.id.webView);
        progress = (LinearLayout) findViewById(R.id.progress);
        tickeNum = (TextView) findViewById(R.id.tickeNum);//余票
        totalNum = (TextView) findViewById(R.id.totalNum);//总数
        alreadpraise = (TextView) findViewById(R.id.alreadpraise);//已赞
        actionname = (TextView) findViewById(R.id.actionname);
        locationDetail = (TextView) findViewById(R.id.locationDetail);//地点详情
        timeDetail = (TextView) findViewById(R.id.timeDetail);
        phone = (TextView) findViewById(R.id.phone);
        titleImg = (ImageView) findViewById(R.id.titleImg);
        relback = (RelativeLayout) findViewById(R.id.relback);
        orderbutton = (Button) findViewById(R.id.orderbutton);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        listView = (NoScrollListView) findViewById(R.id.listViewId);
        progressbottom = (LinearLayout) findViewById(R.id.progressbottom);
        scrowView = (ScrollView) findViewById(R.id.scrowView);
        collection = (ImageView) findViewById(R.id.collection);
        collectionRel = (RelativeLayout) findViewById(R.id.collectionRel);
        committs = (RelativeLayout) findViewById(R.id.committs);//查看更多评论
        user = (ImageView) findViewById(R.id.user);
        userLine = (LinearLayout) findViewById(R.id.userLine);
        praiseRel = (RelativeLayout) findViewById(R.id.praiseRel);
        praiseImg = (ImageView) findViewById(R.id.praiseImg);
        locationLin = (LinearLayout) findViewById(R.id.locationLin);
        sponsor = (TextView) findViewById(R.id.sponsor);
        actionDetail = (RelativeLayout) findViewById(R.id.actionDetail);
        actionSponor = (RelativeLayout) findViewById(R.id.actionSponor);
        actionLine = (TextView) findViewById(R.id.actionLine);
        sponsorLine = (TextView) findViewById(R.id.sponsorLine);
        actionVisible = (LinearLayout) findViewById(R.id.actionVisible);
        alertText = (TextView) findViewById(R.id.alertText);
        alertLin = (LinearLayout) findViewById(R.id.alertLin);
        timeDetail2 = (TextView) findViewById(R.id.timeDetail2);
        sponsorChild = (TextView) findViewById(R.id.sponsorChild);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The header's user icon shows the more image; clicks on its container userLine open the
        // share action.
        user.setVisibility(View.VISIBLE);
        user.setImageResource(R.drawable.more);
        // Started first because only the order button needs its result, and by the time the user
        // taps that button the profile has normally arrived in userMessageBean.
        getUserInfo();
        // Loads the next comment page when a touch ends with the scroll view at its very bottom.
        scrowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // At the bottom the content height minus the viewport height equals
                        // scrollY, e.g. 3000 - 1200 = 1800; any other position leaves the comments
                        // as they are.
                        if (scrowView.getChildAt(0).getHeight() - scrowView.getHeight() == scrowView.getScrollY()) {
                            // Until a first page has built the list, the bottom loads the first page.
                            getCommitesList(adapter != null);
                        }
                        break;
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling still
                // happens.
                return false;
            }
        });
        // The title and button wording chosen here are only initial; the details callback later
        // rewrites the button text for sold-out, expired and islimit cases.
        from = getIntent().getStringExtra("from");
        if (from.equals("workcolection")) {
            name.setText("作品征集");
            orderbutton.setText("马上报名");
        } else if (from.equals("matches")) {
            name.setText("赛事详情");
            orderbutton.setText("马上报名");
        } else {
            name.setText("活动预订");
        }
        //轮播图的滑动速度
        PagerSpeedUtils.controlViewPagerSpeed(this, viewPager, 500);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        // Drawable alpha runs from 0 to 255, so 160 leaves the header background partly
        // transparent over the carousel.
        relback.getBackground().setAlpha(160);
        // The listener is attached before any request returns, so the setClickable(false) calls in
        // the details callback are not undone by this line.
        orderbutton.setOnClickListener(this);
        back.setOnClickListener(this);
        // The five requests started here run concurrently and their callbacks arrive in any order;
        // the shared progress overlay is hidden by whichever of netWork, getUserInfo or
        // isCollection answers first.
        isCollection();//是否被收藏
        netWork();
        // false resets pageNo to 1 and replaces any list with the first page.
        getCommitesList(false);
        isPraise();//是否被点过赞
        userLine.setVisibility(View.VISIBLE);
        committs.setOnClickListener(this);
        userLine.setOnClickListener(this);
        collectionRel.setOnClickListener(this);
        praiseRel.setOnClickListener(this);
        locationLin.setOnClickListener(this);
        phone.setOnClickListener(this);
        actionDetail.setOnClickListener(this);
        actionSponor.setOnClickListener(this);
    }

    /**
     * 活动详情，作品征集和赛事请求数据是一样的，区分就靠数据什么时候变化、展现就可以了
     */
    private void netWork() {
        // Without a connection only a toast appears and every view keeps its current content.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = sp.getString("memberId", null);
            progress.setVisibility(View.VISIBLE);
            final String id = getIntent().getStringExtra("id");
            // share_url is rebuilt from the same id that the request sends, so sharing refers to
            // this entry.
            share_url = RequestFactory.BASE_URL + "CultureCloud/f/activity/get.html?id=" + id;
            RequestParams params = new RequestParams();
            params.put("id", id);
            // memberID is added only for a logged-in member; a guest sends just the id.
            if (memberId != null) {
                params.put("memberID", memberId);
            }
            RequestFactory.post(RequestFactory.activity_Details, params, new JsonHttpResponseHandler() {
                // Runs when the details request returns a JSON object. The order of the steps
                // matters because later button rules overwrite earlier ones: sold out first, then
                // expiry or the islimit rule, then the work-collection rule.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success--->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        String status = response.getString("status");
                        if (status.equals("1")) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            // The same data object is read through the bean for the carousel field
                            // and through getString for everything else; getString throws
                            // JSONException on a missing key, which jumps to the catch below and
                            // skips every later step.
                            AllActpAssociationBean allActpAssociationBean = JSON.parseObject(jsonObject.toString(), AllActpAssociationBean.class);
                            actionname.setText(jsonObject.getString("name"));//名称
                            // standby is shown as the remaining tickets and, read back from this
                            // TextView, decides the sold-out state further down.
                            tickeNum.setText(jsonObject.getString("standby"));//余票
                            totalNum.setText("总票数：" + jsonObject.getString("auditorium") + "张");//总票数
                            alreadpraise.setText("已赞" + jsonObject.getString("praiseNum"));
                            locationDetail.setText(jsonObject.getString("place"));//地址
                            startTime = jsonObject.getString("startTime");
                            endtime = jsonObject.getString("endTime");
                            sponsorChild.setText("承办单位：" + jsonObject.getString("otherOffice"));
                            //轮播图
                            if (allActpAssociationBean.getCarouse() == null) {
                                // Without a carouse field a single static image from imgUrl is
                                // shown and the pager gets no adapter.
                                titleImg.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage("" + jsonObject.getString("imgUrl"), titleImg);
                            } else {
                                titleImg.setVisibility(View.GONE);
                                // carouse is a comma-separated list of image addresses, e.g.
                                // "a.jpg,b.jpg,c.jpg" yields three pages, each a HeaderTitleFra
                                // holding one ImgListBean in its arguments.
                                String[] imgStr = allActpAssociationBean.getCarouse().split(",");
                                headerTitleFras = new ArrayList<>();
                                for (int i = 0; i < imgStr.length; i++) {
                                    ImgListBean imgListBean = new ImgListBean();
                                    imgListBean.setAppImgUrl(imgStr[i]);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ImgListBean", imgListBean);
                                    HeaderTitleFra headerTitleFra = new HeaderTitleFra();
                                    headerTitleFra.setArguments(bundle);
                                    headerTitleFras.add(headerTitleFra);
                                }
                                // The adapter hands out the prebuilt fragments by position, and
                                // getCount follows the list size, so the pager has exactly one
                                // page per image.
                                viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                                    @Override
                                    public Fragment getItem(int position) {
                                        return headerTitleFras.get(position);
                                    }

                                    @Override
                                    public int getCount() {
                                        return headerTitleFras.size();
                                    }
                                });
                                //使轮播图滑动
                                Handler handler = new Handler() {
                                    // Index of the page last requested; it survives between ticks
                                    // because it is a field of this Handler.
                                    private int i = 0;

                                    @SuppressLint("HandlerLeak")
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // Only messages with what 0x111, sent by the timer thread
                                        // below, move the pager.
                                        if (msg.what == 0x111) {
                                            i++;
                                            // Wrap-around with three pages: ticks move to 1 and 2,
                                            // then i reaches 3, is reset to 0 and the pager jumps
                                            // back to the first page without animation.
                                            if (i == headerTitleFras.size()) {
                                                i = 0;
                                                viewPager.setCurrentItem(0, false);
                                            }
                                            viewPager.setCurrentItem(i);
                                        }
                                    }
                                };
                                // The loop sends a tick every 2000 ms from a background thread
                                // until it is interrupted; the Handler passes each tick to the
                                // looper of the thread that created it, where handleMessage
                                // changes the page.
                                if (carousel != null) {
                                    carousel.interrupt();
                                }
                                carousel = new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        while (true) {
                                            try {
                                                sleep(2000);
                                                handler.sendEmptyMessage(0x111);
                                            } catch (InterruptedException e) {
                                                return;
                                            }
                                        }
                                    }
                                };
                                carousel.start();
                            }
                            // Compares the text just set from standby, so only the exact string
                            // "0" counts as sold out.
                            if (tickeNum.getText().toString().equals("0")) {//票数等于0
                                // 按钮变黑，不可点击
                                orderbutton.setText("票已订完");
                                orderbutton.setBackgroundColor(getResources().getColor(R.color.black));
                                orderbutton.setClickable(false);
                            }
                            if (!TextUtils.isEmpty(startTime)) {
                                // The first ten characters are the yyyy-MM-dd date and the rest,
                                // from index 10, is the space and HH:mm:ss, so timeDetail shows
                                // the date range and timeDetail2 the time range.
                                timeDetail.setText(startTime.substring(0, 10) + "~" + endtime.substring(0, 10));
                                timeDetail2.setText(startTime.substring(10, startTime.length()) + "~" + endtime.substring(10, endtime.length()));
                            }
                            phone.setText(jsonObject.getString("telephone"));
                            seatFlag = jsonObject.getString("seatFlag");
                            sponsor.setText(jsonObject.getString("createOffice"));//赞助商
                            // The introduction is HTML markup from the server, wrapped in html and
                            // body tags and rendered in the WebView as UTF-8 text/html.
                            StringBuilder sb = new StringBuilder();
                            sb.append("<html>");
                            sb.append("<body>");
                            sb.append(jsonObject.getString("introduction"));
                            sb.append("</body>");
                            sb.append("</html>");
                            imgUrl = jsonObject.getString("imgUrl");
                            webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);//加载详情界面
                            String islimit = jsonObject.getString("islimit");//是否限制
                            // Replaces the plain createOffice text set a few lines above with a
                            // labelled version.
                            sponsor.setText("相关单位: " + jsonObject.getString("createOffice"));
                            // Uses the same yyyy-MM-dd HH:mm:ss pattern the time split assumes; a
                            // ParseException falls into the catch below and skips the remaining
                            // fields.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                            Date endDate = sdf.parse(endtime);//结束时间
                            // The current time comes from the device clock and the end time is
                            // parsed in the device's default time zone, so expiry follows the
                            // device's settings.
                            Date nowDate = new Date();
                            // compareTo above zero means now is strictly after the end time;
                            // expiry is applied after the sold-out check, so its text replaces
                            // "票已订完" when both hold.
                            if (nowDate.compareTo(endDate) > 0) {
                                //如果当前时间已超过结束时间，就不能报名了
                                orderbutton.setText("已过期");
                                orderbutton.setBackgroundColor(getResources().getColor(R.color.black));
                                orderbutton.setClickable(false);
                            } else {
                                //如果islimit==0是不限制，主要看来自哪里
                                if (islimit.equals("0")) {
                                    //来自matches
                                    if (from.equals("matches")) {
                                        // For a match an unlimited entry hides the ticket area and
                                        // calls setClickable(true), which re-enables the button
                                        // even if the sold-out check above disabled it.
                                        actionVisible.setVisibility(View.GONE);
                                        orderbutton.setText("马上报名");
                                        orderbutton.setClickable(true);
                                    } else {
                                        //来自activity
                                        alertText.setVisibility(View.GONE);
                                        // For an activity an unlimited entry needs no booking, so
                                        // the reminder and ticket area are hidden and the button
                                        // is shown disabled with the go-directly wording.
                                        alertLin.setVisibility(View.GONE);
                                        actionVisible.setVisibility(View.GONE);
                                        orderbutton.setText("直接前往");
                                        orderbutton.setBackgroundColor(getResources().getColor(R.color.black));
                                        orderbutton.setClickable(false);
                                    }
                                }
                            }
                            //来自workcollect
                            // 隐藏alertText，按钮文字显示"我要报名"
                            if (from.equals("workcolection")) {
                                alertLin.setVisibility(View.GONE);
                                actionVisible.setVisibility(View.GONE);
                                actionVisible.setVisibility(View.GONE);
                                orderbutton.setText("我要报名");
                                alertText.setVisibility(View.GONE);
                                orderbutton.setBackgroundColor(getResources().getColor(R.color.blue));
                                // setOnClickListener also makes the view clickable again, undoing
                                // any setClickable(false) from the sold-out or expiry branch
                                // above.
                                orderbutton.setOnClickListener(ActionDetails.this);
                                // Because the listener call just re-enabled the button, expiry is
                                // checked again so an ended work collection stays disabled.
                                if (nowDate.compareTo(endDate) > 0) {
                                    orderbutton.setText("已过期");
                                    orderbutton.setBackgroundColor(getResources().getColor(R.color.black));
                                    orderbutton.setClickable(false);
                                }
                            }
                            // These fields are stored only after the button rules run; if an
                            // earlier step threw, they keep their previous values.
                            coordinate = jsonObject.getString("coordinate");
                            ticketNumStr = jsonObject.getString("ticketNum");
                            alertText.setText(jsonObject.getString("reminder"));//提示
                            // seatView is taken from the top-level response, not from the data
                            // object.
                            seatView = response.getJSONArray("seatView");
                        } else {
                            // A status other than "1" shows the server's message and leaves every
                            // view as it was.
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // All three failure overloads end the same way: the overlay is hidden and a
                // generic server-error toast is shown.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error--->", responseString);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error--->", String.valueOf(errorResponse));
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error--->", String.valueOf(errorResponse));
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the branches that only start another screen.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.locationLin:
                // LocationDetails receives the displayed name and address plus the coordinate
                // string from the details response.
                intent = new Intent(getApplicationContext(), LocationDetails.class);
                intent.putExtra("name", actionname.getText().toString());
                intent.putExtra("locationDetail", locationDetail.getText().toString());
                intent.putExtra("coordinate", coordinate);
                startActivity(intent);
                break;
            case R.id.phone:
                // Calling needs the CALL_PHONE runtime permission; when it is missing the request
                // uses code 0x111 and the call is placed from onRequestPermissionsResult once
                // granted.
                if (ContextCompat.checkSelfPermission(ActionDetails.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ActionDetails.this, new String[]{Manifest.permission.CALL_PHONE}, 0x111);
                } else {
                    Intent callIntent = new Intent();
                    callIntent.setAction(Intent.ACTION_CALL);
                    // The number is read back from the phone TextView, which holds the telephone
                    // field of the details response.
                    callIntent.setData(Uri.parse("tel:" + phone.getText().toString()));
                    startActivity(callIntent);
                }
                break;
            case R.id.actionDetail:
                // The scroll to the top is posted so it runs after the current click is handled,
                // and the underline colours mark the detail tab as active.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrowView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                actionLine.setBackgroundColor(getResources().getColor(R.color.blue));
                sponsorLine.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.actionSponor:
                // Mirrors the detail tab: posts a scroll to the bottom, where the sponsor section
                // sits, and moves the blue underline to the sponsor tab.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrowView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                actionLine.setBackgroundColor(getResources().getColor(R.color.white));
                sponsorLine.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.committs:
                // The comments screen is started for a result with request code 0x111;
                // onActivityResult reloads page 1 only when it also returns result code 0x111.
                intent = new Intent(this, CommitsActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("name", actionname.getText().toString());
                intent.putExtra("type", "activity");
                startActivityForResult(intent, 0x111);
                break;
            case R.id.praiseRel:
                //查看是否登陆
                SharedPreferences sp2 = getSharedPreferences("member", MODE_PRIVATE);
                String memberId2 = sp2.getString("memberId", null);
                if (memberId2 == null) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The click toggles: an already praised activity sends the delete request,
                    // otherwise the add request.
                    if (isPraise) {
                        praiseDel(memberId2);
                    } else {
                        praiseActivity(memberId2);
                    }
                }
                break;
            case R.id.collectionRel:
                //查看是否登陆
                SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
                String memberId = sp.getString("memberId", null);
                if (memberId == null) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Collecting is one-way on this screen: once collectStatus is "1" the click only
                    // shows a toast and no request is sent.
                    if (collectStatus.equals("1")) {
                        ToastUtil.toast("您已经收藏了该活动");
                    } else {
                        collectActivity(memberId);
                    }
                }
                break;
            case R.id.orderbutton://预订票
                // A stored auditStatus only signals that someone has logged in; the value used for
                // the decision is then taken from userMessageBean filled by getUserInfo.
                SharedPreferences sp1 = getSharedPreferences("member", MODE_PRIVATE);
                String auditStatus = sp1.getString("auditStatus", null);
                if (auditStatus == null) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else if (userMessageBean == null) {
                    // The profile has not arrived or failed: it is asked for again for the next tap.
                    getUserInfo();
                } else {
                    auditStatus = userMessageBean.getAuditStatus();
                    // Going by the dialog texts, "-1" means no real-name submission, "0" pending
                    // review, "1" approved and any other value a failed review; only "1" reaches
                    // the order screen.
                    if (auditStatus.equals("-1")) {
                        // The positive button opens the real-name screen; when the user comes
                        // back, onRestart fetches the profile again so the new status is used on
                        // the next click.
                        dialog = new AlertDialog.Builder(this).setMessage("您还未进行实名认证，是否去认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ActionDetails.this, TrueNameAct.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        dialog.show();
                    } else if (auditStatus.equals("0")) {
                        ToastUtil.toast("您提交实名认证还在审核中,请耐心等待");
                    } else if (auditStatus.equals("1")) {
                        // The order screen gets everything it needs as extras: the name, the
                        // standby count, the activity id, the source, seatFlag, the seat array as
                        // JSON text when present, the raw start and end times and ticketNum.
                        intent = new Intent(this, OrderActionDetails.class);
                        intent.putExtra("actionname", actionname.getText().toString());
                        intent.putExtra("ticketNum", tickeNum.getText().toString());
                        intent.putExtra("activityID", getIntent().getStringExtra("id"));
                        intent.putExtra("from", from);
                        intent.putExtra("seatFlag", seatFlag);
                        if (seatView != null) {
                            intent.putExtra("array", seatView.toString());
                        }
                        intent.putExtra("timeDetail", startTime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("ticketNumStr", ticketNumStr);
                        startActivity(intent);
                    } else {
                        // Same two choices as the unsubmitted case, with wording that asks for a
                        // new submission after a failed review.
                        dialog = new AlertDialog.Builder(this).setMessage("您的实名认证信息审核未通过，是否去重新提交申请").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ActionDetails.this, TrueNameAct.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        dialog.show();
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.userLine:
                // Shares the cover image from the details response, the fixed title, the page
                // address built in netWork and the shown activity name.
                Myshared myshared = new Myshared(imgUrl, share_title, share_url, actionname.getText().toString(), this);
                myshared.doShared();
                break;
        }
    }

    /**
     * 获取评论列表
     *
     * @param isMore 是否加载下一页
     */
    private void getCommitesList(boolean isMore) {
        // Pages through the comments of this activity id: isMore appends the next page to the
        // current list, otherwise page 1 replaces the list and a new adapter is built.
        RequestParams params = new RequestParams();
        params.put("resourceID", getIntent().getStringExtra("id"));
        if (isMore) {
            // pageNo advances before the request is sent, e.g. from 1 to 2 the first time the
            // bottom is reached, and the bottom spinner is shown only for these load-more
            // requests.
            pageNo++;
            progressbottom.setVisibility(View.VISIBLE);
        } else {
            pageNo = 1;
        }
        params.put("pageNo", pageNo);
        RequestFactory.post(RequestFactory.comment_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.wtf("success is --->", response.toString());
                try {
                    String status = response.getString("status");
                    // The bottom spinner is hidden on every answered request, including one with a
                    // status other than "1".
                    progressbottom.setVisibility(View.GONE);
                    if (status.equals("1")) {
                        JSONArray data = response.getJSONArray("data");
                        if (isMore) {
                            // Appending relies on a first page having already built commitsPersons
                            // and adapter.
                            commitsPersons.addAll(JSON.parseArray(data.toString(), CommitsPerson.class));
                            adapter.notifyDateSet(commitsPersons);
                        } else {
                            // A fresh load swaps in a new list and a new adapter, so rows from
                            // earlier pages are dropped.
                            commitsPersons = JSON.parseArray(data.toString(), CommitsPerson.class);
                            adapter = new CommitsPersonAdapter(commitsPersons, ActionDetails.this);
                            listView.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each failure overload hides the bottom spinner and takes back the page step of a
            // load-more; the list keeps the rows it already shows.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressbottom.setVisibility(View.GONE);
                if (isMore) pageNo--;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressbottom.setVisibility(View.GONE);
                if (isMore) pageNo--;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressbottom.setVisibility(View.GONE);
                if (isMore) pageNo--;
            }
        });
    }

    /**
     * 是否被收藏
     */
    private void isCollection() {
        // Asks the server only for a logged-in member; the answer sets collectStatus and the
        // collection icon.
        progress.setVisibility(View.VISIBLE);
        SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = sp.getString("memberId", null);
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put("memberId", memberId);
            params.put("resourceId", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_isCollect, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        collectStatus = response.getString("status");
                        // Any status other than "1" is stored as "0", so the collect click only
                        // needs to compare against "1".
                        if (collectStatus.equals("1")) {
                            collection.setImageResource(R.drawable.mycollection);
                        } else {
                            collectStatus = "0";
                            collection.setImageResource(R.drawable.collection);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 收藏活动
     */
    private void collectActivity(final String memberId) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            // Posts memberId and the activity id; on status "1" collectStatus becomes "1", the icon
            // switches and later clicks only toast.
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_collectActivity, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        String status = response.getString("status");
                        // collectStatus takes the raw status, so an unsuccessful collect leaves a
                        // value other than "1" and the next click sends the request again.
                        collectStatus = status;
                        if (status.equals("1")) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 0x111: the request code from the comments launch and the result code
        // that screen returns, after which page 1 of the comments is loaded again.
        if (requestCode == 0x111 && resultCode == 0x111) {
            getCommitesList(false);
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = sp.getString("memberId", null);
            RequestParams params = new RequestParams();
            // The stored memberId is sent as id; the answer fills userMessageBean for the order
            // button.
            params.put("id", memberId);
            RequestFactory.post(RequestFactory.member_getInfo, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->", response.toString());
                    try {
                        String status = response.getString("status");
                        if (status.equals("1")) {
                            if (response.getString("status").equals("1")) {
                                JSONObject object = response.getJSONObject("member");
                                userMessageBean = JSON.parseObject(object.toString(), UserMessageBean.class);
                                // A key containing a dot cannot match a Java field name, so when
                                // present it is copied into the bean by hand through
                                // setNativePlace_id.
                                if (object.has("nativePlace.id")) {
                                    userMessageBean.setNativePlace_id(object.getString("nativePlace.id"));
                                }
                            }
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the screen returns to the foreground, e.g. after the login or real-name
        // screens it opens, so the audit status, the details and the order button state are
        // fetched again.
        getUserInfo();
        netWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The carousel ticks for as long as its screen lives.
        if (carousel != null) {
            carousel.interrupt();
        }
    }

    /**
     * 是否被点过赞
     */
    private void isPraise() {
        SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = sp.getString("memberId", null);
        RequestParams params = new RequestParams();
        // Only a status of "1" changes anything; otherwise isPraise keeps its value and the praise
        // icon stays as it is.
        if (memberId != null) {
            params.put("memberID", memberId);
            params.put("resourceID", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.praise_isPraise, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // 点赞状态不能覆盖收藏状态 collectStatus
                        String status = response.getString("status");
                        if (status.equals("1")) {
                            isPraise = true;
                            praiseImg.setImageResource(R.drawable.alreadpraise);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 点赞
     */
    private void praiseActivity(String memberId) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberID", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            // On status "1" the count returned in data replaces the shown number, so the display
            // follows the server instead of adding one locally.
            RequestFactory.post(RequestFactory.activity_praiseAdd, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        String status = response.getString("status");
                        if (status.equals("1")) {
                            isPraise = true;
                            praiseImg.setImageResource(R.drawable.alreadpraise);
                            alreadpraise.setText("已赞" + response.getString("data"));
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
     * 删除点赞
     */
    private void praiseDel(String memberId) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberID", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.activity_praiseDel, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        String status = response.getString("status");
                        // Reverses the add: clears isPraise, restores the plain praise icon and
                        // shows the count returned in data.
                        if (status.equals("1")) {
                            isPraise = false;
                            praiseImg.setImageResource(R.drawable.praise_detail);
                            alreadpraise.setText("已赞" + response.getString("data"));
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

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used by the phone click is handled; an empty grantResults, which
        // Android delivers when the request is cancelled, is treated like a denial and only shows
        // a toast.
        if (requestCode == 0x111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone.getText().toString()));
                startActivity(callIntent);
            } else {
                Toast.makeText(this, "你拒绝了电话权限，无法为您拨打电话", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
