/*
 * Shows one place on an AMap map with a marker and an address line. The position comes from the
 * intent's coordinate extra, written as longitude then latitude. When that extra is empty, a point
 * fixed in the code is used instead. Both branches create the map with the activity's saved state,
 * add the marker, move the camera and set up the title bar the same way. Only the back button has
 * a click action.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import dalvovo.app.com.myapplication.R;

public class LocationDetails extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView name;
    private MapView map;
    private TextView loca;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_layout);

        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        map = (MapView) findViewById(R.id.map);
        loca = (TextView) findViewById(R.id.loca);

        getIntent().getStringExtra("name");
        String coordinate = getIntent().getStringExtra("coordinate");
        // A missing or empty coordinate takes this branch, which centers on the constant point but
        // still shows the locationDetail text from the intent.
        if(TextUtils.isEmpty(coordinate)){
            String locationDetail = getIntent().getStringExtra("locationDetail");
            // 在activity执行onCreate时执行map.onCreate(savedInstanceState)，创建地图
            map.onCreate(savedInstanceState);
            //初始化地图控制器对象
            AMap aMap = map.getMap();
            // LatLng takes latitude first, then longitude.
            LatLng latLng = new LatLng(38.997523,106.385462);
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLng));
            // The CameraPosition arguments are target, zoom 18, tilt 0 and bearing 30, applied at
            // once by moveCamera rather than animated.
            CameraUpdate update = CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(latLng, 18, 0, 30));
            aMap.moveCamera(update);
            marker.showInfoWindow();
            back.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            name.setText("定位详情");
            // The address is prefixed with 地址:; when the extra is absent, string concatenation
            // shows the word null.
            loca.setText("地址:" + locationDetail);
        }else{

            // Split on a comma with longitude first: "120.5,30.2" gives lng 120.5 and lat 30.2.
            // Fewer than two parts, or a part that is not a number, throws here during onCreate.
            String[] coor = coordinate.split(",");
            double lat = Double.parseDouble(coor[1]);
            double lng = Double.parseDouble(coor[0]);
            String locationDetail = getIntent().getStringExtra("locationDetail");
            // 在activity执行onCreate时执行map.onCreate(savedInstanceState)，创建地图
            map.onCreate(savedInstanceState);
            //初始化地图控制器对象
            AMap aMap = map.getMap();
            LatLng latLng = new LatLng(lat,lng);
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLng));
            CameraUpdate update = CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(latLng, 18, 0, 30));
            aMap.moveCamera(update);
            marker.showInfoWindow();
            back.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            name.setText("定位详情");
            loca.setText("地址:" + locationDetail);

        }
    }

    // The map follows the screen's lifecycle: it pauses, resumes, saves its state and is released
    // with the screen.
    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
