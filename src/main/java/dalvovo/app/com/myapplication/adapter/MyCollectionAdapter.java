/*
 * Backs a list of saved items. Each row shows the item's name, type label and picture, plus a
 * delete control. Tapping delete does not change the list here: it posts message 273, with the row
 * position in arg1, to the Handler supplied at construction. The host then removes the item and
 * passes a fresh list through notifyDateSet, which rebinds the list view.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.MyCollectionBean;

public class MyCollectionAdapter extends BaseAdapter {
    private Context context;
    private List<MyCollectionBean> collectionBeens;
    /**
     * Receives every delete request. The adapter itself never removes an item.
     */
    private Handler handler;
    public MyCollectionAdapter(Context context, List<MyCollectionBean> collectionBeens,Handler handler ){
        this.context=context;
        this.collectionBeens=collectionBeens;
        this.handler=handler;
    }
    /**
     * Adopts the caller's list by reference and rebinds the visible rows from it.
     */
    public void notifyDateSet(List<MyCollectionBean> collectionBeens){
        this.collectionBeens=collectionBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collectionBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are list slots, not stable item keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the four child views only for new rows; recycled rows read their
        // ViewHolder from the tag.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.mycol_layout,null);
            viewHolder.type=(TextView) convertView.findViewById(R.id.type);
            viewHolder.name=(TextView) convertView.findViewById(R.id.name);
            viewHolder.imageUrl=(ImageView) convertView.findViewById(R.id.imageUrl);
            viewHolder.delateText=(TextView) convertView.findViewById(R.id.delateText);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(collectionBeens.get(position).getName());
        viewHolder.type.setText(collectionBeens.get(position).getTypeLabel());
        ImageLoader.getInstance().displayImage(collectionBeens.get(position).getPicUrl(),viewHolder.imageUrl);
        // The delete listener is replaced on each bind, so a recycled row always reports the
        // position it currently shows.
        viewHolder.delateText.setOnClickListener(new MyOnclick(position));
        return convertView;
    }
    class MyOnclick implements View.OnClickListener {
        int position;
        public MyOnclick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            // let the host delete the item at this position
            Message message=handler.obtainMessage();
            // The host tells which row to delete from arg1, for example 2 for the third item.
            message.what=273;
            message.arg1=position;
            handler.sendMessage(message);
        }
    }
    class ViewHolder{
        TextView type;
        TextView name;
        ImageView imageUrl;
        TextView delateText;
    }
}
