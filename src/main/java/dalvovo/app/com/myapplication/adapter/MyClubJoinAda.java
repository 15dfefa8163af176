/*
 * Backs a list of clubs the user joined. It uses the same row layout and status rules as the
 * created-club list, but its edit entry and its resubmit confirmation open OrderAction with the
 * club name and id. getView hides every optional control, shows the ones for the row's status, and
 * gives each one a MyOnclick holding the row position. MyOnclick picks its action from the tapped
 * view's id. Cancelling the status "2" dialog posts message 273 with the position to the
 * constructor's Handler. New data arrives through notifyDateSet, which replaces the list and
 * triggers a rebind.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.EditImgActivity;
import dalvovo.app.com.myapplication.activity.GroupAssociationDetails;
import dalvovo.app.com.myapplication.activity.MyClubCreateFraMsg;
import dalvovo.app.com.myapplication.activity.OrderAction;
import dalvovo.app.com.myapplication.bean.MyClubCreateFraBean;

public class MyClubJoinAda extends BaseAdapter {
    /**
     * Replaced as a whole by notifyDateSet and read by every adapter method and click handler, so
     * it must not be null.
     */
    private List<MyClubCreateFraBean> clubBeens;
    /**
     * Held as an Activity because it both inflates rows and starts the OrderAction, details and
     * image screens.
     */
    private Activity context;
    /**
     * Receives message 273, with the position in arg1, when the resubmit dialog is cancelled.
     */
    private Handler handler;
    /**
     * Overwritten by each status "2" row tap; it refers only to the latest dialog.
     */
    private AlertDialog dialog;
    public MyClubJoinAda(List<MyClubCreateFraBean> clubBeens, Activity context, Handler handler){
        this.clubBeens=clubBeens;
        this.context=context;
        this.handler=handler;
    }
    /**
     * Points the adapter at the caller's list without copying it, then asks the list view to
     * rebind its visible rows.
     */
    public void notifyDateSet(List<MyClubCreateFraBean> clubBeens){
        this.clubBeens=clubBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clubBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return clubBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the slot index, so it does not follow a club when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row inflates the layout and stores its child views in a ViewHolder tag;
        // recycled rows reuse that tag.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.myclub_creatfra_layout,null);
            viewHolder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.groupName=(TextView) convertView.findViewById(R.id.groupName);
            viewHolder.messageRel=(RelativeLayout) convertView.findViewById(R.id.messageRel);
            viewHolder.editLin=(LinearLayout) convertView.findViewById(R.id.editLin);
            viewHolder.messageNum=(TextView) convertView.findViewById(R.id.messageNum);
            viewHolder.donotcome=(TextView) convertView.findViewById(R.id.donotcome);
            viewHolder.linearId=(LinearLayout) convertView.findViewById(R.id.linearId);
            viewHolder.edit_img=(ImageView) convertView.findViewById(R.id.edit_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // A recycled row may still show controls from its previous club, so all optional controls
        // are reset before the status branches run.
        viewHolder.messageRel.setVisibility(View.GONE);
        viewHolder.editLin.setVisibility(View.GONE);
        viewHolder.donotcome.setVisibility(View.GONE);
        viewHolder.edit_img.setVisibility(View.GONE);
        viewHolder.linearId.setClickable(false);
        // Status "0" reveals the edit entry, which here leads to OrderAction instead of an edit
        // screen.
        if (clubBeens.get(position).getCorporationStatus().equals("0")){
            viewHolder.editLin.setVisibility(View.VISIBLE);
            viewHolder.editLin.setOnClickListener(new MyOnclick(position));
        }else if(clubBeens.get(position).getCorporationStatus().equals("2")){
            viewHolder.linearId.setClickable(true);
            viewHolder.linearId.setOnClickListener(new MyOnclick(position));
            viewHolder.donotcome.setVisibility(View.VISIBLE);
        }else{
            viewHolder.edit_img.setVisibility(View.GONE);
            viewHolder.linearId.setClickable(true);
            viewHolder.linearId.setOnClickListener(new MyOnclick(position));
            viewHolder.edit_img.setOnClickListener(new MyOnclick(position));
        }
        ImageLoader.getInstance().displayImage(clubBeens.get(position).getPhoto(),viewHolder.imageView);
        viewHolder.groupName.setText(clubBeens.get(position).getCorName());
        return convertView;
    }
    /**
     * A new instance is made per bind, so the stored position always matches the club currently
     * bound to the row.
     */
    class MyOnclick implements View.OnClickListener{
        private int position;
        public MyOnclick(int position){
            this.position=position;
        };
        @Override
        public void onClick(View v) {
            // The action is picked from the id of the tapped view, letting a single listener class
            // serve each clickable child.
            switch (v.getId()){
                case R.id.messageRel:
                    Intent intent=new Intent(context, MyClubCreateFraMsg.class);
                    intent.putExtra("id",clubBeens.get(position).getId());
                    intent.putExtra("name",clubBeens.get(position).getCorName());
                    context.startActivity(intent);
                    break;
                case R.id.editLin:
                    Intent intent1=new Intent(context, OrderAction.class);
                    intent1.putExtra("name",clubBeens.get(position).getCorName());
                    intent1.putExtra("id",clubBeens.get(position).getId());
                    context.startActivity(intent1);
                    break;
                case R.id.linearId:
                    // The status is checked again at tap time. "1" opens the details screen with
                    // id and name, and "2" asks for confirmation; any other status does nothing.
                    if (clubBeens.get(position).getCorporationStatus().equals("1")){
                        Intent intent2=new Intent(context, GroupAssociationDetails.class);
                        intent2.putExtra("id",clubBeens.get(position).getId());
                        intent2.putExtra("name",clubBeens.get(position).getCorName());
                        context.startActivity(intent2);
                    }else if(clubBeens.get(position).getCorporationStatus().equals("2")) {
                        // Each button dismisses the dialog first; only the confirm button leaves
                        // for OrderAction.
                        dialog=new AlertDialog.Builder(context).setMessage("是否重新提交审核?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                                // let the host handle the declined item by its position
                                Message message=handler.obtainMessage();
                                message.what=273;
                                message.arg1=position;
                                handler.sendMessage(message);
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent=new Intent(context,OrderAction.class);
                                intent.putExtra("name",clubBeens.get(position).getCorName());
                                intent.putExtra("id",clubBeens.get(position).getId());
                                context.startActivity(intent);
                            }
                        }).create();
                        dialog.show();
                    }

                    break;
                case R.id.edit_img:
                    // Opens the image editor with the club id.
                    Intent  intent3=new Intent(context,EditImgActivity.class);
                    intent3.putExtra("id",clubBeens.get(position).getId());
                    context.startActivity(intent3);
                    break;
            }
        }
    }

    /**
     * Caches the child views, so lookups happen once per inflated row.
     */
    class ViewHolder{
        ImageView imageView;
        TextView groupName;
        RelativeLayout messageRel;
        LinearLayout editLin;
        TextView messageNum;
        TextView donotcome;
        LinearLayout linearId;
        ImageView edit_img;//edit图片
    }
}
