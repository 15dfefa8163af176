/*
 * Shows a list of live streams and plays the tapped one in an inline video view. onCreate wires
 * the initially empty liveBeans list into a LivebroadcastAdapter, then netWork fetches live_list
 * with no parameters. On status "1" the parsed data array replaces liveBeans and is handed to the
 * adapter through notifyDateSet. The item click listener reads liveBeans by position at tap time,
 * so the field and the adapter's list must hold the same entries for a tap to play the row that
 * was shown.
 */
package dalvovo.app.com.myapplication.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.LivebroadcastAdapter;
import dalvovo.app.com.myapplication.bean.LiveBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 文化直播：直播列表，点击一行在VideoView中播放其playUrl
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private TextView name;
    private ListView listView;
    private VideoView videoView;
    /**
     * Starts empty so the adapter and the click listener have a non-null list before the request
     * returns; on success it is replaced, not filled.
     */
    private List<LiveBean> liveBeans = new ArrayList<>();
    private LivebroadcastAdapter livebroadcastAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_player_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listView);
        videoView = (VideoView) findViewById(R.id.videoView);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("文化直播");
        back.setOnClickListener(this);
        livebroadcastAdapter = new LivebroadcastAdapter(this, liveBeans);
        listView.setAdapter(livebroadcastAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The video view becomes visible on the first tap; later taps only switch its URI
                // and restart playback.
                videoView.setVisibility(View.VISIBLE);
                // Uri.parse accepts any string without checking it, so a bad playUrl only fails
                // once playback starts.
                videoView.setVideoURI(Uri.parse(liveBeans.get(position).getPlayUrl()));
                videoView.start();
            }
        });
        // The adapter and listener are set up before the request, so rows appear as soon as the
        // response is handed to the adapter.
        netWork();
    }

    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            // With no connection the list simply stays empty; nothing here retries later.
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(RequestFactory.live_list, new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    if (response.getString("status").equals("1")) {
                        // Reassigning the field keeps the click listener, which reads liveBeans
                        // when tapped, in step with the list just given to the adapter.
                        liveBeans = JSON.parseArray(response.getJSONArray("data").toString(), LiveBean.class);
                        livebroadcastAdapter.notifyDateSet(liveBeans);
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    // A missing key or an unparsable data array ends up here, and the previous
                    // list and adapter stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads show the same server-error toast and hide the progress
                // bar, whichever form the failed body took.
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
