package dalvovo.app.com.myapplication.events;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.AppTestBase;
import dalvovo.app.com.myapplication.R;

/** Helpers of the events tests: start a screen, read a list's rows as shown, pull a list as a finger would. */
abstract class EventsTestBase extends AppTestBase {

    static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The last added fragment of this class in the activity, nested ones included. */
    static <F extends Fragment> F frag(FragmentActivity a, Class<F> cls) {
        return find(a.getSupportFragmentManager(), cls);
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> cls) {
        F found = null;
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                found = cls.cast(f);
            }
            F inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** The list that a fragment of this class shows, once the fragment is there. */
    static PullToRefreshListView listOf(FragmentActivity a, Class<? extends Fragment> cls) {
        Fragment f = frag(a, cls);
        return f == null || f.getView() == null ? null : (PullToRefreshListView) f.getView().findViewById(R.id.image_list);
    }

    /** The row views of a list as its adapter draws them (header rows left out). */
    static List<View> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The text of view id in each row. */
    static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(text(row, id));
        }
        return out;
    }

    static List<String> names(PullToRefreshListView list) {
        return list == null ? new ArrayList<>() : column(list.getRefreshableView(), R.id.name);
    }

}
