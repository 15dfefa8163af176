/*
 * Drives the culture train screens under Robolectric. Screens are started with the base helpers,
 * asynchronous loads are awaited with waitFor, and list rows are read as the adapters draw them.
 * Several tests chain screens: the intent a screen started is taken with nextStarted and opened
 * with follow, so the next screen runs on exactly the extras the first one sent. Lifecycle tests
 * drive ActivityController objects by hand to stop, restart, recreate or destroy a screen between
 * its fragment arriving and its data arriving. A server record changed by a test is put back in a
 * finally block.
 */
package dalvovo.app.com.myapplication.culture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.CulturalTrain;
import dalvovo.app.com.myapplication.activity.CulturalTrainDeails;
import dalvovo.app.com.myapplication.activity.MyCollection;
import dalvovo.app.com.myapplication.activity.NewCulturalTrain;
import dalvovo.app.com.myapplication.activity.ScreenCulturalTrain;
import dalvovo.app.com.myapplication.fragment.CultrraTrailnFraNext;
import dalvovo.app.com.myapplication.fragment.CulturalTrainFra;
import dalvovo.app.com.myapplication.fragment.NewCulturalTrainFra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The culture train: the home screen's strip and spinners, its tabs, search, the filter screen, a resource's detail. */
public class CultureTrainTest extends CultureTestBase {

    @Test
    public void stripAndSpinnersNarrowTheResourcesAndARowIsCollected() {
        NewCulturalTrain a = start(NewCulturalTrain.class);
        LinearLayout strip = a.findViewById(R.id.linId);
        // Both must hold in the same check: six strip entries, and a first page of ten rows in the
        // last CultrraTrailnFraNext found, since listOf with no index takes the last one.
        waitFor(() -> strip.getChildCount() == 6 && names(listOf(a, CultrraTrailnFraNext.class)).size() == 10);
        assertEquals("舞蹈", text(strip.getChildAt(1), R.id.allAssociationText));

        // Tapping the second strip entry is expected to cut the ten rows to the three dance rows
        // and leave a single NewCulturalTrainFra in the activity.
        strip.getChildAt(1).findViewById(R.id.allAssociation).performClick();
        waitFor(() -> names(listOf(a, CultrraTrailnFraNext.class)).equals(Arrays.asList("民族舞基础教学", "广场舞入门", "古典舞身韵")));
        assertEquals(1, frags(a, NewCulturalTrainFra.class).size());
        // The spinners live in that one fragment's view. Setting method to 1 keeps the same three
        // rows and only changes their order.
        NewCulturalTrainFra top = frags(a, NewCulturalTrainFra.class).get(0);
        ((Spinner) top.getView().findViewById(R.id.method)).setSelection(1);
        waitFor(() -> names(listOf(a, CultrraTrailnFraNext.class)).equals(Arrays.asList("广场舞入门", "民族舞基础教学", "古典舞身韵")));
        ((Spinner) top.getView().findViewById(R.id.areaSpinner)).setSelection(1);
        // The area choice applies on top of the chosen order and narrows the three rows to one.
        waitFor(() -> names(listOf(a, CultrraTrailnFraNext.class)).equals(Arrays.asList("民族舞基础教学")));

        // Row 0 counts data rows only, because tapRow adds the header count before clicking. The
        // started intent must carry resource id m1.
        tapRow(listOf(a, CultrraTrailnFraNext.class), 0);
        Intent open = nextStarted(a);
        assertEquals("m1", open.getStringExtra("id"));
        CulturalTrainDeails d = follow(open);
        waitFor(() -> page(d.findViewById(R.id.webView)) != null && page(d.findViewById(R.id.webView)).contains("<h3>民族舞基础教学</h3><p>主办方：市文化馆</p>"));
        collectAfterLogin(d);
        MyCollection mine = start(MyCollection.class, "fromActivity", "myCollectionRel");
        PullToRefreshListView collected = mine.findViewById(R.id.image_list);
        waitFor(() -> names(collected).equals(Arrays.asList("民族舞基础教学")));
        tapRow(collected, 0);
        Intent again = nextStarted(mine);
        assertEquals(CulturalTrainDeails.class.getName(), again.getComponent().getClassName());
        assertEquals("m1", again.getStringExtra("id"));

        // Back on the first screen, which is still alive. Switching tab adds a CulturalTrainFra,
        // and index 0 picks the first CultrraTrailnFraNext in add order, since more than one may
        // now exist.
        click(a, R.id.volunteerAssociation);
        waitFor(() -> frags(a, CulturalTrainFra.class).size() == 1 && names(listOf(a, CultrraTrailnFraNext.class, 0)).size() == 3);
        strip.getChildAt(2).findViewById(R.id.allAssociation).performClick();
        settle();
        assertEquals(3, names(listOf(a, CultrraTrailnFraNext.class, 0)).size());
    }

    @Test
    public void resourceListLoadsOnAPullAfterAFailedLoadAndKeepsItsPageOnFailedOrOfflinePulls() {
        NewCulturalTrain[] a = new NewCulturalTrain[1];
        // The first load runs while mediaRes_list is made to fail. The wait for the 服务器异常 toast is
        // inside the block, so the failure still holds when the toast shows.
        failing("mediaRes_list", false, () -> {
            a[0] = start(NewCulturalTrain.class);
            waitFor(() -> "服务器异常".equals(lastToast()));
        });
        PullToRefreshListView list = listOf(a[0], CultrraTrailnFraNext.class);
        pull(list, true);
        waitFor(() -> names(list).size() == 10 && !list.isRefreshing());
        keepsItsPageOnAFailedPullUp(list, "mediaRes_list", 12);
        pull(list, true);
        waitFor(() -> "暂无更多数据".equals(lastToast()));
        // After the 暂无更多数据 toast, the fragment's pageNo field, read by reflection, must be 2: a
        // pull past the last page does not move it.
        assertEquals(2, (int) ReflectionHelpers.getField(frags(a[0], CultrraTrailnFraNext.class).get(0), "pageNo"));
    }

    @Test
    public void stripTappedBeforeTheAreasOrAreasArrivingAfterLeavingCrashNothing() {
        // The fragment comes with the strip; its view, which asks for the areas, comes when the screen starts.
        ActivityController<NewCulturalTrain> a = Robolectric.buildActivity(NewCulturalTrain.class).create();
        waitFor(() -> frags(a.get(), NewCulturalTrainFra.class).size() == 1);
        // Start and resume run offline, so the area request the view makes gets nothing. A strip
        // tap with no areas must then not crash.
        offline(() -> a.start().resume());
        ((LinearLayout) a.get().findViewById(R.id.linId)).getChildAt(1).findViewById(R.id.allAssociation).performClick();
        settle();

        // This screen is stopped and destroyed straight after start. settle then lets any late
        // reply land on a screen that is gone.
        ActivityController<NewCulturalTrain> left = Robolectric.buildActivity(NewCulturalTrain.class).create();
        waitFor(() -> frags(left.get(), NewCulturalTrainFra.class).size() == 1);
        left.start();
        left.stop().destroy();
        settle();

        ActivityController<NewCulturalTrain> home = Robolectric.buildActivity(NewCulturalTrain.class).create();
        waitFor(() -> frags(home.get(), NewCulturalTrainFra.class).size() == 1);
        home.start();
        home.saveInstanceState(new Bundle()).stop();
        settle();
        home.restart().start().resume();
        waitFor(() -> names(listOf(home.get(), CultrraTrailnFraNext.class)).size() == 10);
    }

    @Test
    public void searchKeepsItsRowsWithTheirOwnImagesAndTheTagListComesOnceAfterALeaveOrARecreate() {
        // The thumbnail is taken out of record m5 and kept, so the finally block can put the same
        // value back.
        Object thumbnail = server.find("media", "m5").remove("thumbnail");
        try {
            NewCulturalTrain s = start(NewCulturalTrain.class, intent(NewCulturalTrain.class, "searchText", "入门").putExtra("search", 0));
            LinearLayout tags = s.findViewById(R.id.linId);
            waitFor(() -> tags.getChildCount() == 6 && names(listOf(s, CultrraTrailnFraNext.class)).equals(Arrays.asList("广场舞入门", "二胡入门", "楷书入门")));
            settle();
            assertEquals(0, frags(s, NewCulturalTrainFra.class).size());
            ListView rows = listOf(s, CultrraTrailnFraNext.class).getRefreshableView();
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
            ImageView image = row.findViewById(R.id.imagUrl);
            waitFor(() -> image.getDrawable() != null);
            // Rebinding the first row's view to the second row must clear the image, instead of
            // leaving the first row's picture in the recycled view.
            rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, row, rows);
            assertNull(image.getDrawable());
        } finally {
            server.find("media", "m5").put("thumbnail", thumbnail);
        }

        ActivityController<NewCulturalTrain> c = Robolectric.buildActivity(NewCulturalTrain.class, intent(NewCulturalTrain.class)).create().start().resume();
        c.pause().stop();
        LinearLayout strip = c.get().findViewById(R.id.linId);
        waitFor(() -> strip.getChildCount() == 6);
        c.restart().resume();
        waitFor(() -> names(listOf(c.get(), CultrraTrailnFraNext.class)).size() == 10);
        c.recreate();
        LinearLayout again = c.get().findViewById(R.id.linId);
        waitFor(() -> again.getChildCount() == 6 && names(listOf(c.get(), CultrraTrailnFraNext.class)).size() == 10);
        settle();
        // After recreate, exactly one NewCulturalTrainFra must be there, so the recreate does not
        // leave two copies.
        assertEquals(1, frags(c.get(), NewCulturalTrainFra.class).size());
    }

    @Test
    public void searchListsByNameAndTheFilterScreenListsTheChoice() {
        Intent search = intent(CulturalTrain.class, "searchText", "入门").putExtra("search", 0);
        CulturalTrain a = start(CulturalTrain.class, search);
        waitFor(() -> names(listOf(a, CultrraTrailnFraNext.class)).equals(Arrays.asList("广场舞入门", "二胡入门", "楷书入门")));

        click(a, R.id.moreAssociation);
        ScreenCulturalTrain s = follow(nextStarted(a));
        GridView types = s.findViewById(R.id.foctionGridView), sorts = s.findViewById(R.id.timeChecked);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
        // Type 0 and sort 2 are picked with position and id equal. setMesage then applies them,
        // and the filter screen lists the result itself.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        sorts.performItemClick(sorts.getAdapter().getView(2, null, sorts), 2, 2);
        click(s, R.id.setMesage);
        waitFor(() -> names(listOf(s, CultrraTrailnFraNext.class)).equals(Arrays.asList("古典舞身韵", "广场舞入门", "民族舞基础教学")));
        tapRow(listOf(s, CultrraTrailnFraNext.class), 0);
        assertEquals("m3", nextStarted(s).getStringExtra("id"));
    }
}
