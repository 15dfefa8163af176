/*
 * Shows six pages in a ViewPager, each a fresh CharacteristiCultureFra, under six clickable tab
 * layouts and six TextView markers. Only the marker for the current page is visible. Tab clicks
 * and swipes both end in changeColor, so the marker follows the page whichever way the page
 * changes. The inflated root is kept in view by onCreateView and searched in onActivityCreated,
 * which runs after it.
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

public class ProcessTrainingFra extends Fragment implements View.OnClickListener {
    private View view;
    private ViewPager viewPager;
    /**
     * The six tab layouts; onClick maps each one to one page index.
     */
    private LinearLayout pubtime, highPeopleNum,declare,more,photography,other;
    /**
     * The page fragments, indexed by pager position 0 to 5.
     */
    private List<CharacteristiCultureFra> cultureFras;

    /**
     * One marker per tab; changeColor keeps at most one of them visible.
     */
    private TextView first,second,thired,forth,fifth,sixth;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout's root is not attached to container here and its layout
        // params are not resolved against container.
        view=inflater.inflate(R.layout.processfra_layout,null);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager=(ViewPager)view.findViewById(R.id.viewPager);

        pubtime=(LinearLayout)view.findViewById(R.id.pubtime);
        highPeopleNum=(LinearLayout)view.findViewById(R.id.highPeopleNum);
        declare=(LinearLayout)view.findViewById(R.id.declare);
        more=(LinearLayout)view.findViewById(R.id.more);
        photography=(LinearLayout)view.findViewById(R.id.photography);
        other=(LinearLayout)view.findViewById(R.id.other);
        first=(TextView)view.findViewById(R.id.first);
        second=(TextView)view.findViewById(R.id.second);
        thired=(TextView)view.findViewById(R.id.thired);
        forth=(TextView)view.findViewById(R.id.forth);
        fifth=(TextView)view.findViewById(R.id.fifth);
        sixth=(TextView)view.findViewById(R.id.sixth);


        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        declare.setOnClickListener(this);
        photography.setOnClickListener(this);
        other.setOnClickListener(this);

        cultureFras=new ArrayList<>();

        // Six pages match the six tabs and the six cases in changeColor. A seventh page would have
        // no tab and would leave every marker hidden.
        for (int i=0;i<6;i++){
            cultureFras.add(new CharacteristiCultureFra());
        }
        // The pages are handed to the child fragment manager, so they belong to this fragment and
        // go with its view.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The same prebuilt instances are returned each time. FragmentPagerAdapter asks
                // for an item only when the child manager doesn't already hold a fragment for that
                // position.
                return cultureFras.get(position);
            }

            @Override
            public int getCount() {
                return cultureFras.size();
            }
        });
        // Only onPageSelected is used, so a swipe moves the marker once the new page is settled,
        // not while dragging.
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
    }

    @Override
    public void onClick(View view) {
        // Tab order and page order differ for two tabs: declare opens page 3 and more opens page
        // 2. Each tab's marker index always equals its page index, so the marker stays under the
        // shown page.
        switch (view.getId()){
            case R.id.pubtime:
                // The marker changes first. setCurrentItem then fires onPageSelected when the page
                // actually changes, which calls changeColor again with the same index and gives
                // the same result.
                changeColor(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.highPeopleNum:
                changeColor(1);
                viewPager.setCurrentItem(1);
               break;

            case R.id.declare:
                changeColor(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.more:
                changeColor(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.photography:
                changeColor(4);
                viewPager.setCurrentItem(4);
                break;
            case R.id.other:
                changeColor(5);
                viewPager.setCurrentItem(5);
                break;
        }
    }
    /**
     * All six markers are hidden first, so exactly one is visible for positions 0 to 5. Any other
     * value leaves none visible. For example, changeColor(2) hides all six and then shows thired.
     */
    public void changeColor(int position){
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);
        forth.setVisibility(View.INVISIBLE);
        fifth.setVisibility(View.INVISIBLE);
        sixth.setVisibility(View.INVISIBLE);

        switch (position){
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
            case 4:
                fifth.setVisibility(View.VISIBLE);
                break;
            case 5:
                sixth.setVisibility(View.VISIBLE);
                break;
        }
    }

}
