/*
 * Backs a list of clubs the user created: each MyClubCreateFraBean is bound to a recycled row, and
 * its corporation status decides which controls show. getView hides every optional control, shows
 * only the ones for the row's status, and gives each one a MyOnclick that holds the row position.
 * MyOnclick picks its action from the tapped view's id and opens a message, edit, details or image
 * screen, passing the club id and sometimes its name as extras. For status "2", tapping the row
 * asks for confirmation. Cancelling posts message 273 with the position to the constructor's
 * Handler; confirming opens the edit screen.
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
import dalvovo.app.com.myapplication.activity.CreateGroupAct;
import dalvovo.app.com.myapplication.activity.EditImgActivity;
import dalvovo.app.com.myapplication.activity.GroupAssociationDetails;
import dalvovo.app.com.myapplication.activity.MyClubCreateFraMsg;
import dalvovo.app.com.myapplication.bean.MyClubCreateFraBean;

public class MyClubCreateAda extends BaseAdapter {
    /**
     * Replaced as a whole by notifyDateSet. getCount, getItem, getView and every click handler
     * read it, so it must not be null.
     */
    private List<MyClubCreateFraBean> clubBeens;
    /**
     * Held as an Activity because it is used both to inflate rows and to start the target screens
     * with startActivity.
     */
    private Activity context;
    /**
     * Receives message 273 when the resubmit dialog is cancelled; the host decides what to do with
     * that position.
     */
    private Handler handler;
    /**
     * Holds only the most recent dialog; each status "2" row tap overwrites it.
     */
    private AlertDialog dialog;
    public MyClubCreateAda(List<MyClubCreateFraBean> clubBeens, Activity context, Handler handler){
        this.clubBeens=clubBeens;
        this.context=context;
        this.handler=handler;
    }
    /**
     * Swaps in the caller's list by reference, then asks the attached list view to rebind every
     * visible row from it.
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
        // The position doubles as the id, so an id names a slot in the current list, not a
        // particular club.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout once and caches its eight child views in a ViewHolder
        // stored as the tag; recycled rows fetch that holder instead of searching again.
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
        // Recycled rows keep the visibility and clickability of the last club they showed, so
        // every optional control is reset first. Without this, a row that once showed a status "0"
        // club would still show the edit entry.
        viewHolder.messageRel.setVisibility(View.GONE);
        viewHolder.editLin.setVisibility(View.GONE);
        viewHolder.donotcome.setVisibility(View.GONE);
        viewHolder.edit_img.setVisibility(View.GONE);
        viewHolder.linearId.setClickable(false);
        // Status "0" shows only the edit entry; the row itself stays unclickable.
        if (clubBeens.get(position).getCorporationStatus().equals("0")){
            viewHolder.editLin.setVisibility(View.VISIBLE);
            viewHolder.editLin.setOnClickListener(new MyOnclick(position));
        }else if(clubBeens.get(position).getCorporationStatus().equals("2")){
            viewHolder.linearId.setClickable(true);
            viewHolder.linearId.setOnClickListener(new MyOnclick(position));
            viewHolder.donotcome.setVisibility(View.VISIBLE);
        }else{
            viewHolder.edit_img.setVisibility(View.VISIBLE);
            viewHolder.linearId.setClickable(true);
            viewHolder.linearId.setOnClickListener(new MyOnclick(position));
            viewHolder.edit_img.setOnClickListener(new MyOnclick(position));
            // The applicant badge appears only when the count is non-null and not "0". For
            // example, "3" shows the badge with text 3, while null or "0" leaves it hidden.
            if (clubBeens.get(position).getApplicantNum()!=null&&!clubBeens.get(position).getApplicantNum().equals("0")){
                viewHolder.messageRel.setVisibility(View.VISIBLE);
                viewHolder.messageNum.setText(clubBeens.get(position).getApplicantNum());
                viewHolder.messageRel.setOnClickListener(new MyOnclick(position));
            }
        }
        // Loaded through the shared ImageLoader instance, so the picture may arrive after the row
        // is already on screen.
        ImageLoader.getInstance().displayImage(clubBeens.get(position).getPhoto(),viewHolder.imageView);
        viewHolder.groupName.setText(clubBeens.get(position).getCorName());
        return convertView;
    }
    /**
     * Built afresh on every bind. The position it stores therefore always matches the data that
     * was just bound to the recycled row.
     */
    class MyOnclick implements View.OnClickListener{
      private int position;
        public MyOnclick(int position){
            this.position=position;
        };
        @Override
        public void onClick(View v) {
            // One listener class serves all four tappable views, because the action is chosen from
            // the id of the view that was tapped.
            switch (v.getId()){
                case R.id.messageRel:
                    Intent intent=new Intent(context, MyClubCreateFraMsg.class);
                    intent.putExtra("id",clubBeens.get(position).getId());
                    intent.putExtra("name",clubBeens.get(position).getCorName());
                    context.startActivity(intent);
                    break;
                case R.id.editLin:
                    Intent intent1=new Intent(context, CreateGroupAct.class);
                    // The "from" extra names this adapter as the caller, so CreateGroupAct gets
                    // that value along with the club id.
                    intent1.putExtra("from","MyClubCreateAda");
                    intent1.putExtra("id",clubBeens.get(position).getId());
                    context.startActivity(intent1);
                    break;
                // The row status is read again at tap time. Only "1", which opens the details
                // screen, and "2", which opens the dialog, do anything; other statuses ignore the
                // tap.
                case R.id.linearId:
                    if (clubBeens.get(position).getCorporationStatus().equals("1")){
                        Intent intent2=new Intent(context, GroupAssociationDetails.class);
                        intent2.putExtra("id",clubBeens.get(position).getId());
                        intent2.putExtra("name",clubBeens.get(position).getCorName());
                        context.startActivity(intent2);
                    }else if(clubBeens.get(position).getCorporationStatus().equals("2")){
                        // Builds a two-button confirmation. Each button dismisses the dialog
                        // before acting, so the dialog never stays open behind the next screen.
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
                                // Confirming resubmission opens the same edit screen with the same
                                // extras as the status "0" edit entry.
                                Intent intent=new Intent(context,CreateGroupAct.class);
                                intent.putExtra("from","MyClubCreateAda");
                                intent.putExtra("id",clubBeens.get(position).getId());
                                context.startActivity(intent);
                            }
                        }).create();
                        dialog.show();

                    }
                    break;
                case R.id.edit_img:
                    // The edit image opens the image editor with only the club id.
                    Intent  intent3=new Intent(context,EditImgActivity.class);
                    intent3.putExtra("id",clubBeens.get(position).getId());
                    context.startActivity(intent3);
                    break;
            }
        }
    }
    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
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
