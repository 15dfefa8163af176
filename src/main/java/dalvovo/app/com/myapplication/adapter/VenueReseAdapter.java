/*
 * Lists bookable venues. Each row shows a thumbnail, a name made of the parent name and the venue
 * name separated by a bar, a button and a location icon. A listener is created per row position
 * for each tappable view and routes the tap by the clicked view's id. The location tap carries the
 * venue's name, place and coordinate, and the other two taps go through gotoNext with the venue
 * id.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.LocationDetails;
import dalvovo.app.com.myapplication.activity.VenueReserDetailAct;
import dalvovo.app.com.myapplication.bean.VenueReseBean;

/**
 * 场地预定适配器
 */
public class VenueReseAdapter extends BaseAdapter{
    private List<VenueReseBean> venueReseBeans;
    private Context context;

    public VenueReseAdapter(List<VenueReseBean> venueReseBeans, Context context){
        this.venueReseBeans = venueReseBeans;
        this.context = context;
    }

    /**
     * Swaps the list reference and redraws. The list must be non-null, because getCount reads its
     * size.
     */
    public void notifyDateSet(List<VenueReseBean> venueReseBeans){
        this.venueReseBeans = venueReseBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return venueReseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return venueReseBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
          convertView =   LayoutInflater.from(context).inflate(R.layout.venuada_layout,null);
            viewHolder.imageId = convertView.findViewById(R.id.imageId);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.button = convertView.findViewById(R.id.button);
            viewHolder.location = convertView.findViewById(R.id.location);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(venueReseBeans.get(position).getVenueThumbnai(),viewHolder.imageId);
        //图片
        viewHolder.imageId.setOnClickListener(new Onclick(position));
        // Example: a parent name of Sports Centre and a venue name of Court 1 give Sports Centre |
        // Court 1. A null part is printed as null by string concatenation.
        viewHolder.name.setText(venueReseBeans.get(position).getParentName()+" | "+venueReseBeans.get(position).getVenueName());
        // Listeners are created anew on every bind, so a recycled row's clicks refer to its
        // current position.
        viewHolder.button.setOnClickListener(new Onclick(position));
        viewHolder.location.setOnClickListener(new Onclick(position));
        return convertView;
    }

   class  ViewHolder{
        ImageView imageId;
        TextView name;
        Button button;
        ImageView location;
    }

    /**
     * The image and the button both lead to the booking details; the location icon opens the map
     * at the venue's place and coordinate.
     */
    class Onclick implements View.OnClickListener{
         private int position;
         public  Onclick(int position){
             this.position = position;
         }
        @Override
        public void onClick(View v) {
            // Ids outside the three cases match no branch and do nothing.
            switch (v.getId()){
                case R.id.location:
                    Intent intent = new Intent(context, LocationDetails.class);
                    intent.putExtra("name",venueReseBeans.get(position).getVenueName());
                    intent.putExtra("locationDetail",venueReseBeans.get(position).getVenuePlace());
                    // The map screen reads these three values under the keys name, locationDetail
                    // and coordinate.
                    intent.putExtra("coordinate",venueReseBeans.get(position).getCoordinate());
                    context.startActivity(intent);
                break;
                case R.id.button:
                    gotoNext(position);
                    break;
                case R.id.imageId:
                     gotoNext(position);
                    break;
            }
        }
    }

    /**
     * Shared by the image and button branches, so both open the same detail screen, passing only
     * the venue id under the key id.
     */
    private void gotoNext(int position){
        Intent intent = new Intent(context, VenueReserDetailAct.class);
        intent.putExtra("id", venueReseBeans.get(position).getId());
        context.startActivity(intent);
    }
}
