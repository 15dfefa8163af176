/*
 * Shows a list of image tiles for digital reading resources. Tapping a tile opens ReadWebActivity
 * with a title and an address for that resource. The row position is the only link between tiles
 * and targets: row i shows drawables[i] and opens case i of the click switch.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dalvovo.app.com.myapplication.R;

public class ReadActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private ListView listViewId;
    /**
     * The order matters: index i must match case i in the click listener. There are seven entries,
     * matching cases 0 to 6.
     */
    private int[] drawables = new int[]{
            R.drawable.firstread, R.drawable.secondread, R.drawable.thiredread, R.drawable.fourthread, R.drawable.seventh, R.drawable.eightth, R.drawable.fifthread
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        listViewId = (ListView) findViewById(R.id.listViewId);
        listViewId.setAdapter(new ReadActivityAdapter());
        listViewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case starts ReadWebActivity with a "name" title extra and a "url" extra. A
                // position outside 0 to 6 does nothing.
                switch (position) {
                    case 0:
                        Intent intent0 = new Intent(ReadActivity.this, ReadWebActivity.class);
                        intent0.putExtra("name", "石嘴山特色文献库");
                        intent0.putExtra("url", "http://library.example");
                        startActivity(intent0);
                        break;
                    case 1:
                        Intent intent1 = new Intent(ReadActivity.this, ReadWebActivity.class);
                        intent1.putExtra("name", "中国知网");
                        intent1.putExtra("url", "http://www.cnki.net");
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(ReadActivity.this, ReadWebActivity.class);
                        intent2.putExtra("name", "维普期刊");
                        intent2.putExtra("url", "http://www.cqvip.com/journal/");
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(ReadActivity.this, ReadWebActivity.class);
                        intent3.putExtra("name", "万方数据");
                        intent3.putExtra("url", "http://c.wanfangdata.com.cn");
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(ReadActivity.this, ReadWebActivity.class);
                        intent4.putExtra("name", "读秀");
                        intent4.putExtra("url", "http://www.duxiu.com");
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(ReadActivity.this, ReadWebActivity.class);
                        intent5.putExtra("name", "百链");
                        intent5.putExtra("url", "http://www.blyun.com");
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(ReadActivity.this, ReadWebActivity.class);
                        intent6.putExtra("name", "库客音乐");
                        intent6.putExtra("url", "http://www.kuke.com");
                        startActivity(intent6);
                        break;
                }
            }
        });
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("数字阅读");
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Adapter with one row per entry in drawables, so the row count follows that array's length.
     */
    class ReadActivityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return drawables.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the drawable resource id at that index, boxed as an Integer.
            return drawables[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, without using convertView, and sets its image to
            // the resource at the same index.
            View inflate = getLayoutInflater().inflate(R.layout.readlist_layout, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.imageView);
            imageView.setImageResource(drawables[position]);
            return inflate;
        }
    }
}
