/*
 * Feeds a list view with the user's venue bookings. Each row shows a venue thumbnail, the venue
 * name and a status label chosen by the booking's isHis() flag. The list is held by reference and
 * replaced through notifyDateSet, after which the view calls getCount and getView again. Rows are
 * recycled through a ViewHolder stored in the view's tag, so views are looked up only once per
 * inflated row.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.MyVenuAppoBean;

/**
 * 我的预约Adapter
 */
public class MyVenuResoucetFraAda extends BaseAdapter{
    private Activity context;
    private List<MyVenuAppoBean> myVenuAppoBeans;

    public MyVenuResoucetFraAda(Activity context , List<MyVenuAppoBean> myVenuAppoBeans){
        this.context = context;
        this.myVenuAppoBeans = myVenuAppoBeans;
    }

    /**
     * Replaces the backing list and asks the attached view to redraw. The argument must not be
     * null, because getCount calls size() on it.
     */
    public void notifyDateSet(List<MyVenuAppoBean> myVenuAppoBeans){
        this.myVenuAppoBeans = myVenuAppoBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myVenuAppoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return myVenuAppoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
          viewHolder = new ViewHolder();
          convertView = LayoutInflater.from(context).inflate(R.layout.myappfraada_layout,null);
          viewHolder.photoImg = convertView.findViewById(R.id.photoImg);
          viewHolder.textView2 = convertView.findViewById(R.id.textView2);
          viewHolder.auditStatusTxt = convertView.findViewById(R.id.auditStatusTxt);
          convertView.setTag(viewHolder);
        }else{
          viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the label, so a recycled row never keeps the previous booking's
        // status.
        if(myVenuAppoBeans.get(position).isHis()){
            viewHolder.auditStatusTxt.setText("已结束");
        }else {
           viewHolder.auditStatusTxt.setText("已预约");
        }
        viewHolder.textView2.setText(myVenuAppoBeans.get(position).getVenueRes().getVenueName());
        // The thumbnail URL comes from the nested venue resource, and ImageLoader loads it
        // asynchronously into the recycled ImageView.
        ImageLoader.getInstance().displayImage(myVenuAppoBeans.get(position).getVenueRes().getVenueThumbnai(),viewHolder.photoImg);
        return convertView;
    }

    class  ViewHolder{
        ImageView photoImg;
        TextView textView2;
        TextView auditStatusTxt;
    }
}
