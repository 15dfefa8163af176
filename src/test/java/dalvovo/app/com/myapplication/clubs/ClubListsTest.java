/*
 * Drives the club browsing screens against the backend and checks lists by the texts of their
 * rows. NewGroupAssociation fills a chip row of club types and a list that pages on a pull-up; a
 * chip replaces the list with that type's clubs, and a row's image starts the detail screen with
 * id and name extras. GroupAssociation has category tabs whose pagers switch between two list
 * pages through the more and highPeopleNum buttons, plus a search mode that hides the tabs.
 * GroupAssSelect lists the clubs of a type chosen in a grid.
 */
package dalvovo.app.com.myapplication.clubs;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.GroupAssSelect;
import dalvovo.app.com.myapplication.activity.GroupAssociation;
import dalvovo.app.com.myapplication.activity.GroupAssociationDetails;
import dalvovo.app.com.myapplication.activity.NewGroupAssociation;
import dalvovo.app.com.myapplication.fragment.AllGroupAssociation_fra2;
import dalvovo.app.com.myapplication.fragment.AllGroupAssociation_fra3;
import dalvovo.app.com.myapplication.fragment.BodyGroupAssociation_fra2;
import dalvovo.app.com.myapplication.fragment.BodyGroupAssociation_fra3;
import dalvovo.app.com.myapplication.fragment.NewAllGroupAssociation;
import dalvovo.app.com.myapplication.fragment.PatGroupAssociation_fra2;
import dalvovo.app.com.myapplication.fragment.VolAssociation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Browsing clubs: the home screen's type chips, the category tabs and their pages, search, more categories. */
public class ClubListsTest extends ClubsTestBase {

    @Test
    public void typeChipsFilterTheListWhichPagesAndOpensDetails() throws Exception {
        NewGroupAssociation a = start(NewGroupAssociation.class);
        LinearLayout chips = a.findViewById(R.id.linId);
        // Waits for both replies: six chips and the first 10 rows of the default list.
        waitFor(() -> chips.getChildCount() == 6 && texts(listOf(a, NewAllGroupAssociation.class), R.id.name).size() == 10);
        assertEquals("全部", ((TextView) chips.getChildAt(0).findViewById(R.id.allAssociationText)).getText().toString());
        ListView all = listOf(a, NewAllGroupAssociation.class);
        pull(all, true);
        // More than 10 rows shows that the next page was appended to the first, not put in its
        // place.
        waitFor(() -> texts(all, R.id.name).size() > 10);
        assertTrue(texts(all, R.id.name).contains("晨曦合唱团"));

        // The fourth chip's list is exactly the three clubs asserted below, in that order.
        chips.getChildAt(3).findViewById(R.id.allAssociation).performClick();
        waitFor(() -> texts(listOf(a, NewAllGroupAssociation.class), R.id.name).size() == 3);
        ListView sport = listOf(a, NewAllGroupAssociation.class);
        assertEquals(Arrays.asList("篮球爱好者联盟", "太极拳协会", "夜跑俱乐部"), texts(sport, R.id.name));

        // The tap goes to the row's image, and the started intent carries that club's id and name.
        row(sport, R.id.name, "夜跑俱乐部").findViewById(R.id.imageUrl).performClick();
        Intent detail = nextStarted(a);
        assertEquals(GroupAssociationDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals("c5", detail.getStringExtra("id"));
        assertEquals("夜跑俱乐部", detail.getStringExtra("name"));
    }

    @Test
    public void searchKeepsItsListWhenTheChipsArriveAndTheChipsMayArriveAfterALeave() {
        // search 0 with a searchText opens search mode, whose results show in an
        // AllGroupAssociation_fra2 list; no NewAllGroupAssociation is added.
        NewGroupAssociation a = start(NewGroupAssociation.class, "search", 0, "searchText", "协会");
        LinearLayout chips = a.findViewById(R.id.linId);
        waitFor(() -> chips.getChildCount() == 6 && texts(listOf(a, AllGroupAssociation_fra2.class), R.id.name).size() == 2);
        // settle lets any later chips reply be handled, so the assertion checks that the search
        // results survive the chips arriving.
        settle();
        assertEquals(Arrays.asList("摄影协会", "太极拳协会"), texts(listOf(a, AllGroupAssociation_fra2.class), R.id.name));
        assertNull(frag(a, NewAllGroupAssociation.class));

        // A second screen is stopped before its chips arrive; they still fill while it is stopped,
        // and after restart its default list loads 10 rows.
        ActivityController<NewGroupAssociation> c = Robolectric.buildActivity(NewGroupAssociation.class).create().start().resume();
        c.pause().stop();
        LinearLayout left = c.get().findViewById(R.id.linId);
        waitFor(() -> left.getChildCount() == 6);
        c.restart().resume();
        waitFor(() -> texts(listOf(c.get(), NewAllGroupAssociation.class), R.id.name).size() == 10);
    }

    /** Also the row's label: past endDate 暂不招募, else recruitFlag "0" 未招募, else 招募中. */
    @Test
    public void tabsShowTheirCategoriesAndEachTabOfAPagerReachesItsPage() {
        GroupAssociation a = start(GroupAssociation.class);
        // Both pages of the all tab hold their first 10 rows before the pager is driven.
        waitFor(() -> texts(listOf(a, AllGroupAssociation_fra2.class), R.id.name).size() == 10
                && texts(listOf(a, AllGroupAssociation_fra3.class), R.id.name).size() == 10);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // more turns to page 1 and shows thired; highPeopleNum turns back to page 0, showing
        // second and hiding thired.
        click(a, R.id.more);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.thired).getVisibility());
        click(a, R.id.highPeopleNum);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.second).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.thired).getVisibility());

        // Each tab brings its own pair of list fragments; for this one both pages hold three
        // clubs.
        click(a, R.id.bodybuiAssociation);
        waitFor(() -> texts(listOf(a, BodyGroupAssociation_fra2.class), R.id.name).size() == 3
                && texts(listOf(a, BodyGroupAssociation_fra3.class), R.id.name).size() == 3);
        assertEquals(Arrays.asList("篮球爱好者联盟", "太极拳协会", "夜跑俱乐部"), texts(listOf(a, BodyGroupAssociation_fra2.class), R.id.name));
        // By the rule above, the first club is past its endDate and the other two are recruiting.
        assertEquals(Arrays.asList("暂不招募", "招募中", "招募中"), texts(listOf(a, BodyGroupAssociation_fra2.class), R.id.recruitFlag));
        click(a, R.id.more);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        click(a, R.id.highPeopleNum);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());

        click(a, R.id.pcAssociation);
        waitFor(() -> texts(listOf(a, PatGroupAssociation_fra2.class), R.id.name).size() == 2);
        // The second club has recruitFlag "0" and is not past its endDate.
        assertEquals(Arrays.asList("招募中", "未招募"), texts(listOf(a, PatGroupAssociation_fra2.class), R.id.recruitFlag));
        click(a, R.id.more);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        click(a, R.id.highPeopleNum);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());

        click(a, R.id.volunteerAssociation);
        // The volunteer tab's list fragment is a class nested in VolAssociation.
        waitFor(() -> texts(listOf(a, VolAssociation.VolGroupAssociation_fra2.class), R.id.name).size() == 2);
        assertEquals(Arrays.asList("环保志愿社", "爱心助老服务队"), texts(listOf(a, VolAssociation.VolGroupAssociation_fra2.class), R.id.name));
    }

    @Test
    public void allClubsListLoadsOnAPullAfterAFailedLoadAndKeepsItsPageOnFailedOrOfflinePulls() {
        // A one-element array lets the lambda hand out the screen it starts.
        GroupAssociation[] a = new GroupAssociation[1];
        // corporation_list answers with an HTTP error body while the screen starts, which brings
        // the server-error toast.
        failing("corporation_list", false, () -> a[0] = start(GroupAssociation.class));
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView all = frag(a[0], AllGroupAssociation_fra2.class).getView().findViewById(R.id.image_list);
        // A pull-up after the failed load fetches the first page: 10 rows, and then refreshing
        // ends.
        pull(all, true);
        waitFor(() -> texts(all.getRefreshableView(), R.id.name).size() == 10 && !all.isRefreshing());
        // 12 is the 10 rows kept through the refused pull-up plus the 2 that the next pull-up
        // brings; after that, an offline pull-down must end at once.
        keepsItsPageOnAFailedPullUp(all, "corporation_list", 12);
    }

    @Test
    public void searchListsTheClubsWhoseNameHoldsTheText() {
        GroupAssociation a = start(GroupAssociation.class, "search", 0, "searchText", "协会");
        waitFor(() -> texts(listOf(a, AllGroupAssociation_fra2.class), R.id.name).size() == 2);
        assertEquals(Arrays.asList("摄影协会", "太极拳协会"), texts(listOf(a, AllGroupAssociation_fra2.class), R.id.name));
        // Search mode hides the tab row entirely.
        assertEquals(View.GONE, a.findViewById(R.id.mainTab).getVisibility());
    }

    @Test
    public void moreCategoriesListTheChosenTypesClubs() {
        GroupAssociation g = start(GroupAssociation.class);
        click(g, R.id.moreAssociation);
        GroupAssSelect a = follow(nextStarted(g), GroupAssSelect.class);
        GridView types = a.findViewById(R.id.gridView);
        // Before any type is chosen, the grid holds 5 types and the list holds two clubs.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5 && texts(listOf(a, NewAllGroupAssociation.class), R.id.name).size() == 2);
        assertEquals(Arrays.asList("环保志愿社", "爱心助老服务队"), texts(listOf(a, NewAllGroupAssociation.class), R.id.name));
        // Position 1 with id 1 picks the second type; no view is needed for the click.
        types.performItemClick(null, 1, 1);
        waitFor(() -> texts(listOf(a, NewAllGroupAssociation.class), R.id.name).contains("摄影协会"));
        assertEquals(Arrays.asList("摄影协会", "翰墨书法社"), texts(listOf(a, NewAllGroupAssociation.class), R.id.name));
    }
}
