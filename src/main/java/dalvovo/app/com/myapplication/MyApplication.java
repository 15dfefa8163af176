/*
 * Sets up the shared image loader and toast helper when the process starts, then keeps the static
 * ConstVar.isNetworkConnected flag current, once at launch and again on every connectivity-change
 * broadcast. Activities read that flag before each request and show a network error instead of
 * posting when it is false.
 */
package dalvovo.app.com.myapplication;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ToastUtil.init(this);
        readNetwork();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                readNetwork();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void readNetwork() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A missing active network (null) counts as disconnected, and so does one that is present
        // but not yet connected.
        ConstVar.isNetworkConnected = info != null && info.isConnected();
    }
}
