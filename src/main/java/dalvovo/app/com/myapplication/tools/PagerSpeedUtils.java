/*
 * Swaps the ViewPager's private mScroller, by reflection, for a Scroller whose every scroll lasts
 * the given milliseconds, whatever duration the pager asks for.
 */
package dalvovo.app.com.myapplication.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/** Gives a ViewPager's page turns a fixed duration. */
public class PagerSpeedUtils {
    public static void controlViewPagerSpeed(Context context, ViewPager viewPager, final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(context) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // Any reflection failure, such as a missing field, is only printed, and the pager
            // keeps its own scroller.
            e.printStackTrace();
        }
    }
}
