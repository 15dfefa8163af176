/*
 * Shows the user's clubs as two swipeable pages, one holding MyClubCreateFra and one holding
 * MyClubJoinFra, under a pair of header tabs. The tabs and the ViewPager stay in step both ways:
 * tapping a tab moves the pager and recolors the underlines, and swiping fires onPageSelected,
 * which recolors them through changeColor. The create button opens CreateGroupAct, and back
 * finishes the activity.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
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
import dalvovo.app.com.myapplication.fragment.MyClubCreateFra;
import dalvovo.app.com.myapplication.fragment.MyClubJoinFra;

public class MyClubAct extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private RelativeLayout myAppointmentRel,myReservationRel;
    private TextView myAppointmentLine,myReservationLine;
    private ViewPager viewPager;
    /**
     * Both fragments are created once in onCreate. Their order in the fragments list fixes the
     * page index: the MyClubCreateFra fragment is page 0 and the MyClubJoinFra fragment is page 1,
     * matching the cases in onClick and changeColor.
     */
    private Fragment myClubCreateFra,myClubJoinFra;
    private List<Fragment> fragments;
    private TextView createText;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myclub_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        myAppointmentRel=(RelativeLayout)findViewById(R.id.myAppointmentRel);
        myReservationRel=(RelativeLayout)findViewById(R.id.myReservationRel);
        myAppointmentLine=(TextView)findViewById(R.id.myAppointmentLine);
        myReservationLine=(TextView)findViewById(R.id.myReservationLine);
        createText=(TextView)findViewById(R.id.createText);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        name.setText("我的社团");
        myClubCreateFra=new MyClubCreateFra();
        myClubJoinFra=new MyClubJoinFra();
        fragments=new ArrayList<Fragment>();
        fragments.add(myClubCreateFra);
        fragments.add(myClubJoinFra);
       // The adapter reads straight from the fragments list, so the count is 2 and getItem's
       // position indexes that list directly.
       viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
           @Override
           public Fragment getItem(int position) {
               return fragments.get(position);
           }

           @Override
           public int getCount() {
               return fragments.size();
           }
       });
        // Only page selection matters here, so the scroll and scroll-state callbacks are left
        // empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        myAppointmentRel.setOnClickListener(this);
        myReservationRel.setOnClickListener(this);
        createText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.createText:
                // The "from" extra passes this screen's class name as a plain string to
                // CreateGroupAct.
                Intent intent=new Intent(MyClubAct.this,CreateGroupAct.class);
                intent.putExtra("from","MyClubAct");
                startActivity(intent);
                break;
           case R.id.myAppointmentRel:
                // changeColor is also called directly so the underline is right even when
                // onPageSelected is not fired, such as when the tapped tab's page is already
                // showing.
                viewPager.setCurrentItem(0);
                changeColor(0);
                break;
            case R.id.myReservationRel:
                viewPager.setCurrentItem(1);
                changeColor(1);
                break;
        }
    }
    /**
     * Resets both underlines to black_line first and then paints only the selected one blue, so
     * exactly one tab is highlighted for position 0 or 1. Any other position leaves both
     * underlines black.
     */
    private void changeColor(int position)
    {
        myAppointmentLine.setBackgroundResource(R.color.black_line);
        myReservationLine.setBackgroundResource(R.color.black_line);

        switch (position)
        {
            case 0:
                myAppointmentLine.setBackgroundResource(R.color.blue);
                break;
            case 1:
                myReservationLine.setBackgroundResource(R.color.blue);
                break;
        }
    }
}
