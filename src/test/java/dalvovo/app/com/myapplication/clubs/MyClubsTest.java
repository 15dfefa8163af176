/*
 * Drives the club screens end to end and checks the records kept by server: founding a club
 * through the two-step form, editing it, replacing its picture, and the created and joined lists
 * in MyClubAct. Each test seeds its own data through the base helpers and names clubs with
 * unique(), so lookups by name hit this test's record. It then starts a screen and follows each
 * intent it fires, checking toasts, row views and server records after each step. Background work
 * is awaited with waitFor or settle before asserting. Some tests also check that a list leaves its
 * refreshing state when loading fails, and that destroying a screen unregisters its broadcast
 * receiver.
 */
package dalvovo.app.com.myapplication.clubs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.CreateGroupAct;
import dalvovo.app.com.myapplication.activity.CreateGroupActMore;
import dalvovo.app.com.myapplication.activity.EditImgActivity;
import dalvovo.app.com.myapplication.activity.GroupAssociationDetails;
import dalvovo.app.com.myapplication.activity.MyClubAct;
import dalvovo.app.com.myapplication.activity.MyClubCreateFraMsg;
import dalvovo.app.com.myapplication.activity.MyClubMsgCenter;
import dalvovo.app.com.myapplication.activity.MyClubMsgCenterFra;
import dalvovo.app.com.myapplication.activity.OrderAction;
import dalvovo.app.com.myapplication.bean.GroupNatureBaen;
import dalvovo.app.com.myapplication.bean.MyClubCreateFraBean;
import dalvovo.app.com.myapplication.fragment.MyClubCreateFra;
import dalvovo.app.com.myapplication.fragment.MyClubJoinFra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My clubs: founding, editing and picturing a club, the created and joined lists, reviewing applications. */
public class MyClubsTest extends ClubsTestBase {
    /**
     * Counter appended by unique(); it only grows during a run.
     */
    private static int n;

    /**
     * Appends the low five digits of nanoTime and then the counter. For example, a base name with
     * 12345 and n = 1 gets "123451" added, so clubs left by earlier tests are unlikely to share
     * the name.
     */
    private static String unique(String name) {
        return name + (System.nanoTime() % 100000) + (++n);
    }

    /**
     * Sets the text straight into the view with no key events; this works for any TextView,
     * including EditText.
     */
    private static void type(FragmentActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Step 2 filled as the user does (dates through the pickers), sent, and its result handed back to step 1. */
    private static void stepTwo(CreateGroupAct one, String toast) {
        // The intent that step one fired. Its result is later returned against this same request.
        Intent toTwo = nextStarted(one);
        CreateGroupActMore two = follow(toTwo, CreateGroupActMore.class);
        int[] dates = {R.id.createTime, R.id.startTime, R.id.endTime};
        // Each date field opens a picker dialog. The month argument i is zero-based, so the three
        // fields get January, February and March 15, 2030. The end time therefore reads 2030-3-15,
        // with no zero padding.
        for (int i = 0; i < 3; i++) {
            click(two, dates[i]);
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2030, i, 15);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the dialog's callback update the field before the next field is clicked.
            settle();
        }
        assertEquals("2030-3-15", text(two.getWindow().getDecorView(), R.id.endTime));
        type(two, R.id.recruitPeopNum, "20");
        type(two, R.id.activeArea, "全市");
        type(two, R.id.recruitrequire, "爱好书法");
        type(two, R.id.attackpepName, "王老师");
        type(two, R.id.attackpepTel, "13912345678");
        click(two, R.id.nextStep);
        // Step two finishes itself after a successful submit; the toast is read only once it has.
        waitFor(two::isFinishing);
        assertEquals(toast, lastToast());
        // Step two's result code is handed back to step one through the original request, as
        // happens on return. Step one must finish on receiving it.
        shadowOf(one).receiveResult(toTwo, shadowOf(two).getResultCode(), null);
        assertTrue(one.isFinishing());
    }

    @Test
    public void memberFoundsAClubWhichAwaitsReviewInTheCreatedList() throws Exception {
        // Called for its effect alone; the id is not used.
        member();
        String name = unique("墨香书社");
        MyClubAct my = start(MyClubAct.class);
        click(my, R.id.createText);
        CreateGroupAct one = follow(nextStarted(my), CreateGroupAct.class);
        Spinner nature = one.findViewById(R.id.groupNature);
        // The nature choices load in the background, so all five entries must be present before
        // one is selected.
        waitFor(() -> nature.getAdapter() != null && nature.getAdapter().getCount() == 5);
        type(one, R.id.groupName, name);
        type(one, R.id.groupArea, "文化路8号");
        type(one, R.id.groupIntroDuction, "以字会友");
        // Position 1 is stored as corType 02, which is checked at the end.
        nature.setSelection(1);
        // With no icon chosen yet, the first Next is refused with a toast.
        click(one, R.id.nextStep);
        assertEquals("请选择社团图标", lastToast());
        pickIcon(one, R.id.icon);
        click(one, R.id.nextStep);
        stepTwo(one, "审核已提交");

        ListView created = listOf(my, MyClubCreateFra.class);
        waitFor(() -> texts(created, R.id.groupName).contains(name));
        // A club awaiting review keeps its edit link visible in the created list.
        assertEquals(View.VISIBLE, row(created, R.id.groupName, name).findViewById(R.id.editLin).getVisibility());
        JSONObject club = server.first("corporation", "corName", name);
        assertEquals("02", club.getString("corType"));
        assertEquals("0", club.getString("corporationStatus"));
        // The end date picked in step two is stored as the last second of that day, with the month
        // zero-padded.
        assertEquals("2030-03-15 23:59:59", club.getString("endDate"));
        // The record's photo path contains /files/, so a picture was saved for the club.
        assertTrue(club.getString("photo").contains("/files/"));
    }

    @Test
    public void createdListEndsAnOfflinePullAndLetsGoOfItsReceiverWithTheScreen() {
        String name = unique("丁社");
        newClub(member(), name, "0");
        // Built with a controller rather than start() so the test can later pause, stop and
        // destroy the screen.
        ActivityController<MyClubAct> c = Robolectric.buildActivity(MyClubAct.class).setup();
        PullToRefreshListView created = frag(c.get(), MyClubCreateFra.class).getView().findViewById(R.id.image_list);
        waitFor(() -> texts(created.getRefreshableView(), R.id.groupName).contains(name));
        offline(() -> {
            // setRefreshing puts the view into the refreshing state that a pull would; its
            // argument only controls scrolling.
            created.setRefreshing(false);
            // Calls the fragment's own listener while offline. The failed load must end the
            // refreshing state, which the assertion after the block checks.
            ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(created, "mOnRefreshListener").onRefresh(created);
        });
        assertFalse(created.isRefreshing());

        // Once the screen is destroyed, no receiver for refushnewdate may remain registered with
        // the application.
        c.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction("refushnewdate")));
    }

    @Test
    public void stepTwoChecksItsFieldsInOrder() {
        // Step two is started directly with a name, a nature and a picture Uri. The form is never
        // accepted here, so the Uri's file is never read.
        GroupNatureBaen nature = new GroupNatureBaen();
        nature.setId("05");
        CreateGroupActMore two = start(CreateGroupActMore.class, "from", "MyClubAct", "groupName", "x", "groupNatureBaen", nature,
                "uri", "file:///none.png");
        // Each entry holds the toast expected for the first empty field, that field's view id
        // name, and the value that then fills it. The last phone number has ten digits, one fewer
        // than the eleven used in stepTwo.
        String[][] steps = {{"请填写成立日期", "createTime", "2024-1-1"}, {"请填写开始时间", "startTime", "2024-1-2"},
                {"请填写结束时间", "endTime", "2024-2-1"}, {"请填写招募人数", "recruitPeopNum", "9"}, {"请填写活动范围", "activeArea", "全市"},
                {"请填写招募要求", "recruitrequire", "无"}, {"请填写联系人姓名", "attackpepName", "王"}, {"手机格式不对", "attackpepTel", "1391234567"}};
        // Each Next must stop at the first field still empty, so the toasts come out in the
        // table's order.
        for (String[] step : steps) {
            click(two, R.id.nextStep);
            assertEquals(step[0], lastToast());
            // The view id is resolved from its resource name at run time.
            type(two, two.getResources().getIdentifier(step[1], "id", two.getPackageName()), step[2]);
        }
        // Every field is now filled except for a valid phone: the form is still refused and the
        // screen stays open.
        click(two, R.id.nextStep);
        assertEquals("手机格式不对", lastToast());
        assertFalse(two.isFinishing());
    }

    @Test
    public void editingAClubStartsFilledAndTheListShowsTheChange() {
        String name = unique("待审合唱团"), renamed = unique("改名合唱团");
        String id = newClub(member(), name, "0");
        MyClubAct my = start(MyClubAct.class);
        ListView created = listOf(my, MyClubCreateFra.class);
        waitFor(() -> texts(created, R.id.groupName).contains(name));
        // Tapping the edit link of a club awaiting review opens step one in edit mode.
        row(created, R.id.groupName, name).findViewById(R.id.editLin).performClick();
        CreateGroupAct one = follow(nextStarted(my), CreateGroupAct.class);
        EditText groupName = one.findViewById(R.id.groupName);
        // The form fills in the background from the club's record, so the test waits for the old
        // name to appear.
        waitFor(() -> name.equals(groupName.getText().toString()));
        assertEquals("修改社团信息", text(one.getWindow().getDecorView(), R.id.name));
        // The corType 05 given by newClub shows as spinner position 4, one below the numeric code.
        // This matches position 1 being stored as 02 in the founding test.
        assertEquals(4, ((Spinner) one.findViewById(R.id.groupNature)).getSelectedItemPosition());
        groupName.setText(renamed);
        click(one, R.id.nextStep);
        stepTwo(one, "审核已提交");
        waitFor(() -> texts(created, R.id.groupName).contains(renamed));
        // Looked up by its id, the same record now holds the new name, so editing changed the
        // existing club instead of adding a new one.
        assertEquals(renamed, server.find("corporation", id).getString("corName"));
    }

    @Test
    public void newPictureIsSavedToTheClub() throws Exception {
        String name = unique("摄影沙龙");
        // Status 1, passed, is the state that shows the picture edit link on the row.
        newClub(member(), name, "1");
        MyClubAct my = start(MyClubAct.class);
        ListView created = listOf(my, MyClubCreateFra.class);
        waitFor(() -> texts(created, R.id.groupName).contains(name));
        row(created, R.id.groupName, name).findViewById(R.id.edit_img).performClick();
        EditImgActivity edit = follow(nextStarted(my), EditImgActivity.class);
        // Saving before a picture is chosen is refused with a toast.
        click(edit, R.id.save);
        assertTrue(ShadowToast.showedToast("请选择社团图片"));
        pickIcon(edit, R.id.icon);
        click(edit, R.id.save);
        waitFor(() -> "修改成功".equals(lastToast()) && edit.isFinishing());
        // The created list must reload with the new photo path. getItem takes adapter positions,
        // which count the header rows that texts() skipped, hence the offset.
        waitFor(() -> {
            int i = texts(created, R.id.groupName).indexOf(name);
            return ((MyClubCreateFraBean) created.getAdapter().getItem(created.getHeaderViewsCount() + i)).getPhoto().contains("/files/");
        });
    }

    /** Also each created club's status: awaiting review, passed with its applicants' badge, refused. */
    @Test
    public void createdClubsShowTheirStatusAndARefusedOneIsDeletedFromItsPrompt() {
        String me = member(), waiting = unique("甲社"), passed = unique("乙社"), refused = unique("丙社");
        newClub(me, waiting, "0");
        String passedId = newClub(me, passed, "1");
        String refusedId = newClub(me, refused, "2");
        // One applicant for the passed club, so that club's badge should read 1.
        apply(passedId, "王五");
        MyClubAct my = start(MyClubAct.class);
        ListView created = listOf(my, MyClubCreateFra.class);
        // The new member owns exactly these three clubs, so three rows mean loading has finished.
        waitFor(() -> texts(created, R.id.groupName).size() == 3);
        View w = row(created, R.id.groupName, waiting), p = row(created, R.id.groupName, passed), r = row(created, R.id.groupName, refused);
        // Awaiting review: the edit link is shown, while the applicant badge and the refused
        // marker are hidden.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(w.findViewById(R.id.editLin).getVisibility(),
                w.findViewById(R.id.messageRel).getVisibility(), w.findViewById(R.id.donotcome).getVisibility()));
        assertEquals(View.VISIBLE, p.findViewById(R.id.edit_img).getVisibility());
        assertEquals("1", text(p, R.id.messageNum));
        assertEquals(View.VISIBLE, r.findViewById(R.id.donotcome).getVisibility());

        // A passed club's row opens its detail page, keyed by the club id.
        p.performClick();
        Intent detail = nextStarted(my);
        assertEquals(GroupAssociationDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals(passedId, detail.getStringExtra("id"));

        r.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否重新提交审核?", shadowOf(prompt).getMessage().toString());
        // The negative button of the resubmit prompt deletes the club from both the list and the
        // server.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "删除成功".equals(lastToast()));
        assertFalse(texts(created, R.id.groupName).contains(refused));
        assertNull(server.find("corporation", refusedId));
    }

    @Test
    public void joinedClubsShowTheApplicationsAndARefusedOneIsWithdrawn() {
        String me = member();
        // c5 and c6 are clubs already on the server; as the rows and extras below show, c5 is
        // 夜跑俱乐部 and c6 is 太极拳协会.
        for (String club : new String[]{"c5", "c6"}) {
            call("cormember_apply", "member.id", me, "corporation.id", club, "selfEvaluation", "爱运动", "freeTime", "周末");
        }
        // Marks the application to c6 as refused by setting status 2 on its record.
        server.first("cormember", "memberId", me, "corporationId", "c6").put("status", "2");
        MyClubAct my = start(MyClubAct.class);
        // Switches MyClubAct to the joined tab.
        click(my, R.id.myReservationRel);
        ListView joined = listOf(my, MyClubJoinFra.class);
        waitFor(() -> texts(joined, R.id.groupName).size() == 2);
        // The link on the c5 row starts OrderAction with that club's id and name.
        row(joined, R.id.groupName, "夜跑俱乐部").findViewById(R.id.editLin).performClick();
        Intent again = nextStarted(my);
        assertEquals(OrderAction.class.getName(), again.getComponent().getClassName());
        assertEquals("c5", again.getStringExtra("id"));
        assertEquals("夜跑俱乐部", again.getStringExtra("name"));

        // Tapping the refused c6 row brings up a prompt, and its negative button withdraws the
        // application.
        row(joined, R.id.groupName, "太极拳协会").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "删除成功".equals(lastToast()));
        assertEquals(Collections.singletonList("夜跑俱乐部"), texts(joined, R.id.groupName));
        assertNull(server.first("cormember", "memberId", me, "corporationId", "c6"));
    }

    /** Ticking one applicant and agreeing makes a member; ticking all and refusing empties the list. */
    @Test
    public void founderAgreesToTickedApplicantsAndRefusesTheRest() {
        String name = unique("评审社");
        String club = newClub(member(), name, "1");
        // Only the first applicant's id is kept; the other two are left for the refuse-all step.
        String zhang = apply(club, "张三");
        apply(club, "李四");
        apply(club, "王五");
        MyClubAct my = start(MyClubAct.class);
        ListView created = listOf(my, MyClubCreateFra.class);
        waitFor(() -> texts(created, R.id.groupName).contains(name));
        // The applicant badge opens the review screen for this club.
        row(created, R.id.groupName, name).findViewById(R.id.messageRel).performClick();
        MyClubCreateFraMsg m = follow(nextStarted(my), MyClubCreateFraMsg.class);
        ListView applicants = list(m.getWindow().getDecorView());
        // All three applicants must be loaded before any of them is ticked.
        waitFor(() -> texts(applicants, R.id.name).size() == 3);

        // Ticking one applicant brings up the action popup; settle lets it appear before it is
        // looked up.
        row(applicants, R.id.name, "张三").findViewById(R.id.check).performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Agreeing removes the ticked applicant from the list, hides the popup, raises the club's
        // member count to 1 and sets that application's status to 1.
        popup.getContentView().findViewById(R.id.agree).performClick();
        waitFor(() -> texts(applicants, R.id.name).size() == 2);
        assertFalse(popup.isShowing());
        assertEquals("1", call("corporation_detail", "id", club).getJSONObject("corporation").getString("memberNum"));
        assertEquals("1", server.first("cormember", "memberId", zhang).getString("status"));

        // The popup captured above is used again, so the screen must show the same window for the
        // second round. Refusing everyone left empties the server's applicant list and closes the
        // screen.
        click(m, R.id.checkRel);
        popup.getContentView().findViewById(R.id.refuseId).performClick();
        waitFor(m::isFinishing);
        assertEquals(0, call("cormember_getApplicantList", "corId", club).getJSONArray("list").size());
    }

    @Test
    public void applicantsLoadOnAPullAfterAFailedLoadAndTheScreenLeavesNoReceiverBehind() {
        String name = unique("补载社");
        String club = newClub(member(), name, "1");
        apply(club, "孙七");
        // Built by hand so the activity can be created inside the failing block.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyClubCreateFraMsg.class).putExtra("id", club).putExtra("name", name);
        List<ActivityController<MyClubCreateFraMsg>> c = new ArrayList<>();
        // The activity is created while the applicant list call fails, so its first load fails.
        // The controller goes into a list because a lambda cannot assign a local variable.
        failing("cormember_getApplicantList", true, () -> c.add(Robolectric.buildActivity(MyClubCreateFraMsg.class, intent).setup()));
        MyClubCreateFraMsg m = c.get(0).get();
        waitFor(() -> "服务器异常".equals(lastToast()));
        click(m, R.id.checkRel);
        PullToRefreshListView list = m.findViewById(R.id.image_list);
        // A pull made while offline must also end the refreshing state.
        offline(() -> pull(list, false));
        assertFalse(list.isRefreshing());
        // A normal pull then loads the single applicant.
        pull(list, false);
        waitFor(() -> texts(list.getRefreshableView(), R.id.name).equals(List.of("孙七")) && !list.isRefreshing());
        // Destroying the screen must leave no receiver for refushnewdate1.
        c.get(0).pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction("refushnewdate1")));
    }

    @Test
    public void applicantDetailShowsTheApplicationAndAgreesToIt() {
        String name = unique("详情社");
        String club = newClub(member(), name, "1");
        String zhao = apply(club, "赵六");
        MyClubCreateFraMsg m = start(MyClubCreateFraMsg.class, "id", club, "name", name);
        ListView applicants = list(m.getWindow().getDecorView());
        waitFor(() -> texts(applicants, R.id.name).size() == 1);
        // The only row opens the detail screen for that applicant.
        rows(applicants).get(0).performClick();
        MyClubMsgCenter c = follow(nextStarted(m), MyClubMsgCenter.class);
        // The detail fragment loads in the background, and the self-evaluation that apply()
        // supplied shows when loading is done.
        waitFor(() -> "乐于助人".equals(text(frag(c, MyClubMsgCenterFra.class).getView(), R.id.selfevaluate)));
        View page = frag(c, MyClubMsgCenterFra.class).getView();
        assertEquals("赵六", text(page, R.id.name));
        assertEquals("周末", text(page, R.id.freeTime));
        // apply() sets no sex, so the placeholder text is shown.
        assertEquals("未填写", text(page, R.id.sex));
        page.findViewById(R.id.agree).performClick();
        waitFor(() -> "提交成功".equals(lastToast()) && c.isFinishing());
        assertEquals("1", server.first("cormember", "memberId", zhao).getString("status"));
    }

    @Test
    public void applicantPagesSlideOnToTheLastApplicant() {
        String name = unique("翻页社");
        String club = newClub(member(), name, "1");
        // Six applications made in this order. The pages are expected in the same order, so five
        // steps forward reach the last one.
        for (String who : new String[]{"甲", "乙", "丙", "丁", "戊", "己"}) {
            apply(club, who);
        }
        MyClubCreateFraMsg m = start(MyClubCreateFraMsg.class, "id", club, "name", name);
        ListView applicants = list(m.getWindow().getDecorView());
        waitFor(() -> texts(applicants, R.id.name).size() == 6);
        rows(applicants).get(0).performClick();
        MyClubMsgCenter c = follow(nextStarted(m), MyClubMsgCenter.class);
        ViewPager pager = c.findViewById(R.id.viewPager);
        for (int i = 0; i < 5; i++) {
            // Moves without smooth scrolling, and settle after each step lets the pager build the
            // next page.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            settle();
        }
        // Pages kept beside the current one are also added and visible, so the user-visible hint
        // is what picks out the page on screen.
        Fragment shown = c.getSupportFragmentManager().getFragments().stream().filter(f -> f.getUserVisibleHint() && f.isVisible()).findFirst().get();
        waitFor(() -> "己".equals(text(shown.getView(), R.id.name)));
    }
}
