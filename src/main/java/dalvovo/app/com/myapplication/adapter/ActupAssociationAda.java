/*
 * Backs a list of AllActpAssociationBean items with rows inflated from actupassociat_layout, each
 * showing a name, part of the start time with the place, an image, the standby value and a booking
 * button. getView binds a row and gives it one OnClick tied to its position. The image, the button
 * and the location icon share that listener, which opens ActionDetails or LocationDetails for the
 * item. The caller's list is held by reference, and notifyDate swaps in a new one and redraws. Row
 * state follows islimit, standby and activityType, applied in that order so later rules can hide
 * what earlier ones showed.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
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
import dalvovo.app.com.myapplication.activity.ActionDetails;
import dalvovo.app.com.myapplication.activity.LocationDetails;
import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;

public class ActupAssociationAda extends BaseAdapter {

    /**
     * Held by reference, not copied, and read on every getCount, getView and click, so a caller
     * that changes it must then call notifyDate.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private Context context;
    public ActupAssociationAda(List<AllActpAssociationBean> allActpAssociationBeens, Context context) {
        this.allActpAssociationBeens = allActpAssociationBeens;
        this.context = context;

    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the view asks again for the count and
     * rows. Listeners on rows already drawn then index into the new list by their old position.
     */
    public void notifyDate(List<AllActpAssociationBean> allActpAssociationBeens) {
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
        // The position doubles as the id, so ids do not stay with an item across notifyDate.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new listener per call binds the current position, so a recycled row never keeps the
        // listener of the item it showed before.
        final OnClick onClick = new OnClick(position);
        // Only a new row is inflated and has its views looked up; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.actupassociat_layout, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            viewHolder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            viewHolder.gotoDetail = (TextView) convertView.findViewById(R.id.gotoDetail);
            viewHolder.location_img = (ImageView) convertView.findViewById(R.id.location_img);
            viewHolder.ticketNum = (TextView) convertView.findViewById(R.id.ticketNum);
            viewHolder.otherSecond = (TextView) convertView.findViewById(R.id.otherSecond);
            viewHolder.otherFirst = (TextView) convertView.findViewById(R.id.otherFirst);
            viewHolder.staticLin = (LinearLayout) convertView.findViewById(R.id.staticLin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(allActpAssociationBeens.get(position).getName());
        String place = allActpAssociationBeens.get(position).getPlace();
        // Keeps the characters at indexes 5 to 9 of startTime, then a bar and the place. startTime
        // needs at least 10 characters or substring throws StringIndexOutOfBoundsException, and a
        // null place prints as "null".
        viewHolder.startTime.setText(allActpAssociationBeens.get(position).getStartTime().substring(5, 10) + " | " + place);
        // Appending an empty string turns a null imgUrl into the text "null" before it reaches the
        // loader.
        ImageLoader.getInstance().displayImage(allActpAssociationBeens.get(position).getImgUrl() + "", viewHolder.imagUrl);

        // The book-now label is set on every bind, because a recycled row may still carry the
        // sold-out text.
        viewHolder.gotoDetail.setText("马上预订");
        viewHolder.gotoDetail.setOnClickListener(onClick);
        viewHolder.imagUrl.setOnClickListener(onClick);
        viewHolder.location_img.setOnClickListener(onClick);
        viewHolder.ticketNum.setText(allActpAssociationBeens.get(position).getStandby());
        // Every visibility and the red ticket colour are reset before the rules below, since those
        // rules only hide or recolour and a recycled row would otherwise keep an earlier item's
        // state.
        viewHolder.otherSecond.setVisibility(View.VISIBLE);
        viewHolder.otherFirst.setVisibility(View.VISIBLE);
        viewHolder.staticLin.setVisibility(View.VISIBLE);
        viewHolder.gotoDetail.setVisibility(View.VISIBLE);
        viewHolder.ticketNum.setTextColor(context.getResources().getColor(R.color.red));
        // An islimit of "0" hides both side labels and the button and swaps the standby text for
        // the go-directly label in white. islimit must be non-null.
        if (allActpAssociationBeens.get(position).getIslimit().equals("0")) {
            viewHolder.otherSecond.setVisibility(View.GONE);
            viewHolder.otherFirst.setVisibility(View.GONE);
            viewHolder.ticketNum.setText("直接前往");
            viewHolder.gotoDetail.setVisibility(View.GONE);
            viewHolder.ticketNum.setTextColor(context.getResources().getColor(R.color.white));
        }

        // A standby of "0" switches the button text to sold out; on an islimit "0" row the button
        // is already hidden, so only its text changes.
        if (allActpAssociationBeens.get(position).getStandby() != null) {
            if (allActpAssociationBeens.get(position).getStandby().equals("0")) {
                viewHolder.gotoDetail.setText("票已订完");
            }
        }

        // Types "05" and "09" hide staticLin and the button whatever the rules above set;
        // activityType must be non-null.
        if (allActpAssociationBeens.get(position).getActivityType().equals("05") || allActpAssociationBeens.get(position).getActivityType().equals("09")) {
            viewHolder.staticLin.setVisibility(View.GONE);
            viewHolder.gotoDetail.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {

        TextView name;
        TextView startTime;
        ImageView imagUrl;
        TextView gotoDetail;
        ImageView location_img;
        TextView ticketNum;
        TextView otherSecond;
        TextView otherFirst;
        LinearLayout staticLin;
    }

    /**
     * Reads the list at click time, not at bind time, so it acts on whatever item sits at its
     * position in the current list.
     */
    class OnClick implements View.OnClickListener {
        private int position;

        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Dispatch is by view id, so one listener instance serves all three clickable views of
            // a row.
            switch (v.getId()) {
                case R.id.imagUrl:
                    // The image routes by activityType: "05" sends from=matches, "09" sends
                    // from=workcolection and any other sends from=activity. All three open
                    // ActionDetails with the item id.
                    if (allActpAssociationBeens.get(position).getActivityType().equals("05")) {
                        Intent intent = new Intent(context, ActionDetails.class);
                        intent.putExtra("id", allActpAssociationBeens.get(position).getId());
                        intent.putExtra("from", "matches");
                        context.startActivity(intent);
                    } else if (allActpAssociationBeens.get(position).getActivityType().equals("09")) {
                        Intent intent = new Intent(context, ActionDetails.class);
                        intent.putExtra("id", allActpAssociationBeens.get(position).getId());
                        intent.putExtra("from", "workcolection");
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, ActionDetails.class);
                        intent.putExtra("id", allActpAssociationBeens.get(position).getId());
                        intent.putExtra("from", "activity");
                        context.startActivity(intent);
                    }
                    break;
                // The button always sends from=activity; it is hidden for types 05 and 09, so only
                // other types reach this path.
                case R.id.gotoDetail:
                    Intent intent = new Intent(context, ActionDetails.class);
                    intent.putExtra("id", allActpAssociationBeens.get(position).getId());
                    intent.putExtra("from", "activity");
                    context.startActivity(intent);
                    break;
                case R.id.location_img:
                    // The location icon passes the name, place and coordinate to LocationDetails.
                    Intent intent1 = new Intent(context, LocationDetails.class);
                    intent1.putExtra("name", allActpAssociationBeens.get(position).getName());
                    intent1.putExtra("locationDetail", allActpAssociationBeens.get(position).getPlace());
                    intent1.putExtra("coordinate", allActpAssociationBeens.get(position).getCoordinate());
                    context.startActivity(intent1);
                    break;
            }
        }
    }
}
