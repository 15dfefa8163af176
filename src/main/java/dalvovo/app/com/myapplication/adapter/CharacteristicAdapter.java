/*
 * Shows CharacteristicBean items as title-and-thumbnail rows, reusing the actupassociat_layout row
 * and hiding its time, button, location icon and staticLin parts. The list is held by reference,
 * and notifyDateSet replaces it and redraws. No click listeners are set, so the rows do nothing
 * when their views are tapped.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.CharacteristicBean;

public class CharacteristicAdapter extends BaseAdapter {

    private List<CharacteristicBean> characteristicBeens;
    private Context context;
    public CharacteristicAdapter( List<CharacteristicBean> characteristicBeens,Context context) {
        this.characteristicBeens = characteristicBeens;
        this.context = context;
    }
    /**
     * Swaps the referenced list and asks the list view to rebind every row.
     */
    public void notifyDateSet(List<CharacteristicBean> characteristicBeens) {
        this.characteristicBeens = characteristicBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return characteristicBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return characteristicBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder caches only the views this adapter touches, not every view in the shared
        // layout.
        CharacViewHolder holder;
        if (convertView == null) {
            holder = new CharacViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.actupassociat_layout, null);
            holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            holder.gotoDetail = (TextView) convertView.findViewById(R.id.gotoDetail);
            holder.location_img = (ImageView) convertView.findViewById(R.id.location_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            holder.staticLin = (LinearLayout) convertView.findViewById(R.id.staticLin);
            convertView.setTag(holder);
        } else {
            holder = (CharacViewHolder) convertView.getTag();
        }
        // These four views are hidden on every bind, not only at inflate time, and nothing here
        // shows them again, so every row keeps the same reduced form.
        holder.startTime.setVisibility(View.GONE);
        holder.gotoDetail.setVisibility(View.GONE);
        holder.location_img.setVisibility(View.GONE);
        holder.staticLin.setVisibility(View.GONE);
        // The row's name view shows the bean's title.
        holder.name.setText(characteristicBeens.get(position).getTitle());
        // The thumbnail is passed as it is, so a null value reaches the loader as null.
        ImageLoader.getInstance().displayImage(characteristicBeens.get(position).getThumbnail(),holder.imagUrl);
        return convertView;
    }

    class CharacViewHolder {
        TextView name;
        TextView startTime;
        ImageView imagUrl;
        TextView gotoDetail;
        ImageView location_img;
        LinearLayout staticLin ;
    }

}
