/*
 * Shows a three-page swipe guide in a ViewPager. The pages are SecondPagerFra instances created up
 * front, each given its index through the "position" argument, and the pager adapter returns them
 * from that list.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.fragment.SecondPagerFra;

/**
 * 引导页：三页SecondPagerFra，最后一页点击进入首页
 */
public class SecondActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added before setContentView so the layout is drawn beneath a translucent
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.home_second_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragments = new ArrayList<>();
        // Indices 0 to 2 go out as "position", so each fragment can tell which page it is.
        for (int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            SecondPagerFra secondPagerFra = new SecondPagerFra();
            secondPagerFra.setArguments(bundle);
            fragments.add(secondPagerFra);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The page count follows the list, so adding a page only takes another pass of the
                // loop above.
                return fragments.size();
            }
        });
    }
}
