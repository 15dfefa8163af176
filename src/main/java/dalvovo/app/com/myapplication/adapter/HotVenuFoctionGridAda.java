/*
 * Binds HotVenuBean items to grid cells that each show a single selectable label, using the same
 * cell layout and selected/unselected styling as FoctionGridAda2. The label is the venue name, or
 * the plain name when that is null. notifyDateSet replaces the list and triggers a redraw.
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
import dalvovo.app.com.myapplication.bean.HotVenuBean;

public class HotVenuFoctionGridAda extends BaseAdapter {
    private List<HotVenuBean> hotVenuBeans;
    private Context context;

    public HotVenuFoctionGridAda(List<HotVenuBean> hotVenuBeans, Context context) {
        this.hotVenuBeans = hotVenuBeans;
        this.context = context;
    }

    public void notifyDateSet(List<HotVenuBean> hotVenuBeans){
        this.hotVenuBeans=hotVenuBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hotVenuBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return hotVenuBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first inflation keeps the looked-up TextView in a holder attached as the view's tag,
        // so recycled cells skip findViewById.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.foctiongrid_layout,null);
            holder.foctionButton=(TextView)convertView.findViewById(R.id.foctionButton);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Only null falls back: an empty venue name is still shown, as blank text, while a null
        // venue name with name "Hall A" shows "Hall A".
        if(hotVenuBeans.get(position).getVenueName()!=null){
            holder.foctionButton.setText(hotVenuBeans.get(position).getVenueName());
        }else{
            holder.foctionButton.setText(hotVenuBeans.get(position).getName());
        }
        // Each branch sets both the background and the text colour, so a cell recycled from a
        // selected item is fully restyled.
        if (hotVenuBeans.get(position).isCleck()){
            holder.foctionButton.setBackgroundResource(R.drawable.shape_cornerblue);//item中自定义背景为设置为一个shape
            holder.foctionButton.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.foctionButton.setBackgroundResource(R.drawable.shape_corner);//item中自定义背景为设置为一个shape
            holder.foctionButton.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }
    class ViewHolder{
        TextView foctionButton;
    }
}
