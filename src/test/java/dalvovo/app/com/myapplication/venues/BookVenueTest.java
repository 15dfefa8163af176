/*
 * Drives the venue booking screen under Robolectric. Each test logs in a fresh member, opens
 * BookVenue with a venue id and name, and steps through the club picker, the date dialog, the slot
 * grid and the form fields using the private helpers below. Slot labels are read back by rendering
 * each adapter view of the grid, so the assertions see the labels a user would see. The first test
 * then opens the records screen to check that the submitted booking is listed there. Choices are
 * made only after open() returns, and it returns only once the progress view is gone.
 */
package dalvovo.app.com.myapplication.venues;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.BookVenue;
import dalvovo.app.com.myapplication.activity.ReservationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BookVenueTest extends VenueScreens {
    /**
     * Toast the tests expect when the chosen day offers no bookable slot; each time it appears,
     * the grid is also empty.
     */
    private static final String REFUSED = "此场馆在此时间段不可预约，请重新选择时间段";

    @Test
    public void memberBooksFreeSlotsForItsClubAndSeesTheBookingInItsRecords() {
        JSONObject m = loginNewMember(newPhone(), "pw");
        call("corporation_apply", "corPerson.id", m.getString("id"), "corName", "晨练队", "corAddress", "湖滨路2号");
        BookVenue a = open();
        assertEquals("新区文体中心", ((TextView) a.findViewById(R.id.name1)).getText().toString());
        chooseClub(a);
        assertEquals("湖滨路2号", text(a, R.id.groupArea));
        pickDate(a, LocalDate.now().plusDays(3));
        // Three days ahead, with no other orders placed, v13 offers all three slots in this order.
        waitFor(() -> slots(a).equals(List.of("09:00-11:00", "14:00-16:00", "19:00-21:00")));
        // Positions 0 and 2 pick the first and third slots, 09:00-11:00 and 19:00-21:00.
        tick(a, 0);
        tick(a, 2);
        fill(a, "20", "合唱排练");
        click(a, R.id.submit);
        // A successful submit finishes the screen, so the toast is read only after that has
        // happened.
        waitFor(a::isFinishing);
        assertEquals("预约提交成功", lastToast());

        Intent records = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("fromActivity", "ReservationRel1");
        ReservationActivity r = Robolectric.buildActivity(ReservationActivity.class, records).setup().get();
        // Right after setup, page(r, 0) can still be null, so the wait checks it before reading
        // rows.
        waitFor(() -> page(r, 0) != null && rows(page(r, 0), R.id.textView2).equals(List.of("新区文体中心")));
        assertEquals(List.of("已预约"), rows(page(r, 0), R.id.auditStatusTxt));
    }

    @Test
    public void formChecksComeInOrderWithTheirToasts() {
        JSONObject m = loginNewMember(newPhone(), "pw");
        call("corporation_apply", "corPerson.id", m.getString("id"), "corName", "书画社", "corAddress", "书院街3号");
        BookVenue a = open();
        submitShows(a, "请填写所属社团");
        chooseClub(a);
        submitShows(a, "请填写数量");
        fill(a, "3", "");
        submitShows(a, "请填选择预约时间");
        pickDate(a, LocalDate.now().plusDays(5));
        waitFor(() -> slots(a).size() == 3);
        submitShows(a, "请填填写用途说明");
        // Five runs of ten characters plus one make 51 characters, one over the 50-character limit
        // named in the next toast.
        fill(a, "3", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        submitShows(a, "用途说明字数为50字以内");
        fill(a, "3", "排练");
        submitShows(a, "请选择预约时间段");
        tick(a, 1);
        // Picking today after a slot was ticked empties the grid, so the submit below asks for a
        // slot again; the earlier tick does not survive a new date.
        pickDate(a, LocalDate.now());
        waitFor(() -> REFUSED.equals(lastToast()));
        assertTrue(slots(a).isEmpty());
        submitShows(a, "请选择预约时间段");
    }

    @Test
    public void theClubPickerOpensOnlyOnceTheClubsHaveLoaded() {
        JSONObject m = loginNewMember(newPhone(), "pw");
        call("corporation_apply", "corPerson.id", m.getString("id"), "corName", "舞蹈队", "corAddress", "江滨路5号");
        BookVenue[] a = new BookVenue[1];
        // open runs inside failing for corporation_getMyCors, which is the situation the test name
        // describes. The one-element array lets the lambda hand the activity out.
        failing("corporation_getMyCors", true, () -> a[0] = open());
        click(a[0], R.id.selectGroup);
        // Passes if no dialog was ever shown, or if the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDayOffersOnlyTheSlotsNoBookingHoldsAndAClosedDayNone() {
        JSONObject other = loginNewMember(newPhone(), "pw");
        LocalDate day = LocalDate.now().plusDays(4);
        // Another member holds 09:00-11:00 on that day, so the member logged in next should be
        // offered only the two later slots.
        call("venue_saveOrder", "venueID", "v13", "memberID", other.getString("id"), "orderUse", "比赛", "orderNum", "8",
                "orderTime", "09:00-11:00", "orderDate", day.toString());
        loginNewMember(newPhone(), "pw");
        BookVenue a = open();
        // A member with no club sees placeholder text on selectGroup instead of a club name.
        assertEquals("暂无社团可不填", text(a, R.id.selectGroup));
        pickDate(a, day);
        waitFor(() -> slots(a).equals(List.of("14:00-16:00", "19:00-21:00")));

        BookVenue b = open("v1", "市大剧院");
        // nextOrSame applied to tomorrow gives the first Monday after today. If today is Monday,
        // that is seven days ahead; if today is Sunday, it is tomorrow. The test expects v1 to
        // offer no slot that day.
        pickDate(b, LocalDate.now().plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY)));
        waitFor(() -> REFUSED.equals(lastToast()));
        assertTrue(slots(b).isEmpty());
    }

    private static BookVenue open() {
        return open("v13", "新区文体中心");
    }

    private static BookVenue open(String id, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BookVenue.class).putExtra("id", id).putExtra("name", name);
        BookVenue a = Robolectric.buildActivity(BookVenue.class, i).setup().get();
        // Callers get a screen whose first load has finished, because this waits for the progress
        // view to be GONE.
        waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        return a;
    }

    private static void chooseClub(BookVenue a) {
        click(a, R.id.selectGroup);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void pickDate(BookVenue a, LocalDate d) {
        click(a, R.id.orderTime);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // There is no settle here; callers wait on the slot list or the toast themselves.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<String> slots(BookVenue a) {
        GridView grid = a.findViewById(R.id.gridViewId);
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a grid with no adapter yet gives an empty list
        // instead of failing. Each item view is built fresh, with a null convertView.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.foctionButton)).getText().toString());
        }
        return out;
    }

    private static void tick(BookVenue a, int slot) {
        GridView grid = a.findViewById(R.id.gridViewId);
        // Position and id are both the slot index, and the view is null because no rendered row is
        // needed.
        grid.performItemClick(null, slot, slot);
    }

    private static void fill(BookVenue a, String people, String use) {
        ((EditText) a.findViewById(R.id.personNum)).setText(people);
        ((EditText) a.findViewById(R.id.orderUse)).setText(use);
    }

    private static void submitShows(BookVenue a, String toast) {
        click(a, R.id.submit);
        // The toast is read right after the click, so each check must have shown its toast by
        // then.
        assertEquals(toast, lastToast());
    }
}
