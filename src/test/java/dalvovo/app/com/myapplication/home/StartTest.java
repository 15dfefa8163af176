/*
 * Exercises the launch flow under Robolectric: with the "first" preferences cleared, the splash
 * activity starts the intro screen and finishes, and clicking the image on the intro pager's last
 * page starts the main activity. After that run, a new splash goes straight to the main activity.
 * The second test shows that a splash finished with back starts nothing, and that a stopped splash
 * writes no "isFirst" value but starts the intro once it is restarted and resumed. Both tests
 * share waitStarted, which keeps the Intent that satisfied the wait.
 */
package dalvovo.app.com.myapplication.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dalvovo.app.com.myapplication.AppTestBase;
import dalvovo.app.com.myapplication.MainActivity;
import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.FirstActivity;
import dalvovo.app.com.myapplication.activity.SecondActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    /**
     * The one-element array lets the lambda, which can only capture effectively final locals, hand
     * out the Intent that made the condition true, so no second nextStarted call is needed to
     * fetch it.
     */
    static Intent waitStarted(Activity a) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(a)) != null);
        return started[0];
    }

    @Test
    public void firstStartShowsTheIntroAndLaterStartsGoHome() {
        // commit writes synchronously, so the splash built next always sees an empty store and
        // takes the first-launch path whatever earlier tests saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("first", Context.MODE_PRIVATE).edit().clear().commit();
        FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent intro = waitStarted(splash);
        assertEquals(SecondActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, intro).setup().get();
        ViewPager pager = second.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages checked above; false skips the scroll animation
        // so settle only has to let the page's fragment come up.
        pager.setCurrentItem(2, false);
        settle();
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.pagerImag).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(second).getComponent().getClassName());
        assertTrue(second.isFinishing());

        // The intro run above has stored its state, so this splash takes the returning-user path.
        FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitStarted(again).getComponent().getClassName());
    }

    @Test
    public void aSplashLeftWithBackOpensNothingAndOneLeftInTheBackgroundOpensWhenTheUserComesBack() {
        SharedPreferences first = RuntimeEnvironment.getApplication().getSharedPreferences("first", Context.MODE_PRIVATE);
        first.edit().clear().commit();
        FirstActivity back = Robolectric.buildActivity(FirstActivity.class).setup().get();
        back.finish();
        ActivityController<FirstActivity> away = Robolectric.buildActivity(FirstActivity.class).setup().pause().stop();
        // Nested and anonymous classes get names like FirstActivity$1, so this waits until no
        // thread declared inside FirstActivity is still alive before checking that nothing was
        // started.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(FirstActivity.class.getName())));
        settle();
        assertNull(nextStarted(back));
        assertNull(nextStarted(away.get()));
        assertNull(first.getString("isFirst", null));
        // Coming back to the stopped splash is what lets its pending start of the intro go ahead.
        away.restart().resume();
        assertEquals(SecondActivity.class.getName(), waitStarted(away.get()).getComponent().getClassName());
    }
}
