/*
 * Lists CommitsPerson entries as commitspe_dalayout rows showing the member name, the content, the
 * first ten characters of the create date and an avatar. The avatar comes from one of three
 * sources: Base64 data decoded on the UI thread, a URI loaded by ImageLoader, or a default
 * drawable when imgUrl is null. The adapter holds an Activity but inflates rows with its
 * application context. The list is held by reference, and notifyDateSet swaps it and redraws.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.CommitsPerson;

public class CommitsPersonAdapter extends BaseAdapter {
    private List<CommitsPerson> commitsPersons;
    /**
     * Used here only to reach the application context for inflation.
     */
    private Activity activity;

    public CommitsPersonAdapter(List<CommitsPerson> commitsPersons, Activity activity) {
        this.commitsPersons = commitsPersons;
        this.activity = activity;
    }

    /**
     * Swaps the referenced list and asks the list view to rebind every row.
     */
    public void notifyDateSet(List<CommitsPerson> commitsPersons) {
        this.commitsPersons = commitsPersons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commitsPersons.size();
    }

    @Override
    public Object getItem(int position) {
        return commitsPersons.get(position);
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
            // Rows inflate with the application context rather than the Activity, so they take the
            // application's theme.
            convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.commitspe_dalayout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewId);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.cottentCommit = (TextView) convertView.findViewById(R.id.cottentCommit);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.number.setText(commitsPersons.get(position).getMemberName());
        holder.cottentCommit.setText(commitsPersons.get(position).getContent());
        // createDate needs at least 10 characters or substring throws
        // StringIndexOutOfBoundsException; only the first ten are shown.
        holder.time.setText(commitsPersons.get(position).getCreateDate().substring(0, 10));

        // A recycled row first drops a load still under way for its previous comment, and with no
        // imgUrl it shows the layout's default head instead of the previous comment's image.
        ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
        if (commitsPersons.get(position).getImgUrl() != null) {
            // A value without "://" is Base64 image data and is decoded to a bitmap. Every other
            // value is handed to the image loader as a URI.
            if (!commitsPersons.get(position).getImgUrl().contains("://")) {
                byte[] decodedImageInBytes;
                // An invalid Base64 string makes decode throw IllegalArgumentException out of
                // getView.
                decodedImageInBytes = Base64.decode(commitsPersons.get(position).getImgUrl(), Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are not a decodable image.
                Bitmap myImage = BitmapFactory.decodeByteArray(decodedImageInBytes, 0, decodedImageInBytes.length);
                // The bitmap is set after the cancel above, so no load started for the row's
                // previous entry can replace it.
                holder.imageView.setImageBitmap(myImage);
            } else {
                ImageLoader.getInstance().displayImage(commitsPersons.get(position).getImgUrl(), holder.imageView);
            }
        } else {
            holder.imageView.setImageResource(R.drawable.default_userhead);
        }
        return convertView;

    }

    /**
     * Caches the four views of a row so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView imageView;
        TextView number;
        TextView time;
        TextView cottentCommit;

    }
}
