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
import dalvovo.app.com.myapplication.bean.CultureprojectlistBeam;

/**
 * Rows of heritage projects: image, name and level.
 */
public class CultureProjectlistAda extends BaseAdapter {
    private List<CultureprojectlistBeam> beams;
    private Context context;

    public CultureProjectlistAda(List<CultureprojectlistBeam> beams, Context context) {
        this.beams = beams;
        this.context = context;
    }

    public void notifyDateSet(List<CultureprojectlistBeam> beams) {
        this.beams = beams;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beams.size();
    }

    @Override
    public Object getItem(int position) {
        return beams.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.actupassociat_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            holder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            convertView.findViewById(R.id.gotoDetail).setVisibility(View.GONE);
            convertView.findViewById(R.id.location_img).setVisibility(View.GONE);
            convertView.findViewById(R.id.staticLin).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CultureprojectlistBeam bean = beams.get(position);
        holder.name.setText(bean.getName());
        holder.startTime.setText(bean.getLevel());
        ImageLoader.getInstance().displayImage("" + bean.getThumbnail(), holder.imagUrl);
        return convertView;
    }

    class ViewHolder {
        TextView name, startTime;
        ImageView imagUrl;
    }
}
