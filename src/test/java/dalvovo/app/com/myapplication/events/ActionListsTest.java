/*
 * Drives the activity browsing screens under Robolectric against the shared server fixture and
 * checks the names, pages, toasts and started intents that their lists show. Each test starts a
 * screen, waits for its asynchronous lists through the inherited helpers, and then taps tabs,
 * spinners or rows. Failure paths wrap a step in failing(...) or offline(...) so that a list's
 * first load fails, then pull the list to show that it recovers. The private helpers page, list,
 * keepsItsPageOnFailedOrOfflinePulls, keepsPageOneOnAnEmptyReload, tapFailing and
 * loadsOnAPullAndKeepsItsPage share that pattern across the match, lecture, perform, category and
 * search lists. Some steps change shared server rows and put them back afterwards.
 */
package dalvovo.app.com.myapplication.events;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ActionActivity;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.LocationDetails;
import dalvovo.app.com.myapplication.activity.ScreeningAction;
import dalvovo.app.com.myapplication.activity.VoteActivity;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra0;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra1;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra2;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra3;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra4;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra5;
import dalvovo.app.com.myapplication.fragment.LectureActionFra;
import dalvovo.app.com.myapplication.fragment.LectureActpAssociation_fra1;
import dalvovo.app.com.myapplication.fragment.LectureActpAssociation_fra2;
import dalvovo.app.com.myapplication.fragment.LectureActpAssociation_fra3;
import dalvovo.app.com.myapplication.fragment.MatchActionFra;
import dalvovo.app.com.myapplication.fragment.MatchActpAssociation_fra0;
import dalvovo.app.com.myapplication.fragment.MatchActpAssociation_fra3;
import dalvovo.app.com.myapplication.fragment.NewAllActionFra;
import dalvovo.app.com.myapplication.fragment.NewAllActpAssociation;
import dalvovo.app.com.myapplication.fragment.PerformActionFra;
import dalvovo.app.com.myapplication.fragment.PerformAllActpAssociation_fra0;
import dalvovo.app.com.myapplication.fragment.PerformAllActpAssociation_fra1;
import dalvovo.app.com.myapplication.fragment.PerformAllActpAssociation_fra3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Browsing activities: the hub with its strip and spinners, the category tabs, search and the advanced filter. */
public class ActionListsTest extends EventsTestBase {

    @Test
    public void hubStripAndSpinnersNarrowTheList() {
        ActionActivity a = start(ActionActivity.class);
        LinearLayout strip = a.findViewById(R.id.linId);
        // The strip's buttons and the first list arrive separately, so the wait needs both before
        // anything is read.
        waitFor(() -> strip.getChildCount() == 10 && names(listOf(a, NewAllActpAssociation.class)).size() == 10);
        assertEquals("全部", text(strip.getChildAt(0), R.id.allAssociationText));
        // Exactly one hub fragment must be present after the strip has loaded, so filling the
        // strip must not add a second one.
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NewAllActionFra).count());

        Spinner area = frag(a, NewAllActionFra.class).getView().findViewById(R.id.areaSpinner);
        // Passing false selects the third area without animation. The hub list then narrows from
        // 10 rows to the 4 named below.
        area.setSelection(2, false);
        waitFor(() -> names(listOf(a, NewAllActpAssociation.class)).size() == 4);
        assertEquals(Arrays.asList("经典话剧《雷雨》", "露天电影之夜", "非遗保护公益讲座", "合唱音乐会"), names(listOf(a, NewAllActpAssociation.class)));

        // Tapping the third strip entry narrows the list further, and the single row left is one
        // of the 4 shown for the area.
        strip.getChildAt(2).findViewById(R.id.allAssociation).performClick();
        waitFor(() -> names(listOf(a, NewAllActpAssociation.class)).size() == 1);
        assertEquals("非遗保护公益讲座", names(listOf(a, NewAllActpAssociation.class)).get(0));

        // After switching to the pcAssociation tab, a strip tap shows its result in the lecture
        // tab's LectureActpAssociation_fra3 list.
        click(a, R.id.pcAssociation);
        strip.getChildAt(1).findViewById(R.id.allAssociation).performClick();
        waitFor(() -> names(listOf(a, LectureActpAssociation_fra3.class)).size() == 3);
    }

    @Test
    public void hubTypeTappedBeforeItsOptionsOrOptionsArrivingAfterLeavingCrashNothing() {
        // The hub's fragment comes with the strip; its view, which asks for the options, comes when the screen starts.
        ActivityController<ActionActivity> a = Robolectric.buildActivity(ActionActivity.class).create();
        // Only create has run here, so the hub fragment exists but has no view yet, and the view
        // is what asks for the options.
        waitFor(() -> frag(a.get(), NewAllActionFra.class) != null);
        // Start and resume run offline, so the options request fails and the strip tap below
        // happens with no options loaded.
        offline(() -> a.start().resume());
        ((LinearLayout) a.get().findViewById(R.id.linId)).getChildAt(2).findViewById(R.id.allAssociation).performClick();
        settle();

        ActivityController<ActionActivity> left = Robolectric.buildActivity(ActionActivity.class).create();
        waitFor(() -> frag(left.get(), NewAllActionFra.class) != null);
        left.start();
        // The screen is destroyed before its options reply arrives, and settle lets that late
        // reply land on the dead screen.
        left.stop().destroy();
        settle();

        ActivityController<ActionActivity> home = Robolectric.buildActivity(ActionActivity.class).create();
        waitFor(() -> frag(home.get(), NewAllActionFra.class) != null);
        home.start();
        // The state is saved and the screen stopped while replies may still be pending. After
        // restart, the hub list must still reach its 10 rows.
        home.saveInstanceState(new Bundle()).stop();
        settle();
        home.restart().start().resume();
        waitFor(() -> names(listOf(home.get(), NewAllActpAssociation.class)).size() == 10);

        // The strip arriving after the hub has saved its state (Home pressed) adds the list, shown when the user is back.
        ActivityController<ActionActivity> away = Robolectric.buildActivity(ActionActivity.class);
        repliesAfter("dict_list", () -> away.setup().pause().saveInstanceState(new Bundle()).stop());
        // The strip is filled while the screen is stopped, but its rows are only checked after
        // restart and resume.
        waitFor(() -> ((LinearLayout) away.get().findViewById(R.id.linId)).getChildCount() == 10);
        away.restart().resume();
        waitFor(() -> names(listOf(away.get(), NewAllActpAssociation.class)).size() == 10);
    }

    @Test
    public void categoryTabsListTheirPagesAndRowsOpenDetailsOrMap() {
        ActionActivity a = start(ActionActivity.class);
        LinearLayout strip = a.findViewById(R.id.linId);
        waitFor(() -> strip.getChildCount() == 10 && names(listOf(a, NewAllActpAssociation.class)).size() == 10);
        // Switching to the pcAssociation tab shows the lecture list of three activities, in the
        // order asserted below.
        click(a, R.id.pcAssociation);
        waitFor(() -> names(listOf(a, LectureActpAssociation_fra3.class)).size() == 3);
        assertEquals(Arrays.asList("非遗保护公益讲座", "书法艺术讲座", "家庭教育讲座"), names(listOf(a, LectureActpAssociation_fra3.class)));
        // The highPeopleNum tab is a different page of the same category, with 2 rows in a
        // different order.
        click(a, R.id.highPeopleNum);
        waitFor(() -> names(listOf(a, LectureActpAssociation_fra2.class)).size() == 2);
        assertEquals(Arrays.asList("书法艺术讲座", "非遗保护公益讲座"), names(listOf(a, LectureActpAssociation_fra2.class)));

        click(a, R.id.bodybuiAssociation);
        click(a, R.id.highpeople);
        waitFor(() -> names(listOf(a, MatchActpAssociation_fra0.class)).size() > 0);
        // The highpeople tab selects pager page 3 of the match category.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());

        click(a, R.id.allAssociation);
        waitFor(() -> names(listOf(a, AllActpAssociation_fra3.class)).size() == 10);
        PullToRefreshListView all = listOf(a, AllActpAssociation_fra3.class);
        // A pull passed true loads the next page. The list grows from 10 to 19 rows, so the second
        // page adds 9.
        pull(all, true);
        waitFor(() -> names(all).size() == 19);
        pull(all, true);
        // A further pull finds nothing more. It shows the 暂无更多数据 toast and leaves the 19 rows as
        // they were.
        waitFor(() -> "暂无更多数据".equals(lastToast()));
        assertEquals(19, names(all).size());

        click(a, R.id.highPeopleNum);
        waitFor(() -> names(listOf(a, AllActpAssociation_fra2.class)).size() > 2);
        assertEquals(Arrays.asList("合唱音乐会", "剪纸艺术展演", "青年歌手大赛"), names(listOf(a, AllActpAssociation_fra2.class)).subList(0, 3));
        click(a, R.id.hignmore);
        waitFor(() -> names(listOf(a, AllActpAssociation_fra4.class)).size() > 0);
        assertEquals("新春民族音乐会", names(listOf(a, AllActpAssociation_fra4.class)).get(0));

        // The first row of the hignmore page is the 新春民族音乐会 activity checked just above, and its
        // two buttons start different screens.
        View row = rows(listOf(a, AllActpAssociation_fra4.class).getRefreshableView()).get(0);
        row.findViewById(R.id.imagUrl).performClick();
        // The image opens ActionDetails with the row's id and from set to activity.
        Intent details = nextStarted(a);
        assertEquals(ActionDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("a1", details.getStringExtra("id"));
        assertEquals("activity", details.getStringExtra("from"));
        row.findViewById(R.id.location_img).performClick();
        // The location button opens LocationDetails with the row's name, place text and coordinate
        // pair.
        Intent map = nextStarted(a);
        assertEquals(LocationDetails.class.getName(), map.getComponent().getClassName());
        assertEquals("新春民族音乐会", map.getStringExtra("name"));
        assertEquals("市文化馆演艺厅", map.getStringExtra("locationDetail"));
        assertEquals("116.40,39.90", map.getStringExtra("coordinate"));
    }

    @Test
    public void matchListsLoadOnAPullAfterAFailedLoadAndKeepTheirPageOnFailedEmptyOrOfflinePulls() {
        ActionActivity a = start(ActionActivity.class);
        waitFor(() -> names(listOf(a, NewAllActpAssociation.class)).size() == 10);
        click(a, R.id.bodybuiAssociation);
        // The history tab is tapped while activity_list fails, so the pages created by that tap
        // fail their first load. The wait checks that page 5 exists and has a view before the
        // failure is lifted.
        failing("activity_list", false, () -> {
            click(a, R.id.history);
            waitFor(() -> page(a, MatchActionFra.class, 5) != null && page(a, MatchActionFra.class, 5).getView() != null);
        });
        // Only page 4 is pulled here. The loop below expects every other page to reach its rows
        // after its tab is clicked.
        pull(list(page(a, MatchActionFra.class, 4)), true);
        int[] tabs = {R.id.hignmore, R.id.highpeople, R.id.highPeopleNum, R.id.pubtime};
        for (int i = 0; i < tabs.length; i++) {
            click(a, tabs[i]);
            // Each tab maps to a page counted down from 4: hignmore→4, highpeople→3,
            // highPeopleNum→2, pubtime→1.
            Fragment f = page(a, MatchActionFra.class, 4 - i);
            waitFor(() -> names(list(f)).size() == 2 && !list(f).isRefreshing());
            keepsItsPageOnFailedOrOfflinePulls(f);
            // The empty reload hides the match type 04, so that pull finds no rows.
            keepsPageOneOnAnEmptyReload(f, "04");
        }
    }

    @Test
    public void lectureListLoadsOnAPullUpAfterAFailedLoadAndKeepsItsPageOnFailedEmptyOrOfflinePulls() {
        ActionActivity a = start(ActionActivity.class);
        waitFor(() -> names(listOf(a, NewAllActpAssociation.class)).size() == 10);
        click(a, R.id.pcAssociation);
        failing("activity_list", false, () -> {
            click(a, R.id.highpeople);
            // The highpeople tab of the lecture category is pager page 3, and it is the page whose
            // first load fails here.
            waitFor(() -> page(a, LectureActionFra.class, 3) != null && page(a, LectureActionFra.class, 3).getView() != null);
        });
        Fragment f = page(a, LectureActionFra.class, 3);
        pull(list(f), true);
        waitFor(() -> names(list(f)).size() == 2 && !list(f).isRefreshing());
        keepsItsPageOnFailedOrOfflinePulls(f);
        // Type 02 is hidden for the empty reload of the lecture page.
        keepsPageOneOnAnEmptyReload(f, "02");
    }

    @Test
    public void performListsLoadOnAPullAfterAFailedLoadAndKeepTheirPageOnFailedEmptyOrOfflinePulls() {
        ActionActivity a = start(ActionActivity.class);
        waitFor(() -> names(listOf(a, NewAllActpAssociation.class)).size() == 10);
        click(a, R.id.volunteerAssociation);
        failing("activity_list", false, () -> {
            click(a, R.id.history);
            waitFor(() -> page(a, PerformActionFra.class, 5) != null && page(a, PerformActionFra.class, 5).getView() != null);
        });
        Fragment more = page(a, PerformActionFra.class, 4), history = page(a, PerformActionFra.class, 5);
        // The hignmore page is pulled up and the history page is pulled down. Either pull must
        // recover the failed first load and reach 7 rows.
        pull(list(more), true);
        pull(list(history), false);
        waitFor(() -> names(list(more)).size() == 7 && names(list(history)).size() == 7);
        keepsItsPageOnFailedOrOfflinePulls(more);
        keepsItsPageOnFailedOrOfflinePulls(history);
        // The empty reload hides type 01 on the history page.
        keepsPageOneOnAnEmptyReload(history, "01");
    }

    /** Page i of the pager in the tab fragment of this class. */
    private static Fragment page(ActionActivity a, Class<? extends Fragment> tab, int i) {
        // FragmentPagerAdapter tags each page as android:switcher:, then the pager id, then the
        // position. The result is null until the page is added, and frag(a, tab) must already
        // exist.
        return frag(a, tab).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    private static PullToRefreshListView list(Fragment page) {
        // The page needs a view, so it must have been created by the pager.
        return page.getView().findViewById(R.id.image_list);
    }

    /** On a list that shows its first page: a failed pull-up keeps page 1, an offline pull ends at once. */
    private static void keepsItsPageOnFailedOrOfflinePulls(Fragment page) {
        // The failing pull-up must not advance the page counter. pageNo is read by reflection
        // because the field isn't exposed.
        failing("activity_list", true, () -> pull(list(page), true));
        waitFor(() -> !list(page).isRefreshing());
        assertEquals(1, (int) ReflectionHelpers.getField(page, "pageNo"));
        // Offline, the pull must end before pull returns, so the next line checks it with no wait.
        offline(() -> pull(list(page), false));
        assertFalse(list(page).isRefreshing());
    }

    /** A reload that finds no activity of the type (the server answers 暂无更多数据) keeps page 1. */
    private static void keepsPageOneOnAnEmptyReload(Fragment page, String activityType) {
        // Every row of the type is relabelled "-" so that the reload's query matches none of them.
        List<JSONObject> rows = server.where("activity", "activityType", activityType).collect(Collectors.toList());
        rows.forEach(r -> r.put("activityType", "-"));
        try {
            pull(list(page), false);
            waitFor(() -> !list(page).isRefreshing());
        } finally {
            rows.forEach(r -> r.put("activityType", activityType));
        }
        // The page counter is checked after the restore, and it must still be 1 after the empty
        // answer.
        assertEquals(1, (int) ReflectionHelpers.getField(page, "pageNo"));
    }

    @Test
    public void categoryListsLoadOnAPullAfterAFailedLoadAndKeepTheirPage() {
        ActionActivity a = start(ActionActivity.class);
        waitFor(() -> names(listOf(a, NewAllActpAssociation.class)).size() == 10);
        // One failing tap on the volunteer tab leaves both PerformAllActpAssociation_fra3 and fra1
        // with a failed first load, and each is checked in turn.
        tapFailing(a, R.id.volunteerAssociation, PerformAllActpAssociation_fra1.class);
        loadsOnAPullAndKeepsItsPage(frag(a, PerformAllActpAssociation_fra3.class), 8);
        loadsOnAPullAndKeepsItsPage(frag(a, PerformAllActpAssociation_fra1.class), 7);
        tapFailing(a, R.id.highpeople, PerformAllActpAssociation_fra0.class);
        loadsOnAPullAndKeepsItsPage(frag(a, PerformAllActpAssociation_fra0.class), 7);

        tapFailing(a, R.id.pcAssociation, LectureActpAssociation_fra1.class);
        LectureActpAssociation_fra1 lectures = frag(a, LectureActpAssociation_fra1.class);
        loadsOnAPullAndKeepsItsPage(lectures, 2);
        // The recovered lecture list also gets the empty-reload check, with type 02 hidden.
        keepsPageOneOnAnEmptyReload(lectures, "02");

        tapFailing(a, R.id.bodybuiAssociation, MatchActpAssociation_fra3.class);
        loadsOnAPullAndKeepsItsPage(frag(a, MatchActpAssociation_fra3.class), 3);
        // After the match tab, allAssociation is clicked before the all category's sub-tabs are
        // tapped while failing.
        click(a, R.id.allAssociation);
        tapFailing(a, R.id.highpeople, AllActpAssociation_fra0.class);
        loadsOnAPullAndKeepsItsPage(frag(a, AllActpAssociation_fra0.class), 10);
        tapFailing(a, R.id.history, AllActpAssociation_fra5.class);
        loadsOnAPullAndKeepsItsPage(frag(a, AllActpAssociation_fra5.class), 7);
    }

    /** Taps a tab while the activity list fails, so that the lists it shows (up to the one of class list) fail their first load. */
    private static void tapFailing(ActionActivity a, int tab, Class<? extends Fragment> list) {
        failing("activity_list", false, () -> {
            click(a, tab);
            // The wait sits inside failing, so the list's first load is made while the failure
            // still holds.
            waitFor(() -> listOf(a, list) != null);
        });
    }

    /** The list of f, whose first load failed, loads on a pull-up, keeps its page on a failed pull-up and ends an offline pull. */
    private static void loadsOnAPullAndKeepsItsPage(Fragment f, int rows) {
        // Waiting for the progress view to hide means the failed first load has finished, so the
        // pull doesn't overlap it.
        waitFor(() -> f.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        pull(list(f), true);
        // The row count differs per list and is passed in as rows.
        waitFor(() -> names(list(f)).size() == rows && !list(f).isRefreshing());
        keepsItsPageOnFailedOrOfflinePulls(f);
    }

    @Test
    public void searchListsTheActivitiesWhoseNameHoldsTheText() {
        // Search mode 0 with the text 讲座 lists only the activities whose names contain it, in
        // AllActpAssociation_fra1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class).putExtra("search", 0).putExtra("searchText", "讲座");
        ActionActivity a = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        waitFor(() -> names(listOf(a, AllActpAssociation_fra1.class)).size() == 3);
        assertEquals(Arrays.asList("非遗保护公益讲座", "书法艺术讲座", "家庭教育讲座"), names(listOf(a, AllActpAssociation_fra1.class)));
    }

    @Test
    public void searchListLoadsAfterAFailedLoadAndKeepsItsPageOnFailedOrOfflinePulls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class).putExtra("search", 0).putExtra("searchText", "");
        // The one-slot array lets the lambda store the activity, since locals it captures must be
        // effectively final.
        ActionActivity[] a = new ActionActivity[1];
        failing("activity_list", false, () -> a[0] = Robolectric.buildActivity(ActionActivity.class, intent).setup().get());
        // The 服务器异常 toast marks the failed first load before the list is pulled.
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView list = listOf(a[0], AllActpAssociation_fra1.class);
        pull(list, true);
        waitFor(() -> names(list).size() == 10 && !list.isRefreshing());

        // The helper from the base class takes the list, the failing call name and the count 20.
        keepsItsPageOnAFailedPullUp(list, "activity_list", 20);
    }

    @Test
    public void typeModeListsTheActivitiesOfItsType() {
        // Mode 2 with type 04 lists the activities of that type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class).putExtra("search", 2).putExtra("type", "04");
        ActionActivity a = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        // The expected rows come from the server directly for page 1 of type 04, so the count and
        // the first name are compared with its answer.
        JSONArray rows = call("activity_list", "pageNo", "1", "activityType", "04").getJSONArray("data");
        waitFor(() -> names(listOf(a, AllActpAssociation_fra1.class)).size() == rows.size());
        assertEquals(rows.getJSONObject(0).getString("name"), names(listOf(a, AllActpAssociation_fra1.class)).get(0));
        // In this mode the hub fragment is never added.
        assertNull(frag(a, NewAllActionFra.class));
    }

    @Test
    public void advancedFilterListsWorksCollectionsThroughTheirOwnRows() {
        loginNewMember(newPhone(), "pw");
        ScreeningAction a = start(ScreeningAction.class);
        GridView types = a.findViewById(R.id.foctionGridView);
        // The type grid is filled asynchronously and must reach 9 entries before position 8 can be
        // clicked.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 9);
        types.performItemClick(null, 8, 8);
        // setMesage runs the filter for the chosen type. The result list has 2 rows, each with a
        // vote button.
        click(a, R.id.setMesage);
        waitFor(() -> names(a.findViewById(R.id.image_list)).size() == 2);
        assertEquals(Arrays.asList("书画作品征集", "摄影作品征集"), names(a.findViewById(R.id.image_list)));
        rows(((PullToRefreshListView) a.findViewById(R.id.image_list)).getRefreshableView()).get(0).findViewById(R.id.vote).performClick();
        Intent vote = nextStarted(a);
        assertEquals(VoteActivity.class.getName(), vote.getComponent().getClassName());
        // The vote screen gets the row's activity id and a name that contains 书画.
        assertEquals("a22", vote.getStringExtra("activityID"));
        assertTrue(vote.getStringExtra("name").contains("书画"));
    }

    @Test
    public void advancedFilterListLoadsAfterAFailedLoadAndKeepsItsPageOnFailedEmptyOrOfflinePulls() {
        ScreeningAction a = start(ScreeningAction.class);
        // Clicking while offline must hide the progress view at once, with no wait.
        offline(() -> click(a, R.id.setMesage));
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        PullToRefreshListView list = a.findViewById(R.id.image_list);
        failing("activity_list", false, () -> pull(list, true));
        waitFor(() -> "服务器异常".equals(lastToast()) && !list.isRefreshing());
        pull(list, true);
        waitFor(() -> names(list).size() == 10 && !list.isRefreshing());

        // The activities are copied first, because the next line clears the same list the server
        // uses.
        List<JSONObject> activities = new ArrayList<>(server.list("activity"));
        server.list("activity").clear();
        pull(list, false);
        // With no activities on the server, a pull-down ends with the 暂无更多数据 toast, and the list
        // is refilled right after.
        waitFor(() -> "暂无更多数据".equals(lastToast()) && !list.isRefreshing());
        server.list("activity").addAll(activities);
        keepsItsPageOnAFailedPullUp(list, "activity_list", 20);
        // Twenty distinct names show that the pages were added without repeated rows.
        assertEquals(20, new HashSet<>(names(list)).size());
    }
}
