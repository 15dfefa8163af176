/*
 * Shows six lists of lecture activities in a ViewPager under a horizontally scrolling row of six
 * tabs, each tab with its own underline TextView. onCreateView finds the views and sizes each tab
 * to a quarter of the screen width, onActivityCreated builds the page list and its adapter, and
 * onResume attaches the tab click listeners and a page change listener. A tab click and a swipe
 * both end in changeColor, so the visible underline and the strip's scroll position follow the
 * selected page. The tab-to-page mapping in onClick must match the underline that changeColor
 * picks for each index.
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
 * 讲座活动
 */
public class LectureActionFra extends Fragment implements View.OnClickListener {
    /*下划线*/
    private TextView first;
    private TextView second;
    private TextView thired;
    private TextView forth;
    private TextView fifth;
    private TextView hignpepline;

    /**
     * Pages in ViewPager order; an index here is the position used by onClick, changeColor and the
     * adapter alike.
     */
    private List<Fragment> actpAssociations;
    private View view;
    private Fragment lectureActpAssociation_fra1, lectureActpAssociation_fra2, lectureActpAssociation_fra3, lectureActpAssociation_fra4;
    /**
     * Containers of the six tabs; each is a click target whose id selects a page in onClick.
     */
    private LinearLayout pubtime, highPeopleNum, history, hignmore_layout, more_layout, highpeople;
    /**
     * Set in onCreateView and read later by the runnables that changeColor posts, so it is already
     * known when they run.
     */
    private int tabWidth;
    private ObservableScrollView scrowView;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.actociation_alllayout2, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pubtime = (LinearLayout) view.findViewById(R.id.pubtime);
        highPeopleNum = (LinearLayout) view.findViewById(R.id.highPeopleNum);
        hignmore_layout = (LinearLayout) view.findViewById(R.id.hignmore);
        more_layout = (LinearLayout) view.findViewById(R.id.more);
        first = (TextView) view.findViewById(R.id.first);
        second = (TextView) view.findViewById(R.id.second);
        thired = (TextView) view.findViewById(R.id.thired);
        forth = (TextView) view.findViewById(R.id.forth);
        fifth = (TextView) view.findViewById(R.id.fifth);
        scrowView = (ObservableScrollView) view.findViewById(R.id.scrowView);
        history = (LinearLayout) view.findViewById(R.id.history);
        highpeople = (LinearLayout) view.findViewById(R.id.highpeople);
        hignpepline = (TextView) view.findViewById(R.id.hignpepline);
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        hignmore_layout.setOnClickListener(this);
        //获得控件宽
        ViewGroup.LayoutParams morelayoutParams = more_layout.getLayoutParams();
        ViewGroup.LayoutParams hignmorelayoutParams = hignmore_layout.getLayoutParams();
        ViewGroup.LayoutParams highPeopleNumlayoutParams = highPeopleNum.getLayoutParams();
        ViewGroup.LayoutParams pubtimelayoutParams = pubtime.getLayoutParams();

        //获得控件宽
        ViewGroup.LayoutParams historylayoutParams = history.getLayoutParams();
        ViewGroup.LayoutParams highpeoplelayoutParams = highpeople.getLayoutParams();


        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Each tab is a quarter of the screen width, so four tabs fit across the screen; for a
        // 1080 px wide screen tabWidth is 270. changeColor scrolls in steps of this width.
        tabWidth = outMetrics.widthPixels / 4;
        hignmorelayoutParams.width = tabWidth;
        morelayoutParams.width = tabWidth;
        highPeopleNumlayoutParams.width = tabWidth;
        pubtimelayoutParams.width = tabWidth;

        //获得控件宽
        historylayoutParams.width = tabWidth;
        highpeoplelayoutParams.width = tabWidth;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actpAssociations = new ArrayList<>();
        lectureActpAssociation_fra1 = new LectureActpAssociation_fra1();
        lectureActpAssociation_fra2 = new LectureActpAssociation_fra2();
        lectureActpAssociation_fra3 = new LectureActpAssociation_fra3();
        lectureActpAssociation_fra4 = new LectureActpAssociation_fra4();
        // Pages go in a fixed order that differs from the class numbering: position 0 is fra3, 1
        // is fra1, 2 is fra2, 3 is fra0, 4 is fra4 and 5 is a second, separate fra2 instance.
        // onClick and changeColor rely on these positions.
        actpAssociations.add(lectureActpAssociation_fra3);
        actpAssociations.add(lectureActpAssociation_fra1);
        actpAssociations.add(lectureActpAssociation_fra2);
        actpAssociations.add(new LectureActpAssociation_fra0());
        actpAssociations.add(lectureActpAssociation_fra4);
        actpAssociations.add(new LectureActpAssociation_fra2());
        // The child fragment manager is used because the pages are nested inside this fragment.
        // getItem hands back the prebuilt instances, and FragmentPagerAdapter asks for an item
        // only when it holds no fragment for that position yet.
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
        // Each tab id maps to one page index, which drives both the underline and the pager: more
        // is 0, pubtime 1, highPeopleNum 2, highpeople 3, hignmore 4 and history 5. Tapping
        // highpeople, for example, shows the hignpepline underline, scrolls the strip to 2 *
        // tabWidth and moves to the fra0 page.
        switch (view.getId()) {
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


    /**
     * Hides every underline and then shows only the one for the given page. Pages 1 to 3 also
     * scroll the tab strip to 0, tabWidth and 2 * tabWidth. Any index outside 0 to 5 leaves all
     * underlines hidden.
     */
    public void changeColor(int position) {
        // Clearing all six underlines first keeps at most one visible, whatever was shown before.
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
                //滚动到指定界面
                scrowView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrowView.scrollTo(0, 0);
                    }
                });
                break;
            case 2:
                scrowView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrowView.scrollTo(tabWidth, 0);
                    }
                });
                second.setVisibility(View.VISIBLE);
                break;
            case 3:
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
        // history and highpeople get their click listeners only here, not in onCreateView; the
        // other four are set again, which just replaces the same listener.
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        hignmore_layout.setOnClickListener(this);
        history.setOnClickListener(this);
        highpeople.setOnClickListener(this);
        // Keeps the tabs in step with swipes. A tab click that changes the page reaches
        // changeColor twice, once from onClick and once here through setCurrentItem, both times
        // with the same index. This setter holds a single listener and replaces any earlier one.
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
