/*
 * Shows a list of local images in a grid, one cell per bean, with no text and no click handling
 * here.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.HomeGridBean;

/**
 * 首页两格图片，每格显示HomeGridBean的id所指的图片
 */
public class HomeGridAdapter extends BaseAdapter {
    private List<HomeGridBean> homeGridBeens;
    private Context context;

    public HomeGridAdapter(List<HomeGridBean> homeGridBeens, Context context) {
        this.homeGridBeens = homeGridBeens;
        this.context = context;
    }

    @Override
    public int getCount() {
        return homeGridBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return homeGridBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters on readlist_layout's root are
            // not applied to the cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.readlist_layout, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // The bean's id is used as a drawable resource id, so it must name an image resource. A
        // recycled cell keeps its old image until this line replaces it.
        imageView.setImageResource(homeGridBeens.get(position).getId());
        return convertView;
    }
}
