/*
 * Shows CharacteristicBean2 items as name rows on the actupassociat_layout row, hiding its time,
 * button and location icon. The list is held by reference, and notifyDateSet replaces it and
 * redraws. Unlike CharacteristicAdapter, it does not look up staticLin, so that part keeps the
 * visibility the layout inflates it with.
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
import dalvovo.app.com.myapplication.bean.CharacteristicBean2;

public class CharacteristicAdapter2 extends BaseAdapter {

    private List<CharacteristicBean2> characteristicBean2s;
    private Context context;
    public CharacteristicAdapter2( List<CharacteristicBean2> characteristicBean2s,  Context context) {
        this.characteristicBean2s = characteristicBean2s;
        this.context = context;
    }
    /**
     * Swaps the referenced list and asks the list view to rebind every row.
     */
    public void notifyDateSet(List<CharacteristicBean2> characteristicBean2s){
        this.characteristicBean2s = characteristicBean2s;
                notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return characteristicBean2s.size();
    }

    @Override
    public Object getItem(int position) {
        return characteristicBean2s.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CharacViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder in
        // its tag.
        if (convertView == null) {
            holder = new CharacViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.actupassociat_layout, null);
            holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            holder.gotoDetail = (TextView) convertView.findViewById(R.id.gotoDetail);
            holder.location_img = (ImageView) convertView.findViewById(R.id.location_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            convertView.setTag(holder);
        } else {
            holder = (CharacViewHolder) convertView.getTag();
        }
        // Hidden on every bind rather than once at inflate time, so each row ends with the same
        // three views gone.
        holder.startTime.setVisibility(View.GONE);
        holder.gotoDetail.setVisibility(View.GONE);
        holder.location_img.setVisibility(View.GONE);
        // The bean's name fills the row's name view.
        holder.name.setText(characteristicBean2s.get(position).getName());
        ImageLoader.getInstance().displayImage("",holder.imagUrl);
        return convertView;
    }

    class CharacViewHolder {
        TextView name;
        TextView startTime;
        ImageView imagUrl;
        TextView gotoDetail;
        ImageView location_img;

    }

}
