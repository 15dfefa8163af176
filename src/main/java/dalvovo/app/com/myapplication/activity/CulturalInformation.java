/*
 * Hosts the cultural news screen: a ViewPager of CulturalInformationFra pages under three tab
 * headers, each with its own indicator TextView. Tapping a header and swiping both go through
 * changeColor, which shows only the selected tab's indicator. Header taps also move the pager, so
 * the indicator and the page stay in step.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.fragment.CulturalInformationFra;

/**
 * 文化资讯
 */
public class CulturalInformation extends  BaseActivity implements View.OnClickListener{

    /**
     * first, second and thired are the indicators under the tabs; after changeColor at most one of
     * them is visible.
     */
    private TextView first,second,thired,name;
    /**
     * pubtime, highPeopleNum and more are the clickable tab headers for indexes 0, 1 and 2.
     */
    private LinearLayout back,pubtime,highPeopleNum,more;
    private List<Fragment> fragments;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culturnfo_layout);

        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        first=(TextView)findViewById(R.id.first);
        second=(TextView)findViewById(R.id.second);
        thired=(TextView)findViewById(R.id.thired);
        viewPager=(ViewPager)findViewById(R.id.viewPager);

        pubtime=(LinearLayout)findViewById(R.id.pubtime);
        highPeopleNum=(LinearLayout)findViewById(R.id.highPeopleNum);
        more=(LinearLayout)findViewById(R.id.more);

        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        name.setText("文化资讯");

        back.setOnClickListener(this);

        fragments=new ArrayList<Fragment>();
        // Each page gets a 'from' argument equal to its index so the fragment can tell which list
        // it shows; the loop bound sets how many pages the adapter reports.
        for (int i=0;i<3;i++){
            CulturalInformationFra culturalInformationFra=new CulturalInformationFra();
            Bundle bundle=new Bundle();
            bundle.putInt("from",i);
            culturalInformationFra.setArguments(bundle);
            fragments.add(culturalInformationFra);
        }
        // The adapter hands out the prebuilt fragments by position, and getCount is the size of
        // that list.
        viewPager.setAdapter( new FragmentPagerAdapter(getSupportFragmentManager()){

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Only onPageSelected is used; it keeps the indicator in step when the user swipes instead
        // of tapping a header.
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

        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more:
                // Sets the indicator directly rather than waiting for onPageSelected, then asks
                // the pager for the matching index.
                changeColor(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.pubtime:
                changeColor(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.highPeopleNum:
                changeColor(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Hides all three indicators first, then shows the one for index 0, 1 or 2; any other index
     * leaves all three hidden.
     */
    public void changeColor(int index){
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);

        switch (index){
            case 0:
                first.setVisibility(View.VISIBLE);
                break;
            case 1:
                second.setVisibility(View.VISIBLE);
                break;
            case 2:
                thired.setVisibility(View.VISIBLE);
                break;
        }

    }
}
