/*
 * Shows two child fragments in a ViewPager under two clickable tab areas, each tab with its own
 * indicator TextView that is visible only while its page is current. Views are looked up in
 * onCreateView, and the pager's adapter and page listener are set up in onActivityCreated. A swipe
 * reaches changeColor through onPageSelected. A tab click calls changeColor and then moves the
 * pager, so both routes keep the indicator and the page in step.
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

public class BodyAssociation extends Fragment implements View.OnClickListener {

    private LinearLayout highPeopleNum;
    private LinearLayout more;
    private View view;
    /**
     * Pages in tab order. Index 0 belongs to the highPeopleNum tab and the indicator second. Index
     * 1 belongs to the more tab and the indicator thired.
     */
    private List<Fragment> groupAssociations;
    private ViewPager viewPager;
    private TextView second;
    private TextView thired;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.association_alllayout, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        highPeopleNum = (LinearLayout) view.findViewById(R.id.highPeopleNum);
        more = (LinearLayout) view.findViewById(R.id.more);
        second = (TextView) view.findViewById(R.id.second);
        thired = (TextView) view.findViewById(R.id.thired);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        groupAssociations = new ArrayList<Fragment>();
        BodyGroupAssociation_fra2 bodyGroupAssociation_fra2 = new BodyGroupAssociation_fra2();
        BodyGroupAssociation_fra3 bodyGroupAssociation_fra3 = new BodyGroupAssociation_fra3();
        groupAssociations.add(bodyGroupAssociation_fra2);
        groupAssociations.add(bodyGroupAssociation_fra3);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment. The adapter reads groupAssociations directly, so the page count is that list's
        // size, two here.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return groupAssociations.get(position);
            }

            @Override
            public int getCount() {
                return groupAssociations.size();
            }
        });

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
        switch (view.getId()) {
            // ViewPager does not report onPageSelected when the requested page is already current,
            // so the indicator is set here directly as well as through the page listener.
            case R.id.more:
                changeColor(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.highPeopleNum:
                changeColor(0);
                viewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * Hides both indicators and then shows the one for position. Any position other than 0 or 1
     * leaves both hidden.
     */
    public void changeColor(int position) {
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0:
                second.setVisibility(View.VISIBLE);
                break;
            case 1:
                thired.setVisibility(View.VISIBLE);
                break;
        }
    }

}
