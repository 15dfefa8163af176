/*
 * Walks the works-collection flow: a member signs up for a works event, attaches cropped images,
 * names and uploads the work, then finds it in the vote gallery, votes once, and sees it among
 * their own records with its photos. addImage answers the pick and crop Intents itself with PNG
 * bytes written to real files; cell builds the gallery's views to find one by work name and tags
 * it with its position for the click. Further tests check the five-image cap, that images survive
 * a failed submit, and that the gallery recovers from a failed first load through a pull in either
 * direction.
 */
package dalvovo.app.com.myapplication.events;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ImagePagerActivity;
import dalvovo.app.com.myapplication.activity.MyWorksAct;
import dalvovo.app.com.myapplication.activity.OrderActionDetails;
import dalvovo.app.com.myapplication.activity.OrderActionDetailsMore;
import dalvovo.app.com.myapplication.activity.ReservationActivity;
import dalvovo.app.com.myapplication.activity.VoteActivity;
import dalvovo.app.com.myapplication.fragment.MyVenuReservationFra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Works collection: sign-up and upload, the vote gallery and vote, and the member's own work. */

public class WorksAndVotesTest extends EventsTestBase {
    /**
     * Written both to the picked file and to the crop output, so each step that reads an image
     * finds a real file.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYt+UESYhhVMOohuGrAQDZSRofXusC3gAAAABJRU5ErkJggg==");

    /** Picks an image in the gallery and crops it, as the two screens that Crop starts would. */
    private static void addImage(OrderActionDetailsMore m) throws Exception {
        // The last grid cell is the one that starts a pick; with five images attached, the grid
        // counts six cells.
        GridView grid = m.findViewById(R.id.gridView);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        Intent pick = nextStarted(m);
        File source = File.createTempFile("pick", ".png");
        Files.write(source.toPath(), PNG);
        // Answering the pick with a file Uri makes the screen start the crop step next.
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        Intent crop = nextStarted(m);
        // The crop Intent names its output file under EXTRA_OUTPUT; the test writes the image
        // there before reporting success, so the screen finds a cropped file.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), PNG);
        shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    /**
     * Builds a fresh view per adapter position and returns the first whose name matches, with its
     * position stored as a tag under R.id.name, or null when none matches. Each call makes new
     * views, so always read texts from the view just returned.
     */
    private static View cell(PullToRefreshGridView grid, String worksName) {
        GridView g = grid.getRefreshableView();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            if (text(v, R.id.name).equals(worksName)) {
                v.setTag(R.id.name, i);
                return v;
            }
        }
        return null;
    }

    @Test
    public void uploadedWorkIsVotedOnceInTheGalleryAndShownInMyWorks() throws Exception {
        BookingTest.approvedMember("周画家");
        OrderActionDetails o = BookingTest.orderForm("a22", "workcolection");
        // The sign-up form for event a22 in works mode leads to the upload screen instead of
        // ending there.
        click(o, R.id.submit);
        Intent next = nextStarted(o);
        OrderActionDetailsMore m = Robolectric.buildActivity(OrderActionDetailsMore.class, next).setup().get();
        ((EditText) m.findViewById(R.id.describe)).setText("黄河日出");
        click(m, R.id.submit);
        // Submitting with a description but no image stops on the image check first; the name
        // check comes only after images are present.
        assertEquals("请上传图片", lastToast());
        addImage(m);
        addImage(m);
        click(m, R.id.submit);
        assertEquals("请输入作品名称", lastToast());
        ((EditText) m.findViewById(R.id.worksName)).setText("山河" + next.getStringExtra("enroID"));
        click(m, R.id.submit);
        waitFor(m::isFinishing);
        // The upload screen finishes with result code 273, and the form that started it is
        // expected to finish when given that code.
        assertEquals(273, shadowOf(m).getResultCode());
        shadowOf(o).receiveResult(next, 273, null);
        assertTrue(o.isFinishing());

        String worksName = "山河" + next.getStringExtra("enroID");
        VoteActivity v = start(VoteActivity.class, "activityID", "a22", "name", "书画作品征集");
        PullToRefreshGridView grid = v.findViewById(R.id.image_list);
        // The adapter appears only after the first load, so both conditions are polled together.
        waitFor(() -> grid.getRefreshableView().getAdapter() != null && cell(grid, worksName) != null);
        assertEquals("总票数: 0", text(cell(grid, worksName), R.id.votes));
        assertEquals("作者: 周画家", text(cell(grid, worksName), R.id.author));
        int position = (Integer) cell(grid, worksName).getTag(R.id.name);
        // Clicking the tagged position opens the image pager with one URL per uploaded image, here
        // two.
        grid.getRefreshableView().performItemClick(null, position, position);
        Intent pager = nextStarted(v);
        assertEquals(2, pager.getStringArrayExtra("image_urls").length);

        ImagePagerActivity p = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        assertEquals("黄河日出", text(p, R.id.worksDepict));
        assertEquals("1/2", text(p, R.id.indicator));
        click(p, R.id.vote);
        waitFor(p::isFinishing);
        assertEquals(273, shadowOf(p).getResultCode());
        // Returning 273 to the gallery makes it reload, so the vote count changes from 0 to 1.
        shadowOf(v).receiveResult(pager, 273, null);
        waitFor(() -> text(cell(grid, worksName), R.id.votes).equals("总票数: 1"));
        // A second vote from the same member is refused with a toast and leaves the pager open.
        ImagePagerActivity again = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        click(again, R.id.vote);
        waitFor(() -> "您已经投过票了".equals(lastToast()));
        assertFalse(again.isFinishing());

        ReservationActivity r = start(ReservationActivity.class, "fromActivity", "myFaceRel");
        ((ViewPager) r.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> {
            PullToRefreshListView l = listOf(r, MyVenuReservationFra.class);
            return l != null && rows(l.getRefreshableView()).size() == 1;
        });
        // Position 1 is the first data row after the list's header.
        listOf(r, MyVenuReservationFra.class).getRefreshableView().performItemClick(null, 1, 1);
        MyWorksAct w = Robolectric.buildActivity(MyWorksAct.class, nextStarted(r)).setup().get();
        assertEquals("黄河日出", text(w, R.id.content));
        ListView photos = w.findViewById(R.id.listViewId);
        assertEquals(2, photos.getAdapter().getCount());
        // Opening the second photo starts the pager at index 1, shown as 2/2, and hides the vote
        // button when coming from the member's own works.
        photos.performItemClick(null, 1, 1);
        ImagePagerActivity shown = Robolectric.buildActivity(ImagePagerActivity.class, nextStarted(w)).setup().get();
        assertEquals("2/2", text(shown, R.id.indicator));
        assertEquals(1, ((ViewPager) shown.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.GONE, shown.findViewById(R.id.vote).getVisibility());
    }

    @Test
    public void uploadTakesFiveImagesAndKeepsThemForASubmitAfterAFailedOne() throws Exception {
        JSONObject member = BookingTest.approvedMember("吴摄影");
        OrderActionDetails o = BookingTest.orderForm("a22", "workcolection");
        click(o, R.id.submit);
        OrderActionDetailsMore m = Robolectric.buildActivity(OrderActionDetailsMore.class, nextStarted(o)).setup().get();
        for (int i = 0; i < 5; i++) {
            addImage(m);
        }
        GridView grid = m.findViewById(R.id.gridView);
        // A sixth add is refused with the limit toast and starts no pick, so the grid keeps its
        // five images plus the add cell.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        assertEquals("最多上传5张图片", lastToast());
        assertNull(nextStarted(m));
        assertEquals(6, grid.getCount());

        ((EditText) m.findViewById(R.id.describe)).setText("五张照片");
        ((EditText) m.findViewById(R.id.worksName)).setText("四季" + member.getString("id"));
        // The first submit runs with activity_myupload failing; the second one below goes through
        // with the same images.
        failing("activity_myupload", false, () -> click(m, R.id.submit));
        waitFor(() -> "服务器异常".equals(lastToast()));
        // The failed submit keeps all five images attached for the next try.
        assertEquals(6, grid.getCount());
        click(m, R.id.submit);
        waitFor(m::isFinishing);
        // The stored work lists its image URLs separated by commas, one per uploaded image.
        assertEquals(5, server.first("activityOrder", "worksName", "四季" + member.getString("id")).getString("worksUrl").split(",").length);
    }

    @Test
    public void galleryLoadsOnAPullDownOrUpAfterAFailedLoad() {
        String author = loginNewMember(newPhone(), "pw").getString("id");
        // One work is seeded straight into the server list so the gallery has a single known cell
        // to wait for.
        server.list("activityOrder").add(new JSONObject().fluentPut("id", server.nextId()).fluentPut("activityID", "a1").fluentPut("memberID", author)
                .fluentPut("createDate", "2026-01-01 10:00:00").fluentPut("worksName", "晨光").fluentPut("worksUrl", server.img() + ",").fluentPut("voteNum", "0"));
        try {
            // The same recovery is checked with a pull in each direction, starting a fresh gallery
            // each round.
            for (boolean up : new boolean[]{false, true}) {
                VoteActivity[] v = new VoteActivity[1];
                failing("activity_myOrderList", true, () -> v[0] = start(VoteActivity.class, "activityID", "a1", "name", "新春民族音乐会"));
                // The progress view hiding marks the end of the failed first load.
                waitFor(() -> v[0].findViewById(R.id.progress).getVisibility() == View.GONE);
                PullToRefreshGridView grid = v[0].findViewById(R.id.image_list);
                pull(grid, up);
                // Success means the seeded cell is present and the pull has finished refreshing.
                waitFor(() -> grid.getRefreshableView().getAdapter() != null && cell(grid, "晨光") != null && !grid.isRefreshing());
            }
        } finally {
            // Removing the seeded rows by author leaves the shared server list as the other tests
            // expect it.
            server.list("activityOrder").removeIf(o -> author.equals(o.getString("memberID")));
        }
    }
}
