/*
 * Shows sponsor tiles in which each tile is only an image. The image switches between a black and
 * a white corner drawable according to the bean's isSelected() flag, and nothing else from the
 * bean is rendered. Selection changes are made by the caller on the beans, followed by
 * notifyDateSet to redraw.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.SponorBean;

public class SponorAdapter extends BaseAdapter{
    private List<SponorBean> sponorBeans;
    private Context context;

    public SponorAdapter(List<SponorBean> sponorBeans ,Context context){
        this.sponorBeans = sponorBeans;
        this.context = context;
    }

    public void notifyDateSet(List<SponorBean> sponorBeans){
        this.sponorBeans = sponorBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sponorBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return sponorBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sponorada_layout,null);
            holder.sponsorImg = convertView.findViewById(R.id.sponsorImg);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set an image, so a recycled tile never shows the previous item's state.
        // Because the flag is the only input, two beans with the same flag render identically.
        if(sponorBeans.get(position).isSelected()){
            holder.sponsorImg.setImageResource(R.drawable.myconor_black);
        }else {
            holder.sponsorImg.setImageResource(R.drawable.myconor_white);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView sponsorImg;
    }
}
