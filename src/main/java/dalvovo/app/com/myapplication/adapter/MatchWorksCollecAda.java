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
import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;

/**
 * Rows of match sign-ups: image, name and start time; the list opens the match.
 */
public class MatchWorksCollecAda extends BaseAdapter {
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private Activity context;

    public MatchWorksCollecAda(List<AllActpAssociationBean> allActpAssociationBeens, Activity context) {
        this.allActpAssociationBeens = allActpAssociationBeens;
        this.context = context;
    }

    public void notifyDateSet(List<AllActpAssociationBean> allActpAssociationBeens) {
        this.allActpAssociationBeens = allActpAssociationBeens;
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
        AllActpAssociationBean bean = allActpAssociationBeens.get(position);
        holder.name.setText(bean.getName());
        holder.startTime.setText(bean.getStartTime());
        ImageLoader.getInstance().displayImage("" + bean.getImgUrl(), holder.imagUrl);
        return convertView;
    }

    class ViewHolder {
        TextView name, startTime;
        ImageView imagUrl;
    }
}
