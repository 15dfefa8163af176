/*
 * Loads one heritage project by its "id" extra and shows it as HTML in the shared detail layout,
 * with the order and collect controls hidden. The title, endpoint and page builder come from the
 * package-private title, url and page methods. netWork calls these methods, so a subclass can swap
 * the screen's content without touching the request code. The request is sent once from onCreate;
 * with the network flag down, only a toast is shown and the page stays blank.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.CultureprojectlistBeam;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of one intangible-heritage project, whose id arrives as the "id" extra.
 */
public class CultureGetproject extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the resource-detail layout; the two views below are hidden because this screen
        // has no order or collect action.
        setContentView(R.layout.characdtail_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        findViewById(R.id.orderbutton).setVisibility(View.GONE);
        findViewById(R.id.collectionRel).setVisibility(View.GONE);
        // The title comes from the overridable hook rather than a fixed string.
        name.setText(title());
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        netWork();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /** The title, the endpoint, and the page that shows the detail it answers; the inheritor's screen has its own. */
    String title() {
        return "非遗项目详情";
    }

    String url() {
        return RequestFactory.culture_projectdetail;
    }

    /**
     * Parses the "data" object into a CultureprojectlistBeam and builds a heading from the name
     * and a paragraph from the level, then appends the content as raw HTML.
     */
    String page(String data) {
        CultureprojectlistBeam bean = JSON.parseObject(data, CultureprojectlistBeam.class);
        return "<h3>" + bean.getName() + "</h3><p>" + bean.getLevel() + "</p>" + bean.getContent();
    }

    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // Hidden again in every callback, on success and on each failure overload.
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(url(), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    try {
                        // Only status "1" renders, and the whole data object is passed on as a
                        // JSON string for page() to parse.
                        if (response.getString("status").equals("1")) {
                            // A null base URL with text/html and utf-8 loads the built string
                            // directly.
                            webView.loadDataWithBaseURL(null, page(response.getJSONObject("data").toString()), "text/html", "utf-8", null);
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A reply without status, data or message is only logged, and the page
                        // stays empty.
                        e.printStackTrace();
                    }
                }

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

                // The JSON-array failure overload acts like the other two: it hides the progress
                // view and shows a server-error toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }
}
