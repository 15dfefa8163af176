/*
 * Covers the venue list screens. NewVenueReservationAct uses filter tabs and spinners,
 * VenueReservationAct uses hot and search modes chosen by its extras, and ScreeningVenues uses
 * grids of type, area, size and equipment. Each test waits on rendered row names and compares them
 * with the expected venues. Paging is exercised with 13 venues: a first page of 10 and a pull-up
 * for the other 3. Pulls are run after failed loads, failed or offline pull-ups and empty replies,
 * so a page is neither skipped nor repeated.
 */
package dalvovo.app.com.myapplication.venues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.NewVenueReservationAct;
import dalvovo.app.com.myapplication.activity.ScreeningVenues;
import dalvovo.app.com.myapplication.activity.VenueReservationAct;
import dalvovo.app.com.myapplication.tools.NoScrollGridView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VenueListTest extends VenueScreens {

    @Test
    public void filterTabsAndSpinnersListTheChosenVenuesAndPage() throws Exception {
        NewVenueReservationAct a = Robolectric.buildActivity(NewVenueReservationAct.class).setup().get();
        LinearLayout tabs = a.findViewById(R.id.screenLin);
        // Six filter tabs and a first page of 10 venues; a pull-up then adds the remaining 3, for
        // 13 in all.
        waitFor(() -> tabs.getChildCount() == 6 && list(a) != null && rows(list(a), R.id.name).size() == 10);
        pull(list(a), true);
        waitFor(() -> rows(list(a), R.id.name).size() == 13);

        tabs.getChildAt(1).findViewById(R.id.allAssociation).performClick();
        // Tab 1 narrows the list to three venues.
        waitFor(() -> rows(list(a), R.id.name).equals(List.of("市文化馆 | 市大剧院", "市文化馆 | 青年剧场", "市文化馆 | 音乐厅")));

        Spinner area = a.findViewById(R.id.areaSpinner);
        area.setSelection(1);
        // The listener is called directly with position 1 after setSelection, so the area filter
        // runs at once; it leaves one venue.
        area.getOnItemSelectedListener().onItemSelected(area, null, 1, 1);
        waitFor(() -> rows(list(a), R.id.name).equals(List.of("市文化馆 | 市大剧院")));
    }

    @Test
    public void venueScreenLeftBeforeItsFiltersArriveShowsTheListWhenTheUserComesBack() {
        ActivityController<NewVenueReservationAct> c = Robolectric.buildActivity(NewVenueReservationAct.class);
        // dict_list answers only after the screen has been paused, saved and stopped, so the
        // filter tabs arrive while it is in the background.
        repliesAfter("dict_list", () -> c.setup().pause().saveInstanceState(new Bundle()).stop());
        LinearLayout tabs = c.get().findViewById(R.id.screenLin);
        waitFor(() -> tabs.getChildCount() == 6);
        // After the return, the first page of 10 must show even though the filters arrived while
        // the screen was stopped.
        c.restart().resume();
        waitFor(() -> list(c.get()) != null && rows(list(c.get()), R.id.name).size() == 10);
    }

    @Test
    public void hotVenuesAndSearchListWhatTheModeAsks() {
        // search 2 with type 05 lists the five hot venues in this order.
        Intent hot = new Intent(RuntimeEnvironment.getApplication(), VenueReservationAct.class).putExtra("search", 2).putExtra("type", "05");
        VenueReservationAct a = Robolectric.buildActivity(VenueReservationAct.class, hot).setup().get();
        waitFor(() -> rows(list(a), R.id.name).equals(List.of("市文化馆 | 市大剧院", "市文化馆 | 青年剧场", "市文化馆 | 市图书馆报告厅",
                "市文化馆 | 文化馆排练厅", "市文化馆 | 美术馆一号展厅")));
        opensTheFilterScreen(a);

        Intent search = new Intent(RuntimeEnvironment.getApplication(), VenueReservationAct.class).putExtra("search", 0).putExtra("searchText", "美术馆");
        VenueReservationAct b = Robolectric.buildActivity(VenueReservationAct.class, search).setup().get();
        waitFor(() -> rows(list(b), R.id.name).equals(List.of("市文化馆 | 美术馆一号展厅", "市文化馆 | 美术馆创作室")));
        opensTheFilterScreen(b);
    }

    @Test
    public void venueListsLoadOnAPullAfterAFailedLoadAndKeepTheirPage() {
        loadsOnAPullAndKeepsItsPage(NewVenueReservationAct.class, new Intent(RuntimeEnvironment.getApplication(), NewVenueReservationAct.class));
        // An empty searchText lists all 13 venues, the same as the filter screen.
        loadsOnAPullAndKeepsItsPage(VenueReservationAct.class, new Intent(RuntimeEnvironment.getApplication(), VenueReservationAct.class)
                .putExtra("search", 0).putExtra("searchText", ""));
    }

    /**
     * The list of all 13 venues of a screen started while the list fails loads on a pull-up, ends an offline pull and skips
     * no page after a failed pull-up.
     */
    private static void loadsOnAPullAndKeepsItsPage(Class<? extends Activity> screen, Intent intent) {
        Activity[] a = new Activity[1];
        failing("venue_list", false, () -> {
            a[0] = Robolectric.buildActivity(screen, intent).setup().get();
            // The screen is ready once the list exists and the failure toast has shown.
            waitFor(() -> list(a[0]) != null && "服务器异常".equals(lastToast()));
        });
        PullToRefreshListView list = list(a[0]);
        pull(list, true);
        // After the failed first load, a pull-up brings the first 10.
        waitFor(() -> rows(list, R.id.name).size() == 10 && !list.isRefreshing());
        failing("venue_list", true, () -> pull(list, true));
        waitFor(() -> !list.isRefreshing());
        // An offline pull-up must leave the list out of its refreshing state.
        offline(() -> pull(list, true));
        assertFalse(list.isRefreshing());
        pull(list, true);
        // The next pull still fetches page 2, bringing the total to 13, so no page was skipped.
        waitFor(() -> rows(list, R.id.name).size() == 13);
    }

    private static void opensTheFilterScreen(VenueReservationAct a) {
        // The filter entry is shown in both hot and search modes.
        assertTrue(a.findViewById(R.id.screenRel).isShown());
        click(a, R.id.screenRel);
        assertEquals(ScreeningVenues.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void filterScreenListsVenuesOfTheChosenTypeAreaSizeAndEquipment() {
        ScreeningVenues a = Robolectric.buildActivity(ScreeningVenues.class).setup().get();
        NoScrollGridView type = a.findViewById(R.id.foctionGridView), tools = a.findViewById(R.id.toolsGriView),
                hot = a.findViewById(R.id.hotPlayerplace);
        waitFor(() -> tools.getAdapter() != null && hot.getAdapter() != null && hot.getAdapter().getCount() == 5);
        type.performItemClick(null, 0, 0);
        tools.performItemClick(null, 0, 0);
        // Type 0 with equipment 0 and 2 gives the same three venues as tab 1 of the list screen.
        tools.performItemClick(null, 2, 2);
        a.findViewById(R.id.submit).performClick();
        waitFor(() -> rows(list(a), R.id.name).equals(List.of("市文化馆 | 市大剧院", "市文化馆 | 青年剧场", "市文化馆 | 音乐厅")));

        ScreeningVenues b = Robolectric.buildActivity(ScreeningVenues.class).setup().get();
        NoScrollGridView type2 = b.findViewById(R.id.foctionGridView), area2 = b.findViewById(R.id.locationGriView),
                size2 = b.findViewById(R.id.personNumGriView);
        waitFor(() -> size2.getAdapter() != null && area2.getAdapter() != null);
        type2.performItemClick(null, 0, 0);
        area2.performItemClick(null, 2, 2);
        // Type 0 with area 2 and size 2 narrows the list to one venue.
        size2.performItemClick(null, 2, 2);
        b.findViewById(R.id.submit).performClick();
        waitFor(() -> rows(list(b), R.id.name).equals(List.of("市文化馆 | 音乐厅")));
    }

    @Test
    public void filterScreenListLoadsAfterAFailedLoadAndKeepsItsPageOnFailedEmptyOrOfflinePulls() {
        ScreeningVenues a = Robolectric.buildActivity(ScreeningVenues.class).setup().get();
        // The first search fails, so the list starts empty with the failure toast.
        failing("venue_list", false, () -> a.findViewById(R.id.submit).performClick());
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView list = list(a);
        pull(list, true);
        waitFor(() -> rows(list, R.id.name).size() == 10 && !list.isRefreshing());

        // The venues are copied aside and cleared, so the pull-down gets an empty reply and shows
        // the no-more-data toast.
        List<JSONObject> venues = new ArrayList<>(server.list("venue"));
        server.list("venue").clear();
        pull(list, false);
        waitFor(() -> "暂无更多数据".equals(lastToast()) && !list.isRefreshing());
        server.list("venue").addAll(venues);
        // With the venues restored, a failed pull-up must still lead to all 13.
        keepsItsPageOnAFailedPullUp(list, "venue_list", 13);
        // 13 distinct names across the rows mean that no venue was listed twice.
        assertEquals(13, new HashSet<>(rows(list, R.id.name)).size());
    }

    private static PullToRefreshListView list(Activity a) {
        return a.findViewById(R.id.image_list);
    }
}
