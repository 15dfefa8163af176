/*
 * Drives the member centre and the screens it opens under Robolectric, against the test server
 * reached through server, with a newly registered member logged in before each test. Screens are
 * chained by hand: open reads the Intent the current screen last started, checks its target and
 * builds that activity from it so extras carry over. edit and pick play the part of a child screen
 * by answering the request through receiveResult. Tests then assert on view text, toasts, stored
 * preferences and the server's member record, often reopening a screen to prove a change
 * persisted.
 */
package dalvovo.app.com.myapplication.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import dalvovo.app.com.myapplication.AppTestBase;
import dalvovo.app.com.myapplication.MainActivity;
import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.BasicUserMeg;
import dalvovo.app.com.myapplication.activity.BasicUserMsgDetails;
import dalvovo.app.com.myapplication.activity.ChgUserMsg;
import dalvovo.app.com.myapplication.activity.CreditRatingAct;
import dalvovo.app.com.myapplication.activity.CrossTrueNameAct;
import dalvovo.app.com.myapplication.activity.ForgetPwdActivity;
import dalvovo.app.com.myapplication.activity.LoginActivity;
import dalvovo.app.com.myapplication.activity.MyAttention;
import dalvovo.app.com.myapplication.activity.MyClubAct;
import dalvovo.app.com.myapplication.activity.MyCollection;
import dalvovo.app.com.myapplication.activity.ReservationActivity;
import dalvovo.app.com.myapplication.activity.TrueNameAct;
import dalvovo.app.com.myapplication.activity.UpLoadID;
import dalvovo.app.com.myapplication.activity.UserCenterActivity;
import dalvovo.app.com.myapplication.activity.UserMessageCenterActivity;
import dalvovo.app.com.myapplication.activity.UserMessageCenterDetails;
import dalvovo.app.com.myapplication.activity.Volterrsoffer;
import dalvovo.app.com.myapplication.bean.UserMessageBean;

import static dalvovo.app.com.myapplication.home.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends AppTestBase {
    /**
     * Set in logIn for each test; the centre shows phone as the nickname until one is set, which
     * centre() uses as its loaded signal.
     */
    private String phone, id;

    @Before
    public void logIn() {
        phone = newPhone();
        // The login result's "id" field is the member id that the server lookups and the extras in
        // the row table are checked against.
        id = loginNewMember(phone, "pw").getString("id");
    }

    private UserCenterActivity centre() {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The nickname only shows the phone once the member data has arrived, so callers get a
        // centre whose fields are filled.
        waitFor(() -> phone.equals(text(centre, R.id.nickName)));
        return centre;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent started = nextStarted(from);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the started Intent passes its extras on, so the new screen sees exactly
        // what the previous one sent.
        return (T) Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Types text into ChgUserMsg, saves, and hands its result back to the screen that opened it. */
    private static void edit(Activity from, String text) {
        Intent started = nextStarted(from);
        ChgUserMsg chg = Robolectric.buildActivity(ChgUserMsg.class, started).setup().get();
        type(chg.findViewById(android.R.id.content), R.id.content, text);
        click(chg, R.id.save);
        // Saving finishes ChgUserMsg only after the save completes, so waiting on isFinishing
        // makes the result code and Intent final before they are read.
        waitFor(chg::isFinishing);
        // The two activities were built separately, so the result is delivered by hand to the
        // request that from actually started.
        shadowOf(from).receiveResult(started, shadowOf(chg).getResultCode(), shadowOf(chg).getResultIntent());
    }

    /**
     * Image bytes served as picked photos and written as crop output; the portrait tests expect a
     * bitmap of width 1 from it.
     */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** Picks an image in the picker that the screen just started, as a gallery's content address. */
    private static void pick(Activity a, String name) {
        // The host need not exist: the shadow content resolver serves PNG for exactly this Uri.
        Uri picked = Uri.parse("content://gallery.example/images/" + name);
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        // Answers the latest Intent that a started with RESULT_OK and the Uri as data, as a
        // gallery picker would.
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Depth-first search that returns the first TextView, Buttons included, whose text equals
     * text, or null; the loop condition stops at views that are not ViewGroups.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void userCentreShowsTheMemberOpensItsRowsAndLogsOut() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.user);
        UserCenterActivity centre = open(home, UserCenterActivity.class);
        waitFor(() -> phone.equals(text(centre, R.id.nickName)));
        assertEquals("等级： lv.1", text(centre, R.id.grade));
        // Each row holds the clicked view id, the expected target, the extra key to read (null to
        // skip the check) and its expected value; a UserMessageBean extra is compared through
        // getId, so it must belong to the logged-in member.
        Object[][] rows = {{R.id.credit_ratingRel, CreditRatingAct.class, "userMessageBean", id},
                {R.id.commonMessageRel, BasicUserMeg.class, "userMessageBean", id}, {R.id.trueName_ratingRel, TrueNameAct.class, null, null},
                {R.id.ReservationRel, ReservationActivity.class, "fromActivity", "ReservationRel"},
                {R.id.ReservationRel1, ReservationActivity.class, "fromActivity", "ReservationRel1"},
                {R.id.myFaceRel, ReservationActivity.class, "fromActivity", "myFaceRel"},
                {R.id.myCollectionRel, MyCollection.class, "fromActivity", "myCollectionRel"},
                {R.id.myCommentsRel, MyCollection.class, "fromActivity", "myCommentsRel"}, {R.id.volterrsoffer, Volterrsoffer.class, null, null},
                {R.id.my_club, MyClubAct.class, "userMessageBean", id}, {R.id.myfollowRel, MyAttention.class, null, null},
                {R.id.messageCenterRel, UserMessageCenterActivity.class, null, null},
                {R.id.safesettingRel, ForgetPwdActivity.class, "from", "safesettingRel"}};
        for (Object[] row : rows) {
            click(centre, (Integer) row[0]);
            Intent started = nextStarted(centre);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // With a null key, extra stays null and matches the row's null expected value.
            Object extra = row[2] == null ? null : started.getExtras().get((String) row[2]);
            assertEquals(row[3], extra instanceof UserMessageBean ? ((UserMessageBean) extra).getId() : extra);
        }
        // This row logs out: it toasts, finishes the centre and clears memberId and auditStatus
        // from the "member" preferences.
        click(centre, R.id.mysettingRel);
        assertEquals("退出成功", lastToast());
        assertTrue(centre.isFinishing());
        assertNull(centre.getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null));
        assertNull(centre.getSharedPreferences("member", Context.MODE_PRIVATE).getString("auditStatus", null));
        // With memberId gone, the home screen's user button now leads to the login screen.
        click(home, R.id.user);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void creditLevelShowsTheGradeAsItsNode() {
        // The server record is changed before the centre loads, so the grade reaches the credit
        // screen through the member data.
        server.member(id).put("grade", "3");
        UserCenterActivity centre = centre();
        click(centre, R.id.credit_ratingRel);
        CreditRatingAct credit = open(centre, CreditRatingAct.class);
        assertEquals("lv.3", text(credit, R.id.grade));
        // currNodeNO is read by reflection from the progress view; grade 3 is expected as node 2.
        assertEquals(2, (int) ReflectionHelpers.getField(credit.findViewById(R.id.mp_1), "currNodeNO"));
    }

    @Test
    public void basicProfileChangesShowAtOnceAndAfterReopening() throws Exception {
        UserCenterActivity centre = centre();
        click(centre, R.id.commonMessageRel);
        BasicUserMeg profile = open(centre, BasicUserMeg.class);
        click(profile, R.id.telephone);
        // edit delivers the saved result straight back, and the new number must show without
        // reloading.
        edit(profile, "010-5550000");
        assertEquals("010-5550000", text(profile, R.id.contacktel));
        click(profile, R.id.trueName_ratingRel);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1990, 4, 1);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-05-01".equals(text(profile, R.id.bornDate)));
        // A sex never set shows the placeholder text until a choice is made.
        assertEquals("未填写", text(profile, R.id.sexText));
        click(profile, R.id.sex_ratingRel);
        ShadowDialog.getLatestDialog().findViewById(R.id.womansex).performClick();
        waitFor(() -> "女".equals(text(profile, R.id.sexText)));
        click(profile, R.id.commonMessageRel);
        pick(profile, "photo.png");
        // Picking a photo starts a crop request; its EXTRA_OUTPUT Uri names the file the crop step
        // must fill.
        Intent crop = nextStarted(profile);
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the PNG to that path itself before answering, so the profile finds real
        // image bytes there.
        Files.write(new File(cropped.getPath()).toPath(), PNG);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The portrait counts as uploaded once the server record has a value; settle then lets the
        // remaining work finish before reopening.
        waitFor(() -> server.member(id).getString("portrait") != null);
        settle();
        click(centre, R.id.commonMessageRel);
        // A new BasicUserMeg loads from the server, so these asserts show that all three edits
        // were saved and not just displayed.
        BasicUserMeg again = open(centre, BasicUserMeg.class);
        assertEquals("010-5550000", text(again, R.id.contacktel));
        assertEquals("1990-05-01", text(again, R.id.bornDate));
        assertEquals("女", text(again, R.id.sexText));
    }

    @Test
    public void profileShowsAnInlinePortraitAndSendsTheMemberOnlyToTheApp() {
        // Round-tripping the server record through fastjson gives the same bean that other screens
        // put in the "userMessageBean" extra.
        UserMessageBean bean = JSON.parseObject(server.member(id).toJSONString(), UserMessageBean.class);
        // Arrays.copyOf pads with two zero bytes, so the portrait is Base64 of the PNG plus
        // trailing data, yet a 1-pixel-wide bitmap is still expected.
        bean.setPortrait(Base64.getEncoder().encodeToString(Arrays.copyOf(PNG, PNG.length + 2)));
        Intent intent = new Intent().putExtra("userMessageBean", bean);
        BasicUserMeg profile = Robolectric.buildActivity(BasicUserMeg.class, intent).setup().get();
        assertEquals(1, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.headView)).getDrawable()).getBitmap().getWidth());
        List<Intent> sent = shadowOf(profile.getApplication()).getBroadcastIntents();
        // The last broadcast sent must be limited to this app's package.
        assertEquals(profile.getPackageName(), sent.get(sent.size() - 1).getPackage());
        // The same Intent goes to the credit screen, whose header image must decode the inline
        // portrait too.
        CreditRatingAct rating = Robolectric.buildActivity(CreditRatingAct.class, intent).setup().get();
        assertEquals(1, ((BitmapDrawable) ((ImageView) rating.findViewById(R.id.userhead)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void moreProfileSetsNativePlaceBloodTypeEducationAndHobby() {
        UserMessageBean bean = JSON.parseObject(server.member(id).toJSONString(), UserMessageBean.class);
        BasicUserMeg profile = Robolectric.buildActivity(BasicUserMeg.class, new Intent().putExtra("userMessageBean", bean)).setup().get();
        click(profile, R.id.moreInfomation);
        BasicUserMsgDetails more = open(profile, BasicUserMsgDetails.class);
        assertEquals("未填写", text(more, R.id.educationText));
        // The first click runs inside failing with the native-place table name; the next wait
        // expects the error toast and the progress view hidden again.
        failing("member_native_place_table", true, () -> click(more, R.id.credit_ratingRel));
        waitFor(() -> "服务器异常".equals(lastToast()) && more.findViewById(R.id.progress).getVisibility() == View.GONE);
        click(more, R.id.credit_ratingRel);
        // The place dialog appears only after its data loads, so this waits for a dialog that
        // contains the wheel view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wheelViewId) != null);
        AlertDialog place = (AlertDialog) ShadowDialog.getLatestDialog();
        // The entry is found by its text, because its position depends on the loaded data.
        withText(place.findViewById(R.id.wheelViewId), "南湖").performClick();
        place.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "南湖".equals(text(more, R.id.credit_ratingText)));
        click(more, R.id.blood_type);
        ShadowDialog.getLatestDialog().findViewById(R.id.B_blood).performClick();
        waitFor(() -> "B".equals(text(more, R.id.blood_type_text)));
        click(more, R.id.education);
        ShadowDialog.getLatestDialog().findViewById(R.id.secondEdu).performClick();
        waitFor(() -> "专科(高职)".equals(text(more, R.id.educationText)));
        click(more, R.id.hobby);
        edit(more, "书法");
        assertEquals("书法", text(more, R.id.hobbyText));
        click(more, R.id.back);
        // Pressing back set a result on the details screen; handing it to the profile lets the
        // reopened details show the new values.
        shadowOf(profile).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        click(profile, R.id.moreInfomation);
        BasicUserMsgDetails again = open(profile, BasicUserMsgDetails.class);
        assertEquals("书法", text(again, R.id.hobbyText));
        assertEquals("南湖", text(again, R.id.credit_ratingText));
    }

    @Test
    public void chgUserMsgSavesAndReturnsTheFieldItWasOpenedFor() {
        // Each pair is the "from" extra and the member JSON field that ChgUserMsg writes; for
        // example "credit_ratingRel" saves the nickname.
        String[][] fields = {{"credit_ratingRel", "nickname"}, {"telephone", "telephone"}, {"attackAdress", "address"}, {"email", "email"},
                {"major", "speciality"}, {"graduated_school", "graduateSchool"}, {"work_unitl", "company"}, {"occupation", "profession"},
                {"hobby", "hobby"}};
        for (String[] f : fields) {
            ChgUserMsg chg = Robolectric.buildActivity(ChgUserMsg.class, new Intent().putExtra("from", f[0])).setup().get();
            click(chg, R.id.save);
            // Saving with no input only shows a prompt toast and leaves the screen open, so the
            // second save below is the one that finishes it.
            assertTrue(lastToast().startsWith("请输入"));
            type(chg.findViewById(android.R.id.content), R.id.content, "new " + f[0]);
            click(chg, R.id.save);
            waitFor(chg::isFinishing);
            // The same code is returned for every field; the real-name test expects 272 + 1 for
            // the front ID photo.
            assertEquals(273, shadowOf(chg).getResultCode());
            Object bean = shadowOf(chg).getResultIntent().getSerializableExtra("userMessageBean");
            // The value must appear both in the returned bean and on the server, so the caller can
            // show it without reloading.
            assertEquals("new " + f[0], ((JSONObject) JSON.toJSON(bean)).getString(f[1]));
            assertEquals("new " + f[0], server.member(id).getString(f[1]));
        }
    }

    @Test
    public void realNameApplicationGoesToReviewAndVerifiedDataShows() {
        UserCenterActivity centre = centre();
        click(centre, R.id.trueName_ratingRel);
        TrueNameAct trueName = open(centre, TrueNameAct.class);
        int[] buttons = {R.id.upLoadFront, R.id.upLoadBack};
        // side 1 uses upLoadFront and side 2 upLoadBack; the "method" extra equals side and the
        // result code is 272 + side, so 273 and then 274.
        for (int side = 1; side <= 2; side++) {
            click(trueName, buttons[side - 1]);
            Intent started = nextStarted(trueName);
            assertEquals(side, started.getIntExtra("method", 0));
            UpLoadID upload = Robolectric.buildActivity(UpLoadID.class, started).setup().get();
            click(upload, R.id.choose);
            pick(upload, "id" + side + ".png");
            click(upload, R.id.confirm);
            assertEquals(272 + side, shadowOf(upload).getResultCode());
            shadowOf(trueName).receiveResult(started, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        }
        View form = trueName.findViewById(android.R.id.content);
        type(form, R.id.trueName, "张三");
        type(form, R.id.IdNumber, "110101199001011234");
        click(trueName, R.id.submit);
        // Name, ID number and both photos are in place, so the missing validity dates are what
        // block the first submit.
        assertEquals("请输入身份证有效期", lastToast());
        type(form, R.id.usefulBeginning, "2015.01.01");
        type(form, R.id.usefulEnd, "2035.01.01");
        click(trueName, R.id.submit);
        waitFor(trueName::isFinishing);
        JSONObject member = server.member(id);
        // The submitted application is stored with status "0" on the server and in the local
        // "member" preferences; photo keeps both uploads as two comma-separated entries.
        assertEquals("0", member.getString("auditStatus"));
        assertEquals("0", trueName.getSharedPreferences("member", Context.MODE_PRIVATE).getString("auditStatus", null));
        assertEquals(2, member.getString("photo").split(",").length);
        // The centre opened at the start updates to show the review-pending status text.
        waitFor(() -> "审核中".equals(text(centre, R.id.toexamine)));

        // With the server record marked "1", a fresh centre opens CrossTrueNameAct in place of the
        // form.
        member.put("auditStatus", "1");
        UserCenterActivity verified = centre();
        click(verified, R.id.trueName_ratingRel);
        CrossTrueNameAct cross = open(verified, CrossTrueNameAct.class);
        waitFor(() -> "张三".equals(text(cross, R.id.trueName)));
        assertEquals("110101199001011234", text(cross, R.id.IdNumber));
        // The two validity dates are shown joined by a hyphen.
        assertEquals("2015.01.01-2035.01.01", text(cross, R.id.Idvalidity));
    }

    @Test
    public void messagesListOpenAsReadAndDelete() {
        ActivityController<UserMessageCenterActivity> controller = Robolectric.buildActivity(UserMessageCenterActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listView);
        // The new member's list is expected to hold one message, and its title is checked on the
        // details screen below.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        TextView read = row.findViewById(R.id.read);
        assertEquals("未读", read.getText().toString());
        // An unread row shows the unread label in the red colour resource.
        assertEquals(controller.get().getResources().getColor(R.color.red), read.getCurrentTextColor());
        row.findViewById(R.id.messageBodyRel).performClick();
        UserMessageCenterDetails details = open(controller.get(), UserMessageCenterDetails.class);
        waitFor(() -> "注册成功".equals(text(details, R.id.messageTitle)));
        assertTrue(text(details, R.id.content).contains(phone));
        // The row only shows as read after pause and resume make the list reload.
        controller.pause().resume();
        waitFor(() -> "已读".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.read)).getText().toString()));
        list.getAdapter().getView(0, null, list).findViewById(R.id.delate).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Deleting removes the row from the list and every message of this member from the server.
        assertEquals(0, server.where("message", "memberId", id).count());
    }

    @Test
    public void followsListTheClubsTheMemberJoined() {
        // The member applies to club "c1" through the server call, so the follows list has exactly
        // one entry.
        call("cormember_apply", "member.id", id, "corporation.id", "c1", "selfEvaluation", "爱唱歌", "freeTime", "周末");
        MyAttention follows = Robolectric.buildActivity(MyAttention.class).setup().get();
        ListView list = follows.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("晨曦合唱团", text(row, R.id.name));
        ImageView picture = row.findViewById(R.id.imageView);
        // The row starts with the default head image and passes once a loaded picture has replaced
        // it.
        waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.default_userhead);
    }
}
