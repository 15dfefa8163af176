/*
 * Shows the detail screen for one work, built from a serialized bean passed in the launching
 * Intent under "myAppointmentFraBeens". The bean fills a date line and a description. Its
 * comma-separated photo URL string is trimmed, split into an array and handed to MyWorksPhotoAda.
 * Tapping a photo row opens ImagePagerActivity at that row's index with the same array, and the
 * back button finishes the activity.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.MyWorksPhotoAda;
import dalvovo.app.com.myapplication.bean.MyVenuAppointmentFraBean;
import dalvovo.app.com.myapplication.tools.NoScrollListView;

public class MyWorksAct extends BaseActivity implements View.OnClickListener{
    private LinearLayout back;
    private TextView name;
    private TextView titileName;
    private TextView titleContent;
    private TextView titile;
    private TextView content;
    private NoScrollListView listViewId;
    private MyVenuAppointmentFraBean myAppointmentFraBeen;
    private MyWorksPhotoAda photoAda;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysorks_layout);
        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        titileName=(TextView)findViewById(R.id.titileName);
        titleContent=(TextView)findViewById(R.id.titleContent);
        titile=(TextView)findViewById(R.id.titile);
        content=(TextView)findViewById(R.id.content);
        listViewId=(NoScrollListView)findViewById(R.id.listViewId);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("作品展示");

        // The launching Intent must carry this extra, because the next lines dereference it
        // without a check.
        myAppointmentFraBeen = (MyVenuAppointmentFraBean) getIntent().getSerializableExtra("myAppointmentFraBeens");
        // substring(0, 10) keeps only the first ten characters of the creation date, so a shorter
        // string throws StringIndexOutOfBoundsException.
        titleContent.setText("发布时间: "+myAppointmentFraBeen.getCreateDate().substring(0, 10)+"   |    阅读次数：22次");
        content.setText(myAppointmentFraBeen.getWorksDepict());

        if(!TextUtils.isEmpty(myAppointmentFraBeen.getWorksUrl())){
            // Drops the last character before splitting, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg"
            // and splits to two URLs.
            String url=myAppointmentFraBeen.getWorksUrl().substring(0, myAppointmentFraBeen.getWorksUrl().length()-1);
        photoAda = new MyWorksPhotoAda(this, url.split(","));
        listViewId.setAdapter(photoAda);
        // Re-splits the same captured url, so the list position maps directly onto the same index
        // of the array the pager receives.
        listViewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyWorksAct.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", url.split(","));
                intent.putExtra("from", 1);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
    }
        // Registered whether or not the works URL was empty.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is wired to this listener.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
