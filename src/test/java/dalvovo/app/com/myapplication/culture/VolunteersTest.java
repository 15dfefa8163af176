/*
 * Exercises the volunteer screens under Robolectric: the organisation list and its details, the
 * works and matches lists, the application form and the my-applications list. A fresh member is
 * logged in where the screen needs one, and some tests seed applications through call so the list
 * shows chosen statuses. Form fields are filled through the local choose and type helpers, which
 * open the field's wheel dialog or set an EditText directly. Rows an adapter draws off-screen are
 * clicked through the local click overload. Failure and offline cases check that each pull stops
 * refreshing.
 */
package dalvovo.app.com.myapplication.culture;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Arrays;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.CharacteristiCultureDetails;
import dalvovo.app.com.myapplication.activity.CulturalVolunteers;
import dalvovo.app.com.myapplication.activity.JoinVolteer;
import dalvovo.app.com.myapplication.activity.UserCenterActivity;
import dalvovo.app.com.myapplication.activity.Volterrsoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Volunteer organisations, their detail and collect, works and matches, the application form and my applications. */
public class VolunteersTest extends CultureTestBase {
    /**
     * An 18-character ID number whose seventh to tenth characters carry the birth year 1990. The
     * minor number in the status test puts a year ten years back in the same place.
     */
    private static final String ADULT = "110101199001011234";

    @Test
    public void organisationsPageAndTheDetailShowsCollectsOnceAndOpensTheForm() {
        CulturalVolunteers a = start(CulturalVolunteers.class, "from", "culturalvolunteersImg");
        PullToRefreshListView list = a.findViewById(R.id.image_list);
        // The first page has ten organisations, and one pull brings the eleventh. tapRow(list, 2)
        // is the third data row and must carry id o3.
        waitFor(() -> names(list).size() == 10);
        pull(list, true);
        waitFor(() -> names(list).size() == 11);
        tapRow(list, 2);
        Intent open = nextStarted(a);
        assertEquals("o3", open.getStringExtra("id"));

        CharacteristiCultureDetails d = follow(open);
        waitFor(() -> page(d.findViewById(R.id.webView)) != null && page(d.findViewById(R.id.webView)).contains("<h3>博物馆讲解志愿队</h3>"));
        click(d, R.id.orderbutton);
        Intent form = nextStarted(d);
        assertEquals(JoinVolteer.class.getName(), form.getComponent().getClassName());
        assertEquals("o3", form.getStringExtra("id"));
        collectAfterLogin(d);
        // A second collect is refused with a toast. A fresh details screen for o3 must then show
        // the collected icon from the server's state.
        click(d, R.id.collectionRel);
        assertEquals("您已经收藏该志愿者", lastToast());
        CharacteristiCultureDetails again = follow(open);
        ImageView icon2 = again.findViewById(R.id.collection);
        waitFor(() -> shadowOf(icon2.getDrawable()).getCreatedFromResId() == R.drawable.mycollection);
    }

    @Test
    public void worksAndMatchesListTheirActivitiesAndOpenThem() {
        CulturalVolunteers works = start(CulturalVolunteers.class, "from", "workcolection");
        PullToRefreshListView list = works.findViewById(R.id.image_list);
        waitFor(() -> names(list).size() == 2);
        // The test does not fix the order of the two activities, so it checks membership only.
        assertTrue(names(list).containsAll(Arrays.asList("书画作品征集", "摄影作品征集")));
        tapRow(list, 0);
        Intent open = nextStarted(works);
        assertEquals(ActionDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("workcolection", open.getStringExtra("from"));

        CulturalVolunteers matches = start(CulturalVolunteers.class, "from", "matchjoin");
        PullToRefreshListView list2 = matches.findViewById(R.id.image_list);
        waitFor(() -> names(list2).size() == 2);
        assertTrue(names(list2).containsAll(Arrays.asList("青年歌手大赛", "少儿朗诵比赛")));
        tapRow(list2, 1);
        Intent open2 = nextStarted(matches);
        // Row 1's expected id depends on which title it shows: a14 for 青年歌手大赛, otherwise a15. The
        // from extra becomes matches, not the matchjoin the list was opened with.
        assertEquals(names(list2).get(1).equals("青年歌手大赛") ? "a14" : "a15", open2.getStringExtra("id"));
        assertEquals("matches", open2.getStringExtra("from"));
    }

    @Test
    public void listsLoadOnAPullAfterAFailedLoadKeepTheirPageOnAFailedPullUpAndEndAnOfflinePull() {
        CulturalVolunteers[] a = new CulturalVolunteers[2];
        // The first load runs while volunteerOrg_list fails. The wait also needs the progress view
        // gone, so the failure has been handled before the pull.
        failing("volunteerOrg_list", true, () -> a[0] = start(CulturalVolunteers.class, "from", "culturalvolunteersImg"));
        waitFor(() -> "服务器异常".equals(lastToast()) && a[0].findViewById(R.id.progress).getVisibility() == View.GONE);
        PullToRefreshListView list = a[0].findViewById(R.id.image_list);
        pull(list, false);
        waitFor(() -> names(list).size() == 10 && !list.isRefreshing());
        failing("volunteerOrg_list", false, () -> pull(list, true));
        waitFor(() -> !list.isRefreshing());
        pull(list, true);
        waitFor(() -> names(list).size() == 11);
        // An offline pull must end the refresh at once, so the state is asserted without waiting.
        offline(() -> pull(list, false));
        assertFalse(list.isRefreshing());

        failing("activity_list", true, () -> a[1] = start(CulturalVolunteers.class, "from", "matchjoin"));
        PullToRefreshListView matches = a[1].findViewById(R.id.image_list);
        waitFor(() -> a[1].findViewById(R.id.progress).getVisibility() == View.GONE);
        pull(matches, true);
        waitFor(() -> names(matches).size() == 2 && !matches.isRefreshing());
        offline(() -> pull(matches, false));
        assertFalse(matches.isRefreshing());
    }

    @Test
    public void formChecksEachFieldInOrderThenTheApplicationIsUnderReview() {
        JSONObject member = loginNewMember(newPhone(), "pw123456");
        JoinVolteer j = start(JoinVolteer.class, "id", "o2");
        // toasts[i] is the message a submit must show while field i is the first unfilled or
        // invalid one, and steps[i] then fixes just that field. For example, at i = 7 the ID field
        // holds 14 digits, so 身份证长度不够 shows before ADULT is typed.
        String[] toasts = {"类别不能为空", "性别不能为空", "民族不能为空", "政治面貌不能为空", "学历不能为空", "用户名不能为空", "身份证号码不能为空",
                "身份证长度不够", "联系电话不能为空", "手机号码格式不对", "联系地址不能为空", "邮箱不能为空"};
        Runnable[] steps = {() -> choose(j, R.id.ApplicaType, 1), () -> choose(j, R.id.sex, 1), () -> choose(j, R.id.nation, 2),
                () -> choose(j, R.id.politicalOutlook, 2), () -> choose(j, R.id.education, 0), () -> type(j, R.id.userName, "李华"),
                () -> type(j, R.id.IdNumber, "11010119900101"), () -> type(j, R.id.IdNumber, ADULT), () -> type(j, R.id.contacktel, "1380000"),
                () -> type(j, R.id.contacktel, "13800000000"), () -> type(j, R.id.contackAddress, "东城区一号"), () -> type(j, R.id.email, "a@b.cn")};
        for (int i = 0; i < toasts.length; i++) {
            click(j, R.id.submit);
            assertEquals(toasts[i], lastToast());
            steps[i].run();
        }
        assertEquals("藏族", text(j, R.id.nation));
        // Reopening two wheel dialogs and cancelling them must keep the earlier picks, which the
        // saved record below confirms.
        for (int field : new int[]{R.id.politicalOutlook, R.id.nation}) {
            click(j, field);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().cancel();
        }
        click(j, R.id.submit);
        waitFor(j::isFinishing);
        assertEquals("申请提交成功", lastToast());
        // The saved codes are the zero-based picks counted from one: type item 1 and sex item 1
        // are sent as 2, nation item 2 as 03, political item 2 as 3, and education item 0 as 1.
        JSONObject sent = server.first("volunteer", "memberId", member.getString("id"));
        assertEquals(Arrays.asList("o2", "2", "2", "03", "3", "1"), Arrays.asList(sent.getString("volunteerOrg.id"), sent.getString("volunterType"),
                sent.getString("sex"), sent.getString("nation"), sent.getString("politicsStatus"), sent.getString("education")));

        Volterrsoffer mine = start(Volterrsoffer.class);
        PullToRefreshListView list = mine.findViewById(R.id.image_list);
        // My applications must show the new application as 审核中 under the organisation's name.
        waitFor(() -> column(list, R.id.auditStatusTxt).equals(Arrays.asList("审核中")));
        assertEquals(Arrays.asList("图书馆志愿者团队"), column(list, R.id.textView2));
    }

    @Test
    public void eachStatusHasItsLabelAndARefusedOneIsSentAgainToItsOrganisation() {
        String id = loginNewMember(newPhone(), "pw123456").getString("id");
        // Putting the year ten years before the current one in the birth-year place makes this
        // applicant a minor.
        String minor = "110101" + (LocalDate.now().getYear() - 10) + "01011234";
        for (String[] app : new String[][]{{"o1", ADULT}, {"o2", ADULT}, {"o3", minor}}) {
            call("volunter_apply", "memberId", id, "volunteerOrg.id", app[0], "idNumber", app[1], "name", "李华");
        }
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre, R.id.volterrsoffer);
        Volterrsoffer mine = follow(nextStarted(centre));
        PullToRefreshListView list = mine.findViewById(R.id.image_list);
        waitFor(() -> column(list, R.id.auditStatusTxt).equals(Arrays.asList("已通过", "审核中", "审核未通过")));

        ListView rows = list.getRefreshableView();
        // Adapter positions here count the list's header row, which column leaves out, so 1 and 3
        // are the first and third data rows. Tapping the accepted row's status starts nothing.
        click(rows.getAdapter().getView(1, null, rows), R.id.auditStatusTxt);
        assertNull(nextStarted(mine));
        click(rows.getAdapter().getView(3, null, rows), R.id.auditStatusTxt);
        // Tapping the refused row's status reopens the form for o3, the organisation of the
        // application with the minor's number.
        JoinVolteer again = follow(nextStarted(mine));
        assertEquals("o3", again.getIntent().getStringExtra("id"));
        choose(again, R.id.ApplicaType, 0);
        choose(again, R.id.sex, 0);
        choose(again, R.id.nation, 0);
        choose(again, R.id.politicalOutlook, 0);
        choose(again, R.id.education, 0);
        type(again, R.id.userName, "李华");
        type(again, R.id.IdNumber, ADULT);
        type(again, R.id.contacktel, "13800000000");
        type(again, R.id.contackAddress, "东城区一号");
        type(again, R.id.email, "a@b.cn");
        click(again, R.id.submit);
        waitFor(again::isFinishing);
        Volterrsoffer after = start(Volterrsoffer.class);
        PullToRefreshListView list2 = after.findViewById(R.id.image_list);
        // After resubmission the refused row reads 审核中, and the other two rows keep their labels.
        waitFor(() -> column(list2, R.id.auditStatusTxt).equals(Arrays.asList("已通过", "审核中", "审核中")));
    }

    @Test
    public void myOrganisationsLoadOnAPullAfterAFailedLoadAndEveryPullEnds() {
        String id = loginNewMember(newPhone(), "pw123456").getString("id");
        call("volunter_apply", "memberId", id, "volunteerOrg.id", "o1", "idNumber", ADULT, "name", "李华");
        Volterrsoffer[] mine = new Volterrsoffer[1];
        // The first load of my organisations fails. A later pull must fill the one application
        // seeded above and stop refreshing.
        failing("volunter_getMyOrgList", false, () -> mine[0] = start(Volterrsoffer.class));
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView list = mine[0].findViewById(R.id.image_list);
        pullDown(list);
        waitFor(() -> column(list, R.id.auditStatusTxt).size() == 1 && !list.isRefreshing());
        failing("volunter_getMyOrgList", true, () -> pullDown(list));
        waitFor(() -> !list.isRefreshing());
        offline(() -> pullDown(list));
        assertFalse(list.isRefreshing());
    }

    /** Pulls a list with a one-way refresh listener down as the library does: marks it refreshing, then calls the listener. */
    private static void pullDown(PullToRefreshListView list) {
        // The library's refresh flag is set first, so isRefreshing stays true until the screen
        // ends it.
        list.setRefreshing(false);
        // The listener is read from the library's private mOnRefreshListener field, so the
        // screen's own listener runs directly.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(list, "mOnRefreshListener").onRefresh(list);
    }

    private static void choose(JoinVolteer j, int field, int item) {
        // Waits for the field's wheel dialog to show, because pick works on the dialog shown last.
        click(j, field);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        pick(item);
    }

    private static void type(JoinVolteer j, int field, String text) {
        ((EditText) j.findViewById(field)).setText(text);
    }

    /**
     * Rows drawn with getView are not in the activity's window, so their children are found from
     * the row view itself.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }
}
