package dalvovo.app.com.myapplication.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

/** Builds a not yet shown dialog holding the given view at the bottom of the screen. */
public class BottomAlert {
    public AlertDialog getAlert(Context context, View content) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(content).create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }
}
