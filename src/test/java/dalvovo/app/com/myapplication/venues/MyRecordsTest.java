/*
 * Checks the member's record screens. ReservationActivity is opened with a fromActivity extra that
 * selects venue bookings, activity bookings, or match and work entries, each shown as two
 * pull-to-refresh pages. Records are made either through the app's endpoints via call, or by
 * adding rows straight to server lists, which is how past dates get in. Tests tap rows, build the
 * detail screen from the intent the row started, and wait for lists to reload after cancels,
 * deletes, broadcasts and pulls. The last test covers paging, failed loads and offline pulls,
 * using 11 rows per list so that a second page exists.
 */
package dalvovo.app.com.myapplication.venues;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.MyWorksAct;
import dalvovo.app.com.myapplication.activity.ReservationActivity;
import dalvovo.app.com.myapplication.activity.ReservationDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyRecordsTest extends VenueScreens {

    @Test
    public void venueRecordsShowCurrentAndPastBookingsAndOpenTheirDetail() {
        String id = loginNewMember(newPhone(), "pw").getString("id");
        LocalDate day = LocalDate.now().plusDays(6);
        // One coming v13 booking made through the endpoint.
        book(id, day, "19:00-21:00");
        // One past v1 booking, three days back.
        pastBooking(id);
        ReservationActivity r = records("ReservationRel1");
        assertEquals("活动场馆", text(r, R.id.name));
        // Page 0 holds coming bookings and page 1 past ones: the v13 booking lands on the first
        // page and the past v1 booking on the second.
        waitFor(() -> rows(page(r, 0), R.id.textView2).equals(List.of("新区文体中心")) && rows(page(r, 1), R.id.textView2).equals(List.of("市大剧院")));
        assertEquals(List.of("已预约"), rows(page(r, 0), R.id.auditStatusTxt));
        assertEquals(List.of("已结束"), rows(page(r, 1), R.id.auditStatusTxt));

        ReservationDetailActivity d = detail(r, 0);
        assertEquals("新区文体中心", text(d, R.id.detailName));
        // day.toString() gives the yyyy-MM-dd form that the detail screen shows after its label.
        assertEquals("预约日期:" + day, text(d, R.id.detailDate));
        assertEquals("预约时段:19:00-21:00", text(d, R.id.detailTime));
        // A coming booking offers cancelling.
        assertEquals("取消预约", text(d, R.id.submit));
    }

    @Test
    public void activityMatchAndWorkRecordsOpenTheirScreens() {
        String id = loginNewMember(newPhone(), "pw").getString("id");
        // a3 and a14 are booked through the endpoint.
        call("activity_save", "activityID", "a3", "memberID", id, "phone", "13900001111", "ticketNum", "2");
        call("activity_save", "activityID", "a14", "memberID", id, "phone", "13900001111");
        // The a22 order is written straight into activityOrder, with a works image and a
        // description; its row on page 1 of myFaceRel opens MyWorksAct below.
        server.list("activityOrder").add(new JSONObject().fluentPut("id", server.nextId()).fluentPut("activityID", "a22")
                .fluentPut("memberID", id).fluentPut("worksUrl", server.img() + ",").fluentPut("worksDepict", "山水").fluentPut("createDate", "2020-01-01 10:00:00"));

        ReservationActivity r = records("ReservationRel");
        waitFor(() -> rows(page(r, 0), R.id.textView2).contains("少儿舞蹈专场"));
        // The activity list may hold more than one title, so the row index is looked up by title
        // instead of assuming 0.
        ReservationDetailActivity d = detail(r, rows(page(r, 0), R.id.textView2).indexOf("少儿舞蹈专场"));
        waitFor(() -> text(d, R.id.detailName).equals("少儿舞蹈专场"));
        assertEquals("取消预约", text(d, R.id.submit));

        ReservationActivity f = records("myFaceRel");
        // Page 0 of myFaceRel lists the match and page 1 the work; the tap below must hand on a14
        // as the match id.
        waitFor(() -> rows(page(f, 0), R.id.textView2).equals(List.of("青年歌手大赛")) && rows(page(f, 1), R.id.textView2).equals(List.of("书画作品征集")));
        tapRow(page(f, 0), 0);
        Intent match = nextStarted(f);
        assertEquals(ActionDetails.class.getName(), match.getComponent().getClassName());
        assertEquals("matches", match.getStringExtra("from"));
        assertEquals("a14", match.getStringExtra("id"));
        tapRow(page(f, 1), 0);
        assertEquals(MyWorksAct.class.getName(), nextStarted(f).getComponent().getClassName());
    }

    @Test
    public void cancellingOrDeletingABookingReloadsItsList() throws Exception {
        String id = loginNewMember(newPhone(), "pw").getString("id");
        book(id, LocalDate.now().plusDays(7), "14:00-16:00");
        pastBooking(id);
        ReservationActivity r = records("ReservationRel1");
        waitFor(() -> rows(page(r, 0), R.id.textView2).size() == 1 && rows(page(r, 1), R.id.textView2).size() == 1);
        // A pull-down on the past page reloads it, and the single ended booking must still be
        // shown.
        pull(page(r, 1), false);
        settle();
        assertEquals(List.of("已结束"), rows(page(r, 1), R.id.auditStatusTxt));

        ReservationDetailActivity cancel = detail(r, 0);
        click(cancel, R.id.submit);
        waitFor(() -> cancel.isFinishing() && rows(page(r, 0), R.id.textView2).isEmpty());
        // showedToast matches any toast shown during the test, not only the latest one.
        assertTrue(ShadowToast.showedToast("预约已取消"));

        r.findViewById(R.id.myReservationRel).performClick();
        // Row 0 of page 1 is the past booking, and its detail offers deleting instead of
        // cancelling.
        ReservationDetailActivity delete = detail(r, 1, 0);
        assertEquals("删除记录", text(delete, R.id.submit));
        click(delete, R.id.submit);
        waitFor(() -> delete.isFinishing() && rows(page(r, 1), R.id.textView2).isEmpty());

        call("activity_save", "activityID", "a7", "memberID", id, "phone", "13900001111");
        ReservationActivity a = records("ReservationRel");
        waitFor(() -> rows(page(a, 0), R.id.textView2).equals(List.of("非遗保护公益讲座")));
        // Submitting on the activity detail cancels that booking, and the activity list reloads
        // empty.
        click(detail(a, 0), R.id.submit);
        waitFor(() -> rows(page(a, 0), R.id.textView2).isEmpty());
    }

    @Test
    public void recordListsLoadOnAPullAfterAFailedLoadKeepTheirPageReloadFromTheFirstAndEndWithTheScreen() {
        String id = loginNewMember(newPhone(), "pw").getString("id");
        // No records yet: the lists load empty and stay on page 1; once the screen has ended, their reloads reach nothing.
        for (String from : List.of("ReservationRel1", "ReservationRel")) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("fromActivity", from);
            ActivityController<ReservationActivity> none = Robolectric.buildActivity(ReservationActivity.class, i).setup();
            waitFor(() -> page(none.get(), 1) != null && page(none.get(), 0).getRefreshableView().getAdapter() != null
                    && page(none.get(), 1).getRefreshableView().getAdapter() != null);
            List<Fragment> pages = none.get().getSupportFragmentManager().getFragments();
            for (Fragment f : pages.subList(from.equals("ReservationRel1") ? 0 : 1, 2)) { // page 0 of the activity records is another list
                // pageNo is read by reflection; an empty load must leave it at 1.
                assertEquals(1, (int) ReflectionHelpers.getField(f, "pageNo"));
            }
            // The screen is ended before the broadcasts below, which must then reach no live list.
            none.pause().stop().destroy();
        }
        // One reload action per list: coming venue bookings, past venue bookings and past activity
        // bookings.
        for (String reload : List.of("venurefresh", "venudelrefresh", "delrefresh")) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(reload));
        }
        settle();

        // 11 coming and 11 past venue bookings, 11 past activity bookings.
        List<Object> ended = call("activity_list", "type", "05").getJSONArray("data");
        for (int i = 1; i <= 11; i++) {
            // Each i adds one day ahead and one day back, so each venue page gets 11 rows.
            for (LocalDate day : List.of(LocalDate.now().plusDays(i), LocalDate.now().minusDays(i))) {
                server.list("venueOrder").add(new JSONObject().fluentPut("id", server.nextId()).fluentPut("code", "CG" + server.nextId()).fluentPut("venueID", "v1")
                        .fluentPut("memberID", id).fluentPut("orderDate", day.toString()).fluentPut("orderTime", "09:00-11:00"));
            }
            // The createDate seconds run from 11 to 21, so no two orders share a time.
            server.list("activityOrder").add(new JSONObject().fluentPut("id", server.nextId()).fluentPut("memberID", id).fluentPut("createDate", "2020-01-01 10:00:" + (10 + i))
                    .fluentPut("activityID", ((JSONObject) ended.get(i % ended.size())).getString("id")));
        }
        ReservationActivity[] r = new ReservationActivity[2];
        // The screen opens while venue_myOrderList fails, so each page's first load has failed.
        failing("venue_myOrderList", false, () -> r[0] = records("ReservationRel1"));
        loadsOnAPullAndKeepsItsPage(r[0], 0, "venue_myOrderList", "venurefresh", "已预约");
        loadsOnAPullAndKeepsItsPage(r[0], 1, "venue_myOrderList", "venudelrefresh", "已结束");
        failing("activity_myOrderList", false, () -> r[1] = records("ReservationRel"));
        // Only page 1 is checked here, since page 0 of the activity records is the other list.
        loadsOnAPullAndKeepsItsPage(r[1], 1, "activity_myOrderList", "delrefresh", "已结束");
    }

    /**
     * Page p of r, whose first load failed and which has 11 rows, loads on a pull-up, skips no page after a failed pull-up,
     * reloads from the first page on its broadcast and ends an offline pull.
     */
    private static void loadsOnAPullAndKeepsItsPage(ReservationActivity r, int p, String endpoint, String reload, String status) {
        Fragment f = r.getSupportFragmentManager().getFragments().get(p);
        PullToRefreshListView list = page(r, p);
        // The fragment's own progress view must be gone before pulling, so the first load has
        // ended.
        waitFor(() -> f.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        pull(list, true);
        // The first pull-up after the failed load brings 10 rows, one page's worth of the 11.
        waitFor(() -> rows(list, R.id.auditStatusTxt).size() == 10 && !list.isRefreshing());
        // This pull-up fails and must add nothing; the next one must still fetch page 2 and bring
        // the eleventh row.
        failing(endpoint, true, () -> pull(list, true));
        waitFor(() -> !list.isRefreshing());
        pull(list, true);
        waitFor(() -> rows(list, R.id.auditStatusTxt).equals(Collections.nCopies(11, status)));
        // The broadcast reloads from the first page, so the list drops back to 10 rows.
        r.sendBroadcast(new Intent(reload));
        waitFor(() -> rows(list, R.id.auditStatusTxt).size() == 10);
        // An offline pull-down must leave the list out of its refreshing state.
        offline(() -> pull(list, false));
        assertFalse(list.isRefreshing());
    }

    private static void book(String memberId, LocalDate day, String slot) {
        // Books slot on the given day at v13 through the app's endpoint, as member memberId.
        call("venue_saveOrder", "venueID", "v13", "memberID", memberId, "orderUse", "讲座", "orderNum", "30", "orderTime", slot, "orderDate", day.toString());
    }

    /** A booking whose day has passed; the app books only days after today, so it goes straight into the stand-in's store. */
    private static void pastBooking(String memberId) {
        server.list("venueOrder").add(new JSONObject().fluentPut("id", server.nextId()).fluentPut("code", "CG" + server.nextId()).fluentPut("venueID", "v1")
                .fluentPut("memberID", memberId).fluentPut("orderDate", LocalDate.now().minusDays(3).toString()).fluentPut("orderTime", "09:00-11:00"));
    }

    private static ReservationActivity records(String from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("fromActivity", from);
        ReservationActivity r = Robolectric.buildActivity(ReservationActivity.class, i).setup().get();
        // Waiting for page 1 ensures both pages exist before callers read them.
        waitFor(() -> page(r, 1) != null);
        return r;
    }

    private static ReservationDetailActivity detail(ReservationActivity r, int row) {
        return detail(r, 0, row);
    }

    /** Taps a row of page p and opens the detail screen with the extras the row hands on. */
    private static ReservationDetailActivity detail(ReservationActivity r, int p, int row) {
        tapRow(page(r, p), row);
        // The detail screen is built from the intent the row started, so it receives the extras
        // the row hands on.
        Intent i = nextStarted(r);
        assertEquals(ReservationDetailActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ReservationDetailActivity.class, i).setup().get();
    }
}
