/*
 * Shows a two-page pager of CharacteristiCultureFra fragments, the first given the from value
 * culture_projectlist and the second culture_personlist. Four header tabs and the pager's page
 * changes both call changeColor, which hides all four indicator views and shows only the one for
 * the given index, so the indicator follows whether the page was reached by tapping or swiping.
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
import dalvovo.app.com.myapplication.fragment.CharacteristiCultureFra;

public class CharacteristiCulture extends BaseActivity implements View.OnClickListener {
    private LinearLayout declare,pubtime,highPeopleNum,more;
    private TextView name;
    private ViewPager viewPager;
    private List<CharacteristiCultureFra> cultureFras;
    private  TextView first,second,thired,forth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charculture_layout);
       LinearLayout  back= (LinearLayout) findViewById(R.id.back);
        name= (TextView) findViewById(R.id.name);
        viewPager= (ViewPager) findViewById(R.id.viewPager);
        pubtime= (LinearLayout) findViewById(R.id.pubtime);
        highPeopleNum= (LinearLayout) findViewById(R.id.highPeopleNum);
        declare= (LinearLayout) findViewById(R.id.declare);
        more= (LinearLayout) findViewById(R.id.more);
        first= (TextView) findViewById(R.id.first);
        second= (TextView) findViewById(R.id.second);
        thired= (TextView) findViewById(R.id.thired);
        forth= (TextView) findViewById(R.id.forth);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        declare.setOnClickListener(this);
        name.setText("非遗传承");
        cultureFras=new ArrayList<>();
        // Two passes build the pages: index 0 gets from set to culture_projectlist, index 1 gets
        // culture_personlist, and each fragment receives its own bundle.
        for (int i=0;i<2;i++) {
            CharacteristiCultureFra characteristiCultureFra = new CharacteristiCultureFra();
            Bundle bundle=new Bundle();
            if (i==0){
                bundle.putString("from","culture_projectlist");

                characteristiCultureFra.setArguments(bundle);
                cultureFras.add(characteristiCultureFra);
            }else{ bundle.putString("from","culture_personlist");
                characteristiCultureFra.setArguments(bundle);
                cultureFras.add(characteristiCultureFra);
            }

        }
        // The adapter serves the prebuilt fragments by position, so the page count equals the size
        // of that list, which is two.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return cultureFras.get(position);
            }

            @Override
            public int getCount() {
                return cultureFras.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step when the page changes by swipe rather than by tab.
                changeColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Tab clicks set the indicator and the pager's page together; each tab maps to a fixed
            // index from 0 to 3.
            case R.id.pubtime:
                changeColor(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.highPeopleNum:
                changeColor(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.more:
                changeColor(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.declare:
                viewPager.setCurrentItem(3);
                changeColor(3);
                break;
        }
    }

    /**
     * Hides all four indicators first, so exactly one is visible for indexes 0 to 3 and none is
     * visible for any other index.
     */
    public void changeColor(int index) {
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);
        forth.setVisibility(View.INVISIBLE);
        switch (index) {
            case 0:
                first.setVisibility(View.VISIBLE);
                break;
            case 1:
                second.setVisibility(View.VISIBLE);
                break;
            case 2:
                thired.setVisibility(View.VISIBLE);
                break;
            case 3:
                forth.setVisibility(View.VISIBLE);
                break;
        }
    }
}
