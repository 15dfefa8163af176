/*
 * Lists CultralTrailBean items on actupassociat_layout2 rows showing the resource name, an
 * optional sponsor line, the first ten characters of the create date, a thumbnail, and a marker
 * shown only for main items. Each bind resets the marker and the sponsor row before applying the
 * item's values, so a recycled row carries nothing from an earlier item. The list is held by
 * reference, and notifyDateSet replaces it and redraws.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.CultralTrailBean;

public class CultrTraFraNextAdapter extends BaseAdapter {
    private List<CultralTrailBean> cultralTrailBeens;
    private Context context;
    public CultrTraFraNextAdapter(List<CultralTrailBean> cultralTrailBeens,Context context) {
        this.cultralTrailBeens = cultralTrailBeens;
        this.context = context;
    }
    /**
     * Swaps the referenced list and asks the list view to rebind every row.
     */
    public void notifyDateSet(List<CultralTrailBean> cultralTrailBeens) {
        this.cultralTrailBeens = cultralTrailBeens;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return cultralTrailBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return cultralTrailBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.actupassociat_layout2, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sponsor = (TextView) convertView.findViewById(R.id.sponsor);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            viewHolder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            viewHolder.isMain = (TextView) convertView.findViewById(R.id.isMain);
            viewHolder.sponsorRel = (RelativeLayout) convertView.findViewById(R.id.sponsorRel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder  = (ViewHolder) convertView.getTag();
        }
        // The marker starts hidden on each bind, and only an isMain of "1" shows it again below.
        viewHolder.isMain.setVisibility(View.GONE);
        viewHolder.name.setText(cultralTrailBeens.get(position).getResName());
        // A null sponsor hides the whole sponsor row; the else branch shows it again on recycled
        // rows that had hidden it.
        if (cultralTrailBeens.get(position).getSponsor()==null){
            viewHolder.sponsorRel.setVisibility(View.GONE);
        } else {
            viewHolder.sponsorRel.setVisibility(View.VISIBLE);
        }
        // The text is set either way. With a null sponsor it reads the organizer prefix followed
        // by "null", but its row is hidden.
        viewHolder.sponsor.setText("主办方："+cultralTrailBeens.get(position).getSponsor());
        // createDate needs at least 10 characters or substring throws
        // StringIndexOutOfBoundsException.
        viewHolder.startTime.setText(cultralTrailBeens.get(position).getCreateDate().substring(0, 10));
        // With no thumbnail a recycled row drops a load still under way for its previous item
        // and shows no image, not the previous item's.
        if (cultralTrailBeens.get(position).getThumbnail()!=null) {
            // Appending an empty string only makes the value a String, since the null case is
            // handled in the else branch.
            ImageLoader.getInstance().displayImage(cultralTrailBeens.get(position).getThumbnail() + "", viewHolder.imagUrl);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.imagUrl);
            viewHolder.imagUrl.setImageDrawable(null);
        }
        // isMain must be non-null; any value other than "1" leaves the marker hidden.
        if (cultralTrailBeens.get(position).getIsMain().equals("1")){
            viewHolder.isMain.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView isMain;
        TextView name;
        TextView sponsor;
        TextView startTime;
        ImageView imagUrl;
        RelativeLayout sponsorRel;
    }
}
