/*
 * Backs a spinner with a list of strings, showing each in the itemName TextView of
 * infra_spinner_item and reusing rows the spinner hands back.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import dalvovo.app.com.myapplication.R;

/** Spinner entries, one itemName text each. */
public class SpinnerAdapter extends BaseAdapter {
    /**
     * Read on each call, so a change to this list reaches the spinner only after
     * notifyDataSetChanged.
     */
    private List<String> items;
    private Context context;

    public SpinnerAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching keeps the layout's own params and leaves
            // adding the view to the spinner.
            convertView = LayoutInflater.from(context).inflate(R.layout.infra_spinner_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.itemName)).setText(items.get(position));
        return convertView;
    }
}
