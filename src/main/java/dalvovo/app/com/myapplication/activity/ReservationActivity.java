/*
 * Hosts two swipeable pages under a two-tab header, choosing the page fragments and header texts
 * from the "fromActivity" intent extra. onCreate fills the fragments list for one of three extra
 * values and then calls initPager, which attaches a FragmentPagerAdapter over that list and wires
 * the tab clicks. Tab clicks and page swipes both end in changeColor, so the blue underline
 * follows the current page either way.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.fragment.MyHisVenuAppointmentFra;
import dalvovo.app.com.myapplication.fragment.MyHisVenuReservationFra;
import dalvovo.app.com.myapplication.fragment.MyVenuAppointmentFra;
import dalvovo.app.com.myapplication.fragment.MyVenuReservationFra;

public class ReservationActivity extends BaseActivity  implements View.OnClickListener{
    private RelativeLayout myAppointmentRel;  //第一个标签
    private RelativeLayout myReservationRel; //第二个标签
    private TextView myAppointmentLine;  //第一个标签下面的笔画
    private TextView myReservationLine;  //第二个标签下面的笔画
    private TextView titleFirst,titleSecond,name;//标题头
    private ViewPager viewPager;
    private Fragment myReservationFra,myAppointmentFra; //两个页面的Fragment
    /**
     * Backing list for the pager adapter; it holds exactly two fragments after any of the three
     * recognised extras and stays null otherwise.
     */
    private List<Fragment> fragments;
    private LinearLayout action_tab;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_layout);
        LinearLayout back=(LinearLayout)findViewById(R.id.back);
        myAppointmentRel=(RelativeLayout)findViewById(R.id.myAppointmentRel);
        myReservationRel=(RelativeLayout)findViewById(R.id.myReservationRel);
        myAppointmentLine=(TextView)findViewById(R.id.myAppointmentLine);
        myReservationLine=(TextView)findViewById(R.id.myReservationLine);
        titleFirst=(TextView)findViewById(R.id.titleFirst);
        titleSecond=(TextView)findViewById(R.id.titleSecond);
        name=(TextView)findViewById(R.id.name);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        action_tab=(LinearLayout)findViewById(R.id.action_tab);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // The extra must be present; a value other than the three below leaves the pager without
        // an adapter and the tabs without click listeners.
        String from =getIntent().getStringExtra("fromActivity");
        if (from.equals("myFaceRel")){
            fragments=new ArrayList<>();
            titleFirst.setText("赛事参与");
            titleSecond.setText("我的作品");
            name.setText("我的赛事");
            action_tab.setVisibility(View.VISIBLE);
            // Both pages use the same fragment class and differ only in the "from" argument,
            // "myMatches" or "myWorks".
            for (int i=0;i<2;i++){
                switch (i){
                    case 0:
                        MyVenuReservationFra matchesFra=new MyVenuReservationFra();
                        Bundle bundles=new Bundle();
                        bundles.putString("from","myMatches");
                        matchesFra.setArguments(bundles);
                        fragments.add(matchesFra);
                        break;
                    case 1:
                        MyVenuReservationFra worksFra=new MyVenuReservationFra();
                        Bundle bundle=new Bundle();
                        bundle.putString("from","myWorks");
                        worksFra.setArguments(bundle);
                        fragments.add(worksFra);
                        break;

                }
            }
            initPager();
        }else if (from.equals("ReservationRel")){
            action_tab.setVisibility(View.VISIBLE);
            titleFirst.setText("当前活动");
            titleSecond.setText("历史活动");
            name.setText("我的活动");
            myReservationFra=new MyVenuReservationFra();
            myAppointmentFra=new MyHisVenuReservationFra();
            // A single Bundle is given to both fragments, so both read from = "myAction".
            Bundle bundle=new Bundle();
            bundle.putString("from","myAction");
            myReservationFra.setArguments(bundle);
            myAppointmentFra.setArguments(bundle);
            fragments=new ArrayList<>();
            fragments.add(myReservationFra);
            fragments.add(myAppointmentFra);
            initPager();
        }else if (from.equals("ReservationRel1")){
            action_tab.setVisibility(View.VISIBLE);
            titleFirst.setText("当前预约");
            titleSecond.setText("历史预约");
            name.setText("活动场馆");
            // Unlike the other branches these fragments get no arguments, and the page order is
            // myAppointmentFra first, then myReservationFra.
            myAppointmentFra=new MyVenuAppointmentFra();
            myReservationFra=new MyHisVenuAppointmentFra();
            fragments=new ArrayList<>();
            fragments.add(myAppointmentFra);
            fragments.add(myReservationFra);
            initPager();
        }
        // Set for every extra value, so back works even when no pager was built.
        back.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            // Tab 0 is always myAppointmentRel and tab 1 myReservationRel, whichever fragments
            // fill those pages.
            case R.id.myAppointmentRel:
                viewPager.setCurrentItem(0);
                // changeColor resets both underlines first, so running it again for the same
                // index, as onPageSelected may, gives the same result.
                changeColor(0);
                break;
            case R.id.myReservationRel:
                viewPager.setCurrentItem(1);
                changeColor(1);
                break;
        }
    }

    //改变颜色
    private void changeColor(int position){
        // Both lines reset to black before one turns blue, so exactly one underline is blue for
        // index 0 or 1 and none for any other index.
        myAppointmentLine.setBackgroundResource(R.color.black_line);
        myReservationLine.setBackgroundResource(R.color.black_line);
        switch (position){
            case 0:
                myAppointmentLine.setBackgroundResource(R.color.blue);
                break;
            case 1:
                myReservationLine.setBackgroundResource(R.color.blue);
                break;
        }
    }


    /**
     * Called only once fragments is filled; the tab listeners are set here rather than in
     * onCreate, so the tabs respond only when a pager exists.
     */
    private void initPager(){
        myAppointmentRel.setOnClickListener(this);
        myReservationRel.setOnClickListener(this);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for an item only when the fragment manager holds none
                // for that position, so these list instances are used when a page is first
                // created.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                changeColor(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }
}
