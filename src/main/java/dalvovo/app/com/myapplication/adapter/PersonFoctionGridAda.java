/*
 * Backs a grid of selectable labels. Each cell is a single text view showing the bean's label,
 * with its background and text colour switched between a blue-cornered style and a plain one by
 * isCleck(). The adapter never changes a selection itself: callers change the flags on the beans
 * and pass the list to notifyDateSet to repaint.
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

public class PersonFoctionGridAda extends BaseAdapter{
    private List<FoctonGridBean> foctonGridBeens;
    private Context context;

    public PersonFoctionGridAda(List<FoctonGridBean> foctonGridBeens , Context context){
        this.foctonGridBeens = foctonGridBeens;
        this.context = context;
    }

    /**
     * Swaps in the list by reference and triggers a redraw. Callers that changed flags on the same
     * list can pass it again just to refresh.
     */
    public void notifyDateSet(List<FoctonGridBean> foctonGridBeens){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.foctiongrid_layout,null);
            viewHolder.foctionButton = convertView.findViewById(R.id.foctionButton);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.foctionButton.setText(foctonGridBeens.get(position).getLabel());
        // Background and text colour are set in both branches, so recycled cells never keep the
        // previous cell's selection look.
        if(foctonGridBeens.get(position).isCleck()){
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
