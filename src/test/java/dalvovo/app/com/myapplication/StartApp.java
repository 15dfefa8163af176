/*
 * Starts FirstActivity twice and, each time, follows the chain of app screens it starts, at most
 * five deep, printing each screen's visible non-empty texts. After showing a screen it settles the
 * main looper up to 30 times, waiting for an intent that names a component. An intent without a
 * component goes to the system, so it is printed and skipped. A screen that starts nothing ends
 * the chain.
 */
package dalvovo.app.com.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import dalvovo.app.com.myapplication.activity.FirstActivity;

/** The README's start command: the app in its host, following each screen that it starts. */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        System.out.println("backend: " + server.baseUrl());
        for (int run = 1; run <= 2; run++) {
            System.out.println("== start " + run);
            Intent next = new Intent(Intent.ACTION_MAIN).setClassName("dalvovo.app.com.myapplication",
                    FirstActivity.class.getName());
            // next becomes null when no app screen was started, which stops the walk before five
            // screens.
            for (int screens = 0; next != null && screens < 5; screens++) {
                Activity a = show(next);
                Intent started = null;
                for (int i = 0; i < 30 && started == null; i++) {
                    settle();
                    started = nextStarted(a);
                    if (started != null && started.getComponent() == null) {
                        System.out.println("  (asks the system: " + started.getAction() + ")");
                        started = null;
                    }
                }
                next = started;
            }
        }
    }

    private static Activity show(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the screen through create, start and resume, then settle lets its first
            // replies arrive before the texts are read.
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            StringBuilder texts = new StringBuilder();
            collect(a.getWindow().getDecorView(), texts);
            System.out.println(cls.getSimpleName() + ":" + texts);
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void collect(View v, StringBuilder texts) {
        // An invisible view hides its whole subtree, so none of its texts are printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
