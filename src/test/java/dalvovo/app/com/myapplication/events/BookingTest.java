/*
 * Drives booking through the order form that the details screen opens, and the sign-up that a
 * match opens the same way. Static helpers make an approved member, open the form with the
 * member's data filled in, step the ticket count, pick seats on a separately built seat screen and
 * look for an activity in the records screen. pickSeats hands a finished seat screen's result back
 * to the form through its shadow. The tests check the form's checks in the order they fire, the
 * tickets and seats that a booking takes, and how the records list loads, reloads and unregisters
 * its receiver.
 */
package dalvovo.app.com.myapplication.events;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.OrderActionDetails;
import dalvovo.app.com.myapplication.activity.ReservationActivity;
import dalvovo.app.com.myapplication.activity.SelectMovieSeatActivity;
import dalvovo.app.com.myapplication.fragment.MyVenuReservationFra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking tickets with seats, the booking form's checks, and match sign-up. */
public class BookingTest extends EventsTestBase {

    /** A logged-in member whose real name is approved, with the given name. */
    static JSONObject approvedMember(String name) {
        JSONObject m = loginNewMember(newPhone(), "pw");
        // An auditStatus of 1 together with a name lets the form pass its name check.
        call("member_update", "id", m.getString("id"), "auditStatus", "1", "name", name);
        return m;
    }

    /** The order form as the details screen's order button opens it, with the member's data filled in. */
    static OrderActionDetails orderForm(String id, String from) {
        ActionDetails d = ActionDetailsTest.details(id, from);
        click(d, R.id.orderbutton);
        OrderActionDetails o = Robolectric.buildActivity(OrderActionDetails.class, nextStarted(d)).setup().get();
        // The member's phone is filled in asynchronously, so an 11-character phone shows the form
        // is ready.
        waitFor(() -> ((TextView) o.findViewById(R.id.phone)).getText().length() == 11);
        return o;
    }

    static void setNumber(OrderActionDetails o, int n) {
        // The count moves one click at a time. n must be at least 1, because a minus click at 1
        // leaves 1 and the second loop would never end.
        while (Integer.parseInt(text(o, R.id.number)) < n) {
            click(o, R.id.addText);
        }
        while (Integer.parseInt(text(o, R.id.number)) > n) {
            click(o, R.id.minusText);
        }
    }

    static View seat(Activity s, int row, int column) {
        // The column is offset by one, because the first child of each row isn't counted as a
        // seat.
        return ((ViewGroup) ((ViewGroup) s.findViewById(R.id.seatLin)).getChildAt(row)).getChildAt(column + 1);
    }

    /** Opens the seat screen from the form, taps the seats (row, column pairs) and confirms; returns the seat screen. */
    static SelectMovieSeatActivity pickSeats(OrderActionDetails o, int... rowColumns) {
        click(o, R.id.choiceSeat);
        Intent intent = nextStarted(o);
        SelectMovieSeatActivity s = Robolectric.buildActivity(SelectMovieSeatActivity.class, intent).setup().get();
        for (int i = 0; i < rowColumns.length; i += 2) {
            seat(s, rowColumns[i], rowColumns[i + 1]).performClick();
        }
        click(s, R.id.submit);
        // Only a seat screen that finished passes its result code and intent back to the form. An
        // unfinished one leaves the form as it was.
        if (s.isFinishing()) {
            shadowOf(o).receiveResult(intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        }
        return s;
    }

    @Test
    public void formChecksComeInOrderAndSeatsMatchTheCount() {
        JSONObject m = loginNewMember(newPhone(), "pw");
        // Approval is set without a name, so the first submit stops at the empty-name check.
        call("member_update", "id", m.getString("id"), "auditStatus", "1");
        OrderActionDetails o = orderForm("a2", "activity");
        assertEquals("活动预订", text(o, R.id.name));
        click(o, R.id.submit);
        assertEquals("姓名不能为空", lastToast());

        call("member_update", "id", m.getString("id"), "name", "韩梅梅");
        o = orderForm("a2", "activity");
        ((EditText) o.findViewById(R.id.phone)).setText("1380000");
        click(o, R.id.submit);
        assertEquals("手机格式不对", lastToast());
        ((EditText) o.findViewById(R.id.phone)).setText(m.getString("telephone"));

        // Every non-digit is stripped from the tickets-left text, leaving the remaining count.
        int left = Integer.parseInt(text(o, R.id.ticketNum).replaceAll("\\D", ""));
        // One more than remains triggers the ticket toast on both submit and seat choice.
        setNumber(o, left + 1);
        click(o, R.id.submit);
        assertEquals("亲，没有这么多余票奥。。", lastToast());
        click(o, R.id.choiceSeat);
        assertEquals("亲，没有这么多余票奥。。", lastToast());
        setNumber(o, 1);
        // At 1 the minus button leaves the count at 1.
        click(o, R.id.minusText);
        assertEquals("1", text(o, R.id.number));

        setNumber(o, 6);
        click(o, R.id.submit);
        assertEquals("您还没有选座", lastToast());
        // Six seats in row index 3, columns 0 to 5, read back one-based: row 3, column 0 shows as
        // 4排1坐.
        pickSeats(o, 3, 0, 3, 1, 3, 2, 3, 3, 3, 4, 3, 5);
        assertEquals("4排1坐,4排2坐,4排3坐,4排4坐,4排5坐,4排6坐", text(o, R.id.choiceSeat));
        click(o, R.id.submit);
        // Six seats pass the seat check, so this submit reaches the limit of 5 tickets.
        assertEquals("此活动最多能预约5张票", lastToast());

        setNumber(o, 2);
        // With a count of 2, a third seat shows a toast, but the screen still finishes.
        SelectMovieSeatActivity s = pickSeats(o, 3, 0, 3, 1, 3, 2);
        assertTrue(ShadowToast.showedToast("最多只能选择2个座位"));
        assertTrue(s.isFinishing());
        s = pickSeats(o, 3, 0);
        // One seat for a count of 2 is refused, and the seat screen stays open.
        assertEquals("请选择2个座位", lastToast());
        assertFalse(s.isFinishing());
    }

    @Test
    public void bookingTakesTicketsAndSeatsAndShowsInTheRecords() {
        approvedMember("李雷");
        OrderActionDetails o = orderForm("a2", "activity");
        int left = Integer.parseInt(text(o, R.id.ticketNum).replaceAll("\\D", ""));
        setNumber(o, 2);
        pickSeats(o, 0, 0, 0, 1);
        assertEquals("1排1坐,1排2坐", text(o, R.id.choiceSeat));
        click(o, R.id.submit);
        waitFor(o::isFinishing);
        assertEquals("预约提交成功", lastToast());

        ActionDetails d = ActionDetailsTest.details("a2", "activity");
        // The details screen shows 2 fewer tickets after the booking.
        assertEquals(String.valueOf(left - 2), text(d, R.id.tickeNum));
        records(start(ReservationActivity.class, "fromActivity", "ReservationRel"), "经典话剧《雷雨》");

        approvedMember("王芳");
        o = orderForm("a2", "activity");
        SelectMovieSeatActivity s = pickSeats(o, 0, 0, 0, 2);
        // The second member taps 0,0, taken by the first booking, and 0,2, so only 1排3座 appears as
        // selected.
        assertEquals("已选：1排3座 ", text(s, R.id.selectedText));
    }

    @Test
    public void recordsListLoadsOnAPullAfterAFailedLoadReloadsFromItsFirstPageAndLetsGoOfItsReceiver() {
        String me = loginNewMember(newPhone(), "pw").getString("id");
        for (int p = 1; p <= 2; p++) {
            for (Object a : call("activity_list", "type", "03", "pageNo", String.valueOf(p)).getJSONArray("data")) {
                // Orders for two pages of type 03 activities are added straight to the server, so
                // the records list has more than one page.
                server.list("activityOrder").add(new JSONObject().fluentPut("id", server.nextId()).fluentPut("memberID", me)
                        .fluentPut("activityID", ((JSONObject) a).getString("id")).fluentPut("createDate", "2026-01-01 10:00:00"));
            }
        }
        int booked = (int) server.where("activityOrder", "memberID", me).count();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("fromActivity", "ReservationRel");
        ActivityController<ReservationActivity> c = Robolectric.buildActivity(ReservationActivity.class, intent);
        // setup runs while activity_myOrderList fails, so the records list's first load fails.
        failing("activity_myOrderList", false, c::setup);
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView list = listOf(c.get(), MyVenuReservationFra.class);
        pull(list, false);
        waitFor(() -> rows(list.getRefreshableView()).size() == 10 && !list.isRefreshing());
        // The booked count is passed to the failed pull-up check.
        keepsItsPageOnAFailedPullUp(list, "activity_myOrderList", booked);
        // A refresh broadcast reloads the list from its first page, so it shows 10 rows again.
        c.get().sendBroadcast(new Intent("refresh"));
        waitFor(() -> rows(list.getRefreshableView()).size() == 10);

        c.pause().stop().destroy();
        // After destroy, no receiver registered on the application may still listen for refresh.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction("refresh")));
    }

    /** One of the records screen's lists shows the activity. */
    static void records(ReservationActivity r, String name) {
        waitFor(() -> {
            // Every MyVenuReservationFra with a view is checked. The wait ends when any of them
            // lists the name in its textView2 column.
            for (Fragment f : r.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                if (f instanceof MyVenuReservationFra && v != null
                        && column(((PullToRefreshListView) v.findViewById(R.id.image_list)).getRefreshableView(), R.id.textView2).contains(name)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void matchSignUpSavesTheEnrolment() {
        approvedMember("赵强");
        OrderActionDetails o = orderForm("a14", "matches");
        assertEquals("赛事报名", text(o, R.id.name));
        // For a match, the form fills the person name from the approved member.
        assertEquals("赵强", text(o, R.id.personName));
        click(o, R.id.submit);
        waitFor(o::isFinishing);
        assertEquals("报名成功", lastToast());
        records(start(ReservationActivity.class, "fromActivity", "myFaceRel"), "青年歌手大赛");
    }
}
