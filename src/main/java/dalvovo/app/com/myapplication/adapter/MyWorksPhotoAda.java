/*
 * Shows one image per URL in a list, loading each into a recycled ImageView through Universal
 * Image Loader's shared instance.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dalvovo.app.com.myapplication.R;

/**
 * One photo of a work per row.
 */
public class MyWorksPhotoAda extends BaseAdapter {
    private Context context;
    /**
     * The array's length is the row count, so it must not be null.
     */
    private String[] urls;

    public MyWorksPhotoAda(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root must itself be an ImageView for
            // the cast below to work.
            convertView = LayoutInflater.from(context).inflate(R.layout.myworksphoto_layout, null);
        }
        // A recycled view is given this row's URL, so the image it showed before is replaced once
        // this one loads.
        ImageLoader.getInstance().displayImage(urls[position], (ImageView) convertView);
        return convertView;
    }
}
