/*
 * Lists the user's appointment applications as rows with a photo, a name and an audit status
 * label. The status label is also the click target: MyOnclick checks the item's audit status at
 * click time and opens JoinVolteer with the item's organisation id only for status "2".
 * notifyDateSet replaces the backing list and redraws.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.JoinVolteer;
import dalvovo.app.com.myapplication.bean.MyAppointmentFraBean;

public class MyAppointmentFraAda extends BaseAdapter {
    private Activity context;
    private List<MyAppointmentFraBean> myAppointmentFraBeens;

    public MyAppointmentFraAda(Activity context, List<MyAppointmentFraBean> myAppointmentFraBeens) {
        this.context = context;
        this.myAppointmentFraBeens = myAppointmentFraBeens;
    }

    public void notifyDateSet(List<MyAppointmentFraBean> myAppointmentFraBeens){
        this.myAppointmentFraBeens = myAppointmentFraBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myAppointmentFraBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return myAppointmentFraBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myappfraada_layout, null);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.photoImg);
            holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            holder.auditStatusTxt = (TextView) convertView.findViewById(R.id.auditStatusTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A fresh listener is attached on every bind, so the captured position matches the row's
        // current item even after recycling.
        holder.auditStatusTxt.setOnClickListener(new MyOnclick(position));
        // As in the group list, the empty-string prefix turns a null photo into the text "null".
        ImageLoader.getInstance().displayImage(""+myAppointmentFraBeens.get(position).getPhoto(),holder.photoImg);
        holder.textView2.setText(myAppointmentFraBeens.get(position).getName());
        // The three checks are independent ifs over "0", "1" and "2". Any other value, or one
        // differing in case or spacing, sets no text, so the label keeps what the layout or the
        // row's previous item left there.
        if(myAppointmentFraBeens.get(position).getAuditStatus().equals("0")){
            holder.auditStatusTxt.setText("审核中");
        }
        if(myAppointmentFraBeens.get(position).getAuditStatus().equals("1")){
            holder.auditStatusTxt.setText("已通过");
        }
        if(myAppointmentFraBeens.get(position).getAuditStatus().equals("2")){
            holder.auditStatusTxt.setText("审核未通过");
        }
        return convertView;
    }

    class ViewHolder {
        ImageView photoImg;
        TextView textView2;
        TextView auditStatusTxt;
    }
    class MyOnclick implements View.OnClickListener{
        private int position;

        public MyOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The switch dispatches on the clicked view's id. This listener is only attached to
            // auditStatusTxt, so other ids fall to the default and do nothing.
            switch (v.getId()){
                case R.id.auditStatusTxt:
                    // a rejected application ("2") can be submitted again
                    if (myAppointmentFraBeens.get(position).getAuditStatus().equals("2")){
                    Intent intent=new Intent(context, JoinVolteer.class);
                    // The organisation id, not the application's own id, is sent under the "id"
                    // key.
                    intent.putExtra("id",myAppointmentFraBeens.get(position).getOrgId());
                    context.startActivity(intent);
                    }
                    break;
                    default:
                        break;
            }

        }
    }
}
