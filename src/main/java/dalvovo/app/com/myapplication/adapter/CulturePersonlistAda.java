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
import dalvovo.app.com.myapplication.bean.CulturePerson;

/**
 * Rows of heritage inheritors: photo, name and their project.
 */
public class CulturePersonlistAda extends BaseAdapter {
    private List<CulturePerson> culturePersons;
    private Context context;

    public CulturePersonlistAda(List<CulturePerson> culturePersons, Context context) {
        this.culturePersons = culturePersons;
        this.context = context;
    }

    public void notifyDateSet(List<CulturePerson> culturePersons) {
        this.culturePersons = culturePersons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return culturePersons.size();
    }

    @Override
    public Object getItem(int position) {
        return culturePersons.get(position);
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
        CulturePerson bean = culturePersons.get(position);
        holder.name.setText(bean.getName());
        holder.startTime.setText(bean.getProject());
        ImageLoader.getInstance().displayImage("" + bean.getPhoto(), holder.imagUrl);
        return convertView;
    }

    class ViewHolder {
        TextView name, startTime;
        ImageView imagUrl;
    }
}
