package dalvovo.app.com.myapplication.tools;

public class ConstVar {
    /** Kept up to date by MyApplication from the device's connectivity. */
    public static boolean isNetworkConnected;
}
