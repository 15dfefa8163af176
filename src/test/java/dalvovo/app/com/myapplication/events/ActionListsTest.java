package dalvovo.app.com.myapplication.events;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ActionActivity;
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.LocationDetails;
import dalvovo.app.com.myapplication.activity.ScreeningAction;
import dalvovo.app.com.myapplication.activity.VoteActivity;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra1;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra2;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra3;
import dalvovo.app.com.myapplication.fragment.AllActpAssociation_fra4;
import dalvovo.app.com.myapplication.fragment.LectureActpAssociation_fra2;
import dalvovo.app.com.myapplication.fragment.LectureActpAssociation_fra3;
import dalvovo.app.com.myapplication.fragment.MatchActpAssociation_fra0;
import dalvovo.app.com.myapplication.fragment.NewAllActionFra;
import dalvovo.app.com.myapplication.fragment.NewAllActpAssociation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Browsing activities: the hub with its strip and spinners, the category tabs, search and the advanced filter. */
public class ActionListsTest extends EventsTestBase {

    @Test
    public void hubStripAndSpinnersNarrowTheList() {
        ActionActivity a = start(ActionActivity.class);
        LinearLayout strip = a.findViewById(R.id.linId);
        waitFor(() -> strip.getChildCount() == 10 && names(listOf(a, NewAllActpAssociation.class)).size() == 10);
        assertEquals("全部", text(strip.getChildAt(0), R.id.allAssociationText));
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NewAllActionFra).count());

        Spinner area = frag(a, NewAllActionFra.class).getView().findViewById(R.id.areaSpinner);
        area.setSelection(2, false);
        waitFor(() -> names(listOf(a, NewAllActpAssociation.class)).size() == 4);
        assertEquals(Arrays.asList("经典话剧《雷雨》", "露天电影之夜", "非遗保护公益讲座", "合唱音乐会"), names(listOf(a, NewAllActpAssociation.class)));

        strip.getChildAt(2).findViewById(R.id.allAssociation).performClick();
        waitFor(() -> names(listOf(a, NewAllActpAssociation.class)).size() == 1);
        assertEquals("非遗保护公益讲座", names(listOf(a, NewAllActpAssociation.class)).get(0));

        click(a, R.id.pcAssociation);
        strip.getChildAt(1).findViewById(R.id.allAssociation).performClick();
        waitFor(() -> names(listOf(a, LectureActpAssociation_fra3.class)).size() == 3);
    }

    @Test
    public void categoryTabsListTheirPagesAndRowsOpenDetailsOrMap() {
        ActionActivity a = start(ActionActivity.class);
        LinearLayout strip = a.findViewById(R.id.linId);
        waitFor(() -> strip.getChildCount() == 10 && names(listOf(a, NewAllActpAssociation.class)).size() == 10);
        click(a, R.id.pcAssociation);
        waitFor(() -> names(listOf(a, LectureActpAssociation_fra3.class)).size() == 3);
        assertEquals(Arrays.asList("非遗保护公益讲座", "书法艺术讲座", "家庭教育讲座"), names(listOf(a, LectureActpAssociation_fra3.class)));
        click(a, R.id.highPeopleNum);
        waitFor(() -> names(listOf(a, LectureActpAssociation_fra2.class)).size() == 2);
        assertEquals(Arrays.asList("书法艺术讲座", "非遗保护公益讲座"), names(listOf(a, LectureActpAssociation_fra2.class)));

        click(a, R.id.bodybuiAssociation);
        click(a, R.id.highpeople);
        waitFor(() -> names(listOf(a, MatchActpAssociation_fra0.class)).size() > 0);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());

        click(a, R.id.allAssociation);
        waitFor(() -> names(listOf(a, AllActpAssociation_fra3.class)).size() == 10);
        PullToRefreshListView all = listOf(a, AllActpAssociation_fra3.class);
        pull(all, true);
        waitFor(() -> names(all).size() == 19);
        pull(all, true);
        waitFor(() -> "暂无更多数据".equals(lastToast()));
        assertEquals(19, names(all).size());

        click(a, R.id.highPeopleNum);
        waitFor(() -> names(listOf(a, AllActpAssociation_fra2.class)).size() > 2);
        assertEquals(Arrays.asList("合唱音乐会", "剪纸艺术展演", "青年歌手大赛"), names(listOf(a, AllActpAssociation_fra2.class)).subList(0, 3));
        click(a, R.id.hignmore);
        waitFor(() -> names(listOf(a, AllActpAssociation_fra4.class)).size() > 0);
        assertEquals("新春民族音乐会", names(listOf(a, AllActpAssociation_fra4.class)).get(0));

        View row = rows(listOf(a, AllActpAssociation_fra4.class).getRefreshableView()).get(0);
        row.findViewById(R.id.imagUrl).performClick();
        Intent details = nextStarted(a);
        assertEquals(ActionDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("a1", details.getStringExtra("id"));
        assertEquals("activity", details.getStringExtra("from"));
        row.findViewById(R.id.location_img).performClick();
        Intent map = nextStarted(a);
        assertEquals(LocationDetails.class.getName(), map.getComponent().getClassName());
        assertEquals("新春民族音乐会", map.getStringExtra("name"));
        assertEquals("市文化馆演艺厅", map.getStringExtra("locationDetail"));
        assertEquals("116.40,39.90", map.getStringExtra("coordinate"));
    }

    @Test
    public void searchListsTheActivitiesWhoseNameHoldsTheText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class).putExtra("search", 0).putExtra("searchText", "讲座");
        ActionActivity a = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        waitFor(() -> names(listOf(a, AllActpAssociation_fra1.class)).size() == 3);
        assertEquals(Arrays.asList("非遗保护公益讲座", "书法艺术讲座", "家庭教育讲座"), names(listOf(a, AllActpAssociation_fra1.class)));
    }

    @Test
    public void searchListLoadsAfterAFailedLoadAndKeepsItsPageOnFailedOrOfflinePulls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class).putExtra("search", 0).putExtra("searchText", "");
        ActionActivity[] a = new ActionActivity[1];
        failing("activity_list", false, () -> a[0] = Robolectric.buildActivity(ActionActivity.class, intent).setup().get());
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView list = listOf(a[0], AllActpAssociation_fra1.class);
        pull(list, true);
        waitFor(() -> names(list).size() == 10 && !list.isRefreshing());

        failing("activity_list", true, () -> pull(list, true));
        waitFor(() -> !list.isRefreshing());
        pull(list, true);
        waitFor(() -> names(list).size() == 20);
        offline(() -> pull(list, false));
        assertFalse(list.isRefreshing());
    }

    @Test
    public void typeModeListsTheActivitiesOfItsType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class).putExtra("search", 2).putExtra("type", "04");
        ActionActivity a = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        JSONArray rows = call("activity_list", "pageNo", "1", "activityType", "04").getJSONArray("data");
        waitFor(() -> names(listOf(a, AllActpAssociation_fra1.class)).size() == rows.size());
        assertEquals(rows.getJSONObject(0).getString("name"), names(listOf(a, AllActpAssociation_fra1.class)).get(0));
        assertNull(frag(a, NewAllActionFra.class));
    }

    @Test
    public void advancedFilterListsWorksCollectionsThroughTheirOwnRows() {
        loginNewMember(newPhone(), "pw");
        ScreeningAction a = start(ScreeningAction.class);
        GridView types = a.findViewById(R.id.foctionGridView);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 9);
        types.performItemClick(null, 8, 8);
        click(a, R.id.setMesage);
        waitFor(() -> names(a.findViewById(R.id.image_list)).size() == 2);
        assertEquals(Arrays.asList("书画作品征集", "摄影作品征集"), names(a.findViewById(R.id.image_list)));
        rows(((PullToRefreshListView) a.findViewById(R.id.image_list)).getRefreshableView()).get(0).findViewById(R.id.vote).performClick();
        Intent vote = nextStarted(a);
        assertEquals(VoteActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals("a22", vote.getStringExtra("activityID"));
        assertTrue(vote.getStringExtra("name").contains("书画"));
    }
}
