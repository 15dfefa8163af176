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
import dalvovo.app.com.myapplication.bean.CharacteristiCultureBean;

/**
 * Rows of volunteer organisations: photo, name and introduction.
 */
public class CharacteristiCultureAda extends BaseAdapter {
    private List<CharacteristiCultureBean> cultureBeens;
    private Activity context;

    public CharacteristiCultureAda(List<CharacteristiCultureBean> cultureBeens, Activity context) {
        this.cultureBeens = cultureBeens;
        this.context = context;
    }

    public void notifyDateSet(List<CharacteristiCultureBean> cultureBeens) {
        this.cultureBeens = cultureBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cultureBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return cultureBeens.get(position);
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
        CharacteristiCultureBean bean = cultureBeens.get(position);
        holder.name.setText(bean.getName());
        holder.startTime.setText(bean.getOrgIntro());
        ImageLoader.getInstance().displayImage("" + bean.getPhoto(), holder.imagUrl);
        return convertView;
    }

    class ViewHolder {
        TextView name, startTime;
        ImageView imagUrl;
    }
}
