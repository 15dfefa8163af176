/*
 * Shows one article's detail screen: the title, date, publisher and hit count come from a
 * serialized bean passed in the launching Intent, and the body is loaded into a WebView from a
 * server page keyed by that bean's id. The "from" extra decides which bean type is read: 1 means
 * CharacteristicBean, and any other value means CulturalInformationBean. A progress overlay stays
 * visible while the page loads and is hidden once loading reaches 100 percent.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.CharacteristicBean;
import dalvovo.app.com.myapplication.bean.CulturalInformationBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;

public class CulturalInformationDetail extends BaseActivity implements View.OnClickListener{
    private LinearLayout back, progress;

    private TextView name,readTime;

    private WebView webView;
    private TextView titleName;

    private TextView time;
    private TextView publisher;
    private int from;

    private CharacteristicBean characteristicBean;
    private CulturalInformationBean culturalInformationBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culinfamat_layout);

        back = (LinearLayout) this.findViewById(R.id.back);
        name = (TextView) this.findViewById(R.id.name);

        webView = (WebView)findViewById(R.id.webView);

        titleName = (TextView) this.findViewById(R.id.titleName);

        time = (TextView)this.findViewById(R.id.time);
        publisher = (TextView) this.findViewById(R.id.publisher);

        readTime = (TextView)this.findViewById(R.id.readTime);


        progress = (LinearLayout) this.findViewById(R.id.progress);
        // JavaScript is enabled for the server page. Wide viewport together with overview mode
        // makes the page first appear zoomed out to the screen width, and the zoom controls let
        // the reader enlarge it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {//设置WebChromeClient进行进度条判断，当web页面内容完全加载时隐藏进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. Only exactly 100 hides the overlay, so a later
                // reload or navigation inside the page shows it again.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);

                }
            }
        });

        back.setOnClickListener(this);

        // A missing extra yields 0, which takes the else branch and reads a
        // CulturalInformationBean.
        from = getIntent().getIntExtra("from",0);
        if (from == 1){

            characteristicBean = (CharacteristicBean) getIntent().getSerializableExtra("characteristicBean");
            titleName.setText(characteristicBean.getTitle());

            // substring(0,10) keeps only the first ten characters, so a value shaped like
            // yyyy-MM-dd HH:mm:ss shows just yyyy-MM-dd. A shorter string throws
            // StringIndexOutOfBoundsException.
            time.setText("时间："+ characteristicBean.getTime().substring(0,10));
            publisher.setText("发布者:"+characteristicBean.getCreateOffice());

            readTime.setText("阅读次数:" +characteristicBean.getHits());


            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append("<body>");
            sb.append(getIntent().getStringExtra("content"));
            sb.append("</body>");
            sb.append("</html>");

            // The body shown is fetched from the server by the bean's id with type=cms.
            webView.loadUrl(RequestFactory.BASE_URL + "f/view/get.html?id="+characteristicBean.getId()+"&type=cms");
            // Only this branch sets the header text. The other branch keeps whatever the layout
            // defines.
            name.setText("资讯详情");
        }else {

            culturalInformationBean = (CulturalInformationBean)getIntent().getSerializableExtra("culturalInformationBean");
            titleName.setText(culturalInformationBean.getTitle());
            time.setText("时间："+ culturalInformationBean.getTime().substring(0,10));
            publisher.setText("发布者:"+culturalInformationBean.getCreateOffice());
            readTime.setText("阅读次数:" +culturalInformationBean.getHits());

            webView.loadUrl(RequestFactory.BASE_URL + "f/view/get.html?id="+culturalInformationBean.getId()+"&type=cms");

        }
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
    }

    /**
     * Only the back button is registered with this listener, and finishing returns to the previous
     * screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:finish();
                break;

        }
    }
}
