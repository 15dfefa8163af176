/*
 * Hosts two association pages in a ViewPager under two tab headers; tapping a header or swiping a
 * page both end in changeColor, which shows only the indicator under the current tab.
 * PatGroupAssociation_fra2 is page 0 and PatGroupAssociation_fra3 page 1, served by a
 * FragmentPagerAdapter on the child fragment manager so they are nested inside this fragment.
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

public class PatainAssociation extends Fragment implements View.OnClickListener {
    private View view;
    private ViewPager viewPager;
    /**
     * highPeopleNum is the header for page 0 with indicator second; more is the header for page 1
     * with indicator thired.
     */
    private LinearLayout highPeopleNum, more;
    private TextView second;
    private TextView thired;
    private List<Fragment> groupAssociations;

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
        // The adapter reads this list by position, so the order of the adds fixes the page order.
        groupAssociations = new ArrayList<>();
        PatGroupAssociation_fra2 patGroupAssociation_fra2 = new PatGroupAssociation_fra2();
        PatGroupAssociation_fra3 patGroupAssociation_fra3 = new PatGroupAssociation_fra3();
        groupAssociations.add(patGroupAssociation_fra2);
        groupAssociations.add(patGroupAssociation_fra3);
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
                // Keeps the indicator in step when the user swipes instead of tapping a header.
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
                // setCurrentItem to a different page also fires onPageSelected, which calls
                // changeColor again with the same index.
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
     * Hides both indicators first so only one is ever visible; position 2 or any other value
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
            case 2:
                break;
        }
    }
}
