/*
 * Exercises the home screen and what it leads to: the banner pager and its dots, the shortcut row,
 * tiles and header images, the recommended list with paging and reload, search, the floating menu
 * and overlay button, reading links, the live list, and the location permission. openHome builds
 * MainActivity, waits for the list's adapter, keeps the screen's header row view in header, and
 * clears Intents started during setup, so assertStarted sees only what a tap starts. Several tests
 * first ask the server through call(...) for the data, so expected counts follow the server rather
 * than fixed numbers.
 */
package dalvovo.app.com.myapplication.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dalvovo.app.com.myapplication.AppTestBase;
import dalvovo.app.com.myapplication.MainActivity;
import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ActionActivity;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.HomeBaseActivity;
import dalvovo.app.com.myapplication.activity.CharacteristicCulture;
import dalvovo.app.com.myapplication.activity.CulturalInformation;
import dalvovo.app.com.myapplication.activity.CulturalVolunteers;
import dalvovo.app.com.myapplication.activity.GroupAssociation;
import dalvovo.app.com.myapplication.activity.NewCulturalTrain;
import dalvovo.app.com.myapplication.activity.NewGroupAssociation;
import dalvovo.app.com.myapplication.activity.NewVenueReservationAct;
import dalvovo.app.com.myapplication.activity.PlayerActivity;
import dalvovo.app.com.myapplication.activity.ReadActivity;
import dalvovo.app.com.myapplication.activity.ReadWebActivity;
import dalvovo.app.com.myapplication.activity.SearchAct;
import dalvovo.app.com.myapplication.activity.VenueReservationAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestBase {
    /**
     * Set by openHome; tests that build their own activity do not use it.
     */
    private MainActivity home;
    /**
     * Also reassigned by the failed-load test, which works without openHome.
     */
    private PullToRefreshListView list;
    private View header;

    private void openHome() {
        // setup runs the activity through create, start and resume, so the list exists when it is
        // looked up.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = home.findViewById(R.id.image_list);
        // The adapter is set only once the first load returns, so header and rows are read after
        // it.
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        // Position 0 belongs to the pull-to-refresh list's own header, so the screen's header is
        // at 1 and data rows start at 2.
        header = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        // Drops Intents started while the screen set itself up, so the first nextStarted sees the
        // tap under test.
        shadowOf(home).clearNextStartedActivities();
    }

    private ListAdapter rows() {
        // Unwraps the header adapter so counts and positions cover data rows only.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * A null key skips the extra check; the value is compared with equals, so a String 05 would
     * not match an Integer 5.
     */
    private void assertStarted(Class<?> screen, String key, Object value) {
        Intent started = nextStarted(home);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, started.getExtras().get(key));
        }
    }

    @Test
    public void bannerShowsOnePagePerImageAndMovesOn() {
        // The number of banner images comes from the server, so pages and dots are counted against
        // it.
        int images = call("imgRes_list").getJSONArray("ImgList").size();
        openHome();
        ViewPager pager = header.findViewById(R.id.headerPagerId);
        ViewGroup dots = header.findViewById(R.id.conorhozListView);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == images);
        assertEquals(images, dots.getChildCount());
        // Waiting for a page other than 0 shows the banner moves on by itself.
        waitFor(() -> pager.getCurrentItem() != 0);
        // Exactly the dot of the current page uses the black drawable and every other dot the
        // white one.
        for (int i = 0; i < images; i++) {
            ImageView dot = dots.getChildAt(i).findViewById(R.id.sponsorImg);
            assertEquals(i == pager.getCurrentItem() ? R.drawable.myconor_black : R.drawable.myconor_white,
                    shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void shortcutsTilesAndHeaderImagesOpenTheirScreens() {
        openHome();
        ViewGroup shortcuts = header.findViewById(R.id.hotSearchLin);
        Class<?>[] targets = {CulturalInformation.class, ActionActivity.class, NewVenueReservationAct.class, NewCulturalTrain.class,
                ReadActivity.class, NewGroupAssociation.class, CharacteristicCulture.class};
        assertEquals(7, shortcuts.getChildCount());
        // Shortcut i must open targets[i], so the array's order follows the row's order.
        for (int i = 0; i < 7; i++) {
            shortcuts.getChildAt(i).findViewById(R.id.imagRel).performClick();
            assertStarted(targets[i], null, null);
        }
        android.widget.GridView grid = header.findViewById(R.id.homeGridView);
        ImageView tile = grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView);
        // The second tile shows its drawable from resources, checked by the resource it was
        // created from.
        assertEquals(R.drawable.rmcg, shadowOf(tile.getDrawable()).getCreatedFromResId());
        grid.performItemClick(null, 0, 0);
        Intent hot = nextStarted(home);
        assertEquals(ActionActivity.class.getName(), hot.getComponent().getClassName());
        // The first tile opens the activity list in search mode 2 for type 05.
        assertEquals(2, hot.getIntExtra("search", -1));
        assertEquals("05", hot.getStringExtra("type"));
        grid.performItemClick(null, 1, 1);
        assertStarted(VenueReservationAct.class, "type", "05");
        header.findViewById(R.id.groupAssociationImg).performClick();
        assertStarted(CulturalVolunteers.class, "from", "culturalvolunteersImg");
        header.findViewById(R.id.characteristicCultureImg).performClick();
        assertStarted(PlayerActivity.class, null, null);
        header.findViewById(R.id.intangibleHeritageImg).performClick();
        assertStarted(CulturalVolunteers.class, "from", "workcolection");
        header.findViewById(R.id.culturalvolunteersImg).performClick();
        assertStarted(CulturalVolunteers.class, "from", "matchjoin");
    }

    @Test
    public void recommendedListAppendsReloadsAndOpensDetailsByType() {
        JSONArray page1 = call("activity_recommendList", "pageNo", "1").getJSONArray("data");
        // Copies page one into a new list so adding page two leaves page1.size() as the count of
        // one page.
        JSONArray both = new JSONArray(new java.util.ArrayList<>(page1));
        both.addAll(call("activity_recommendList", "pageNo", "2").getJSONArray("data"));
        openHome();
        waitFor(() -> rows().getCount() == page1.size());
        // The pull listener is read from the list by reflection so both refresh callbacks can be
        // called directly, with no gesture.
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        pull.onPullUpToRefresh(list);
        waitFor(() -> rows().getCount() == both.size());
        // Position 1, the screen's header, cannot be clicked as a row.
        assertFalse(list.getRefreshableView().getAdapter().isEnabled(1));
        for (int i = 0; i < both.size(); i++) {
            JSONObject row = both.getJSONObject(i);
            // Data row i sits at list position i + 2, after both headers.
            list.getRefreshableView().performItemClick(null, i + 2, 0);
            Intent details = nextStarted(home);
            assertEquals(ActionDetails.class.getName(), details.getComponent().getClassName());
            assertEquals(row.getString("id"), details.getStringExtra("id"));
            String type = row.getString("activityType");
            // Type 05 opens details in matches mode, 09 in works mode, and any other type, say 01,
            // in activity mode.
            assertEquals(type.equals("05") ? "matches" : type.equals("09") ? "workcolection" : "activity", details.getStringExtra("from"));
        }
        // A pull down reloads from page one, so the list shrinks back to one page.
        pull.onPullDownToRefresh(list);
        waitFor(() -> rows().getCount() == page1.size());
    }

    @Test
    public void recommendedListLoadsAfterAFailedLoadKeepsItsPageAndTheBannerTickerEndsWithTheScreen() {
        int page1 = call("activity_recommendList", "pageNo", "1").getJSONArray("data").size();
        int page2 = call("activity_recommendList", "pageNo", "2").getJSONArray("data").size();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        // The first load runs with activity_recommendList failing, and only the server-error toast
        // follows.
        failing("activity_recommendList", false, c::setup);
        waitFor(() -> "服务器异常".equals(lastToast()));
        list = c.get().findViewById(R.id.image_list);
        // The first pull after the failure loads page one.
        pull(list, true);
        waitFor(() -> list.getRefreshableView().getAdapter() != null && rows().getCount() == page1 && !list.isRefreshing());
        List<JSONObject> activities = new ArrayList<>(server.list("activity"));
        // With the server's activities removed for a moment, the next pull finds nothing and shows
        // the no-more-data toast.
        server.list("activity").clear();
        pull(list, false);
        waitFor(() -> "暂无更多数据".equals(lastToast()) && !list.isRefreshing());
        // Restoring the activities lets the paging check that follows load page two.
        server.list("activity").addAll(activities);
        keepsItsPageOnAFailedPullUp(list, "activity_recommendList", page1 + page2);
        // Names go into a set, so a row loaded twice would lower the count below both pages
        // together, given names differ.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rows().getCount(); i++) {
            names.add(((TextView) rows().getView(i, null, list.getRefreshableView()).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(page1 + page2, names.size());

        // The banner's thread runs while the screen lives and must be gone once it is destroyed.
        waitFor(() -> bannerTickers() == 1);
        c.pause().stop().destroy();
        waitFor(() -> bannerTickers() == 0);
    }

    /**
     * Counts live threads whose class is nested in MainActivity; any such thread counts, not only
     * the banner's.
     */
    private static long bannerTickers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith(MainActivity.class.getName() + "$")).count();
    }

    @Test
    public void searchOpensTheChosenCategoryInSearchMode() {
        openHome();
        click(home, R.id.back);
        SearchAct search = Robolectric.buildActivity(SearchAct.class, nextStarted(home)).setup().get();
        Spinner method = search.findViewById(R.id.method);
        // Selects the fourth category without animation; settle lets the spinner's selection
        // callback run.
        method.setSelection(3, false);
        settle();
        TextView chosen = method.getSelectedView().findViewById(R.id.itemName);
        assertEquals("群文社团", chosen.getText().toString());
        // The chosen category is drawn in the blue color from resources.
        assertEquals(search.getResources().getColor(R.color.blue), chosen.getCurrentTextColor());
        click(search, R.id.searchImg);
        assertEquals("请输入搜索内容", lastToast());
        // An empty search shows a toast and starts nothing.
        assertNull(nextStarted(search));
        EditText text = search.findViewById(R.id.searchEdit);
        text.setText("社团");
        click(search, R.id.searchImg);
        Intent found = nextStarted(search);
        assertEquals(GroupAssociation.class.getName(), found.getComponent().getClassName());
        // The club list opens in search mode 0 with the typed text, and the search field is
        // emptied afterwards.
        assertEquals(0, found.getIntExtra("search", -1));
        assertEquals("社团", found.getStringExtra("searchText"));
        assertEquals("", text.getText().toString());
    }

    @Test
    public void searchFromAVenueListPreselectsVenues() {
        // Robolectric reports a spinner's selection at once with no view unless it is told to lay it out as Android does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is cleared in finally so other tests keep the default spinner behavior.
        try {
            NewVenueReservationAct venues = Robolectric.buildActivity(NewVenueReservationAct.class).setup().get();
            // Opening search from the venue screen passes the venue category along, so it is
            // selected without any user choice.
            click(venues, R.id.userLine);
            SearchAct search = Robolectric.buildActivity(SearchAct.class, nextStarted(venues)).setup().get();
            settle();
            TextView chosen = ((Spinner) search.findViewById(R.id.method)).getSelectedView().findViewById(R.id.itemName);
            assertEquals("场馆预约", chosen.getText().toString());
            assertEquals(search.getResources().getColor(R.color.blue), chosen.getCurrentTextColor());
            ((EditText) search.findViewById(R.id.searchEdit)).setText("剧院");
            click(search, R.id.searchImg);
            Intent found = nextStarted(search);
            assertEquals(VenueReservationAct.class.getName(), found.getComponent().getClassName());
            assertEquals("剧院", found.getStringExtra("searchText"));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void floatingMenuOpensItsScreensOrCloses() {
        openHome();
        click(home, R.id.flower_button);
        // The same dialog is shown again on each button click, so one reference serves the whole
        // loop.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] items = {R.id.matchjoin, R.id.workcolection, R.id.intheLife, R.id.home, R.id.finish};
        for (int item : items) {
            click(home, R.id.flower_button);
            assertTrue(menu.isShowing());
            menu.findViewById(item).performClick();
            assertFalse(menu.isShowing());
            // Only the in-life item passes search mode 2 and type 04 to the activity list.
            if (item == R.id.intheLife) {
                Intent life = nextStarted(home);
                assertEquals(ActionActivity.class.getName(), life.getComponent().getClassName());
                assertEquals(2, life.getIntExtra("search", -1));
                assertEquals("04", life.getStringExtra("type"));
            } else if (item == R.id.matchjoin || item == R.id.workcolection) {
                assertStarted(CulturalVolunteers.class, "from", item == R.id.matchjoin ? "matchjoin" : "workcolection");
            } else {
                assertNull(nextStarted(home));
            }
        }
    }

    @Test
    public void overlayButtonOpensItsMenuOnATapNotAfterADragAndGoesWithTheScreen() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Grants the overlay permission through the screen's result callback, using the request
        // code the screen handles.
        c.get().onRequestPermissionsResult(0x115, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The button lives in a private field of the base activity, so reflection reads it.
        Field overlay = HomeBaseActivity.class.getDeclaredField("mImageView");
        overlay.setAccessible(true);
        View button = (View) overlay.get(c.get());
        settle();
        // The button moves with the finger: the screen point changes, the point inside the button does not.
        float[][] drag = {{MotionEvent.ACTION_DOWN, 50, 50}, {MotionEvent.ACTION_MOVE, 50, 150}, {MotionEvent.ACTION_UP, 50, 150}};
        for (float[] e : drag) {
            MotionEvent event = MotionEvent.obtain(0, 0, (int) e[0], e[1], e[2], 0);
            // Keeping the point inside the button at 50,50 while the screen point moves 100 pixels
            // makes the gesture a drag, which must open no menu.
            event.setLocation(50, 50);
            button.dispatchTouchEvent(event);
        }
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // A down and an up at the same point count as a tap and show the menu dialog.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 150, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 150, 0));
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Destroying the screen must take the overlay button off the window.
        c.pause().stop().destroy();
        settle();
        assertFalse(button.isAttachedToWindow());
    }

    @Test
    public void readingOpensTheChosenEntryInAWebPage() {
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class).setup().get();
        ListView entries = read.findViewById(R.id.listViewId);
        // The reading screen lists seven fixed entries.
        assertEquals(7, entries.getAdapter().getCount());
        // Entry 1 opens the web screen, whose title and loaded address are checked; back closes
        // it.
        entries.performItemClick(null, 1, 1);
        ReadWebActivity web = Robolectric.buildActivity(ReadWebActivity.class, nextStarted(read)).setup().get();
        assertEquals("中国知网", ((TextView) web.findViewById(R.id.name)).getText().toString());
        assertEquals("http://www.cnki.net", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        click(web, R.id.back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void liveListPlaysTheTappedBroadcast() {
        JSONArray lives = call("live_list").getJSONArray("data");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        ListView rows = player.findViewById(R.id.listView);
        // The list fills once the live data arrives, one row per broadcast.
        waitFor(() -> rows.getAdapter().getCount() == lives.size());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals(lives.getJSONObject(1).getString("playTitle"), ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Tapping the second row makes the video view visible and points it at that broadcast's
        // play URL.
        rows.performItemClick(row, 1, 1);
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(lives.getJSONObject(1).getString("playUrl"), shadowOf(video).getVideoURIString());
    }

    @Test
    public void locationRunsWithoutAThrowAndADenialShowsUnknown() {
        // The first run, with the permission granted, only needs to start without throwing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        openHome();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        openHome();
        // Reporting the denial through the result callback sets the location text to unknown and
        // shows the failure toast.
        home.onRequestPermissionsResult(0X111, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未知", ((TextView) home.findViewById(R.id.locationText)).getText().toString());
        assertEquals("定位失败", lastToast());
    }
}
