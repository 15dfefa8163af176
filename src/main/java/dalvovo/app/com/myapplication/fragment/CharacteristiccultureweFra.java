/*
 * Shows four pages of CharacteristiCultureFra in a ViewPager under a row of four tabs, each with
 * an indicator TextView beneath it. Tab clicks and page swipes both lead into changeColor, so the
 * visible indicator follows the current page however it changed. Views are looked up in
 * onActivityCreated rather than onCreateView, so onClick and changeColor depend on
 * onActivityCreated having run first.
 */
package dalvovo.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;

/**
 * Registers itself as the click listener for the four tabs; onClick tells them apart by view id.
 */
public class CharacteristiccultureweFra extends Fragment implements View.OnClickListener{
    private View view;
    private ViewPager viewPager;
    private LinearLayout pubtime, highPeopleNum, declare,more;
    /**
     * One page fragment per tab, built fresh on each onActivityCreated; the adapter below serves
     * pages straight from this list.
     */
    private List<CharacteristiCultureFra> cultureFras;
    /**
     * Indicators for pages 0 to 3, in that order; changeColor shows at most one of them.
     */
    private TextView first,second,thired,forth;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment framework adds the returned view to container
        // and the root's XML layout parameters are not resolved against it.
        view = inflater.inflate(R.layout.charculture_layout,null);
        //去除标题
        LinearLayout titleBar = (LinearLayout) view.findViewById(R.id.titleBar);
        titleBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pubtime = (LinearLayout)view.findViewById(R.id.pubtime);
        highPeopleNum = (LinearLayout)view.findViewById(R.id.highPeopleNum);
        declare = (LinearLayout)view.findViewById(R.id.declare);
        more = (LinearLayout)view.findViewById(R.id.more);
        first = (TextView)view.findViewById(R.id.first);
        second = (TextView)view.findViewById(R.id.second);
        thired = (TextView)view.findViewById(R.id.thired);
        forth = (TextView)view.findViewById(R.id.forth);
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        declare.setOnClickListener(this);
        cultureFras = new ArrayList<>();
        // The count here must match the four indicators and the page indices used in onClick; a
        // fifth page would have no indicator of its own.
        for (int i =0;i<4;i++){
            cultureFras.add(new CharacteristiCultureFra());
        }
        // Child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
                // setCurrentItem in onClick also fires this callback when the page changes, so
                // changeColor runs twice there; it only sets visibility, so the repeat has no
                // effect.
                changeColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab to page mapping: pubtime 0, highPeopleNum 1, more 2, declare 3; each case moves the
        // pager and the indicator together.
        switch (v.getId()){
            case R.id.more:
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
            case R.id.declare:
                viewPager.setCurrentItem(3);
                changeColor(3);
                break;
            case R.id.back:
                getActivity().finish();
                break;
        }
    }
    /**
     * Hides all four indicators, then shows the one for position; any position outside 0 to 3 leaves
     * all four hidden.
     */
    public void changeColor(int position){

        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);
        forth.setVisibility(View.INVISIBLE);
        switch (position) {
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
