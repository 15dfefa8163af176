/*
 * Binds a list of FoctonGridBean items to grid cells that each show one TextView label. A cell is
 * drawn with a blue shape and white text when the item's isCleck flag is set, and with a plain
 * shape and black text otherwise. notifyDateSet swaps in a new list and triggers a redraw.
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

public class FoctionGridAda2 extends BaseAdapter {
    private Context context;
    private List<FoctonGridBean> foctonGridBeens;

    public FoctionGridAda2(List<FoctonGridBean> foctonGridBeens, Context context) {
        this.foctonGridBeens = foctonGridBeens;
        this.context = context;
    }

    /**
     * Stores the given list by reference rather than copying it, then notifyDataSetChanged makes
     * the attached view call getCount and getView again against the new list.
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
        // The id is just the position, so ids are not stable when notifyDateSet replaces or
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.foctiongrid_layout, null);
            holder.foctionButton = (TextView) convertView.findViewById(R.id.foctionButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.foctionButton.setText(foctonGridBeens.get(position).getName());
        // Both branches set the background and the text colour, so a recycled cell that was
        // selected is fully reset when bound to an unselected item.
        if (foctonGridBeens.get(position).isCleck()) {
            holder.foctionButton.setBackgroundResource(R.drawable.shape_cornerblue);//item中自定义背景为设置为一个shape
            holder.foctionButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.foctionButton.setBackgroundResource(R.drawable.shape_corner);//item中自定义背景为设置为一个shape
            holder.foctionButton.setTextColor(context.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    class ViewHolder {
        TextView foctionButton;
    }
}
