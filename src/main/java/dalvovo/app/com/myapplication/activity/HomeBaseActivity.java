/*
 * Base activity that prepares a draggable floating button in an overlay window, plus a bottom menu
 * dialog that the button opens. onCreate builds the button, its window layout parameters and the
 * dialog, and wires the touch and click listeners, but does not show the button. The button is
 * added to the window manager only in onRequestPermissionsResult, once the request with code 0X115
 * is granted, and removed in onDestroy. The drag listener moves the button by editing the shared layout parameters, and
 * AlertClick routes the menu entries to CulturalVolunteers.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.tools.BottomAlert;

public class HomeBaseActivity extends AppCompatActivity {
    private AlertDialog dialog;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private ImageView mImageView;
    /**
     * Raw screen coordinates of the last processed touch point; they are replaced after each move,
     * so every move is applied as a small delta from the previous one.
     */
    private float lastX;
    private float lastY;
    private float nowX;
    private float nowY;
    private float tranX;
    private float tranY;
    /**
     * Distance the button has been dragged since the finger went down; a drag beyond the touch
     * slop is not also taken as a tap.
     */
    private float dragged;
    private AlertClick alertClick;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mImageView=new ImageView(HomeBaseActivity.this);
        alertClick=new AlertClick();
        mImageView.setBackgroundResource(R.drawable.flowerbutton);
        // The button window is 100 by 100 pixels; the type passed here is replaced by the
        // assignment to type a few lines below.
        mLayoutParams=new WindowManager.LayoutParams(100,100,0,0, WindowManager.LayoutParams.TYPE_TOAST);
        mLayoutParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        mLayoutParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // With right gravity, x is measured leftward from the right edge, and with vertical
        // centering, y is an offset from the vertical centre, so 0,0 places the button at the
        // middle of the right edge.
        mLayoutParams.gravity= Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        mLayoutParams.x=0;
        mLayoutParams.y=0;
        mLayoutParams.alpha=100;
        final View dialogView=getLayoutInflater().inflate(R.layout.sdsdsd_layout,null);
        ImageView finish=(ImageView)dialogView.findViewById(R.id.finish);
        ImageView matchjoin=(ImageView)dialogView.findViewById(R.id.matchjoin);
        ImageView intheLife=(ImageView)dialogView.findViewById(R.id.intheLife);
        ImageView workcolection=(ImageView)dialogView.findViewById(R.id.workcolection);
        ImageView home=(ImageView)dialogView.findViewById(R.id.home);
        finish.setOnClickListener(alertClick);
        matchjoin.setOnClickListener(alertClick);
        intheLife.setOnClickListener(alertClick);
        workcolection.setOnClickListener(alertClick);
        home.setOnClickListener(alertClick);
        WindowManager windowManager=getWindowManager();
        DisplayMetrics outMetrics=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        BottomAlert bottomAlert=new BottomAlert();
        dialog=bottomAlert.getAlert(HomeBaseActivity.this,dialogView);

        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        lastX=event.getRawX();
                        lastY=event.getRawY();
                        dragged=0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        nowX=event.getRawX();
                        nowY=event.getRawY();
                        // x grows leftward under right gravity, so the delta is last minus now: a
                        // finger moving from 500 to 480 gives tranX 20 and shifts the button 20
                        // pixels left. y grows downward, so now minus last is used.
                        tranX=lastX-nowX;
                        tranY=nowY-lastY;
                        mLayoutParams.x+=tranX;
                        mLayoutParams.y+=tranY;
                        dragged+=Math.abs(tranX)+Math.abs(tranY);
                        // mWindowManager is assigned only when the button is added, and the button
                        // receives touches only after it is added, so the field is set by the time
                        // a move arrives.
                        mWindowManager.updateViewLayout(mImageView,mLayoutParams);

                        //重新初始化数据
                        lastX = nowX;
                        lastY = nowY;
                        break;
                }
                // Returning false leaves the event to the view's own handling, which lets a tap
                // without dragging still fire the click listener and open the dialog; the view moves
                // with the finger, so it also clicks after a drag, which the listener ignores.
                return false;
            }
        });
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragged <= ViewConfiguration.get(HomeBaseActivity.this).getScaledTouchSlop()) {
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the result for request code 0X115 is handled here; other codes just reach the
        // superclass.
        if (requestCode == 0X115) {
            // An empty result array is treated the same as a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.addView(mImageView, mLayoutParams);
            } else {
                Toast.makeText(HomeBaseActivity.this, "您拒绝了悬浮按钮权限，部分功能将无法使用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The button window is removed with the screen that added it.
        if (mWindowManager != null) {
            mWindowManager.removeView(mImageView);
        }
    }
    /**
     * Handles the five menu entries. Close and home only dismiss the dialog, while the other three
     * start CulturalVolunteers with a from extra naming the tapped entry, then dismiss it.
     */
    private class AlertClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.finish:
                    dialog.dismiss();
                    break;
                case R.id.matchjoin:
                    Intent intent=new Intent(new Intent(getApplicationContext(),CulturalVolunteers.class));
                    intent.putExtra("from","matchjoin");
                    startActivity(intent);
                    dialog.dismiss();
                    break;
                case R.id.intheLife:
                    Intent intent1=new Intent(new Intent(getApplicationContext(),CulturalVolunteers.class));
                    intent1.putExtra("from","intheLife");
                    startActivity(intent1);
                    dialog.dismiss();
                    break;
                case R.id.workcolection:
                    Intent intent2=new Intent(new Intent(getApplicationContext(),CulturalVolunteers.class));
                    intent2.putExtra("from","workcolection");
                    startActivity(intent2);
                    dialog.dismiss();
                    break;
                case R.id.home:
                    dialog.dismiss();
                    break;
                default:break;
            }
        }
    }
}
