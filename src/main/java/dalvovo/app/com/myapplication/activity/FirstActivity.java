/*
 * Splash screen that shows a layout for about two seconds, then opens SecondActivity on the very
 * first launch and MainActivity on every later one, finishing itself either way. A background
 * thread sleeps and then posts a message to a Handler created with the activity, so the check and
 * the navigation run on the thread that built it.
 */
package dalvovo.app.com.myapplication.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import dalvovo.app.com.myapplication.MainActivity;
import dalvovo.app.com.myapplication.R;

public class FirstActivity extends AppCompatActivity {
    /**
     * Reacts only to the message the timer thread sends; the preferences are fetched here, at the
     * moment of the check. Nothing opens once the user has left with back; a splash left in the
     * background opens the next screen when the user comes back to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x111 && !isFinishing()) {
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    timeUp = true;
                    return;
                }
                preferences = getSharedPreferences("first", Context.MODE_PRIVATE);
                // A missing isFirst key means first launch. commit writes the flag synchronously
                // before SecondActivity starts, so later launches go to MainActivity.
                if (preferences.getString("isFirst",null) == null) {
                    preferences.edit().putString("isFirst", "true").commit();
                    startActivity(new Intent(getApplicationContext(), SecondActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            }
        }
    };
    private SharedPreferences preferences;
    /** The two seconds ended while the splash was in the background. */
    private boolean timeUp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirstActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.pager_layout);
        // The sleep runs off the main thread so the layout stays responsive; an interrupt skips
        // the message and leaves the splash open.
        new Thread() {
            public void run() {
                try {
                    sleep(2000);
                    handler.sendEmptyMessage(0x111);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (timeUp) {
            handler.sendEmptyMessage(0x111);
        }
    }
}
