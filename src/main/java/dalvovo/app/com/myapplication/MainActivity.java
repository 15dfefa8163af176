/*
 * Drives the home screen: a pull-to-refresh list of recommended activities, topped by a header
 * with an auto-turning image banner and its dot indicators, a row of seven shortcut entries, a
 * two-tile grid and a horizontal scroll strip, plus a bottom dialog opened by a floating button.
 * onCreate wires every view, asks for coarse location, and then starts two server requests:
 * getViewPagerList fills the banner and netWorkMethod loads page 1 of the list. Pull-down reloads
 * page 1 and the banner, pull-up appends the next page, and pageNo holds the last page asked for.
 * The banner pager reads the shared headerfragments field, the indicator strip reads sponorBeens,
 * and changeSponor keeps the two in step, while a timer thread started by the first banner load
 * turns pages until onDestroy interrupts it. Taps, the spinner and the search box hand off to
 * other activities through intent extras.
 */
package dalvovo.app.com.myapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.activity.ActionActivity;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.CharacteristicCulture;
import dalvovo.app.com.myapplication.activity.CulturalInformation;
import dalvovo.app.com.myapplication.activity.CulturalTrain;
import dalvovo.app.com.myapplication.activity.CulturalVolunteers;
import dalvovo.app.com.myapplication.activity.GroupAssociation;
import dalvovo.app.com.myapplication.activity.HomeBaseActivity;
import dalvovo.app.com.myapplication.activity.LoginActivity;
import dalvovo.app.com.myapplication.activity.NewCulturalTrain;
import dalvovo.app.com.myapplication.activity.NewGroupAssociation;
import dalvovo.app.com.myapplication.activity.NewVenueReservationAct;
import dalvovo.app.com.myapplication.activity.PlayerActivity;
import dalvovo.app.com.myapplication.activity.ReadActivity;
import dalvovo.app.com.myapplication.activity.SearchAct;
import dalvovo.app.com.myapplication.activity.UserCenterActivity;
import dalvovo.app.com.myapplication.activity.VenueReservationAct;
import dalvovo.app.com.myapplication.adapter.ActupAssociationAda;
import dalvovo.app.com.myapplication.adapter.HomeGridAdapter;
import dalvovo.app.com.myapplication.adapter.HotSearchListAdapter;
import dalvovo.app.com.myapplication.adapter.SpinnerAdapter;
import dalvovo.app.com.myapplication.adapter.SponorAdapter;
import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;
import dalvovo.app.com.myapplication.bean.HomeGridBean;
import dalvovo.app.com.myapplication.bean.HotSearchAdaBean;
import dalvovo.app.com.myapplication.bean.ImgListBean;
import dalvovo.app.com.myapplication.bean.SponorBean;
import dalvovo.app.com.myapplication.fragment.HeaderTitleFra;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.BottomAlert;
import dalvovo.app.com.myapplication.tools.CircleImageView;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.HorizontalListView;
import dalvovo.app.com.myapplication.tools.NoScrollGridView;
import dalvovo.app.com.myapplication.tools.ObservableScrollView;
import dalvovo.app.com.myapplication.tools.PagerSpeedUtils;
import dalvovo.app.com.myapplication.tools.ScrollViewListener;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the top bar and header images registered in onCreate. Dialog
 * buttons and shortcut entries use the inner listener classes instead.
 */
public class MainActivity extends HomeBaseActivity implements View.OnClickListener{

    private ViewPager headerviewPager;
    /**
     * Banner pages. The pager adapters read this field on every getItem and getCount call, so
     * assigning a new list changes what an adapter that is already installed reports.
     */
    private List<Fragment> headerfragments;
    /**
     * progress and progressLin, declared below, are both looked up by R.id.progress, so the two
     * fields hold the same view.
     */
    private LinearLayout progress, hotSearchLin;
    private NoScrollGridView gridView;
    private ImageView location, groupAssociationImg, characteristicCultureImg,flowerButton, searchImg,
                intangibleHeritageImg, culturalvolunteersImg, user, circleOne,circleTwo;
    private EditText searchEdit;
    private TextView locationText,titleName;
    private PullToRefreshListView listView;
    /**
     * Last page number sent to the list request. First loads and pull-down refreshes reset it to
     * 1, each load-more raises it by one, and a failed load-more lowers it back.
     */
    private int pageNo = 1;
    /**
     * Rows behind groupAssociationAda, which the item click listener indexes into. A first load
     * and a refresh replace the list; a load-more appends to it.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Null until the first list response arrives. The refresh listeners test it to decide whether
     * a pull counts as a first load.
     */
    private ActupAssociationAda groupAssociationAda;
    private Spinner method;
    private List<HotSearchAdaBean> hotSearchAdaBeens;

    private ObservableScrollView hozListView;
    /**
     * One indicator bean per banner page, aligned by index with headerfragments. The banner load
     * builds it and changeSponor updates it.
     */
    private List<SponorBean> sponorBeens;
    private List<ImgListBean> imgListBeens;
    private SponorAdapter sponorAdapter;
    private SponorBean sponorBean;
    private HorizontalListView conorhozListView;
    private  HotSearchListAdapter hotSearchListAdapter;
    private List<HomeGridBean> homeGridBeens;
    private HomeGridAdapter homeGridAdapter;
    /**
     * Bottom dialog built in onCreate from sdsdsd_layout. The floating button shows it and
     * AlertClick dismisses it.
     */
    private AlertDialog dialog;
    private int lastX;
    private int lastY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Request code for the coarse location permission request; onRequestPermissionsResult only
     * acts when the code matches it.
     */
    private int COARSE_LOCATION_REQUEST_CODE = 0X111;
    private LinearLayout searchLin;
    /**
     * A single listener shared by all five buttons in the dialog, which it tells apart by view id.
     */
    private AlertClick alertClick;
    private LinearLayout progressLin;
    /**
     * Turns the banner every 1500 ms from the first banner load until onDestroy ends it.
     */
    private Thread bannerTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        alertClick = new AlertClick();
        // The dialog content is inflated and wired before BottomAlert wraps it, so dialog is fully
        // set up before flowerButton can be tapped.
        View dialogView = getLayoutInflater().inflate(R.layout.sdsdsd_layout, null);
        ImageView finish = (ImageView) dialogView.findViewById(R.id.finish);
        ImageView matchjoin = (ImageView) dialogView.findViewById(R.id.matchjoin);
        ImageView intheLife = (ImageView) dialogView.findViewById(R.id.intheLife);
        ImageView workcolection = (ImageView) dialogView.findViewById(R.id.workcolection);
        ImageView home = (ImageView) dialogView.findViewById(R.id.home);
        finish.setOnClickListener(alertClick);
        matchjoin.setOnClickListener(alertClick);
        intheLife.setOnClickListener(alertClick);
        workcolection.setOnClickListener(alertClick);
        home.setOnClickListener(alertClick);

        dialog = new BottomAlert().getAlert(this, dialogView);

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        location = (ImageView) findViewById(R.id.location);
        listView = (PullToRefreshListView) findViewById(R.id.image_list);
        progressLin = (LinearLayout) findViewById(R.id.progress);
        locationText = (TextView) findViewById(R.id.locationText);
        // The spinner stays visible until the first list response or failure hides it.
        progressLin.setVisibility(View.VISIBLE);

        View headerView = getLayoutInflater().inflate(R.layout.homelist_headerview, null);
        // BOTH lets the list be pulled from the top, which reloads page 1, and from the bottom,
        // which loads the next page; the listeners are set below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added as a non-selectable row, so taps on it never reach the item click
        // listener. It still takes up a list position, which the item click offset accounts for.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        headerviewPager = (ViewPager) headerView.findViewById(R.id.headerPagerId);
        hozListView = (ObservableScrollView)  headerView.findViewById(R.id.hozListView);
        gridView = (NoScrollGridView) headerView.findViewById(R.id.homeGridView);
        groupAssociationImg = (ImageView) headerView.findViewById(R.id.groupAssociationImg);
        characteristicCultureImg = (ImageView) headerView.findViewById(R.id.characteristicCultureImg);
        intangibleHeritageImg = (ImageView) headerView.findViewById(R.id.intangibleHeritageImg);
        culturalvolunteersImg = (ImageView) headerView.findViewById(R.id.culturalvolunteersImg);
        conorhozListView = (HorizontalListView) headerView.findViewById(R.id.conorhozListView);
        hotSearchLin = (LinearLayout) headerView.findViewById(R.id.hotSearchLin);
        circleOne = (ImageView) headerView.findViewById(R.id.circleOne);
        circleTwo = (ImageView) headerView.findViewById(R.id.circleTwo);
        titleName = (TextView) findViewById(R.id.name);
        user = (ImageView) findViewById(R.id.user);
        progress = (LinearLayout) findViewById(R.id.progress);
        method = (Spinner) findViewById(R.id.method);
        searchImg = (ImageView) findViewById(R.id.searchImg);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchLin = (LinearLayout) findViewById(R.id.searchLin);
        searchLin.setVisibility(View.GONE);

        flowerButton = (ImageView) findViewById(R.id.flower_button);
        flowerButton.setVisibility(View.VISIBLE);
        flowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

        PagerSpeedUtils.controlViewPagerSpeed(this,headerviewPager, 500);

        // Location is only read once the permission is held. Otherwise the permission result
        // callback calls location() if the user grants it.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, COARSE_LOCATION_REQUEST_CODE);
        }else {
            location();
        }

        method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each time a selection lands, this colours the itemName text of the chosen row
                // blue.
                TextView textView = (TextView) view.findViewById(R.id.itemName);
                textView.setTextColor(getResources().getColor(R.color.blue));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The order of these labels fixes the spinner positions that searchMethod switches on: the
        // first label is position 0 and the fifth is position 4.
        List<String> searchTypeLabels = new ArrayList<>();
        searchTypeLabels.add("活动预订");
        searchTypeLabels.add("场馆预约");
        searchTypeLabels.add("文化直通车");
        searchTypeLabels.add("群文社团");
        searchTypeLabels.add("特色文化");
        method.setAdapter(new SpinnerAdapter(searchTypeLabels, this));

        user.setVisibility(View.VISIBLE);
        locationText.setText("石嘴山");
        back.setVisibility(View.VISIBLE);
        // The view with id back acts as the search entry, since onClick opens SearchAct for it.
        back.setOnClickListener(this);
        location.setImageResource(R.drawable.search_white);
        locationText.setVisibility(View.GONE);
        groupAssociationImg.setOnClickListener(this);
        characteristicCultureImg.setOnClickListener(this);
        intangibleHeritageImg.setOnClickListener(this);
        culturalvolunteersImg.setOnClickListener(this);
        user.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        titleName.setVisibility(View.VISIBLE);
        headerfragments = new ArrayList<>();
        allActpAssociationBeens = new ArrayList<>();
        hotSearchAdaBeens = new ArrayList<>();
        homeGridBeens = new ArrayList<>();

        // This is the banner load with isFresh false. It is the only call that can start the
        // auto-turn timer.
        getViewPagerList(false);

        //首页活动
        for (int i = 0; i < 7; i++) {
            // Each index adds exactly one entry, so the list ends with seven entries in index
            // order. HotSearchClick depends on that order, mapping index 0 to CulturalInformation
            // and so on up to index 6 for CharacteristicCulture.
            if(i == 0){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("文化资讯");
                hotSearchAdaBean.setId(R.drawable.whzx);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if(i == 1){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("活动预订");
                hotSearchAdaBean.setId(R.drawable.hdyd);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if(i == 2){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("场馆预约");
                hotSearchAdaBean.setId(R.drawable.cgyx);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if(i == 3){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("文化直通车");
                hotSearchAdaBean.setId(R.drawable.whztc);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if(i == 4){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("数字阅读");
                hotSearchAdaBean.setId(R.drawable.allread);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if(i == 5){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("群文社团");
                hotSearchAdaBean.setId(R.drawable.venuass);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if(i == 6){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("特色文化");
                hotSearchAdaBean.setId(R.drawable.chatcul);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
        }

        //首页展示
        for (int i = 0; i < 2; i++) {
            // Index 0 becomes the first grid tile and any other index becomes the second. The grid
            // click listener opens ActionActivity for tile 0 and VenueReservationAct for tile 1.
            if(i == 0){
                HomeGridBean homeGridBean = new HomeGridBean();
                homeGridBean.setId(R.drawable.rmhd);
                homeGridBeens.add(homeGridBean);
            }else{
                HomeGridBean homeGridBean = new HomeGridBean();
                homeGridBean.setId(R.drawable.rmcg);
                homeGridBeens.add(homeGridBean);
            }
        }
        homeGridAdapter = new HomeGridAdapter(homeGridBeens, this);

        // Inflates one row view per shortcut entry and appends it to hotSearchLin. Each
        // HotSearchClick keeps its index i, so a tap opens the screen that matches that entry.
        for (int i = 0; i < hotSearchAdaBeens.size(); i++) {
            View hotView = getLayoutInflater().inflate(R.layout.hotsearch_layout, null);
            CircleImageView hotSearchImg = (CircleImageView) hotView.findViewById(R.id.hotSearchImg);
            TextView name = (TextView) hotView.findViewById(R.id.name);
            RelativeLayout imagRel = (RelativeLayout) hotView.findViewById(R.id.imagRel);
            imagRel.setOnClickListener(new HotSearchClick(i));
            hotSearchImg.setImageResource(hotSearchAdaBeens.get(i).getId());
            name.setText(hotSearchAdaBeens.get(i).getName());
            hotSearchLin.addView(hotView);

        }

        hozListView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // maxScrollX is the child's width minus the visible width. For example, a child
                // 1440 px wide in a 1080 px view gives 360: at scrollX 0 the first dot is dark, at
                // 360 the second dot is dark, and any position in between falls back to the first.
                // This needs the scroll view to have a child at index 0.
                int maxScrollX = hozListView.getChildAt(0).getMeasuredWidth() - hozListView.getMeasuredWidth();
                if(hozListView.getScrollX() == 0){
                    circleOne.setImageResource(R.drawable.myconor_black);
                    circleTwo.setImageResource(R.drawable.myconor_white);
                }else if (hozListView.getScrollX() == maxScrollX) {
                    circleOne.setImageResource(R.drawable.myconor_white);
                    circleTwo.setImageResource(R.drawable.myconor_black);
                }else{
                    circleOne.setImageResource(R.drawable.myconor_black);
                    circleTwo.setImageResource(R.drawable.myconor_white);
                }

            }
        });
        // Both pull directions go through netWorkMethod. A pull made before any list response has
        // arrived is sent as a first load, because the refresh and load-more branches need
        // groupAssociationAda to exist.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Until a first load has built the adapter, a pull is sent as a first load.
                netWorkMethod(groupAssociationAda != null, false);
                // Also reloads the banner with isFresh true. That rebuilds the pages and
                // indicators but starts no second timer.
                getViewPagerList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without an adapter this becomes netWorkMethod(false, false), a first load of
                // page 1 rather than a request for page 2.
                netWorkMethod(false, groupAssociationAda != null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ActionDetails.class);
                // The code maps list position 2 to the first bean, because the rows ahead of the
                // data include the headerView added above. For example, a tap at position 5 opens
                // the fourth bean.
                intent.putExtra("id", allActpAssociationBeens.get(position - 2).getId());
                // Activity types "05" and "09" select the from extra that ActionDetails receives,
                // and any other type sends "activity".
                if(allActpAssociationBeens.get(position - 2).getActivityType().equals("05")){
                    //赛事预订
                    intent.putExtra("from", "matches");
                }else if(allActpAssociationBeens.get(position - 2).getActivityType().equals("09")){
                    //校园
                    intent.putExtra("from", "workcolection");
                }else{
                    intent.putExtra("from", "activity");
                }
                startActivity(intent);
            }
        });

        gridView.setAdapter(homeGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both tiles pass search 2 and type "05"; only the target activity differs.
                if(position == 0){
                    Intent intent = new Intent(MainActivity.this, ActionActivity.class);
                    intent.putExtra("search", 2);
                    intent.putExtra("type", "05");
                    startActivity(intent);
                }else if(position == 1){
                    Intent intent = new Intent(MainActivity.this, VenueReservationAct.class);
                    intent.putExtra("search", 2);
                    intent.putExtra("type", "05");
                    startActivity(intent);
                }
            }
        });

        hozListView.getBottom();

        // The first list load runs after every listener is set, so a pull made before its response
        // arrives sees a null adapter.
        netWorkMethod(false, false);
    }

    //单次定位并显示所在城市
    private void location() {
        // A new client is built on each call. With once-location on, it delivers a single fix to
        // the listener. Address data is requested so that getCity has a value to return.
        AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null fix is ignored. Error code 0 means success; any other code logs the code
                // and info, then shows the unknown-city text and a toast.
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        locationText.setText("" + aMapLocation.getCity());
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        locationText.setText("未知");
                        ToastUtil.toast("定位失败");
                    }
                }
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * Loads one page of recommended activities. With isFresh and isMore both false it is the first
     * load: it shows the spinner and resets pageNo to 1. With isFresh true it reloads page 1. With
     * isMore true it asks for the next page. When there is no network it only shows a toast and
     * ends the spinner and the pull, and pageNo stays unchanged.
     */
    private void netWorkMethod(final boolean isFresh, final boolean isMore) {
        // Offline, this also ends the pull animation, so a pull attempted with no network doesn't
        // keep spinning.
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
            progress.setVisibility(View.GONE);
            listView.onRefreshComplete();
        }else{
            // The flags pick the page. For example, after two load-mores pageNo is 3; a pull-down
            // then sets it to 1, and the next load-more sends 2.
            if(!isFresh && !isMore){
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }

            if(isFresh){
                pageNo = 1;
            }
            if(isMore){
                // The page number is raised before the request goes out. A failure or a
                // response whose status is not "1" undoes this below.
                pageNo++;
            }

            // memberId is null when no member is stored, and it is put into the params as it is.
            SharedPreferences pref = getSharedPreferences("member", MODE_PRIVATE);
            final String memberId = pref.getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("pageNo", pageNo);
            params.put("memberID", memberId);

            RequestFactory.post(RequestFactory.activity_recommendList, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is--->", response.toString());
                    // progressLin is the same view as progress, so the spinner is hidden before
                    // the body is parsed. It is hidden again after parsing.
                    progressLin.setVisibility(View.GONE);
            		listView.onRefreshComplete();
            		try {
						// Only status "1" counts as success. JSON with any other status goes to
						// the else branch and shows the server's message.
						if(response.getString("status").equals("1")){
							JSONArray data = response.getJSONArray("data");
							if(!isFresh && !isMore){
								// Replaces the list and builds a new adapter bound to it, which
								// makes later pulls take the refresh and load-more paths.
								allActpAssociationBeens = JSON.parseArray(data.toString(), AllActpAssociationBean.class);
					        	groupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, MainActivity.this);
					            listView.setAdapter(groupAssociationAda);
							}
							
							if(isFresh){
								allActpAssociationBeens = JSON.parseArray(data.toString(), AllActpAssociationBean.class);
								
								// Both this response and the banner reload started by the same
								// pull install a new pager adapter, and the reply that lands last
								// decides which one stays. This adapter reads whatever
								// headerfragments holds at the moment it is asked.
								headerviewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
						            @Override
						            public Fragment getItem(int position) {
						                return headerfragments.get(position);
						            }
						            @Override
						            public int getCount() {
						                return headerfragments.size();
						            }
						        });
								// A pull before the first load has built groupAssociationAda is
								// sent as a first load, so the adapter is there.
								groupAssociationAda.notifyDate(allActpAssociationBeens);
							}
							if(isMore){
								// Appends the parsed page to the current list and passes that list
								// back through notifyDate.
								allActpAssociationBeens.addAll(JSON.parseArray(data.toString(), AllActpAssociationBean.class));
								groupAssociationAda.notifyDate(allActpAssociationBeens);
							}
						}else{
							// A first load that fails on status still installs an empty adapter,
							// so later pulls go through the refresh and load-more branches.
							if(!isFresh && !isMore){
								allActpAssociationBeens = new ArrayList<>();
					        	groupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, MainActivity.this);
					            listView.setAdapter(groupAssociationAda);
							}
							// A status other than "1" undoes the page step of a load-more.
							if(isMore) pageNo--;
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
                    progress.setVisibility(View.GONE);
            		listView.onRefreshComplete();
            		if(isMore) pageNo--;
					ToastUtil.toast("服务器异常");

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
            		listView.onRefreshComplete();
            		if(isMore) pageNo--;
					ToastUtil.toast("服务器异常");

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
            		listView.onRefreshComplete();
            		if(isMore) pageNo--;
					ToastUtil.toast("服务器异常");

                }
            });
        }
    }

    //首页常用点击事件
    class HotSearchClick implements View.OnClickListener{
        /**
         * Index into the shortcut entries, given at construction. The switch below maps it to a
         * screen.
         */
        private int position;

        public HotSearchClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The cases follow the order in which onCreate built the entries. An index outside 0
            // to 6 matches no case and does nothing.
            switch (position){
                case 0:
                    startActivity(new Intent(MainActivity.this, CulturalInformation.class));
                    break;
                case 1:
                    startActivity(new Intent(MainActivity.this, ActionActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(MainActivity.this, NewVenueReservationAct.class));
                    break;
                case 3:
                    startActivity(new Intent(MainActivity.this, NewCulturalTrain.class));
                    break;
                case 4:
                    startActivity(new Intent(MainActivity.this, ReadActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(MainActivity.this, NewGroupAssociation.class));
                    break;
                case 6:
                    startActivity(new Intent(MainActivity.this, CharacteristicCulture.class));
                    break;
            }
        }

    }

    //悬浮球点击事件
    private class AlertClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // home and finish only close the dialog, while the other three open a screen and then
            // close it. matchjoin and workcolection both open CulturalVolunteers and differ only
            // in the from extra.
            switch (v.getId()){
                case R.id.home:
                    //回到首页
                    dialog.dismiss();
                    break;
                case R.id.finish:
                    //取消
                    dialog.dismiss();
                    break;
                case R.id.matchjoin:
                    Intent intent1 = new Intent(MainActivity.this, CulturalVolunteers.class);
                    intent1.putExtra("from", "matchjoin");
                    startActivity(intent1);
                    dialog.dismiss();
                    //赛事预订
                    break;
                case R.id.intheLife:
                    Intent intent = new Intent(MainActivity.this, ActionActivity.class);
                    intent.putExtra("search", 2);
                    intent.putExtra("type", "04");
                    startActivity(intent);
                    dialog.dismiss();
                    //群文活动
                    break;
                case R.id.workcolection:
                    Intent intent2 = new Intent(MainActivity.this, CulturalVolunteers.class);
                    intent2.putExtra("from", "workcolection");
                    startActivity(intent2);
                    dialog.dismiss();
                    //校园活动
                    break;
            }
        }
    }

    /**
     * Loads the banner images and builds one HeaderTitleFra page and one indicator bean per image;
     * with isFresh false it also starts the auto-turn timer. Offline it only shows a toast and
     * leaves the spinner as it was.
     */
    private void getViewPagerList(final boolean isFresh) {
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            // The spinner is hidden on success and on every failure. A success whose status is not
            // "1" leaves the banner as it was.
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();

            RequestFactory.get(RequestFactory.imgRes_list, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        if(response.getString("status").equals("1")){
                            // Parses the ImgList array. Replacing headerfragments here also
                            // changes what an installed pager adapter reports, because that
                            // adapter reads the field.
                            imgListBeens = JSON.parseArray(response.getJSONArray("ImgList").toString(), ImgListBean.class);
                            headerfragments = new ArrayList<Fragment>();
                            sponorBeens = new ArrayList<>();
                            for (int i = 0; i < imgListBeens.size(); i++) {
                                sponorBean = new SponorBean();
                                HeaderTitleFra headerTitleFra = new HeaderTitleFra();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ImgListBean", imgListBeens.get(i));
                                headerTitleFra.setArguments(bundle);
                                // The first indicator starts out selected, matching the first page
                                // the pager shows.
                                if(i == 0){
                                    sponorBean.setSelected(true);
                                }else{
                                    sponorBean.setSelected(false);
                                }
                                headerfragments.add(headerTitleFra);
                                sponorBeens.add(sponorBean);
                            }
                            sponorAdapter = new SponorAdapter(sponorBeens, getApplicationContext());
                            conorhozListView.setAdapter(sponorAdapter);

                            headerviewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int position) {
                                    return headerfragments.get(position);
                                }

                                @Override
                                public int getCount() {
                                    return headerfragments.size();
                                }
                            });
                            // Every page change, whether from a swipe or from the timer, calls
                            // changeSponor so the indicators follow the pager.
                            headerviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    changeSponor(position);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                            // isFresh is false only for the call in onCreate, so at most one timer
                            // is ever started. If that first load fails, later pull refreshes
                            // never start one.
                            if(!isFresh){
                                // 轮播图自动翻页
                                final Handler handler = new Handler(){
                                    int i = 0;
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // 0X111 is the message code the timer thread sends. It has
                                        // the same value as COARSE_LOCATION_REQUEST_CODE,
                                        // but the two are not related.
                                        if(msg.what == 0X111){
                                            // The next index comes from the pager's current item.
                                            // For example, with 3 pages on page 2, i becomes 3,
                                            // which equals the size, so the pager jumps back to 0
                                            // without animation; from page 0 or 1 it animates to
                                            // the next page.
                                            i = headerviewPager.getCurrentItem();
                                            i++;
                                            if(i == headerfragments.size()){
                                                i = 0;
                                                headerviewPager.setCurrentItem(i, false);
                                            }else{
                                                headerviewPager.setCurrentItem(i);
                                            }

                                        }
                                    }
                                };
                                bannerTimer = new Thread(){
                                    @Override
                                    public void run() {
                                        // This loop holds a reference to the handler. It keeps
                                        // posting every 1500 ms until onDestroy interrupts it.
                                        while (true){
                                            try {
                                                // An interrupt during sleep lands in the catch and
                                                // ends the thread. An interrupt that arrives between
                                                // sleeps sets the interrupt flag, so the next sleep
                                                // throws at once.
                                                sleep(1500);
                                                handler.sendEmptyMessage(0X111);
                                            } catch (InterruptedException e) {
                                                return;
                                            }
                                        }
                                    }
                                };
                                bannerTimer.start();
                            }
                        }

                    } catch (JSONException e) {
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
    public void onClick(View v) {
        // The three CulturalVolunteers cases differ only in the from extra they pass.
        switch (v.getId()){
            case R.id.back:
                startActivity(new Intent(getApplicationContext(), SearchAct.class));
                break;
            case R.id.groupAssociationImg:
                Intent intent2 = new Intent(this, CulturalVolunteers.class);
                intent2.putExtra("from", "culturalvolunteersImg");
                startActivity(intent2);
                break;
            case R.id.characteristicCultureImg:
                startActivity(new Intent(getApplicationContext(), PlayerActivity.class));
                break;
            case R.id.intangibleHeritageImg:
                Intent intent4 = new Intent(this, CulturalVolunteers.class);
                intent4.putExtra("from", "workcolection");
                startActivity(intent4);
                break;
            case R.id.culturalvolunteersImg:
                Intent intent5 = new Intent(this, CulturalVolunteers.class);
                intent5.putExtra("from", "matchjoin");                  //赛事
                startActivity(intent5);
                break;
            case R.id.user:
                SharedPreferences pref = getSharedPreferences("member", MODE_PRIVATE);
                String memberId = pref.getString("memberId", null);
                // A stored memberId counts as signed in, and the user center receives it as id.
                // Without one, the login screen opens.
                if(memberId != null){
                    Intent intent1 = new Intent(this, UserCenterActivity.class);
                    intent1.putExtra("id", memberId);
                    startActivity(intent1);

                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.searchImg:
                // An empty box only shows a toast, so searchMethod always gets some text.
                if(TextUtils.isEmpty(searchEdit.getText().toString())){
                    ToastUtil.toast("请输入搜索内容");
                }else{
                    searchMethod();
                }
                break;
        }

    }

    private void searchMethod() {
        // The spinner position follows the label order set in onCreate. Each case passes search 0
        // and the typed text, then clears the box. A position outside 0 to 4 does nothing and
        // keeps the text.
        switch (method.getSelectedItemPosition()){
            case 0:
                Intent intent = new Intent(this, ActionActivity.class);
                intent.putExtra("search", 0);
                intent.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent);
                searchEdit.setText("");
                break;
            case 1:
                Intent intent1 = new Intent(this, VenueReservationAct.class);
                intent1.putExtra("search", 0);
                intent1.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent1);
                searchEdit.setText("");
                break;
            case 2:
                Intent intent2 = new Intent(this, CulturalTrain.class);
                intent2.putExtra("search", 0);
                intent2.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent2);
                searchEdit.setText("");
                break;
            case 3:
                Intent intent3 = new Intent(this, GroupAssociation.class);
                intent3.putExtra("search", 0);
                intent3.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent3);
                searchEdit.setText("");
                break;
            case 4:
                Intent intent4 = new Intent(this, CharacteristicCulture.class);
                intent4.putExtra("search", 0);
                intent4.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent4);
                searchEdit.setText("");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == COARSE_LOCATION_REQUEST_CODE){

            if(requestCode == COARSE_LOCATION_REQUEST_CODE){
                // An empty grantResults array is handled as a denial: the city shows as unknown
                // and a toast appears.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    location();
                }else{
                    Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
                    locationText.setText("未知");

                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerTimer stays null unless the first banner load succeeded with status "1", and then
        // there is no thread to stop.
        if(bannerTimer != null){
            bannerTimer.interrupt();
        }
    }

    /**
     * Marks only the indicator at the pager's current position as selected. This requires the
     * banner load to have filled sponorBeens and sponorAdapter before any page change fires.
     */
    private void changeSponor(int position) {
        // Marks each indicator selected or unselected by comparing its index with position, and
        // notifies the adapter on each pass. For example, with 3 indicators and position 1, only
        // index 1 ends up selected.
        for (int i = 0; i < sponorBeens.size(); i++) {
            if(i == position){
                sponorBeens.get(i).setSelected(true);
            }else{
                sponorBeens.get(i).setSelected(false);
            }
            sponorAdapter.notifyDateSet(sponorBeens);
        }
    }
}
