/*
 * Lists live broadcasts as rows with a title, a play date, a cover image fetched through
 * ImageLoader, and two status icons. The status code picks between the live and not-live icon
 * pairs. notifyDateSet swaps in a new list and redraws.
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
import dalvovo.app.com.myapplication.bean.LiveBean;

public class LivebroadcastAdapter extends BaseAdapter {
    private Context context;
    private List<LiveBean> liveBeans;

    public LivebroadcastAdapter(Context context, List<LiveBean> liveBeans) {
        this.context = context;
        this.liveBeans = liveBeans;
    }

    public void notifyDateSet(List<LiveBean> liveBeans) {
        this.liveBeans = liveBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return liveBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return liveBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The five views are found once per inflated row and cached in the holder via setTag;
        // later binds of a recycled row reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.liveactupassociat_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            holder.location_img = (ImageView) convertView.findViewById(R.id.location_img);
            holder.live = (ImageView) convertView.findViewById(R.id.live);
            holder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(liveBeans.get(position).getPlayTitle());
        // getPlayDate is shown as returned, with no parsing or formatting here.
        holder.startTime.setText(liveBeans.get(position).getPlayDate());
        // Only the exact string "01" counts as live; "1", "02" or any other value selects the
        // not-live pair, and a null status throws on equals. Both images are set in each branch,
        // so a recycled row does not keep the other state's icons.
        if (liveBeans.get(position).getStatus().equals("01")) {
            holder.location_img.setImageResource(R.drawable.liveicon);
            holder.live.setImageResource(R.drawable.live);
        } else {
            holder.location_img.setImageResource(R.drawable.notliveicon);
            holder.live.setImageResource(R.drawable.notlive);
        }
        // The URL is passed without an empty-string prefix, so a null play image reaches the
        // loader as null.
        ImageLoader.getInstance().displayImage(liveBeans.get(position).getPlayImg(), holder.imagUrl);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView startTime;
        ImageView location_img;
        ImageView live;
        ImageView imagUrl;
    }
}
