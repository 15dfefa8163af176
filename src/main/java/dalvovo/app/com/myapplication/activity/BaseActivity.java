/*
 * Serves as the common parent of the app's activities and wires three shared behaviours in
 * onCreate. First, it makes the status bar translucent. Second, it registers a receiver so that
 * any "finish" broadcast closes the activity. Third, it builds a draggable floating image button
 * plus a bottom menu dialog made by BottomAlert. The menu's buttons either broadcast "finish" or
 * open CulturalVolunteers with a "from" extra naming the tapped button. Subclasses get all of this
 * only by calling super.onCreate, as ActionActivity does.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.tools.BottomAlert;

public class BaseActivity extends AppCompatActivity {
    private ImageView mImageView;
    /**
     * The drag state: the last and current raw screen coordinates, plus the per-move delta that is
     * added to mLayoutParams.
     */
    private float lastX,lastY,nowX,nowY,tranX,tranY;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private AlertClick alertClick;
    private AlertDialog dialog;
    /**
     * Closes this activity on a "finish" broadcast; registered in onCreate, unregistered in
     * onDestroy.
     */
    private BroadcastReceiver finishReceiver;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        // Each instance registers its own receiver, so a single "finish" broadcast closes every
        // live activity derived from this class.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(finishReceiver, intentFilter);

        // 浮动按钮
        mImageView = new ImageView(this);
        mImageView.setMaxWidth(50);
        mImageView.setMaxHeight(50);
        alertClick = new AlertClick();
        mImageView.setBackgroundResource(R.drawable.flowerbutton);
        /**设置LayoutParams(全局变量）相关参数*/
        mLayoutParams = new WindowManager.LayoutParams(100, 100, 0, 0, 2005);

        // NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets touches outside the floating window
        // pass through to the windows beneath it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // With right gravity, x is an offset measured from the right edge of the screen, which is
        // why the drag handler inverts the x delta.
        mLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER; // 悬浮窗口靠右居中
        // 设置x、y初始值
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.alpha = 100;

        // All five menu buttons share one AlertClick, which dispatches on the view id.
        View menuView = getLayoutInflater().inflate(R.layout.sdsdsd_layout,null);
        ImageView finish = (ImageView) menuView.findViewById(R.id.finish);
        ImageView matchjoin = (ImageView) menuView.findViewById(R.id.matchjoin);
        ImageView intheLife = (ImageView) menuView.findViewById(R.id.intheLife);
        ImageView workcolection = (ImageView) menuView.findViewById(R.id.workcolection);
        ImageView home = (ImageView) menuView.findViewById(R.id.home);
        finish.setOnClickListener(alertClick);
        matchjoin.setOnClickListener(alertClick);
        intheLife.setOnClickListener(alertClick);
        workcolection.setOnClickListener(alertClick);
        home.setOnClickListener(alertClick);
        WindowManager windowManager = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The dialog is built once per activity and reused on every tap of the floating button.
        dialog = new BottomAlert().getAlert(this, menuView);

        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On DOWN, the raw screen position is stored. Each MOVE then applies the change
                // since the previous event to the layout params and stores the new position.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();// getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                        lastY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        nowX = event.getRawX();
                        nowY = event.getRawY();
                        // The x delta is lastX minus nowX because x grows leftward from the right
                        // edge. For example, a finger moving from raw x 300 to 280 gives tranX =
                        // 20, so x rises by 20 and the view moves 20 px left. The y delta is used
                        // as measured.
                        tranX = lastX-nowX;
                        tranY = nowY-lastY;
                        mLayoutParams.x += tranX;
                        mLayoutParams.y += tranY;
                        mWindowManager.updateViewLayout(mImageView, mLayoutParams);// 刷新显示
                        lastX = nowX;
                        lastY = nowY;
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires on a tap.
                return false;
            }
        });
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * 浮动按钮的点击事件
     */
    private class AlertClick implements View.OnClickListener {

        /**
         * "home" broadcasts "finish", closing every activity derived from this class, this one
         * included. The three content buttons open CulturalVolunteers with "from" set to the
         * button's name. "finish" only closes the menu.
         */
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.home:
                    intent = new Intent();
                    intent.setAction("finish");
                    sendBroadcast(intent);
                    dialog.dismiss();
                    break;
                case R.id.matchjoin:
                    intent = new Intent(getApplicationContext(),CulturalVolunteers.class);
                    intent.putExtra("from","matchjoin");
                    startActivity(intent);
                    dialog.dismiss();
                    break;
                case R.id.intheLife:
                    intent = new Intent(getApplicationContext(),CulturalVolunteers.class);
                    intent.putExtra("from","intheLife");
                    startActivity(intent);
                    dialog.dismiss();
                    break;
                case R.id.workcolection:
                    intent = new Intent(getApplicationContext(),CulturalVolunteers.class);
                    intent.putExtra("from","workcolection");
                    startActivity(intent);
                    dialog.dismiss();
                    break;
                case R.id.finish:
                    dialog.dismiss();
                    break;
            }

        }
    }
}
