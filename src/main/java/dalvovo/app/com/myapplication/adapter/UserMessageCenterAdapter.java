/*
 * Drives the message-center list. Each row holds the message body and a delete control inside a
 * horizontal scroll view. On each bind the body is sized to the screen width minus 112dp, the read
 * flag is coloured, and click listeners for the body and the delete control are attached. Delete
 * taps post the row position to the caller's Handler with what 273, while body taps open
 * UserMessageCenterDetails with the message id.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.UserMessageCenterDetails;
import dalvovo.app.com.myapplication.bean.UserMessageCenterBean;
import dalvovo.app.com.myapplication.tools.DensityUtil;

/**
 * 消息中心的adapter
 */

public class UserMessageCenterAdapter extends BaseAdapter {
    private Activity context;
    private List<UserMessageCenterBean> userMessageCenterBeens;
    /**
     * Receives delete requests. The adapter itself never removes an item from its list.
     */
    private Handler handler;

    public UserMessageCenterAdapter(Activity context, List<UserMessageCenterBean> userMessageCenterBeens, Handler handler) {
        this.context = context;
        this.userMessageCenterBeens = userMessageCenterBeens;
    this.handler = handler;
    }

    public void notifyDateSet(List<UserMessageCenterBean> userMessageCenterBeens) {
        this.userMessageCenterBeens = userMessageCenterBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userMessageCenterBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return userMessageCenterBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.usemsgcterada_ayout, null);
            viewHolder.messageBodyRel = convertView.findViewById(R.id.messageBodyRel);
            viewHolder.delate = convertView.findViewById(R.id.delate);
            viewHolder.scrowView = convertView.findViewById(R.id.scrowView);
            viewHolder.messageBody = convertView.findViewById(R.id.messageBody);
            viewHolder.read = convertView.findViewById(R.id.read);
            viewHolder.time = convertView.findViewById(R.id.time);
            viewHolder.scrowView = convertView.findViewById(R.id.scrowView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row may have been left scrolled sideways by its previous item, so it is
            // scrolled back to the start before rebinding.
            viewHolder.scrowView.smoothScrollTo(0,0);
        }
        //获取宽度设置宽度
        ViewGroup.LayoutParams layoutParams = viewHolder.messageBodyRel.getLayoutParams();
        ViewGroup.LayoutParams messageBodyParams = viewHolder.messageBody.getLayoutParams();
        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics displayMetrics =  new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Example: if dip2px converts at density 3.0, then 112dp is 336 px. On a 1080 px wide
        // screen, both the row container and the body get a width of 744 px.
        int width = displayMetrics.widthPixels-  DensityUtil.dip2px(context, 112.0F);
        layoutParams.width = width;
        messageBodyParams.width = width;
        viewHolder.delate.setOnClickListener(new Onclick(position));
        // The flag is compared with the exact unread label text, so the bean's string alone
        // decides the colour: a match is red and anything else is blue.
        String readFlag = userMessageCenterBeens.get(position).getReadFlag();
        if(readFlag.equals("未读")){
            viewHolder.read.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            viewHolder.read.setTextColor(context.getResources().getColor(R.color.blue));
        }
        viewHolder.read.setText(readFlag);
        viewHolder.messageBody.setText(userMessageCenterBeens.get(position).getTitle());
        viewHolder.time.setText(userMessageCenterBeens.get(position).getCreateDate());
        viewHolder.messageBodyRel.setOnClickListener(new Onclick(position));
        viewHolder.delate.setOnClickListener(new Onclick(position));
       return convertView;
    }

     class ViewHolder {
        RelativeLayout messageBodyRel;
        TextView read;
        TextView delate;
        TextView messageBody;
        TextView time;
        HorizontalScrollView scrowView;
     }


        /**
         * Listener bound to a row position at bind time. New instances are attached on every
         * getView, so the position matches the row's current item.
         */
        class Onclick implements View.OnClickListener {

            int position;
             public Onclick(int position){
                 this.position = position;
             }
            @Override
            public void onClick(View v) {
               switch (v.getId()){
                   case R.id.delate:
                       Message message = handler.obtainMessage();
                       message.what = 273;
                       // Only the position is sent, so the receiver must resolve it against the
                       // same list this adapter holds. The position goes stale if the list changes
                       // before the message is handled.
                       message.obj = position;
                       handler.sendMessage(message);
                       break;
                   case R.id.messageBodyRel:
                       Intent intent = new Intent(context, UserMessageCenterDetails.class);
                       // The detail screen receives only the message id, under the key id.
                       intent.putExtra("id",userMessageCenterBeens.get(position).getId());
                       context.startActivity(intent);
                       break;
               }
            }
        }
    }
