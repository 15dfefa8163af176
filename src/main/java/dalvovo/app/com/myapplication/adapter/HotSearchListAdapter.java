/*
 * Shows hot-search entries as rows, each holding a circular image and a name. The image comes from
 * a drawable resource id kept in the bean's id field. notifyDateSet swaps the list and asks the
 * view to redraw.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.HotSearchAdaBean;
import dalvovo.app.com.myapplication.tools.CircleImageView;

public class HotSearchListAdapter extends BaseAdapter {
    private List<HotSearchAdaBean> searchAdaBeanList;
    private Activity context;

    public HotSearchListAdapter(List<HotSearchAdaBean> searchAdaBeanList, Activity context) {
        this.searchAdaBeanList = searchAdaBeanList;
        this.context = context;
    }

    public void notifyDateSet(List<HotSearchAdaBean> hotSearchAdaBeen) {
        searchAdaBeanList=hotSearchAdaBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchAdaBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchAdaBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so no tag is set and the holder
        // lives only for this call.
        ViewHolder holder=new ViewHolder();
        convertView= LayoutInflater.from(context).inflate(R.layout.hotsearch_layout,null);
        holder.imageView=(CircleImageView) convertView.findViewById(R.id.hotSearchImg);
        holder.name=(TextView)convertView.findViewById(R.id.name);
        holder.imagRel=(RelativeLayout)convertView.findViewById(R.id.imagRel);
        // getId is passed straight to setImageResource, so it has to hold a drawable resource id
        // rather than a record id.
        holder.imageView.setImageResource(searchAdaBeanList.get(position).getId());
        holder.name.setText(searchAdaBeanList.get(position).getName());
        return convertView;
    }

   class ViewHolder{
      RelativeLayout imagRel;
      CircleImageView imageView;
      TextView name;
    }
}
