/*
 * Hosts a ViewPager of list fragments under a row of two tabs. The "search" argument picks the
 * pages. With 0 there is one AllGroupAssociation_fra2 that receives the same arguments, and the
 * tab row is hidden. With any other value there is an AllGroupAssociation_fra2 and an
 * AllGroupAssociation_fra3, and neither is given arguments. Tab clicks and page swipes both go
 * through changeColor, so the marker follows the current page either way.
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

public class AllGroupAssociation extends Fragment implements View.OnClickListener {
    private LinearLayout highPeopleNum, more, mainTab;
    private View view;
    private List<Fragment> groupAssociations;
    private ViewPager viewPager;
    private TextView second, thired;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up here so that onActivityCreated can use viewPager and mainTab.
        view = inflater.inflate(R.layout.association_alllayout, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        highPeopleNum = (LinearLayout) view.findViewById(R.id.highPeopleNum);
        more = (LinearLayout) view.findViewById(R.id.more);

        second = (TextView) view.findViewById(R.id.second);
        thired = (TextView) view.findViewById(R.id.thired);

        mainTab = (LinearLayout) view.findViewById(R.id.mainTab);

        // Only the two tab containers take clicks, and onClick tells them apart by view id.
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments are read without a null check, so this fragment needs them. Bundle.getInt
        // returns 0 for a missing "search" key, which selects the single-page mode.
        Bundle bundle = getArguments();


        int search = bundle.getInt("search");

        groupAssociations = new ArrayList<Fragment>();

        if (search == 0) {
            AllGroupAssociation_fra2 allGroupAssociation_fra = new AllGroupAssociation_fra2();
            // Only this branch passes the bundle on, because the child reads "searchText" from it
            // when search is 0.
            allGroupAssociation_fra.setArguments(bundle);
            groupAssociations.add(allGroupAssociation_fra);
            mainTab.setVisibility(View.GONE);
        } else {
            AllGroupAssociation_fra2 allGroupAssociation_fra = new AllGroupAssociation_fra2();
            AllGroupAssociation_fra3 allGroupAssociation_fra3 = new AllGroupAssociation_fra3();
            groupAssociations.add(allGroupAssociation_fra);
            groupAssociations.add(allGroupAssociation_fra3);
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        // The count is 1 or 2, depending on the list built above.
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
            public void onPageSelected(int position) {
                // A swipe only moves the marker. The tab clicks below also move the pager.
                changeColor(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.highPeopleNum:
                changeColor(0);
                // Page indexes start at 0: this tab opens the first page, marked by second.
                viewPager.setCurrentItem(0);
                break;
            case R.id.more:
                changeColor(1);
                // The second page, marked by thired.
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }

    }

    /**
     * Exactly one marker is visible for pages 0 and 1; any other page leaves both markers hidden.
     */
    public void changeColor(int position) {
        // Example: changeColor(1) hides both markers and then shows only thired.
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);

        switch (position) {
            case 0:
                second.setVisibility(View.VISIBLE);
                break;
            case 1:
                thired.setVisibility(View.VISIBLE);
                break;


            default:
                break;
        }
    }
}
