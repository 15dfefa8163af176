/*
 * Binds a list of followed-item beans to rows, setting each row's name from getCorName and its
 * image through ImageLoader. The list is taken once in the constructor and no method replaces it,
 * so the view shows different data only when that same list object changes and the adapter is
 * notified.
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
import dalvovo.app.com.myapplication.bean.MyAttentionBean;

/**
 * Adapter for attention items: each row shows the followed club's picture and name.
 */
public class MyAttentionAdapter extends BaseAdapter {
    private Context context;
    private List<MyAttentionBean> myAttentionBeens;

    public MyAttentionAdapter(Context context, List<MyAttentionBean> myAttentionBeens) {
        this.context = context;
        this.myAttentionBeens = myAttentionBeens;
    }

    @Override
    public int getCount() {
        return myAttentionBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return myAttentionBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; the holder then rides on the tag
        // so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myatte_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(myAttentionBeens.get(position).getCorName());
        // The photo string goes to the loader exactly as returned, and the loader fills the
        // possibly recycled ImageView asynchronously.
        ImageLoader.getInstance().displayImage(myAttentionBeens.get(position).getPhoto(), holder.imageView);

        return convertView;
    }
    class ViewHolder{
        ImageView imageView;
        TextView name;
    }
}
