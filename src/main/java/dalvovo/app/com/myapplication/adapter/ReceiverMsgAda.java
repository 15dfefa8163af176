/*
 * Lists club members as possible message recipients, each row with a check mark, a portrait and a
 * name. Tapping the check mark flips the member's isCheck flag and posts the whole member list to
 * the caller's Handler with what 273. Tapping the row body opens MyClubMsgCenter with the entire
 * list as a Serializable extra. The adapter and the handler's owner share the same bean objects,
 * so flag changes made here are visible to both.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.MyClubMsgCenter;
import dalvovo.app.com.myapplication.bean.MyClubMember;

/**
 * 收信人
 */
public class ReceiverMsgAda extends BaseAdapter{
    private    Activity context;
    private    List<MyClubMember> myClubMembers;
    /**
     * Receives the check-toggle messages and must not be null when a check image is tapped.
     */
    private   Handler handler;

    public ReceiverMsgAda(Activity context, List<MyClubMember> myClubMembers, Handler handler){
        this.context = context;
        this.myClubMembers = myClubMembers;
        this.handler = handler;
    }

    public void notifyDateSet(List<MyClubMember> myClubMembers){
        this.myClubMembers = myClubMembers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myClubMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return myClubMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.receiver_msg_layout,null);
            holder.check = convertView.findViewById(R.id.check);
            holder.head = convertView.findViewById(R.id.head);
            holder.name = convertView.findViewById(R.id.name);
            holder.messageRel = convertView.findViewById(R.id.messageRel);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The unchecked image is set first and overwritten only when the member is checked, so a
        // recycled row always starts from the unchecked state.
        holder.check.setImageResource(R.drawable.adauncheck);
        if(myClubMembers.get(position).isCheck()){
            holder.check.setImageResource(R.drawable.adacheck);
        }
        holder.name.setText(myClubMembers.get(position).getMember().getName());
        // Listeners are replaced on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        holder.check.setOnClickListener(new MyOnclicl(position));
        holder.messageRel.setOnClickListener(new MyOnclicl(position));
        ImageLoader.getInstance().displayImage(myClubMembers.get(position).getMember().getPortrait(),holder.head);
        return convertView;
    }

    class ViewHolder{
        ImageView check;
        ImageView head;
        TextView name;
        RelativeLayout messageRel;
    }

    /**
     * Click listener bound to one row position. A single class serves both the check image and the
     * row container, and the clicked view's id tells them apart.
     */
    class MyOnclicl implements View.OnClickListener{
        private int position;
        public MyOnclicl(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.check:
                     boolean checked = myClubMembers.get(position).isCheck();
                     if(checked){
                         myClubMembers.get(position).setCheck(false);
                     }else{
                         myClubMembers.get(position).setCheck(true);
                     }
                    // This adapter does not redraw after the toggle. The message carries the same
                    // list, so the receiver can pass it back through notifyDateSet.
                    Message message = handler.obtainMessage();
                     message.what = 273;
                     message.obj = myClubMembers;
                     handler.sendMessage(message);
                     break;
                case R.id.messageRel:
                    Intent intent = new Intent(context, MyClubMsgCenter.class);
                    // The cast throws ClassCastException unless the concrete list type implements
                    // Serializable.
                    intent.putExtra("myClubMembers", (Serializable) myClubMembers);
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
