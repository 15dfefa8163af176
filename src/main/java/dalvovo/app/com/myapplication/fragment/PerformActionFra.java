/*
 * Shows six list pages in a ViewPager under a row of six tabs, each tab set to a quarter of the
 * screen width, with one indicator view per tab. onCreateView binds the tabs and indicators and
 * sets the widths. onActivityCreated, which the framework calls after it, builds the page list and
 * attaches the adapter. onResume wires the tab clicks and the page-change listener. A tab click
 * and a swipe both end in changeColor, which shows one indicator and, for pages 1 to 3, scrolls
 * the ObservableScrollView horizontally by whole tab widths.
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
 * 演出活动
 */
public class PerformActionFra extends Fragment implements View.OnClickListener {
    private View view;
    private ViewPager viewPager;
    /**
     * Tab containers whose ids onClick maps to page indices; history and highpeople get their
     * click listener only in onResume, the other four in both onCreateView and onResume.
     */
    private LinearLayout pubtime, highPeopleNum, hignmore, more,history,highpeople;
    /**
     * Indicators; changeColor hides all six and then shows the one for the selected page.
     */
    private TextView first, second, thired, forth,fifth,hignpepline;
    /**
     * Pages in display order; the adapter returns the entry at the requested position, so
     * reordering this list changes which fragment each tab opens.
     */
    private List<Fragment> actpAssociations;
    private Fragment performActpAssociation_fra1, performActpAssociation_fra2,performActpAssociation_fra3,performActpAssociation_fra4;
    /**
     * Pixel width given to each tab, also the scroll step used by changeColor.
     */
    private int width;
    private ObservableScrollView scrowView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own XML layout params are not applied, but its
        // children still carry the params edited below.
        view = inflater.inflate(R.layout.actociation_alllayout2, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pubtime = (LinearLayout) view.findViewById(R.id.pubtime);
        highPeopleNum = (LinearLayout) view.findViewById(R.id.highPeopleNum);
        hignmore = (LinearLayout) view.findViewById(R.id.hignmore);
        more = (LinearLayout) view.findViewById(R.id.more);
        first = (TextView) view.findViewById(R.id.first);
        second = (TextView) view.findViewById(R.id.second);
        thired = (TextView) view.findViewById(R.id.thired);
        forth = (TextView) view.findViewById(R.id.forth);
        fifth = (TextView) view.findViewById(R.id.fifth);
        scrowView = (ObservableScrollView) view.findViewById(R.id.scrowView);
        highpeople = (LinearLayout) view.findViewById(R.id.highpeople);
        hignpepline = (TextView) view.findViewById(R.id.hignpepline);
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        hignmore.setOnClickListener(this);
        history = (LinearLayout) view.findViewById(R.id.history);
        // These params objects are changed in place before the view is first laid out, so the new
        // widths take effect at that first layout without a setLayoutParams call.
        ViewGroup.LayoutParams morelayoutParams = more.getLayoutParams();
        ViewGroup.LayoutParams hignmorelayoutParams = hignmore.getLayoutParams();
        ViewGroup.LayoutParams highPeopleNumlayoutParams = highPeopleNum.getLayoutParams();
        ViewGroup.LayoutParams pubtimelayoutParams = pubtime.getLayoutParams();
        ViewGroup.LayoutParams historylayoutParams = history.getLayoutParams();
        ViewGroup.LayoutParams highpeoplelayoutParams = highpeople.getLayoutParams();
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Integer division truncates: a 1080-pixel-wide display gives 270 per tab, and 1082 also
        // gives 270, so the six tabs together span 1620 pixels.
        width = outMetrics.widthPixels / 4;
        hignmorelayoutParams.width = width;
        morelayoutParams.width = width;
        highPeopleNumlayoutParams.width = width;
        pubtimelayoutParams.width = width;
        historylayoutParams.width = width;
        highpeoplelayoutParams.width = width;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewPager is already bound here because onCreateView runs before this callback.
        actpAssociations = new ArrayList<>();
        performActpAssociation_fra1 = new PerformAllActpAssociation_fra1();
        performActpAssociation_fra2 = new PerformAllActpAssociation_fra2();
        performActpAssociation_fra3 = new PerformAllActpAssociation_fra3();
        performActpAssociation_fra4 = new PerformAllActpAssociation_fra4();
        // Resulting positions: 0 fra3, 1 fra1, 2 fra2, 3 a new fra0, 4 fra4, 5 a second fra2
        // instance; onClick and changeColor depend on these indices.
        actpAssociations.add(performActpAssociation_fra3);
        actpAssociations.add(performActpAssociation_fra1);
        actpAssociations.add(performActpAssociation_fra2);
        actpAssociations.add(new PerformAllActpAssociation_fra0());
        actpAssociations.add(performActpAssociation_fra4);
        actpAssociations.add(new PerformAllActpAssociation_fra2());
        // The child fragment manager makes the pages belong to this fragment; FragmentPagerAdapter
        // calls getItem only for positions it has not yet added and keeps added pages in memory.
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

    /**
     * Tab order and page order differ: highpeople opens page 3 and hignmore page 4.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more://默认
                // When the page changes, setCurrentItem also fires onPageSelected, which calls
                // changeColor again with the same index; the explicit call covers a click on the
                // page already shown, where no page event fires.
                viewPager.setCurrentItem(0);
                changeColor(0);
                break;
            case R.id.pubtime://发布时间
                viewPager.setCurrentItem(1);
                changeColor(1);
                break;
            case R.id.highPeopleNum://参与人数
                viewPager.setCurrentItem(2);
                changeColor(2);
                break;
            case R.id.hignmore://更多
                viewPager.setCurrentItem(4);
                changeColor(4);
                break;
            case R.id.highpeople:
                viewPager.setCurrentItem(3);
                changeColor(3);
                break;
            case R.id.history:
                viewPager.setCurrentItem(5);
                changeColor(5);
                break;
        }
    }

    /**
     * Every indicator is reset first, so the result depends only on position and a repeated call
     * gives the same state; a position outside 0 to 5 leaves all six hidden.
     */
    public void changeColor(int position) {
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);
        forth.setVisibility(View.INVISIBLE);
        fifth.setVisibility(View.INVISIBLE);
        hignpepline.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0:
                thired.setVisibility(View.VISIBLE);
                break;
            case 1:
                first.setVisibility(View.VISIBLE);

                // post queues the scroll on the UI thread's message queue, so it runs after the
                // current click or page event has been handled.
                scrowView.post(new Runnable() {
                    @Override
                    public void run() {
                        //滚动到顶部
                        scrowView.scrollTo(0, 0);
                    }
                });
                break;
            case 2:
                scrowView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls one tab width to the right, e.g. 270 pixels on a 1080-pixel
                        // display.
                        scrowView.scrollTo(width, 0);
                    }
                });
                second.setVisibility(View.VISIBLE);
                break;
            case 3:
                scrowView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Two tab widths, e.g. 540 pixels on a 1080-pixel display.
                        scrowView.scrollTo(width*2, 0);
                    }
                });
                hignpepline.setVisibility(View.VISIBLE);
                break;
            // Positions 4 and 5 only switch the indicator and leave the scroll offset where it
            // was.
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
        // Setting a listener replaces the previous one, so calling this on each resume does not
        // stack handlers.
        super.onResume();
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        hignmore.setOnClickListener(this);
        history.setOnClickListener(this);
        highpeople.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator and scroll offset in step with swipes as well as tab clicks.
                changeColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
