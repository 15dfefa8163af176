package dalvovo.app.com.myapplication;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the backend stand-in, started once in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendServer server = startServer();

    private static BackendServer startServer() {
        BackendServer s = BackendServer.start(Integer.getInteger("backend.port", 0));
        System.setProperty("backend.url", s.baseUrl());
        return s;
    }

    /**
     * Screens are started only if the manifest declares them, as on a device, where the system also has the screens
     * that the app asks for by action: the share chooser, the permission dialog, the dialer and the image picker.
     */
    @Before
    public void checkActivities() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent[] system = {new Intent(Intent.ACTION_CHOOSER), pm.buildRequestPermissionsIntent(new String[]{Manifest.permission.CALL_PHONE}),
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:")), new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")};
        for (Intent intent : system) {
            IntentFilter filter = new IntentFilter(intent.getAction());
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (intent.getType() != null) {
                filter.addDataType(intent.getType());
            } else if (intent.getData() != null) {
                filter.addDataScheme(intent.getScheme());
            }
            ComponentName screen = new ComponentName(intent.getPackage() == null ? "android" : intent.getPackage(), intent.getAction());
            shadowOf(pm).addActivityIfNotPresent(screen);
            shadowOf(pm).addIntentFilterForActivity(screen, filter);
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Lets the replies under way arrive, then ends the background threads that the screens of this test started, those
     * that the replies started included (some post to the main looper forever), so that nothing of this test runs
     * inside the next one.
     */
    @After
    @SuppressWarnings("removal")
    public void endScreenThreads() {
        settle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("dalvovo.")) {
                t.stop();
            }
        }
    }

    /** Idles the main looper until the condition holds (replies of the stand-in arrive on other threads; 20 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("condition not met in 20 s");
    }

    /** Lets the requests under way finish and their replies be handled. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pulls a list down (reload) or up (next page) as the library does: marks it refreshing, then calls its listener
     * (a one-way listener, OnRefreshListener, whichever way it is pulled).
     */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshBase<?> list, boolean up) {
        ReflectionHelpers.setField(list, "mCurrentMode", up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
        ReflectionHelpers.callInstanceMethod(list, "setState", ClassParameter.from(PullToRefreshBase.State.class, PullToRefreshBase.State.REFRESHING),
                ClassParameter.from(boolean[].class, new boolean[]{true}));
        PullToRefreshBase.OnRefreshListener<View> oneWay = ReflectionHelpers.getField(list, "mOnRefreshListener");
        if (oneWay != null) {
            oneWay.onRefresh((PullToRefreshBase<View>) list);
            return;
        }
        PullToRefreshBase.OnRefreshListener2<View> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        if (up) {
            listener.onPullUpToRefresh((PullToRefreshBase<View>) list);
        } else {
            listener.onPullDownToRefresh((PullToRefreshBase<View>) list);
        }
    }

    /** Runs a step (a pull, a tap, a start) with the device offline. */
    protected static void offline(Runnable step) {
        ConstVar.isNetworkConnected = false;
        try {
            step.run();
        } finally {
            ConstVar.isNetworkConnected = true;
        }
    }

    /**
     * Runs a step with an endpoint (the name of its RequestFactory field) failing: an HTTP error whose body is the
     * stand-in's JSON message, or with noBody a refused connection, which brings no body at all.
     */
    protected static void failing(String endpoint, boolean noBody, Runnable step) {
        String url = ReflectionHelpers.getStaticField(RequestFactory.class, endpoint);
        ReflectionHelpers.setStaticField(RequestFactory.class, endpoint, noBody ? "http://127.0.0.1:" + closedPort() + "/" : url + "_down");
        try {
            step.run();
        } finally {
            ReflectionHelpers.setStaticField(RequestFactory.class, endpoint, url);
        }
    }

    /**
     * On a list that shows its pages so far: a pull-up that fails with no reply ends and keeps the page, so the next
     * pull-up brings the page after them (rows in all); an offline pull then ends at once.
     */
    protected static void keepsItsPageOnAFailedPullUp(PullToRefreshListView list, String endpoint, int rows) {
        failing(endpoint, true, () -> pull(list, true));
        waitFor(() -> !list.isRefreshing());
        pull(list, true);
        ListView view = list.getRefreshableView();
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount() == rows);
        offline(() -> pull(list, false));
        assertFalse(list.isRefreshing());
    }

    /** Runs a step (the user leaves the screen) while the stand-in holds its replies on an endpoint, then lets them go. */
    protected static void repliesAfter(String endpoint, Runnable step) {
        Map<String, BackendServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
        BackendServer.Handler handler = routes.get(endpoint);
        CountDownLatch done = new CountDownLatch(1);
        server.route(endpoint, r -> {
            done.await();
            return handler.handle(r);
        });
        try {
            step.run();
        } finally {
            routes.put(endpoint, handler);
            done.countDown();
        }
    }

    private static int closedPort() {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** POSTs form fields to an endpoint of the stand-in, as the app's RequestFactory does, and returns the reply. */
    protected static JSONObject call(String endpoint, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs a new member up and logs it in through the stand-in, then keeps the login state as the app does. */
    protected static JSONObject loginNewMember(String phone, String password) {
        call("sms", "userName", phone);
        call("register", "userName", phone, "password", password, "authcode", server.first("smsCode", "id", phone).getString("code"));
        JSONObject member = call("login", "userName", phone, "password", password).getJSONObject("member");
        RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE).edit()
                .putString("memberId", member.getString("id"))
                .putString("auditStatus", member.getString("auditStatus"))
                .putString("userName", member.getString("userName"))
                .putString("telephone", member.getString("telephone"))
                .commit();
        return member;
    }

    /** A phone number that no other test has used in this run. */
    protected static String newPhone() {
        return String.valueOf(++phones);
    }

    private static long phones = 13800000000L + System.currentTimeMillis() % 100000 * 1000;
}
