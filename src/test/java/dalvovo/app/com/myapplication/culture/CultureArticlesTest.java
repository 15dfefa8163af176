/*
 * Checks the culture screens against data seeded on the server: paged news lists by category, the
 * feature culture tabs with project and article lists and a title search, and the heritage project
 * and person pages. Each list test starts a screen, waits for rows through the CultureTestBase
 * helpers, taps a row and follows the intent it fires into a detail screen. The failure tests
 * start a screen while one list call fails. They then show that a later pull loads the rows, and
 * that failed, offline or empty pulls leave the fragment's pageNo unchanged.
 */
package dalvovo.app.com.myapplication.culture;

import android.content.Intent;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.CharacteristiCulture;
import dalvovo.app.com.myapplication.activity.CharacteristicCulture;
import dalvovo.app.com.myapplication.activity.Characteristicculturewe;
import dalvovo.app.com.myapplication.activity.CulturalInformation;
import dalvovo.app.com.myapplication.activity.CulturalInformationDetail;
import dalvovo.app.com.myapplication.activity.CultureGetproject;
import dalvovo.app.com.myapplication.activity.CulturePersonProject;
import dalvovo.app.com.myapplication.fragment.CharacteristiCultureFra;
import dalvovo.app.com.myapplication.fragment.CharacteristicCultureFra;
import dalvovo.app.com.myapplication.fragment.CharacteristiccultureweFraNull;
import dalvovo.app.com.myapplication.fragment.CulturalInformationFra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Culture news, feature culture and the heritage details. */
public class CultureArticlesTest extends CultureTestBase {

    @Test
    public void newsListsPagesByCategoryAndOpensTheArticle() {
        CulturalInformation a = start(CulturalInformation.class);
        // Ten rows, one full page of the first category, must load; the pull up below adds an
        // eleventh.
        waitFor(() -> names(listOf(a, CulturalInformationFra.class, 0)).size() == 10);
        PullToRefreshListView news = listOf(a, CulturalInformationFra.class, 0);
        assertEquals("市文化馆春季公益培训开始报名", names(news).get(0));
        pull(news, true);
        waitFor(() -> names(news).size() == 11);

        tapRow(news, 1);
        Intent open = nextStarted(a);
        assertEquals(CulturalInformationDetail.class.getName(), open.getComponent().getClassName());
        CulturalInformationDetail d = follow(open);
        assertEquals("图书馆延长周末开放时间", text(d, R.id.titleName));
        assertTrue(text(d, R.id.time).startsWith("时间：20"));
        assertEquals("发布者:市文化馆", text(d, R.id.publisher));
        assertEquals("阅读次数:0", text(d, R.id.readTime));
        // Row 1's article has id t2, so the web view opens the server's cms view page for that id.
        assertEquals(server.baseUrl() + "f/view/get.html?id=t2&type=cms", page(d.findViewById(R.id.webView)));

        // highPeopleNum switches to the second category, which is listed in its own fragment at
        // index 1.
        click(a, R.id.highPeopleNum);
        waitFor(() -> names(listOf(a, CulturalInformationFra.class, 1)).equals(Arrays.asList("公共文化服务办法解读", "场馆免费开放政策")));
    }

    @Test
    public void newsListLoadsOnAPullAfterAFailedLoadAndKeepsItsPageOnFailedOrOfflinePulls() {
        CulturalInformation[] a = new CulturalInformation[1];
        // The screen is started while article_list fails, so its first load shows the failure
        // toast.
        failing("article_list", false, () -> a[0] = start(CulturalInformation.class));
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView news = listOf(a[0], CulturalInformationFra.class, 0);
        // With nothing loaded, a pull up fetches the first ten rows.
        pull(news, true);
        waitFor(() -> names(news).size() == 10 && !news.isRefreshing());

        keepsItsPageOnAFailedPullUp(news, "article_list", 11);
        pull(news, true);
        waitFor(() -> "暂无更多数据".equals(lastToast()));
        // After the empty pull, the page counter still stands at 2. With eleven articles at ten
        // per page, page 2 is the last page that held a row.
        assertEquals(2, (int) ReflectionHelpers.getField(frags(a[0], CulturalInformationFra.class).get(0), "pageNo"));
    }

    @Test
    public void featureCultureTabsListProjectsAndArticlesAndSearchByTitle() {
        CharacteristicCulture a = start(CharacteristicCulture.class);
        waitFor(() -> names(listOf(a, CharacteristicCultureFra.class)).size() == 10);
        assertEquals("剪纸", names(listOf(a, CharacteristicCultureFra.class)).get(0));
        tapRow(listOf(a, CharacteristicCultureFra.class), 0);
        Intent project = nextStarted(a);
        assertEquals(CultureGetproject.class.getName(), project.getComponent().getClassName());
        // The project intent must carry the id of the first project on page 1, which is fetched
        // here straight from the server.
        assertEquals(call("culture_projectlist", "pageNo", "1").getJSONArray("data").getJSONObject(0).getString("id"), project.getStringExtra("id"));

        click(a, R.id.secondText);
        waitFor(() -> names(listOf(a, CharacteristicCultureFra.class)).equals(Arrays.asList("地方民歌的传承", "传统节庆习俗")));
        tapRow(listOf(a, CharacteristicCultureFra.class), 1);
        CulturalInformationDetail d = follow(nextStarted(a));
        assertEquals("传统节庆习俗", text(d, R.id.titleName));
        assertEquals("资讯详情", text(d, R.id.name));

        // The search extras narrow the list to the one title containing the search text.
        Intent search = intent(CharacteristicCulture.class, "searchText", "皮影").putExtra("search", 0);
        CharacteristicCulture s = start(CharacteristicCulture.class, search);
        waitFor(() -> names(listOf(s, CharacteristicCultureFra.class)).equals(Arrays.asList("走近皮影戏")));
    }

    @Test
    public void featureCultureListsLoadOnAPullAfterAFailedLoadAndKeepTheirPageOnFailedOrOfflinePulls() {
        CharacteristicCulture[] a = new CharacteristicCulture[1];
        failing("culture_projectlist", false, () -> a[0] = start(CharacteristicCulture.class));
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView projects = listOf(a[0], CharacteristicCultureFra.class);
        pull(projects, true);
        waitFor(() -> names(projects).size() == 10 && !projects.isRefreshing());
        keepsItsPageOnAFailedPullUp(projects, "culture_projectlist", 11);

        // The article tab is opened while article_list fails, so its first load fails too.
        failing("article_list", false, () -> click(a[0], R.id.secondText));
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView articles = listOf(a[0], CharacteristicCultureFra.class);
        // A pull down then loads the two articles.
        pull(articles, false);
        waitFor(() -> names(articles).size() == 2 && !articles.isRefreshing());
        // A failed pull up must end the refreshing state and leave pageNo at 1.
        failing("article_list", true, () -> pull(articles, true));
        waitFor(() -> !articles.isRefreshing());
        assertEquals(1, (int) ReflectionHelpers.getField(frags(a[0], CharacteristicCultureFra.class).get(0), "pageNo"));
    }

    @Test
    public void featureCultureTabScreenKeepsOnePairOfPagesWhenRecreated() {
        // The controller is driven to resumed step by step, and the second tab is chosen before
        // the screen is recreated.
        ActivityController<Characteristicculturewe> c = Robolectric.buildActivity(Characteristicculturewe.class).create().start().resume();
        click(c.get(), R.id.second);
        // Recreation restores the added fragments; exactly one copy of the second-tab page may
        // remain, and it must be shown.
        Characteristicculturewe a = c.recreate().get();
        assertEquals(1, frags(a, CharacteristiccultureweFraNull.class).size());
        assertTrue(frags(a, CharacteristiccultureweFraNull.class).get(0).isVisible());
    }

    @Test
    public void heritageRowsOpenProjectAndPersonDetails() {
        CharacteristiCulture a = start(CharacteristiCulture.class);
        waitFor(() -> names(listOf(a, CharacteristiCultureFra.class, 0)).size() == 10);
        tapRow(listOf(a, CharacteristiCultureFra.class, 0), 1);
        CultureGetproject project = follow(nextStarted(a));
        WebView web = project.findViewById(R.id.webView);
        // The project page loads into the web view in the background, and row 1's heading and
        // paragraph must appear in it.
        waitFor(() -> page(web) != null && page(web).contains("<h3>皮影戏</h3><p>国家级</p>"));

        click(a, R.id.highPeopleNum);
        waitFor(() -> names(listOf(a, CharacteristiCultureFra.class, 1)).contains("李德明"));
        // The second heritage tab's row 1 opens the page of the person it lists.
        tapRow(listOf(a, CharacteristiCultureFra.class, 1), 1);
        CulturePersonProject person = follow(nextStarted(a));
        WebView web2 = person.findViewById(R.id.webView);
        waitFor(() -> page(web2) != null && page(web2).contains("<h3>李德明</h3><p>皮影戏</p>"));
    }

    @Test
    public void heritageListLoadsOnAPullUpAfterAFailedLoadAndKeepsItsPageOnFailedOrOfflinePulls() {
        CharacteristiCulture[] a = new CharacteristiCulture[1];
        // Same path as the news list: the first load fails, a pull up loads ten rows, and failed
        // or empty pulls must not move the page.
        failing("culture_projectlist", false, () -> a[0] = start(CharacteristiCulture.class));
        waitFor(() -> "服务器异常".equals(lastToast()));
        PullToRefreshListView projects = listOf(a[0], CharacteristiCultureFra.class, 0);
        pull(projects, true);
        waitFor(() -> names(projects).size() == 10 && !projects.isRefreshing());
        keepsItsPageOnAFailedPullUp(projects, "culture_projectlist", 11);
        pull(projects, true);
        waitFor(() -> "暂无更多数据".equals(lastToast()));
        // The page counter stays at 2 after the empty pull.
        assertEquals(2, (int) ReflectionHelpers.getField(frags(a[0], CharacteristiCultureFra.class).get(0), "pageNo"));
    }
}
