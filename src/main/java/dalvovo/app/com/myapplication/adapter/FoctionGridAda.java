/*
 * Backs a grid of FoctonGridBean cells like AreaGridAda, but each cell prefers the bean's label,
 * cut to its first two characters, and falls back to the name only when the label is null.
 * Selection styling follows isCleck, and notifyDateSet swaps the referenced list and redraws.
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
import dalvovo.app.com.myapplication.bean.FoctonGridBean;

public class FoctionGridAda extends BaseAdapter {

    private List<FoctonGridBean> foctonGridBeens;
    private Context context;

    public FoctionGridAda(List<FoctonGridBean> foctonGridBeens, Context context) {
        this.foctonGridBeens = foctonGridBeens;
        this.context = context;
    }

    /**
     * Swaps in a new list and redraws every cell.
     */
    public void notifyDateSet(List<FoctonGridBean> foctonGridBeens) {
        this.foctonGridBeens = foctonGridBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return foctonGridBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return foctonGridBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell reuses the TextView cached in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.foctiongrid_layout, null);
            viewHolder.foctionButton = (TextView) convertView.findViewById(R.id.foctionButton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Traced: a label of "ABCD" shows "AB", labels of "AB" or "A" show unchanged, and an empty
        // label shows empty text instead of the name. length and substring count UTF-16 units, so
        // a character outside the Basic Multilingual Plane fills both places.
        if (foctonGridBeens.get(position).getLabel() != null) {
            if (foctonGridBeens.get(position).getLabel().length() > 2) {
                viewHolder.foctionButton.setText(foctonGridBeens.get(position).getLabel().substring(0, 2));
            } else {
                viewHolder.foctionButton.setText(foctonGridBeens.get(position).getLabel());
            }
        } else {
            viewHolder.foctionButton.setText(foctonGridBeens.get(position).getName());
        }
        // Both branches set background and text colour, so a recycled cell never keeps an earlier
        // cell's selected look. true gives shape_cornerblue with white text; false gives
        // shape_corner with black text.
        if (foctonGridBeens.get(position).isCleck()) {
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_cornerblue);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_corner);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewHolder {
        TextView foctionButton;
    }
}
