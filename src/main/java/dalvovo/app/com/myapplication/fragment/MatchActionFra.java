/*
 * Builds a tab strip above a six-page ViewPager. onCreateView sizes six tab layouts to a quarter
 * of the screen width each, and onActivityCreated fills the pager with child fragments. A tab
 * click in onClick calls changeColor with a page index and then moves the pager to that index.
 * When the page actually changes, onPageSelected calls changeColor again with the same index, so a
 * swipe and a click leave the same indicator showing. changeColor hides every indicator TextView,
 * shows the one for the index and, for some indices, scrolls the tab strip.
 */
package dalvovo.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.tools.ObservableScrollView;

/**
 * Hosts a six-page ViewPager driven by tab views; each tab's click index must match the page's
 * position in actpAssociations, and changeColor marks the tab by that same index.
 */
public class MatchActionFra extends Fragment implements View.OnClickListener{
    /**
     * Root view inflated in onCreateView; every findViewById in this class searches under it.
     */
    private View view;
    /**
     * Clickable tab layouts whose ids pick the page index in onClick: more opens 0, pubtime 1,
     * highPeopleNum 2 and hignmore 4.
     */
    private LinearLayout  pubtime,highPeopleNum,more,hignmore;
    private int tabWidth;
    private Fragment matchActpAssociation_fra1,matchActpAssociation_fra2,matchActpAssociation_fra3,matchActpAssociation_fra4;
    /**
     * Indicator views, one per page, of which changeColor leaves at most one visible: thired for
     * page 0, first for 1, second for 2, hignpepline for 3, forth for 4 and fifth for 5.
     */
    private TextView first,second,thired,forth,fifth,hignpepline;
    private ViewPager viewPager;
    /**
     * Horizontal scroller holding the tab strip; changeColor scrolls it in steps of tabWidth.
     */
    private ObservableScrollView scrowView;
    /**
     * Tabs for pages 5 and 3; unlike the other four tabs, they get no click listener in
     * onCreateView.
     */
    private LinearLayout history,highpeople;
    /**
     * Pager pages in display order; an index into this list is the same index that onClick and
     * changeColor use.
     */
    private  List<Fragment> actpAssociations;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_* attributes on the XML root are not applied
        // here; the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.actociation_alllayout2,null);
        viewPager = (ViewPager)view.findViewById(R.id.viewPager);
        pubtime = (LinearLayout)view.findViewById(R.id.pubtime);
        highPeopleNum = (LinearLayout)view.findViewById(R.id.highPeopleNum);
        hignmore = (LinearLayout)view.findViewById(R.id.hignmore);
        more = (LinearLayout)view.findViewById(R.id.more);
        first = (TextView)view.findViewById(R.id.first);
        second = (TextView)view.findViewById(R.id.second);
        thired = (TextView)view.findViewById(R.id.thired);
        forth = (TextView)view.findViewById(R.id.forth);
        fifth = (TextView)view.findViewById(R.id.fifth);
        scrowView = (ObservableScrollView)view.findViewById(R.id.scrowView);
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        hignmore.setOnClickListener(this);
        history = (LinearLayout) view.findViewById(R.id.history);
        highpeople = (LinearLayout)view.findViewById(R.id.highpeople);
        hignpepline = (TextView)view.findViewById(R.id.hignpepline);
        // Widths are written into the tabs' existing LayoutParams before any layout pass has run,
        // so the first layout picks them up without a setLayoutParams call.
        ViewGroup.LayoutParams morelayoutParams = more.getLayoutParams();
        ViewGroup.LayoutParams hignmorelayoutParams = hignmore.getLayoutParams();
        ViewGroup.LayoutParams highPeopleNumlayoutParams = highPeopleNum.getLayoutParams();
        ViewGroup.LayoutParams pubtimelayoutParams = pubtime.getLayoutParams();
        ViewGroup.LayoutParams historylayoutParams = history.getLayoutParams();
        ViewGroup.LayoutParams highpeoplelayoutParams = highpeople.getLayoutParams();
        // getActivity() is non-null here because onCreateView only runs while the fragment is
        // attached.
        WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Each tab is a quarter of the screen width, so four tabs fill the screen; tabWidth is also
        // the horizontal scroll step used in changeColor. Example: 1080 px wide gives 270 px per
        // tab.
        tabWidth =outMetrics.widthPixels / 4;
        hignmorelayoutParams.width = tabWidth;
        morelayoutParams.width = tabWidth;
        highPeopleNumlayoutParams.width = tabWidth;
        pubtimelayoutParams.width = tabWidth;
        historylayoutParams.width = tabWidth;
        highpeoplelayoutParams.width = tabWidth;
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actpAssociations = new ArrayList<>();
        matchActpAssociation_fra1 = new MatchActpAssociation_fra1();
        matchActpAssociation_fra2 = new MatchActpAssociation_fra2();
        matchActpAssociation_fra3 = new MatchActpAssociation_fra3();
        matchActpAssociation_fra4 = new MatchActpAssociation_fra4();
        // Insertion order fixes page indices: 0 is fra3, 1 fra1, 2 fra2, 3 fra0, 4 the fra4 field
        // and 5 a second, separate fra4 instance.
        actpAssociations.add(matchActpAssociation_fra3);
        actpAssociations.add(matchActpAssociation_fra1);
        actpAssociations.add(matchActpAssociation_fra2);
        actpAssociations.add(new MatchActpAssociation_fra0());//高人气
        actpAssociations.add(matchActpAssociation_fra4);
        actpAssociations.add(new MatchActpAssociation_fra4());//参与记录
        // The child fragment manager nests the pages inside this fragment; FragmentPagerAdapter
        // calls getItem only when the manager does not already hold that page's fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return actpAssociations.get(position);
            }

            @Override
            public int getCount() {
                return actpAssociations.size();
            }
        });



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // These indices must stay in step with the list order in onActivityCreated; for
            // example, more opens page 0, which holds fra3.
            case R.id.more:
                changeColor(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.pubtime:
                changeColor(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.highPeopleNum:
                changeColor(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.hignmore:
                changeColor(4);
                viewPager.setCurrentItem(4);
                break;
            // highpeople and history get their click listeners in onResume.
            case R.id.highpeople:
                changeColor(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.history:
                changeColor(5);
                viewPager.setCurrentItem(5);
                break;
        }
    }

    //更改颜色
    public void changeColor(int position){
        // All six indicators are hidden first, so only the one chosen below stays visible; an
        // index outside 0 to 5 leaves all of them hidden.
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);
        forth.setVisibility(View.INVISIBLE);
        fifth.setVisibility(View.INVISIBLE);
        hignpepline.setVisibility(View.INVISIBLE);
        switch (position){
            case 1:
                first.setVisibility(View.VISIBLE);
                // Posted to the view's message queue so the scroll runs after pending layout work;
                // page 1 returns the strip to its left edge.
                scrowView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrowView.scrollTo(0, 0);
                    }
                });
                break;
            case 2:
                // Scrolls one tab width to the right, for example 270 px on a 1080 px wide screen.
                scrowView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrowView.scrollTo(tabWidth, 0);
                    }
                });
                second.setVisibility(View.VISIBLE);

                break;
            // Pages 0, 4 and 5 only switch indicators and leave the strip's scroll position
            // unchanged.
            case 0:
                thired.setVisibility(View.VISIBLE);

                break;
            case 3:
                // Two tab widths, for example 540 px on a 1080 px wide screen.
                scrowView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrowView.scrollTo(tabWidth * 2, 0);
                    }
                });
                hignpepline.setVisibility(View.VISIBLE);
                break;
            case 4:
                forth.setVisibility(View.VISIBLE);
                break;
            case 5:
                fifth.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the four listeners already set in onCreateView are replaced with
        // the same listener, while history and highpeople get theirs only here.
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        hignmore.setOnClickListener(this);
        history.setOnClickListener(this);
        highpeople.setOnClickListener(this);
        // A swipe reaches changeColor through onPageSelected even when no tab was clicked; scroll
        // progress and scroll-state changes are ignored.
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
}
