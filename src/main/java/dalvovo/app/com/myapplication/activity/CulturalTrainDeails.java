/*
 * Shows one media resource as HTML in a WebView and lets a member collect it. On start, a
 * logged-in member's collect state is requested from collect_isCollect. If the network flag is up,
 * the detail is also requested from mediaRes_detail. Both requests go through post, whose isDetail
 * flag routes the reply. Collect-type replies write their status into collectStatus, which the
 * collect button reads to refuse a second collect.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.CultralTrailBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of one culture-train media resource, whose id arrives as the "id" extra; a logged-in
 * member can collect it. collectStatus is "1" once the resource is collected.
 */
public class CulturalTrainDeails extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    private WebView webView;
    private ImageView collection;
    /**
     * Holds the status string of the latest collect-type reply; it is "0" until one arrives, so
     * the button still sends a request before the state check returns.
     */
    private String collectStatus = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.characdtail_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        collection = (ImageView) findViewById(R.id.collection);
        findViewById(R.id.orderbutton).setVisibility(View.GONE);
        name.setText("资源详情");
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.collectionRel).setOnClickListener(this);
        // The collect state is asked for only when a member is logged in; a guest sees the default
        // icon.
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        if (memberId != null) {
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("resourceId", getIntent().getStringExtra("id"));
            post(RequestFactory.collect_isCollect, params, false);
        }
        // post itself does not check the network flag, so each caller decides; here the detail
        // request is the one gated.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            RequestParams params = new RequestParams();
            params.put("id", getIntent().getStringExtra("id"));
            post(RequestFactory.mediaRes_detail, params, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.collectionRel:
                String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
                // The checks run in order: login, already collected, then network; only after all
                // three is a collect request posted.
                if (memberId == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (collectStatus.equals("1")) {
                    ToastUtil.toast("您已经收藏该资源");
                } else if (!ConstVar.isNetworkConnected) {
                    ToastUtil.toastNetError();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("memberId", memberId);
                    params.put("id", getIntent().getStringExtra("id"));
                    post(RequestFactory.collect_collectActivity, params, false);
                }
                break;
        }
    }

    /**
     * Sends one request; the detail reply fills the page, a collect reply sets collectStatus and the icon.
     */
    private void post(String url, RequestParams params, final boolean isDetail) {
        // Every call shows the progress view and every callback hides it; with both start requests
        // in flight, the first reply hides it.
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    String status = response.getString("status");
                    // isDetail picks the branch. A detail reply needs status "1" to render, and
                    // anything else shows the message; a collect reply of any status lands in
                    // collectStatus.
                    if (isDetail && status.equals("1")) {
                        CultralTrailBean bean = JSON.parseObject(response.getJSONObject("data").toString(), CultralTrailBean.class);
                        // Builds the page from the name, the sponsor, the first ten characters of
                        // createDate and the raw HTML content. A null base URL loads the string
                        // directly as utf-8 text/html.
                        webView.loadDataWithBaseURL(null, "<h3>" + bean.getResName() + "</h3><p>主办方：" + bean.getSponsor()
                                + "</p><p>" + bean.getCreateDate().substring(0, 10) + "</p>" + bean.getContent(), "text/html", "utf-8", null);
                    } else if (isDetail) {
                        ToastUtil.toast(response.getString("message"));
                    } else {
                        // Any status is kept, so a failed collect leaves a value other than "1"
                        // and the button stays usable. The icon only changes on "1" and is never
                        // reset here.
                        collectStatus = status;
                        if (status.equals("1")) {
                            collection.setImageResource(R.drawable.mycollection);
                        }
                    }
                } catch (JSONException e) {
                    // A missing key is only logged; collectStatus and the page keep their earlier
                    // values.
                    e.printStackTrace();
                }
            }

            // Each failure overload hides the progress view and shows a server-error toast,
            // leaving collectStatus unchanged.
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
