/*
 * Feeds an AdapterView with rows built from a list of AllActpAssociationBean items, each row
 * showing an image, a name, a start time and two tappable text views. getView inflates or reuses a
 * row, fills it, and attaches one MyOnclick listener that remembers the row position. On a tap,
 * the listener looks for an auditStatus entry in the private "member" preferences, then opens
 * either LoginActivity or a detail or vote screen for the item's id. notifyDateSet swaps the
 * backing list and asks the widget to redraw.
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
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.LoginActivity;
import dalvovo.app.com.myapplication.activity.VoteActivity;
import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;

public class WorksCollecAda extends BaseAdapter{
    /**
     * Backing list read by every adapter method and by the click handlers; it must not be null,
     * since getCount calls size on it.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Activity used to inflate rows, read preferences and start other activities.
     */
    private Activity context;

    public WorksCollecAda(List<AllActpAssociationBean> allActpAssociationBeens, Activity context) {
        this.allActpAssociationBeens = allActpAssociationBeens;
        this.context = context;
    }
    /**
     * Replaces the list reference rather than copying its items, then triggers a redraw so the
     * rows rebind against the new list.
     */
    public void notifyDateSet(List<AllActpAssociationBean> allActpAssociationBeens){
        this.allActpAssociationBeens=allActpAssociationBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return allActpAssociationBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return allActpAssociationBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are cached in a ViewHolder stored as the tag; later reuse skips the lookups.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.worksactupassociat_layout,null);
            viewHolder.imageView=((ImageView) convertView.findViewById(R.id.imagUrl));
            viewHolder.name=((TextView) convertView.findViewById(R.id.name));
            viewHolder.startTime=((TextView) convertView.findViewById(R.id.startTime));
            viewHolder.gotoDetail=((TextView) convertView.findViewById(R.id.gotoDetail));
            viewHolder.vote=((TextView) convertView.findViewById(R.id.vote));
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // A fresh listener is made on every bind and carries this position, so a recycled row's
        // buttons never act on the item that row showed before.
        MyOnclick myOnclick=new MyOnclick(position);
        viewHolder.name.setText(allActpAssociationBeens.get(position).getName());
        viewHolder.startTime.setText(allActpAssociationBeens.get(position).getStartTime());
        ImageLoader.getInstance().displayImage(""+allActpAssociationBeens.get(position).getImgUrl(),viewHolder.imageView);
        viewHolder.gotoDetail.setOnClickListener(myOnclick);
        viewHolder.vote.setOnClickListener(myOnclick);
        return convertView;
    }
    /**
     * Shared by both buttons of a row; onClick tells them apart by view id and ignores any other
     * id. The item is looked up at click time, in whatever list the adapter holds then.
     */
    class MyOnclick implements View.OnClickListener{
        int position;

        public MyOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.gotoDetail:
                    // Only the key's presence is tested: any stored value lets the user through,
                    // and a missing key sends them to LoginActivity instead.
                    String auditStatus=context.getSharedPreferences("member",Activity.MODE_PRIVATE).getString("auditStatus",null);
                    if(auditStatus==null){
                        Intent intent=new Intent(context,LoginActivity.class);
                        context.startActivity(intent);
                    }else {
                        Intent intent=new Intent(context,ActionDetails.class);
                        intent.putExtra("id",allActpAssociationBeens.get(position).getId());
                        intent.putExtra("from","workcolection");
                        context.startActivity(intent);
                    }
                    break;
                case R.id.vote:
                    String auditStatus2=context.getSharedPreferences("member",Activity.MODE_PRIVATE).getString("auditStatus",null);
                    if(auditStatus2==null){
                        Intent intent=new Intent(context,LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        Intent intent=new Intent(context,VoteActivity.class);
                        // The vote screen gets the id under activityID plus the display name,
                        // while the detail screen gets the id under id plus a from marker.
                        intent.putExtra("activityID",allActpAssociationBeens.get(position).getId());
                        intent.putExtra("name",allActpAssociationBeens.get(position).getName());
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
    /**
     * Holds the row's child views, found once at inflation and then reused through the row's tag.
     */
    class ViewHolder{
        ImageView imageView;
        TextView name,startTime,gotoDetail,vote;
    }
}
