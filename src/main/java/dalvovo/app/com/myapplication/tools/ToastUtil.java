/*
 * Shows short toasts through one static context that init stores; until init runs, that context is
 * null.
 */
package dalvovo.app.com.myapplication.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastNetError() {
        toast("网络连接失败，请检查网络");
    }
}
