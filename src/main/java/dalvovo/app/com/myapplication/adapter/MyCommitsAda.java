/*
 * Shows the user's comments as read-only rows: each one has a resource name, the comment text and
 * a label for the kind of resource commented on. Rows are recycled through a ViewHolder, and the
 * label is chosen by a switch on the bean's type code. It has no click handling and no method to
 * refresh its data.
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
import dalvovo.app.com.myapplication.bean.CommitsBean;

public class MyCommitsAda extends BaseAdapter {
    /**
     * Fixed at construction; nothing in this adapter replaces the list.
     */
    private List<CommitsBean> commitsBeens;
    private Context context;
    public MyCommitsAda(Context context, List<CommitsBean> commitsBeens){
        this.context=context;
        this.commitsBeens=commitsBeens;
    }
    @Override
    public int getCount() {
        return commitsBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return commitsBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Fresh rows inflate the layout once and keep the three text views in a ViewHolder tag;
        // recycled rows reuse it.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.mycommits_layout,null);
            viewHolder.resourceName=(TextView) convertView.findViewById(R.id.resourceName);
            viewHolder.content=(TextView) convertView.findViewById(R.id.content);
            viewHolder.type=(TextView) convertView.findViewById(R.id.type);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.resourceName.setText(commitsBeens.get(position).getResourceName());

        String type=commitsBeens.get(position).getType();
        // Five type codes each map to a fixed display label, for example "venue" to the venue
        // label; only these five codes set the label text.
        switch (type){
            case "venue":
                viewHolder.type.setText("场馆");
                break;
            case "activity":
                viewHolder.type.setText("活动");
                break;
            case "corporation":
                viewHolder.type.setText("群文社团");
                break;
            case "volunteerOrg":
                viewHolder.type.setText("文化志愿者");
                break;
            case "res_media":
                viewHolder.type.setText("文化直通车");
                break;
        }
        viewHolder.content.setText(commitsBeens.get(position).getContent());
        return convertView;
    }
    class ViewHolder{
        TextView resourceName;
        TextView content;
        TextView type;
    }
}
