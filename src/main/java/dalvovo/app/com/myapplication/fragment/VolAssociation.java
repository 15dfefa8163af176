/*
 * Hosts two club lists in a ViewPager and keeps a pair of indicators in step with the page shown.
 * onCreateView finds the pager, the indicators and the two tab areas. onActivityCreated builds the
 * pages and the adapter, so the pager has no adapter before that. Swipes and tab clicks both go
 * through changeColor, which leaves one indicator visible.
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
 * Volunteer clubs (type "01") on two pages, as PatainAssociation: the newest first, then the
 * most members first.
 */
public class VolAssociation extends Fragment implements View.OnClickListener {
    private View view;
    private ViewPager viewPager;
    private TextView second, thired;
    private List<Fragment> groupAssociations;

    /**
     * Page 0, the volunteer clubs with the default sort code. It gets no arguments, so it
     * registers no broadcast receiver and value keeps the initializer's "01".
     */
    public static class VolGroupAssociation_fra2 extends NewAllGroupAssociation {
        {
            value = "01";
        }
    }

    /**
     * Page 1 holds the same club type with sort code "02".
     */
    public static class VolGroupAssociation_fra3 extends NewAllGroupAssociation {
        {
            type = "02";
            value = "01";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.association_alllayout, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        second = (TextView) view.findViewById(R.id.second);
        thired = (TextView) view.findViewById(R.id.thired);
        ((LinearLayout) view.findViewById(R.id.highPeopleNum)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.more)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        groupAssociations = new ArrayList<>();
        groupAssociations.add(new VolGroupAssociation_fra2());
        groupAssociations.add(new VolGroupAssociation_fra3());
        // The child fragment manager nests the pages under this fragment, and getItem hands back
        // the two instances made above.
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
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeColor(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two tab areas have this listener, so highPeopleNum selects page 0 and more
        // selects page 1.
        int page = v.getId() == R.id.more ? 1 : 0;
        changeColor(page);
        viewPager.setCurrentItem(page);
    }

    /**
     * Position 0 shows second and position 1 shows thired; any other position hides both.
     */
    private void changeColor(int position) {
        second.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        thired.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
