/*
 * Feeds a grid of image cells from a list of strings. The literal "addImg" entry draws a built-in
 * add picture, and every other entry is parsed as a URI and shown directly. No method replaces the
 * list, so the constructor's list is what every call reads.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import dalvovo.app.com.myapplication.R;

public class ImageAdapter extends BaseAdapter{
    private Context context;
    private List<String> imageStrs;

    public ImageAdapter(Context context, List<String> imageStrs) {
        this.context = context;
        this.imageStrs = imageStrs;

    }

    @Override
    public int getCount() {
        return imageStrs.size();
    }

    @Override
    public Object getItem(int position) {
        return imageStrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.imageada_layout, null);

            holder.imageView =(ImageView) convertView.findViewById(R.id.imageViewId);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The sentinel is compared with equals on the entry, so a null entry throws. Any string
        // other than "addImg", such as a content URI string, goes to Uri.parse and setImageURI.
        if(imageStrs.get(position).equals("addImg")){
            holder.imageView.setImageResource(R.drawable.addimg);
        }else {
            holder.imageView.setImageURI(Uri.parse(imageStrs.get(position)));
        }

        return convertView;
    }
    class ViewHolder{
        ImageView imageView;
    }
}
