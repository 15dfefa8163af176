package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.MyAttentionBean;

/**
 * Adapter for attention items that inflates the row layout but binds no bean data to it.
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
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder holds no views, so each row shows only the layout's default content.
            convertView = LayoutInflater.from(context).inflate(R.layout.myatte_layout, null);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }
    class ViewHolder{

    }
}
