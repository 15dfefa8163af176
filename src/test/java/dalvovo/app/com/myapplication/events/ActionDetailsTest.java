/*
 * Checks the activity details screen under Robolectric: the fields it fills, comment paging at the
 * bottom, phone, map, share, praise, collect and the order button's rules. The details helper
 * starts the screen with id and from extras and returns once the name text is filled, so most
 * tests act on a loaded screen. Comment paging is driven by scrolling the ScrollView to its end
 * and sending an ACTION_UP. The failure cases make one request fail, then check that the screen
 * stays usable and that the next page asked for is still the right one. Lifecycle tests count live
 * nested-class threads of ActionDetails and registered receivers to check that they end with the
 * screen.
 */
package dalvovo.app.com.myapplication.events;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Base64;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.CommitsActivity;
import dalvovo.app.com.myapplication.activity.LocationDetails;
import dalvovo.app.com.myapplication.activity.LoginActivity;
import dalvovo.app.com.myapplication.activity.OrderActionDetails;
import dalvovo.app.com.myapplication.activity.TrueNameAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details screen: what it shows, comments, praise, collect, phone, map, share and the order button. */
public class ActionDetailsTest extends EventsTestBase {

    /**
     * Returns only after the activity name is non-empty, then settles before the test acts on the
     * screen.
     */
    static ActionDetails details(String id, String from) {
        ActionDetails a = start(ActionDetails.class, "id", id, "from", from);
        waitFor(() -> text(a, R.id.actionname).length() > 0);
        settle();
        return a;
    }

    @Test
    public void detailsShowTheActivityAndCommentsPageInAtTheBottom() {
        ActionDetails a = details("a1", "activity");
        assertEquals("新春民族音乐会", text(a, R.id.actionname));
        assertEquals("总票数：40张", text(a, R.id.totalNum));
        assertEquals("承办单位：市文化馆", text(a, R.id.sponsorChild));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(a.findViewById(R.id.orderbutton).isClickable());

        ListView comments = a.findViewById(R.id.listViewId);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 10);
        ScrollView scroll = a.findViewById(R.id.scrowView);
        // The scroll is followed by an ACTION_UP at the bottom, the release the screen is expected
        // to react to. The list must then grow from ten comments to twelve, with the twelfth
        // (index 11) being 好评.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> comments.getAdapter().getCount() == 12);
        assertEquals("好评", column(comments, R.id.cottentCommit).get(11));

        click(a, R.id.locationLin);
        Intent map = nextStarted(a);
        assertEquals(LocationDetails.class.getName(), map.getComponent().getClassName());
        assertEquals("116.40,39.90", map.getStringExtra("coordinate"));
        click(a, R.id.userLine);
        // The started intent wraps the share intent in EXTRA_INTENT. Its text must carry the page
        // address built from the server base URL and id a1.
        Intent share = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + "CultureCloud/f/activity/get.html?id=a1"));
    }

    @Test
    public void failedLoadsLeaveTheScreenUsableAndCommentsPageOnFromTheRightPage() {
        // A failed details request must end with the 服务器异常 toast.
        failing("activity_Details", true, () -> start(ActionDetails.class, "id", "a1", "from", "activity"));
        waitFor(() -> "服务器异常".equals(lastToast()));

        ActionDetails[] a = new ActionDetails[1];
        // Here only the first comment page fails on open. The first bottom touch must then fetch
        // that page and show ten comments.
        failing("comment_list", true, () -> a[0] = details("a1", "activity"));
        ListView comments = a[0].findViewById(R.id.listViewId);
        ScrollView scroll = a[0].findViewById(R.id.scrowView);
        touchAtTheBottom(scroll);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 10);
        // A failing second page must still hide the bottom progress view, and the next touch must
        // fetch page two, giving twelve.
        failing("comment_list", true, () -> touchAtTheBottom(scroll));
        waitFor(() -> a[0].findViewById(R.id.progressbottom).getVisibility() == View.GONE);
        touchAtTheBottom(scroll);
        waitFor(() -> comments.getAdapter().getCount() == 12);
    }

    private static void touchAtTheBottom(ScrollView scroll) {
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void carouselTickerAndFinishReceiverEndWithTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetails.class).putExtra("id", "a1").putExtra("from", "activity");
        ActivityController<ActionDetails> c = Robolectric.buildActivity(ActionDetails.class, intent).setup();
        ViewPager pager = c.get().findViewById(R.id.viewPager);
        // Waits for one carousel thread as well as the adapter, so the ticker has started before
        // the stop.
        waitFor(() -> pager.getAdapter() != null && carousels() == 1);
        PagerAdapter first = pager.getAdapter();
        // A stop and restart builds a new adapter. The thread count must still be one after the
        // new adapter appears, so the ticker from before the stop does not keep running beside the
        // new one.
        c.pause().stop().restart().resume();
        waitFor(() -> pager.getAdapter() != first);
        assertEquals(1, carousels());

        // Receivers are counted before destroy, so exactly one fewer afterwards shows the finish
        // receiver was unregistered.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        c.pause().stop().destroy();
        waitFor(() -> carousels() == 0);
        assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    private static long carousels() {
        // Counts live threads whose class is nested in ActionDetails, matched by the name prefix
        // ActionDetails$, so other threads of the test run are left out.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith(ActionDetails.class.getName() + "$")).count();
    }

    @Test
    public void phoneAsksForThePermissionThenDials() {
        ActionDetails a = details("a2", "activity");
        click(a, R.id.phone);
        // The first tap asks for CALL_PHONE. The result is then delivered by hand with request
        // code 0x111 and a denial.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(0x111, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("你拒绝了电话权限，无法为您拨打电话", lastToast());
        // Granting at the application level lets the next tap dial straight away with ACTION_CALL
        // and the tel: number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.phone);
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-12345678", call.getDataString());
    }

    @Test
    public void commentWrittenOnItsScreenShowsOnReturn() {
        JSONObject member = loginNewMember(newPhone(), "pw");
        ActionDetails a = details("a2", "activity");
        click(a, R.id.committs);
        Intent intent = nextStarted(a);
        assertEquals("a2", intent.getStringExtra("id"));
        assertEquals("activity", intent.getStringExtra("type"));
        // The comment screen is built from the exact intent the details screen sent, so it carries
        // id a2 and type activity.
        CommitsActivity c = Robolectric.buildActivity(CommitsActivity.class, intent).setup().get();
        click(c, R.id.submit);
        assertEquals("请输入评论内容", lastToast());
        ((EditText) c.findViewById(R.id.content)).setText("演员阵容很强");
        click(c, R.id.submit);
        waitFor(c::isFinishing);
        // A saved comment finishes the screen with result code 0x111, the code the details screen
        // gets back below.
        assertEquals(0x111, shadowOf(c).getResultCode());

        // The result is fed to the details screen by hand with the same code. The screen must
        // reload comments and show the new one first, under the member's nickname.
        shadowOf(a).receiveResult(intent, 0x111, null);
        ListView comments = a.findViewById(R.id.listViewId);
        waitFor(() -> column(comments, R.id.cottentCommit).get(0).equals("演员阵容很强"));
        assertEquals(member.getString("nickname"), column(comments, R.id.number).get(0));
    }

    @Test
    public void commentAvatarSentAsBase64IsDecoded() {
        JSONObject m = loginNewMember(newPhone(), "pw");
        call("comment_save", "memberID", m.getString("id"), "resourceID", "a6", "type", "activity", "content", "没有头像的评论");
        // The first seeded comment loses its imgUrl on the server, so its row must fall back to
        // the default head.
        server.first("comment", "content", "没有头像的评论").remove("imgUrl");
        call("comment_save", "memberID", m.getString("id"), "resourceID", "a6", "type", "activity", "content", "头像只有一个等号");
        byte[] png = Base64.getDecoder().decode(server.first("comment", "content", "老师讲得很细致").getString("imgUrl"));
        // The second comment gets the bytes of an existing comment's image plus the one zero byte
        // that Arrays.copyOf pads in, re-encoded. Its Base64 length and padding differ from the
        // original's, yet it must still decode to a 16-pixel-wide bitmap.
        server.first("comment", "content", "头像只有一个等号").put("imgUrl", Base64.getEncoder().encodeToString(Arrays.copyOf(png, png.length + 1)));
        ActionDetails a = details("a6", "activity");
        ListView comments = a.findViewById(R.id.listViewId);
        waitFor(() -> column(comments, R.id.cottentCommit).containsAll(Arrays.asList("老师讲得很细致", "没有头像的评论")));
        View row = rows(comments).get(column(comments, R.id.cottentCommit).indexOf("老师讲得很细致"));
        ImageView avatar = row.findViewById(R.id.imageViewId);
        assertEquals(16, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        // The same row view is rebound to the other comments, checking that a missing image resets
        // to the default head and that a padded one decodes again.
        comments.getAdapter().getView(column(comments, R.id.cottentCommit).indexOf("没有头像的评论"), row, comments);
        assertEquals(R.drawable.default_userhead, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        comments.getAdapter().getView(column(comments, R.id.cottentCommit).indexOf("头像只有一个等号"), row, comments);
        assertEquals(16, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void orderButtonFollowsSoldOutExpiryAndDirectEntry() {
        // Each case starts its own screen: a16 sold out, a5 expired and a4 direct entry leave the
        // button unclickable, while the a14 match offers sign-up.
        assertButton(details("a16", "activity"), "票已订完", false);
        assertButton(details("a5", "activity"), "已过期", false);
        assertButton(details("a4", "activity"), "直接前往", false);
        assertButton(details("a14", "matches"), "马上报名", true);
    }

    private static void assertButton(ActionDetails a, String label, boolean clickable) {
        Button b = a.findViewById(R.id.orderbutton);
        assertEquals(label, b.getText().toString());
        assertEquals(clickable, b.isClickable());
    }

    @Test
    public void praiseAddsThenRemovesAndASecondCollectIsRefused() {
        loginNewMember(newPhone(), "pw");
        ActionDetails a = details("a3", "activity");
        TextView praise = a.findViewById(R.id.alreadpraise);
        // The label is 已赞 followed by the count, so substring(2) reads the number. If it shows
        // 已赞7, one tap must give 已赞8 and a second tap 已赞7 again.
        int n = Integer.parseInt(praise.getText().toString().substring(2));
        click(a, R.id.praiseRel);
        waitFor(() -> praise.getText().toString().equals("已赞" + (n + 1)));
        click(a, R.id.praiseRel);
        waitFor(() -> praise.getText().toString().equals("已赞" + n));

        ImageView collect = a.findViewById(R.id.collection);
        click(a, R.id.collectionRel);
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.mycollection);
        // A second collect is refused by toast, and a new screen for a3 must load with the
        // collected icon already set.
        click(a, R.id.collectionRel);
        assertEquals("您已经收藏了该活动", lastToast());
        ActionDetails again = details("a3", "activity");
        waitFor(() -> shadowOf(((ImageView) again.findViewById(R.id.collection)).getDrawable()).getCreatedFromResId() == R.drawable.mycollection);
    }

    @Test
    public void orderButtonChecksLoginAndRealName() {
        ActionDetails guest = details("a1", "activity");
        click(guest, R.id.orderbutton);
        assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

        JSONObject member = loginNewMember(newPhone(), "pw");
        ActionDetails[] noProfile = new ActionDetails[1];
        // With member_getInfo failing, the profile does not load. The first tap waits until the
        // progress view is hidden, and the second tap then shows the real-name prompt.
        failing("member_getInfo", true, () -> noProfile[0] = details("a1", "activity"));
        click(noProfile[0], R.id.orderbutton);
        waitFor(() -> noProfile[0].findViewById(R.id.progress).getVisibility() == View.GONE);
        click(noProfile[0], R.id.orderbutton);
        assertEquals("您还未进行实名认证，是否去认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ActionDetails a = details("a1", "activity");
        click(a, R.id.orderbutton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未进行实名认证，是否去认证", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(TrueNameAct.class.getName(), nextStarted(a).getComponent().getClassName());

        // Each auditStatus value is set on the server before a fresh screen opens: 0 gives the
        // pending toast, 2 the refused prompt, and 1 opens the order screen.
        call("member_update", "id", member.getString("id"), "auditStatus", "0");
        a = details("a1", "activity");
        click(a, R.id.orderbutton);
        assertEquals("您提交实名认证还在审核中,请耐心等待", lastToast());

        call("member_update", "id", member.getString("id"), "auditStatus", "2");
        a = details("a1", "activity");
        click(a, R.id.orderbutton);
        assertEquals("您的实名认证信息审核未通过，是否去重新提交申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        call("member_update", "id", member.getString("id"), "auditStatus", "1");
        a = details("a1", "activity");
        click(a, R.id.orderbutton);
        Intent order = nextStarted(a);
        // The order screen gets the activity's name and id, seat flag 1, ticket number 5, and an
        // array extra whose text contains rowName.
        assertEquals(OrderActionDetails.class.getName(), order.getComponent().getClassName());
        assertEquals("新春民族音乐会", order.getStringExtra("actionname"));
        assertEquals("a1", order.getStringExtra("activityID"));
        assertEquals("1", order.getStringExtra("seatFlag"));
        assertEquals("5", order.getStringExtra("ticketNumStr"));
        assertTrue(order.getStringExtra("array").contains("rowName"));
    }
}
