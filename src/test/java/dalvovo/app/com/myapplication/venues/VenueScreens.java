package dalvovo.app.com.myapplication.venues;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.AppTestBase;
import dalvovo.app.com.myapplication.R;

/** What the venue tests share: reading a list's rows as shown, and pulling a list as the user does. */
abstract class VenueScreens extends AppTestBase {

    /** The text each row of the list shows in the view textId. */
    static List<String> rows(PullToRefreshListView list, int textId) {
        ListView lv = list.getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The view of row i (from 0) as the list's adapter makes it. */
    static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Taps row i (from 0) of the list. */
    static void tapRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), i);
    }

    /** The list of the activity's page i (its i-th fragment), or null before it is shown. */
    static PullToRefreshListView page(FragmentActivity a, int i) {
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        return pages.size() <= i || pages.get(i).getView() == null ? null : (PullToRefreshListView) pages.get(i).getView().findViewById(R.id.image_list);
    }

}
