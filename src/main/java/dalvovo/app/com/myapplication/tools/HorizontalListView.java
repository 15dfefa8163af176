/*
 * Lays out one child view per adapter item in a horizontal row and rebuilds the row whenever the
 * adapter reports a change.
 */
package dalvovo.app.com.myapplication.tools;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A row that shows one view per adapter item and follows the adapter's changes. */
public class HorizontalListView extends LinearLayout {
    private ListAdapter adapter;
    /**
     * Registered only with the current adapter; each onChanged rebuilds every child.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so changes to the old data stop
        // rebuilding this row. The new adapter must not be null.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        // No view is recycled, so each rebuild calls getView once per item with a null
        // convertView.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
