/*
 * Shows the entries of one voting activity as a grid that supports both pull-down refresh and
 * pull-up paging, titled from the "name" intent extra. netWork first adjusts the page number
 * through netWorkPrepare, posts the "activityID" extra with that page, and sends the reply to
 * netWorkResult. netWorkResult then builds, replaces or extends voteBeens, always dropping entries
 * that have an empty works URL. Tapping a cell opens ImagePagerActivity with that entry's image
 * URLs. If that screen returns with result code 273, a refresh from page 1 runs.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.VoteAdapter;
import dalvovo.app.com.myapplication.bean.VoteBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*    投票详情
*
 */
public class VoteActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back,progress;
    private TextView name;
    private PullToRefreshGridView gridView;
    private VoteAdapter adapter;
    /**
     * Page number sent with each request: 1 for the first load and for refreshes, increased by one
     * for each pull-up.
     */
    private int pageNo;
    /**
     * Grid data shared between paging and item taps; it keeps only entries whose works URL is not
     * empty, so tap positions match these entries.
     */
    private List<VoteBean> voteBeens;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_layout);

        init();
    }

    private void init() {
        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        gridView=(PullToRefreshGridView)findViewById(R.id.image_list);
        progress=(LinearLayout)findViewById(R.id.progress);
        name.setText(getIntent().getStringExtra("name"));
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // BOTH turns on pull-down (refresh) and pull-up (next page), which are wired below to
        // netWork(true,false) and netWork(false,true); before there is an adapter either is sent
        // as a first load.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                netWork(adapter != null,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                netWork(false,adapter != null);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Uses the application context, with request code 273, so onActivityResult can
                // tell when this viewer comes back.
                Intent intent=new Intent(getApplicationContext(), ImagePagerActivity.class);
                String[] urls;
                // Drops the last character of the URL string, e.g. "a.jpg,b.jpg," becomes
                // "a.jpg,b.jpg". This assumes a trailing separator. The empty-URL filter in
                // netWorkResult ensures the string has at least one character.
                String url=voteBeens.get(position).getWorksUrl().substring(0,voteBeens.get(position).getWorksUrl().length()-1);
                // Comma-separated URLs are split into an array, e.g. "a.jpg,b.jpg" gives two
                // entries. A single URL is wrapped in a one-element array.
                if(url.contains(",")){
                    urls=url.split(",");
                }else {
                    urls=new String[1];
                    urls[0]=url;
                }
                intent.putExtra("image_urls",urls);
                intent.putExtra("enroID",voteBeens.get(position).getId());
                intent.putExtra("worksDepict",voteBeens.get(position).getWorksDepict());
                startActivityForResult(intent,273);
            }
        });
        netWork(false,false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * The page number is fixed before the params are built, so each request carries the page
     * chosen for this gesture.
     */
    private void netWork(final boolean isFresh , final boolean isMore) {
        netWorkPrepare(isFresh,isMore);
        RequestParams params = new RequestParams();
        params.put("activityID", getIntent().getStringExtra("activityID"));
        params.put("pageNo",pageNo);
        RequestFactory.post(RequestFactory.activity_myOrderList, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The overlay is hidden and the pull animation is ended before parsing, so both
                // clear whatever the server status turns out to be.
                progress.setVisibility(View.GONE);
                gridView.onRefreshComplete();
                netWorkResult(isFresh,isMore,response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
                gridView.onRefreshComplete();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                gridView.onRefreshComplete();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                gridView.onRefreshComplete();
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chooses the page number from the flags, only when the network is up. Example: first load
     * gives 1, two pull-ups give 2 and then 3, and a pull-down resets it to 1.
     */
    private void netWorkPrepare(boolean isFresh ,boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // Only the first load shows the full-screen progress overlay; the refresh and paging
            // gestures show their own indicators.
            if (!isFresh && !isMore) {
                pageNo=1;
                progress.setVisibility(View.VISIBLE);
            }
            if (isMore) {
                pageNo++;
            }
            if (isFresh) {
                pageNo=1;
            }
        }
    }
    /**
     * On status "1", the "data" array is parsed. The first load builds a new adapter, a refresh
     * replaces the list, and paging appends to it. Each path then removes entries with an empty
     * works URL before the adapter sees them.
     */
    private void netWorkResult(boolean isFresh ,boolean isMore,JSONObject response){
        Log.wtf("success is --->",response.toString());
        try {
            if (response.getString("status").equals("1")){
                JSONArray array=response.getJSONArray("data");
                if (!isFresh && !isMore) {
                    voteBeens= JSON.parseArray(array.toString(), VoteBean.class);
                    // Filtering in place: after a removal, i is stepped back so the element that
                    // moved into slot i is checked too. For example, with URLs ["", "", "x"], both
                    // empty entries are removed and ["x"] remains.
                    for(int i=0;i<voteBeens.size();i++){
                        if(TextUtils.isEmpty(voteBeens.get(i).getWorksUrl())){
                            voteBeens.remove(i);
                            i--;
                        }
                    }
                    adapter=new VoteAdapter(voteBeens,VoteActivity.this);
                    gridView.setAdapter(adapter);
                } else if (isFresh) {
                    voteBeens= JSON.parseArray(array.toString(), VoteBean.class);
                    for(int i=0;i<voteBeens.size();i++){
                        if(TextUtils.isEmpty(voteBeens.get(i).getWorksUrl())){
                            voteBeens.remove(i);
                            i--;
                        }
                    }
                    adapter.notifyDateSet(voteBeens);
                } else {
                    // Paging appends the new page to the existing list. The filter then runs over
                    // the whole list again, which has no effect on rows that were already
                    // filtered.
                    voteBeens.addAll(JSON.parseArray(array.toString(), VoteBean.class));
                    for(int i=0;i<voteBeens.size();i++){
                        if(TextUtils.isEmpty(voteBeens.get(i).getWorksUrl())){
                            voteBeens.remove(i);
                            i--;
                        }
                    }
                    adapter.notifyDateSet(voteBeens);
                }
            }else {
                // For a non-"1" status, the server's "message" is shown and the grid keeps its
                // current data.
                ToastUtil.toast(response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 273. Any other return from the viewer
        // leaves the grid as it is.
        if(requestCode==273&&resultCode==273){
            netWork(true,false);
        }
    }
}
