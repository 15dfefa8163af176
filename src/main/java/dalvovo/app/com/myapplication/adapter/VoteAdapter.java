/*
 * Renders voting entries. Each row shows the total vote count, an author line, the work's name and
 * a cover image taken from the first URL in a comma-separated list. Rows are recycled through a
 * ViewHolder, and the list is replaced by reference through notifyDateSet.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.VoteBean;

public class VoteAdapter extends BaseAdapter {
    private List<VoteBean> voteBeens;
    private Context context;

    public VoteAdapter(List<VoteBean> voteBeens, Context context) {
        this.voteBeens = voteBeens;
        this.context = context;
    }

    public void notifyDateSet(List<VoteBean> voteBeens) {
        this.voteBeens = voteBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return voteBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return voteBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vote_adapter_layout, null);
            viewHolder.votes = convertView.findViewById(R.id.votes);
            viewHolder.imageView = convertView.findViewById(R.id.imageView);
            viewHolder.author = convertView.findViewById(R.id.author);
            viewHolder.name = convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The vote number is appended to a fixed label prefix and shown as plain text, with no
        // formatting.
        viewHolder.votes.setText("总票数: " + voteBeens.get(position).getVoteNum());
        // The author text is set only when a member is present on the entry.
        if (voteBeens.get(position).getMember() != null)
            viewHolder.author.setText("作者: " + voteBeens.get(position).getMember().getName());
        viewHolder.name.setText(voteBeens.get(position).getWorksName());
        if (voteBeens.get(position).getWorksUrl() != null) {
            // Example: a works URL of a.jpg,b.jpg gives urls[0] = a.jpg, and only that first image
            // is displayed. A value with no comma yields the whole string as urls[0].
            String[] urls = voteBeens.get(position).getWorksUrl().split(",");
            ImageLoader.getInstance().displayImage("" + urls[0], viewHolder.imageView);
        }
        return convertView;
    }

    class ViewHolder {

        ImageView imageView;
        TextView votes;
        TextView author;
        TextView name;
    }
}
