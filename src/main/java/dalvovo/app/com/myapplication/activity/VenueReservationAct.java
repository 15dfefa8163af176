/*
 * Lists venues in a swipeable pager of AllVenue fragments, with a row of tab indicators above it.
 * The "search" intent extra picks the mode: 0 shows one page filtered by the given search text, 2
 * shows one unfiltered page, and any other value builds four pages. Of those four, the first has
 * an empty areaid and each of the other three has a fixed area id. Page changes and tab taps both
 * go through changeLineColor, which keeps the visible indicator matched to the current page.
 * Overscrolling past the last page opens ScreeningVenues, just as the filter button does.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.fragment.AllVenue;

public class VenueReservationAct extends BaseActivity implements View.OnClickListener {

    private ViewPager viewpager;
    private RelativeLayout pinlouLineRel, dawukouLineRel, allLineRel, screenRel, huinongLineRel;
    private List<Fragment> fragments;
    private Fragment allVenue;
    private TextView allLine, dawukouLine, huinongLine, pinlouLine;
    private Bundle bundle;
    private LinearLayout back;
    private TextView name;
    private ImageView user;
    private LinearLayout userLine;
    private LinearLayout mainTab;
    /**
     * Edge glow objects read from the pager by reflection; they stay null if that lookup fails.
     */
    private EdgeEffectCompat leftEdge;

    private EdgeEffectCompat rightEdge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venueres_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpagetId);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);


        allLine = (TextView) findViewById(R.id.allLine);
        dawukouLine = (TextView) findViewById(R.id.dawukouLine);
        huinongLine = (TextView) findViewById(R.id.huinongLine);
        pinlouLine = (TextView) findViewById(R.id.pinlouLine);

        allLineRel = (RelativeLayout) findViewById(R.id.allLineRel);
        dawukouLineRel = (RelativeLayout) findViewById(R.id.dawukouLineRel);
        huinongLineRel = (RelativeLayout) findViewById(R.id.huinongLineRel);
        pinlouLineRel = (RelativeLayout) findViewById(R.id.pinlouLineRel);
        screenRel = (RelativeLayout) findViewById(R.id.screenRel);
        mainTab = (LinearLayout) findViewById(R.id.mainTab);
        userLine = (LinearLayout) findViewById(R.id.userLine);
        user = (ImageView) findViewById(R.id.user);

        user.setImageResource(R.drawable.search_white);
        user.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        name.setText("场馆预约");
        name.setVisibility(View.VISIBLE);
        Intent intent1 = getIntent();
        // Defaults to -1 when the extra is absent, which falls through to the four-page tab
        // layout.
        int search = intent1.getIntExtra("search", -1);
        String searchText;
        fragments = new ArrayList<>();
        // Both single-page modes hide the tab row, so tab taps that select pages 1 to 3 can only
        // happen in the four-page layout.
        if (search == 0) {
            searchText = intent1.getStringExtra("searchText");
            bundle = new Bundle();
            bundle.putInt("search", search);
            bundle.putString("areaid", "");
            bundle.putString("searchText", searchText);
            allVenue = new AllVenue();
            allVenue.setArguments(bundle);
            fragments.add(allVenue);
            mainTab.setVisibility(View.GONE);
        } else if (search == 2) {
            bundle = new Bundle();
            bundle.putInt("search", search);
            bundle.putString("areaid", "");
            allVenue = new AllVenue();
            allVenue.setArguments(bundle);
            fragments.add(allVenue);
            mainTab.setVisibility(View.GONE);
        } else {
            // Page order must match the tab positions used by onClick and changeLineColor: 0
            // allLine, 1 dawukouLine, 2 huinongLine, 3 pinlouLine. Page 0 has an empty areaid and,
            // unlike the search modes, no "search" key.
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("areaid", "");
                        allVenue = new AllVenue();
                        allVenue.setArguments(bundle2);
                        fragments.add(allVenue);
                        break;
                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("areaid", "fc313e5848f3410a860a2ef27894e77a");
                        allVenue = new AllVenue();
                        allVenue.setArguments(bundle1);
                        fragments.add(allVenue);
                        break;
                    case 2:
                        bundle1 = new Bundle();
                        bundle1.putString("areaid", "75b980e2b5d64d498a9de1f73f29b707");
                        allVenue = new AllVenue();
                        allVenue.setArguments(bundle1);
                        fragments.add(allVenue);
                        break;
                    case 3:
                        bundle1 = new Bundle();
                        bundle1.putString("areaid", "2ee1e2b162b64db39655157030e415ac");
                        allVenue = new AllVenue();
                        allVenue.setArguments(bundle1);
                        fragments.add(allVenue);
                        break;
                }
            }
        }


        // Serves the prebuilt list by index, so the pager has 1 or 4 pages depending on the mode
        // chosen above.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        try {
            // The private mLeftEdge and mRightEdge fields are looked up by name. Any failure is
            // only logged and leaves both fields null, which turns off the overscroll shortcut in
            // onPageScrollStateChanged.
            final Field leftEdgeField = viewpager.getClass().getDeclaredField("mLeftEdge");
            final Field rightEdgeField = viewpager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftEdgeField.get(viewpager);
                rightEdge = (EdgeEffectCompat) rightEdgeField.get(viewpager);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeLineColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //是否滑动到了最右边
                if (rightEdge != null && !rightEdge.isFinished()) {
                    startActivity(new Intent(VenueReservationAct.this, ScreeningVenues.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        back.setOnClickListener(this);
        allLineRel.setOnClickListener(this);
        dawukouLineRel.setOnClickListener(this);
        huinongLineRel.setOnClickListener(this);
        pinlouLineRel.setOnClickListener(this);
        screenRel.setOnClickListener(this);
        userLine.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.userLine:
                // Opens SearchAct with "from" set to 1, started from the application context.
                Intent intent1 = new Intent(getApplicationContext(), SearchAct.class);
                intent1.putExtra("from", 1);
                startActivity(intent1);
                break;
            case R.id.allLineRel:
                // Sets the indicator directly and then moves the pager; onPageSelected sets the
                // same indicator again when the page really changes.
                changeLineColor(0);
                viewpager.setCurrentItem(0);
                break;
            case R.id.dawukouLineRel:
                changeLineColor(1);
                viewpager.setCurrentItem(1);
                break;
            case R.id.huinongLineRel:
                changeLineColor(2);
                viewpager.setCurrentItem(2);
                break;
            case R.id.pinlouLineRel:
                changeLineColor(3);
                viewpager.setCurrentItem(3);
                break;
            case R.id.screenRel://筛选
                startActivity(new Intent(this,ScreeningVenues.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }


    }

    /**
     * Hides all four indicators, then shows the one for position 0 to 3; any other position leaves
     * none visible.
     */
    private void changeLineColor(int position) {
        allLine.setVisibility(View.INVISIBLE);
        dawukouLine.setVisibility(View.INVISIBLE);
        huinongLine.setVisibility(View.INVISIBLE);
        pinlouLine.setVisibility(View.INVISIBLE);

        switch (position) {
            case 0:
                allLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                dawukouLine.setVisibility(View.VISIBLE);
                break;
            case 2:
                huinongLine.setVisibility(View.VISIBLE);
                break;
            case 3:
                pinlouLine.setVisibility(View.VISIBLE);
                break;
        }
    }


}
