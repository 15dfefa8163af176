/*
 * Lists the user's venue bookings. Each row shows the picture and name of the booking's linked
 * activity, plus a status label chosen by whether the booking is in the history. Rows are recycled
 * through a ViewHolder. The host swaps in new data through notifyDateSet, which rebinds the
 * visible rows.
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
import dalvovo.app.com.myapplication.bean.MyVenuAppointmentFraBean;

public class MyVenuAppointmentFraAda extends BaseAdapter {
    private Activity context;
    private List<MyVenuAppointmentFraBean> myVenuAppointmentFraBeens;
    public MyVenuAppointmentFraAda(Activity context,List<MyVenuAppointmentFraBean> myVenuAppointmentFraBeens){
        this.context=context;
        this.myVenuAppointmentFraBeens=myVenuAppointmentFraBeens;
    }
    /**
     * Points the adapter at the caller's list by reference and rebinds the list view.
     */
    public void notifyDateSet(List<MyVenuAppointmentFraBean> myVenuAppointmentFraBeens){
        this.myVenuAppointmentFraBeens=myVenuAppointmentFraBeens;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myVenuAppointmentFraBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return myVenuAppointmentFraBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows inflate the layout and look up the three child views; recycled rows take
        // them from the tag.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.myappfraada_layout,null);
            viewHolder.photoImg=(ImageView) convertView.findViewById(R.id.photoImg);
            viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
            viewHolder.auditStatusTxt=(TextView) convertView.findViewById(R.id.auditStatusTxt);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // History entries get the first label and current bookings the second; both branches set
        // the text, so a recycled row never keeps the old label.
        if (myVenuAppointmentFraBeens.get(position).isHis()){
            viewHolder.auditStatusTxt.setText("已结束");
        }else{
            viewHolder.auditStatusTxt.setText("已预订");
        }

        // Both the image URL and the name come from the booking's nested activity object, not from
        // the booking itself.
        ImageLoader.getInstance().displayImage(myVenuAppointmentFraBeens.get(position).getActivity().getImgUrl(),viewHolder.photoImg);
        viewHolder.textView2.setText(myVenuAppointmentFraBeens.get(position).getActivity().getName());
        return convertView;
    }
    class ViewHolder{
        ImageView photoImg;
        TextView auditStatusTxt;
        TextView textView2;
    }
}
