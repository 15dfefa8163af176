/*
 * Hosts CultrraTrailnFraNext pages in a ViewPager: three sorted tabs sharing one resID, or a
 * single search page when the search argument is 0. onCreateView finds the views and wires the
 * three tabs, and onActivityCreated builds the page list from the arguments and sets the adapter.
 * Tab clicks and page swipes both call changeColor, which shows the indicator under the current
 * tab.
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

public class CulturalTrainFra extends Fragment implements View.OnClickListener{
    private View view;
    private ViewPager viewPager;
   /**
    * hignmore is hidden in onCreateView; only the other three get click listeners.
    */
   private LinearLayout pubtime, highPeopleNum, more,hignmore;
   /**
    * Indicators in page order are thired for 0, first for 1 and second for 2, not the order their
    * names suggest.
    */
   private TextView thired, first, second;
    private List<CultrraTrailnFraNext> cultrraTrailnFraNexts;
    private LinearLayout mainTab;
    private TextView moreText,pubtimeText,highPeopleNumText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.actociation_alllayout, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pubtime = (LinearLayout) view.findViewById(R.id.pubtime);
        highPeopleNum = (LinearLayout) view.findViewById(R.id.highPeopleNum);
        more = (LinearLayout) view.findViewById(R.id.more);
        hignmore = (LinearLayout)view.findViewById(R.id.hignmore);
        thired = (TextView) view.findViewById(R.id.thired);
        first = (TextView) view.findViewById(R.id.first);
        second = (TextView) view.findViewById(R.id.second);
        mainTab = (LinearLayout)view.findViewById(R.id.mainTab);
        moreText = (TextView)view.findViewById(R.id.moreText);
        pubtimeText = (TextView)view.findViewById(R.id.pubtimeText);
        highPeopleNumText = (TextView)view.findViewById(R.id.highPeopleNumText);

        // The tab labels are set in code, replacing whatever text the layout gives them.
        hignmore.setVisibility(View.GONE);
        moreText. setText("智能排序");
        pubtimeText. setText("人气最高");
        highPeopleNumText. setText("评价最好");

        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String resID = getArguments().getString("resID");

        cultrraTrailnFraNexts = new ArrayList<>();
        Bundle bundle = getArguments();

        int search = bundle.getInt("search",-1);
        // search falls back to -1 when absent, so only an explicit 0 selects the single search
        // page.
        if (search ==0){
            String searchText = bundle.getString("searchText");
            // The child is given this fragment's own arguments Bundle; the puts below store back
            // values just read from it, and any areaid or type in it pass through as well.
            CultrraTrailnFraNext cultrraTrailnFraNext = new CultrraTrailnFraNext();
            bundle.putInt("search", 0);
            bundle.putString("resID", resID);
            bundle.putString("searchText",searchText);
            cultrraTrailnFraNext.setArguments(bundle);
            cultrraTrailnFraNexts.add(cultrraTrailnFraNext);
            // With one page the tab row is hidden, so no tab or indicator can be selected.
            mainTab.setVisibility(View.GONE);
        }else {
            // Three pages for tab positions 0 to 2; the count must match changeColor and onClick.
            for (int i = 0; i < 3; i++) {
                addFragment(i,resID);
            }
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return cultrraTrailnFraNexts.get(position);
            }

            @Override
            public int getCount() {
                return cultrraTrailnFraNexts.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indicator indices match page indices 0 to 2, set up in onClick and addFragment.
                changeColor(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                // more is page 0, pubtime 1, highPeopleNum 2; the pager and the indicator are
                // moved together.
                viewPager.setCurrentItem(0);
                changeColor(0);
                break;
            case R.id.pubtime:
                viewPager.setCurrentItem(1);
                changeColor(1);
                break;
            case R.id.highPeopleNum:

                viewPager.setCurrentItem(2);
                changeColor(2);
                break;
        }
    }

    private void changeColor(int position) {
        // GONE rather than INVISIBLE, so a hidden indicator takes no layout space; a position
        // outside 0 to 2 leaves all three hidden.
        thired.setVisibility(View.GONE);
        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);
        switch (position) {
            case 0:
                thired.setVisibility(View.VISIBLE);
                break;
            case 1:
                first.setVisibility(View.VISIBLE);
                break;
            case 2:
                second.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Builds one sorted page: positions 0, 1 and 2 request type 01, 03 and 04. The bundle carries
     * no search or areaid, so the child reads search as -1 and takes its non-search branch with
     * areaid null.
     */
    private void addFragment(int position,String resID){
        CultrraTrailnFraNext cultrraTrailnFraNext = new CultrraTrailnFraNext();
        Bundle bundle = new Bundle();
        bundle.putString("resID", resID);
        switch (position){
            case 0:
                bundle.putString("type", "01");
                break;
            case 1:
                bundle.putString("type", "03");
                break;
            case 2:
                bundle.putString("type", "04");
                break;
            // Any other position sends no type, so the child's type is null.
            default:
                break;
        }
        cultrraTrailnFraNext.setArguments(bundle);
        cultrraTrailnFraNexts.add(cultrraTrailnFraNext);
    }
}
