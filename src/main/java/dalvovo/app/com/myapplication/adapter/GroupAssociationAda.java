/*
 * Lists groups as rows showing a name, a remote photo loaded by ImageLoader, and a recruitment
 * badge whose text depends on the item's end date and recruit flag. Tapping a row's image starts
 * GroupAssociationDetails with that item's id and name. The click handler reads the adapter's list
 * at click time, so after notifyDateSet it takes the extras from whatever list is current.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.GroupAssociationDetails;
import dalvovo.app.com.myapplication.bean.GroupAssAdaBean;

public class GroupAssociationAda extends BaseAdapter {
    private List<GroupAssAdaBean> groupAssAdaBeens;
    private Activity context;

    public GroupAssociationAda(List<GroupAssAdaBean> groupAssAdaBeens, Activity context) {
        this.groupAssAdaBeens = groupAssAdaBeens;
        this.context = context;
    }

    public void notifyDateSet(List<GroupAssAdaBean> groupAssAdaBeens){
        this.groupAssAdaBeens=groupAssAdaBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupAssAdaBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return groupAssAdaBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new listener is made on every bind so that a recycled row carries the position it is
        // showing now, not the one it was first inflated for.
        Onclick onclick=new Onclick(position);
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.groupassociat_layout,null);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            holder.imageUrl=(ImageView)convertView.findViewById(R.id.imageUrl);
            holder.recruitFlag=(Button)convertView.findViewById(R.id.recruitFlag);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.name.setText(groupAssAdaBeens.get(position).getCorName());

        // Concatenating with an empty string turns a null photo into the text "null" instead of
        // passing null to the loader.
        ImageLoader.getInstance().displayImage(""+groupAssAdaBeens.get(position).getPhoto(),holder.imageUrl);
        // An alpha of 180 leaves the badge background about 71% opaque (180 / 255 ≈ 0.71).
        holder.recruitFlag.getBackground().setAlpha(180);//0~255透明度值
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The end date must match the yyyy-MM-dd HH:mm:ss pattern; if parsing throws, the
            // catch below only prints the stack trace, and neither the badge text nor the image
            // listener is set in this call.
            Date endDate = sdf.parse(groupAssAdaBeens.get(position).getEndDate());
            Date nowDate = new Date();
            // compareTo is positive only when now is strictly after the end date, so an ended item
            // gets the first label whatever its flag; otherwise flag "0" selects the second label
            // and any other value the third.
            if (nowDate.compareTo(endDate)>0){
                holder.recruitFlag.setText("暂不招募");
            }else {
                if(groupAssAdaBeens.get(position).getRecruitFlag().equals("0")){
                    holder.recruitFlag.setText("未招募");
                }else{
                    holder.recruitFlag.setText("招募中");
                }
            }

            holder.imageUrl.setOnClickListener(onclick);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return convertView;
    }
    class ViewHolder{
        TextView name;
        ImageView imageUrl;
        Button recruitFlag;
    }
    class Onclick implements View.OnClickListener{
        private int position;
        public Onclick(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View v) {
           Intent intent=new Intent(context, GroupAssociationDetails.class);
            intent.putExtra("id",groupAssAdaBeens.get(position).getId());
            intent.putExtra("name",groupAssAdaBeens.get(position).getCorName());
           context.startActivity(intent);
        }
    }
}
