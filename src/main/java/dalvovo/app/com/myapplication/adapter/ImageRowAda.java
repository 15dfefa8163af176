/*
 * Base adapter for list rows that show a remote image, a title and one line of text; subclasses
 * only choose which bean fields fill those three places. getView inflates the shared row layout
 * for each new view, hides its extra widgets, and caches the three used views in a ViewHolder
 * stored as the view's tag. notifyDateSet swaps in a new list and redraws.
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

/**
 * Rows of an image, a name and one line below it, on the activity row layout; each subclass says what it shows.
 */
public abstract class ImageRowAda<T> extends BaseAdapter {
    private List<T> beans;
    private Context context;

    ImageRowAda(List<T> beans, Context context) {
        this.beans = beans;
        this.context = context;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * on the next redraw.
     */
    public void notifyDateSet(List<T> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    /**
     * These hooks are package-private, so subclasses must be in this package. name fills the
     * title, line fills the text below it, and image gives the URL.
     */
    abstract String name(T bean);

    abstract String line(T bean);

    abstract String image(T bean);

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.actupassociat_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            holder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            // The three extra widgets are hidden only when a view is first created; recycled views
            // stay hidden because nothing here shows them again.
            convertView.findViewById(R.id.gotoDetail).setVisibility(View.GONE);
            convertView.findViewById(R.id.location_img).setVisibility(View.GONE);
            convertView.findViewById(R.id.staticLin).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T bean = beans.get(position);
        holder.name.setText(name(bean));
        holder.startTime.setText(line(bean));
        // Prefixing "" turns a null URL into the text "null", so displayImage always receives a
        // string.
        ImageLoader.getInstance().displayImage("" + image(bean), holder.imagUrl);
        return convertView;
    }

    /**
     * Stored as the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView name, startTime;
        ImageView imagUrl;
    }
}
