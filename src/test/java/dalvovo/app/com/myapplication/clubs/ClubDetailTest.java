/*
 * Opens club detail screens by id and waits for the backend's reply to fill them. Without a login,
 * the join button and the collect area each start LoginActivity. Once member() has logged in, the
 * first collect gets the success toast and the second gets the already-collected toast. Join then
 * starts OrderAction with the club's id and name.
 */
package dalvovo.app.com.myapplication.clubs;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.GroupAssociationDetails;
import dalvovo.app.com.myapplication.activity.LoginActivity;
import dalvovo.app.com.myapplication.activity.OrderAction;

import static org.junit.Assert.assertEquals;

/** A club's detail: what it shows, collecting it once and twice, and joining after login. */
public class ClubDetailTest extends ClubsTestBase {

    @Test
    public void detailShowsTheClubAndJoinAndCollectNeedALogin() {
        GroupAssociationDetails a = start(GroupAssociationDetails.class, "id", "c6", "name", "太极拳协会");
        waitFor(() -> "太极拳协会".equals(((TextView) a.findViewById(R.id.corName)).getText().toString()));
        assertEquals("地址：文化路1号", ((TextView) a.findViewById(R.id.corAddress)).getText().toString());
        // nextStarted takes the intent off the queue, so the next check sees only the collect
        // tap's intent.
        click(a, R.id.orderbutton);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.collectionRel);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void memberCollectsOnceAndJoinsThroughTheSignUp() {
        member();
        // Only the id is passed; the name later put in the join intent is the one the screen
        // loaded.
        GroupAssociationDetails a = start(GroupAssociationDetails.class, "id", "c9");
        waitFor(() -> "环保志愿社".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
        click(a, R.id.collectionRel);
        waitFor(() -> "收藏成功".equals(lastToast()));
        click(a, R.id.collectionRel);
        assertEquals("您已经收藏该社团", lastToast());

        click(a, R.id.orderbutton);
        Intent join = nextStarted(a);
        assertEquals(OrderAction.class.getName(), join.getComponent().getClassName());
        assertEquals("c9", join.getStringExtra("id"));
        assertEquals("环保志愿社", join.getStringExtra("name"));
    }
}
