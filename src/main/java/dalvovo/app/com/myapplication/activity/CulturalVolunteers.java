/*
 * Shows a pull-to-refresh list of one of several remote listings, chosen by the "from" extra of
 * the launching intent, which also sets the title. onCreate wires the views and the refresh
 * gestures, then netWork and getMatches post paged requests through RequestFactory and fill the
 * list from the JSON reply. Both loaders share pageNo and the bean lists with the item-click
 * handlers. Each call is tagged as a first load, a pull-down refresh (back to page 1) or a pull-up
 * load (next page appended). Tapping an item opens a detail screen with that bean's id.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.CharacteristiCultureAda;
import dalvovo.app.com.myapplication.adapter.MatchWorksCollecAda;
import dalvovo.app.com.myapplication.adapter.WorksCollecAda;
import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;
import dalvovo.app.com.myapplication.bean.CharacteristiCultureBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and the search icon; which listing appears
 * depends only on from.
 */
public class CulturalVolunteers extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private PullToRefreshListView image_list;
    private LinearLayout progress;
    /**
     * Volunteer-organization rows: replaced on first load and on refresh, appended to on
     * load-more, and read by the item-click handler to pick the id.
     */
    private List<CharacteristiCultureBean> cultureBeens;
    private CharacteristiCultureAda cultureAda;
    /**
     * Adapter for the work-collection listing; it is created only on a first load, so a pull
     * before it exists is sent as a first load.
     */
    private WorksCollecAda worksCollecAda;
    /**
     * Adapter for the match listing, filled only by getMatches; like the others a pull before it
     * exists is sent as a first load.
     */
    private MatchWorksCollecAda matchWorksCollecAda;
    /**
     * Source tag from the intent; it is compared with equals throughout, so it must be present,
     * and it selects the title, the endpoint, the reply key and the detail screen.
     */
    private String from;
    /**
     * Page sent as pageNo: it is 1 on a first load and on refresh and grows by one per pull-up,
     * e.g. 1, then 2, then 3 after two pull-ups.
     */
    private int pageNo = 1;
    /**
     * Rows for both the work-collection and the match listings; which loader fills it depends on
     * from.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private LinearLayout userLine;
    private ImageView user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);
        progress = (LinearLayout) findViewById(R.id.progress);
        userLine = (LinearLayout) findViewById(R.id.userLine);
        user = (ImageView) findViewById(R.id.user);
        // The title-bar icon shows a search glyph, and tapping userLine opens SearchAct.
        user.setVisibility(View.VISIBLE);
        user.setImageResource(R.drawable.search_white);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        userLine.setOnClickListener(this);
        from = getIntent().getStringExtra("from");
        // Match sign-ups use their own loader. The netWork call at the end of onCreate still runs,
        // finds no URL for this source, hides the progress view and returns.
        if (from.equals("matchjoin")) {
            name.setText("赛事报名");
            getMatches(false, false);
        } else if (from.equals("culturalvolunteersImg")) {
            name.setText("文化志愿者");
        } else if (from.equals("intheLife")) {
            name.setText("到现场");
        } else if (from.equals("workcolection")) {//作品征集
            name.setText("作品征集");
        }
        // BOTH enables pull-down refresh and pull-up load-more; the listener sends each gesture to
        // the loader for the current source.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (from.equals("matchjoin")) {
                    getMatches(matchWorksCollecAda != null, false);
                } else {
                    netWork(cultureAda != null || worksCollecAda != null, false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (from.equals("matchjoin")) {
                    getMatches(false, matchWorksCollecAda != null);
                } else {
                    netWork(false, cultureAda != null || worksCollecAda != null);
                }
            }
        });
        // First load, with neither flag set, for the volunteer and work-collection sources.
        netWork(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.userLine:
                Intent intent = new Intent(getApplicationContext(), SearchAct.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Loads one page for the volunteer or work-collection source. The callers never pass both
     * flags true; with neither set it is a first load that shows the progress view and builds a
     * new adapter. With no network only a toast is shown and the pull is ended; no request
     * follows.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            // A first load resets to page 1 and shows the progress view; pull gestures rely on the
            // list's own refresh indicator instead.
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }
            // Load-more advances the page before sending, so the reply after page 2 is page 3;
            // pageNo is rolled back if the request fails or its status is not "1".
            if (isMore) {
                pageNo++;
            }
            if (isFresh) {
                pageNo = 1;
            }
            //设置请求地址
            String listUrl;
            if (from.equals("workcolection")) {
                listUrl = RequestFactory.activity_list;
                params.put("activityType", "09");
            } else if (from.equals("culturalvolunteersImg")) {
                listUrl = RequestFactory.volunteerOrg_list;
            } else {
                // Any other source sends nothing; the progress view is hidden because a first load
                // already showed it above, and a pull is ended.
                progress.setVisibility(View.GONE);
                image_list.onRefreshComplete();
                return;
            }
            params.put("pageNo", pageNo);
            RequestFactory.post(listUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    try {
                        // A status of "1" marks success; otherwise the server's message is shown
                        // and the list is left unchanged.
                        if (response.getString("status").equals("1")) {
                            JSONArray jsonArray = null;
                            // Volunteer replies keep their rows under list, activity replies under
                            // data.
                            if (from.equals("culturalvolunteersImg")) {
                                jsonArray = response.getJSONArray("list");
                            } else {
                                jsonArray = response.getJSONArray("data");
                            }
                            // First load: fastjson parses the rows into beans and a new adapter is
                            // attached, replacing any earlier one.
                            if (!isFresh && !isMore) {
                                if (from.equals("culturalvolunteersImg")) {
                                    cultureBeens = JSON.parseArray(jsonArray.toString(), CharacteristiCultureBean.class);
                                    cultureAda = new CharacteristiCultureAda(cultureBeens, CulturalVolunteers.this);
                                    image_list.setAdapter(cultureAda);
                                } else if (from.equals("workcolection")) {
                                    allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                    worksCollecAda = new WorksCollecAda(allActpAssociationBeens, CulturalVolunteers.this);
                                    image_list.setAdapter(worksCollecAda);
                                }
                            }
                            // Refresh replaces the list with page 1 and hands it to the existing
                            // adapter through notifyDateSet.
                            if (isFresh) {
                                if (from.equals("culturalvolunteersImg")) {
                                    cultureBeens = JSON.parseArray(jsonArray.toString(), CharacteristiCultureBean.class);
                                    cultureAda.notifyDateSet(cultureBeens);
                                } else if (from.equals("workcolection")) {
                                    allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                    worksCollecAda.notifyDateSet(allActpAssociationBeens);
                                }
                            }
                            // Load-more appends the new page to the current list, e.g. 10 rows
                            // plus a 10-row page 2 gives 20, then passes the whole list to the
                            // adapter.
                            if (isMore) {
                                if (from.equals("culturalvolunteersImg")) {
                                    cultureBeens.addAll(JSON.parseArray(jsonArray.toString(), CharacteristiCultureBean.class));
                                    cultureAda.notifyDateSet(cultureBeens);
                                } else if (from.equals("workcolection")) {
                                    allActpAssociationBeens.addAll(JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class));
                                    worksCollecAda.notifyDateSet(allActpAssociationBeens);
                                }
                            }
                            // The listener is set again after every successful reply; it reads the
                            // shared list at click time, so it sees the latest rows.
                            image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (from.equals("workcolection")) {
                                        Intent intent = new Intent(getApplicationContext(), ActionDetails.class);
                                        // position minus one is used as the bean index, so the
                                        // first bean is taken at list position 1.
                                        intent.putExtra("id", allActpAssociationBeens.get(position - 1).getId());
                                        intent.putExtra("from", "workcolection");
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), CharacteristiCultureDetails.class);
                                        intent.putExtra("id", cultureBeens.get(position - 1).getId());
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            if (isMore) pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //无返回值时返回
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                //json请求失败返回
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                //数值请求失败返回
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                //返回数值时返回
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                //string字符串返回
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Loads sign-up matches, activities requested with activityType "05", into the same list,
     * sharing pageNo and allActpAssociationBeens with netWork. Unlike netWork it shows the
     * progress view on every call, pull gestures included. Any call without isMore resets to page
     * 1; a failed or refused load-more rolls its page back.
     */
    private void getMatches(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            if (isMore) {
                pageNo++;
            } else {
                pageNo = 1;
            }
            params.put("pageNo", pageNo);
            params.put("activityType", "05");
            RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
                //json实体返回
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            if (!isFresh && !isMore) {
                                allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                matchWorksCollecAda = new MatchWorksCollecAda(allActpAssociationBeens, CulturalVolunteers.this);
                                image_list.setAdapter(matchWorksCollecAda);
                            }
                            if (isFresh) {
                                allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                matchWorksCollecAda.notifyDateSet(allActpAssociationBeens);
                            }
                            if (isMore) {
                                allActpAssociationBeens.addAll(JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class));
                                matchWorksCollecAda.notifyDateSet(allActpAssociationBeens);
                            }
                            // A click opens ActionDetails tagged as matches, using the same
                            // position-minus-one index.
                            image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(getApplicationContext(), ActionDetails.class);
                                    intent.putExtra("id", allActpAssociationBeens.get(position - 1).getId());
                                    intent.putExtra("from", "matches");
                                    startActivity(intent);
                                }
                            });
                        } else {
                            if (isMore) pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //无返回值时返回
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                }

                //json请求失败返回
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                }

                //数值请求失败返回
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }
}
