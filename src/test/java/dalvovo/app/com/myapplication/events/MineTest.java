/*
 * Drives the member's own screens against the test server: a two-step club sign-up that ends on
 * the club owner's review list, a collections list that opens each item by its kind and deletes
 * through the server, and a comments list that labels and opens what each comment is on. Each test
 * seeds data through call(...) or a fresh login, starts the screen, waits for the list or toast it
 * expects, then follows the Intent each tap starts.
 */
package dalvovo.app.com.myapplication.events;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.GroupAssociationDetails;
import dalvovo.app.com.myapplication.activity.MyClubCreateFraMsg;
import dalvovo.app.com.myapplication.activity.MyCollection;
import dalvovo.app.com.myapplication.activity.OrderAction;
import dalvovo.app.com.myapplication.activity.OrderActionNext;
import dalvovo.app.com.myapplication.activity.VenueReserDetailAct;
import dalvovo.app.com.myapplication.bean.UserMessageBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's own things: club sign-up, collections and comments. */
public class MineTest extends EventsTestBase {

    /**
     * Clicks the row whose nameId view shows name and returns the Intent that tap started. column
     * skips header rows, while the click position counts one row ahead of the first data row,
     * hence i + 1: the second data row (i = 1) is clicked as position 2. An absent name gives i =
     * -1 and clicks position 0.
     */
    private static Intent tapRow(MyCollection a, String name, int nameId) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.image_list)).getRefreshableView();
        int i = column(list, nameId).indexOf(name);
        list.performItemClick(null, i + 1, i + 1);
        return nextStarted(a);
    }

    @Test
    public void clubSignUpInTwoStepsReachesTheOwnersReviewList() {
        // The first attempt runs inside failing for member_getInfo, so the form is expected to
        // show the server-error toast instead of the member's details.
        BookingTest.approvedMember("孙悦");
        // One-element holder so the lambda handed to failing can pass the started activity out; a
        // local reassigned inside a lambda would not compile.
        OrderAction[] early = new OrderAction[1];
        failing("member_getInfo", true, () -> early[0] = start(OrderAction.class, "name", "银发舞蹈队", "id", "c2"));
        waitFor(() -> "服务器异常".equals(lastToast()));
        ((EditText) early[0].findViewById(R.id.selfEvaluate)).setText("喜欢跳舞");
        click(early[0], R.id.nextStep);
        // Even with the self-evaluation filled in, next must start nothing on this screen, and the
        // member's name is still expected to appear afterwards.
        assertNull(nextStarted(early[0]));
        waitFor(() -> text(early[0], R.id.personname).equals("孙悦"));

        OrderAction first = start(OrderAction.class, "name", "银发舞蹈队", "id", "c2");
        waitFor(() -> text(first, R.id.personname).equals("孙悦"));
        // With every field empty, the self-evaluation check is the first to fire.
        click(first, R.id.nextStep);
        assertEquals("请填写自我评价", lastToast());
        ((EditText) first.findViewById(R.id.selfEvaluate)).setText("喜欢跳舞");
        ((EditText) first.findViewById(R.id.hobby)).setText("民族舞");
        click(first, R.id.nextStep);
        // Step one hands the filled form to step two as a serialized UserMessageBean extra, so the
        // hobby typed here must survive the trip.
        Intent next = nextStarted(first);
        assertEquals("民族舞", ((UserMessageBean) next.getSerializableExtra("userMessageBean")).getHobby());
        OrderActionNext second = Robolectric.buildActivity(OrderActionNext.class, next).setup().get();
        click(second, R.id.nextStep);
        assertEquals("请输入可空闲时段", lastToast());
        ((EditText) second.findViewById(R.id.freeTime)).setText("周末下午");
        click(second, R.id.nextStep);
        waitFor(second::isFinishing);
        assertEquals("报名成功，请等待审核", lastToast());
        // Passing step two's result code back to step one is what is expected to close step one as
        // well.
        shadowOf(first).receiveResult(next, shadowOf(second).getResultCode(), null);
        assertTrue(first.isFinishing());

        MyClubCreateFraMsg owner = start(MyClubCreateFraMsg.class, "id", "c2", "name", "银发舞蹈队");
        // The owner's screen for the same club id reloads from the server, so the new applicant
        // appearing there shows the sign-up was stored.
        waitFor(() -> column(((PullToRefreshListView) owner.findViewById(R.id.image_list)).getRefreshableView(), R.id.name).contains("孙悦"));
    }

    @Test
    public void collectionsOpenByTypeAndDeleteOnTheServer() {
        // A fresh member keeps the collection list down to the two items collected just below, one
        // activity (a1) and one club (c1).
        JSONObject m = loginNewMember(newPhone(), "pw");
        call("collect_collectActivity", "memberId", m.getString("id"), "id", "a1");
        call("collect_collectActivity", "memberId", m.getString("id"), "id", "c1");
        MyCollection a = start(MyCollection.class, "fromActivity", "myCollectionRel");
        waitFor(() -> names(a.findViewById(R.id.image_list)).size() == 2);

        // The club row opens the club details screen; the following null shows that the tap
        // started exactly one screen.
        assertEquals(GroupAssociationDetails.class.getName(), tapRow(a, "晨曦合唱团", R.id.name).getComponent().getClassName());
        assertNull(nextStarted(a));
        Intent details = tapRow(a, "新春民族音乐会", R.id.name);
        assertEquals(ActionDetails.class.getName(), details.getComponent().getClassName());
        // The activity row passes its id and a from value of activity to the details screen.
        assertEquals("a1", details.getStringExtra("id"));
        assertEquals("activity", details.getStringExtra("from"));

        ListView list = ((PullToRefreshListView) a.findViewById(R.id.image_list)).getRefreshableView();
        failing("collect_delete", true, () -> {
            // rows and column both skip the same header rows, so an index found in column points
            // at the matching row view.
            rows(list).get(column(list, R.id.name).indexOf("新春民族音乐会")).findViewById(R.id.delateText).performClick();
            settle();
        });
        waitFor(() -> "服务器异常".equals(lastToast()));
        // A failed delete leaves both rows on screen.
        assertEquals(2, names(a.findViewById(R.id.image_list)).size());
        rows(list).get(column(list, R.id.name).indexOf("新春民族音乐会")).findViewById(R.id.delateText).performClick();
        waitFor(() -> names(a.findViewById(R.id.image_list)).equals(Arrays.asList("晨曦合唱团")));
        // A new screen loads from the server, so seeing only the club here proves the delete
        // reached the server and not just the list.
        MyCollection again = start(MyCollection.class, "fromActivity", "myCollectionRel");
        waitFor(() -> names(again.findViewById(R.id.image_list)).equals(Arrays.asList("晨曦合唱团")));
    }

    @Test
    public void myCommentsShowTheirKindAndOpenWhatTheyAreOn() {
        JSONObject m = loginNewMember(newPhone(), "pw");
        // Two comments of different kinds, one on activity a6 and one on venue v1, drive the kind
        // labels and the screens opened below.
        call("comment_save", "memberID", m.getString("id"), "resourceID", "a6", "type", "activity", "content", "讲得好");
        call("comment_save", "memberID", m.getString("id"), "resourceID", "v1", "type", "venue", "content", "音响不错");
        MyCollection a = start(MyCollection.class, "fromActivity", "myCommentsRel");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.image_list)).getRefreshableView();
        waitFor(() -> rows(list).size() == 2);
        // Rows are looked up by comment text, so the test makes no assumption about the order the
        // server returns them in.
        int act = column(list, R.id.content).indexOf("讲得好"), venue = column(list, R.id.content).indexOf("音响不错");
        assertEquals("书法艺术讲座", column(list, R.id.resourceName).get(act));
        assertEquals("活动", column(list, R.id.type).get(act));
        assertEquals("市大剧院", column(list, R.id.resourceName).get(venue));
        assertEquals("场馆", column(list, R.id.type).get(venue));

        // Rows are matched on the content view here rather than the name, because comment rows are
        // told apart by their text.
        Intent details = tapRow(a, "讲得好", R.id.content);
        assertEquals(ActionDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("a6", details.getStringExtra("id"));
        Intent place = tapRow(a, "音响不错", R.id.content);
        assertEquals(VenueReserDetailAct.class.getName(), place.getComponent().getClassName());
        assertEquals("v1", place.getStringExtra("id"));
    }
}
