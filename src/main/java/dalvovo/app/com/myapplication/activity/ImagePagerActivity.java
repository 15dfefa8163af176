/*
 * Pages through the image addresses passed in "image_urls", starting at "image_index", with a
 * position counter and the "worksDepict" text below. The vote button appears only when an "enroID"
 * extra is present. A vote tap sends the stored member id and that enroID to activity_vote, or
 * opens LoginActivity if no member is stored. A vote reply with status "1" sets result code 273
 * and closes the screen, so the caller can act on it. Any other status shows the server's message
 * and keeps the screen open.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*    作品详情: pages through "image_urls" from "image_index" and shows "worksDepict"; with an
*    "enroID" (a work in a vote) the member can vote for it once, which returns 273.
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back, progress;
    private TextView name, indicator, worksDepict;
    private Button vote;
    private ViewPager viewPager;
    /**
     * The caller must pass "image_urls": the pager count and the counter read its length with no
     * null check.
     */
    private String[] urls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepager_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        name = (TextView) findViewById(R.id.name);
        indicator = (TextView) findViewById(R.id.indicator);
        worksDepict = (TextView) findViewById(R.id.worksDepict);
        vote = (Button) findViewById(R.id.vote);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        name.setText("作品详情");
        worksDepict.setText(getIntent().getStringExtra("worksDepict"));
        urls = getIntent().getStringArrayExtra("image_urls");
        back.setOnClickListener(this);
        // Without enroID the button keeps its layout visibility and gets no listener.
        if (getIntent().getStringExtra("enroID") != null) {
            vote.setVisibility(View.VISIBLE);
            vote.setOnClickListener(this);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each page is a new ImageView that is added to the container and returned as the page
            // key. isViewFromObject matches it by identity, and destroyItem removes that same
            // view.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                ImageLoader.getInstance().displayImage(urls[position], imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions start at 0, so page 0 of 5 shows "1/5".
                indicator.setText((position + 1) + "/" + urls.length);
            }
        });
        // Defaults to 0 when the extra is absent. For index 0 the pager does not change page and
        // no selection event fires, so the counter is set directly; image_index 2 with 5 urls
        // shows "3/5".
        int index = getIntent().getIntExtra("image_index", 0);
        viewPager.setCurrentItem(index);
        indicator.setText((index + 1) + "/" + urls.length);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.vote:
                // Read on every tap, so a login done in LoginActivity counts on the next tap.
                SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
                String memberId = sp.getString("memberId", null);
                if (memberId == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    netWork(memberId);
                }
                break;
        }
    }

    private void netWork(String memberId) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // This endpoint is sent the member key spelled "memberID".
        params.put("memberID", memberId);
        params.put("id", getIntent().getStringExtra("enroID"));
        RequestFactory.post(RequestFactory.activity_vote, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    if (response.getString("status").equals("1")) {
                        ToastUtil.toast("投票成功");
                        // The caller receives 273 through onActivityResult, but only if it started
                        // this screen for a result.
                        setResult(273);
                        finish();
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each failure overload hides the overlay and shows the same toast, whatever form the
            // error body takes.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }
        });
    }
}
