/*
 * Loads one web page inside the app and shows a progress bar while it loads. A plain WebViewClient
 * keeps navigation inside this WebView, and the WebChromeClient toggles the bar from the progress
 * it reports.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvovo.app.com.myapplication.R;

/**
 * 数字阅读网页：标题取"name"，网页取"url"
 */
public class ReadWebActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private TextView name;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_web_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText(getIntent().getStringExtra("name"));
        back.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links followed by the page would open in an outside browser;
        // setting one keeps them in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows for any value below 100 and hides at 100, so every later page load
                // that reports progress brings it back.
                progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        // The page is loaded last, after both clients are set, so progress from the first load
        // already reaches the bar.
        webView.loadUrl(getIntent().getStringExtra("url"));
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
