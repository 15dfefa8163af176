/*
 * Backs a grid of FoctonGridBean cells, each a single TextView showing the bean's name and styled
 * as selected or not by its isCleck flag. The list is held by reference, so flag changes on the
 * beans show once the grid redraws, for example through notifyDateSet.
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

public class AreaGridAda extends BaseAdapter {

    private List<FoctonGridBean> foctonGridBeens;
    private Context context;
    public AreaGridAda(List<FoctonGridBean> foctonGridBeens, Context context) {
        this.foctonGridBeens = foctonGridBeens;
        this.context= context;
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
        ViewHolder viewHolder ;
        // A recycled cell reuses the TextView cached in its tag instead of looking it up again.
        if (convertView==null){
            viewHolder= new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.foctiongrid_layout,null);
            viewHolder.foctionButton= (TextView) convertView.findViewById(R.id.foctionButton);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=  (ViewHolder) convertView.getTag();
        }
        viewHolder.foctionButton.setText(foctonGridBeens.get(position).getName());

        // Both branches set background and text colour, so a recycled cell never keeps the look of
        // the cell it showed before. true gives shape_cornerblue with white text; false gives
        // shape_corner with black text.
        if (foctonGridBeens.get(position).isCleck()){
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_cornerblue);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_corner);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewHolder {
        TextView foctionButton;
    }

}
