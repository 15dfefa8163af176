package dalvovo.app.com.myapplication.culture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.AppTestBase;
import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the culture tests: start a screen, read a list's rows as drawn, pull a list, pick in a wheel dialog. */
abstract class CultureTestBase extends AppTestBase {

    static Intent intent(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    static <T extends Activity> T start(Class<T> cls, String... extras) {
        return start(cls, intent(cls, extras));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen that an Intent a screen started names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent started) {
        try {
            return start((Class<T>) Class.forName(started.getComponent().getClassName()), started);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The fragments of this class in the activity in the order they were added, nested ones included. */
    static <F extends Fragment> List<F> frags(FragmentActivity a, Class<F> cls) {
        List<F> out = new ArrayList<>();
        find(a.getSupportFragmentManager(), cls, out);
        return out;
    }

    private static <F extends Fragment> void find(FragmentManager fm, Class<F> cls, List<F> out) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                out.add(cls.cast(f));
            }
            if (f.isAdded()) {
                find(f.getChildFragmentManager(), cls, out);
            }
        }
    }

    /** The list that the i-th fragment of this class shows (the last one for i = -1), once it is there. */
    static PullToRefreshListView listOf(FragmentActivity a, Class<? extends Fragment> cls, int i) {
        List<? extends Fragment> all = frags(a, cls);
        Fragment f = all.isEmpty() || i >= all.size() ? null : all.get(i < 0 ? all.size() - 1 : i);
        return f == null || f.getView() == null ? null : (PullToRefreshListView) f.getView().findViewById(R.id.image_list);
    }

    static PullToRefreshListView listOf(FragmentActivity a, Class<? extends Fragment> cls) {
        return listOf(a, cls, -1);
    }

    /** The text of view id in each row the list's adapter draws (header rows left out). */
    static List<String> column(PullToRefreshListView list, int id) {
        List<String> out = new ArrayList<>();
        ListView view = list == null ? null : list.getRefreshableView();
        Adapter adapter = view == null ? null : view.getAdapter();
        for (int i = adapter == null ? 0 : view.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - view.getFooterViewsCount(); i++) {
            out.add(text(adapter.getView(i, null, view), id));
        }
        return out;
    }

    static List<String> names(PullToRefreshListView list) {
        return column(list, R.id.name);
    }

    /** Taps row i (0 = the first data row) as the user does. */
    static void tapRow(PullToRefreshListView list, int i) {
        ListView view = list.getRefreshableView();
        int position = i + view.getHeaderViewsCount();
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** Taps item i of the wheel in the dialog shown last, then its 确定 button. */
    static void pick(int i) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.wheelViewId)).getChildAt(0);
        box.getChildAt(i + 1).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps 收藏 on a details screen: a guest is sent to log in, then a member who has logged in collects. */
    static void collectAfterLogin(Activity d) {
        click(d, R.id.collectionRel);
        assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
        loginNewMember(newPhone(), "pw123456");
        click(d, R.id.collectionRel);
        ImageView icon = d.findViewById(R.id.collection);
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.mycollection);
    }

    /** The HTML the WebView was last given, or the address it last loaded. */
    static String page(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data : shadowOf(web).getLastLoadedUrl();
    }
}
