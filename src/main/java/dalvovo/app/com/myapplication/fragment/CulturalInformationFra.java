/*
 * Lists articles of one category in a pull-to-refresh list and opens a detail screen for a tapped
 * row. The from argument picks the category id sent to the server. netWork handles the first load,
 * pull-down refresh and pull-up load-more in one method, keeping pageNo and the bean list across
 * calls. Its response handler builds the adapter on the first success, then replaces or extends
 * the list, and every failure undoes a load-more's page increment.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.CulturalInformationDetail;
import dalvovo.app.com.myapplication.adapter.CulturalInformationAda;
import dalvovo.app.com.myapplication.bean.CulturalInformationBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CulturalInformationFra extends Fragment {
    private LinearLayout progress;//内容加载的动画
    private LinearLayout titleBar;//头部
    private PullToRefreshListView image_list;
    private View view;//缓存界面fragment
    /**
     * Page of the latest request; set to 1 by a first load or refresh and raised by one per
     * load-more.
     */
    private int pageNo = 1;
    /**
     * Selects the category: 0, 1 and 2 each map to a fixed categorID in netWork.
     */
    private int from;
    private CulturalInformationAda adapter;
    private List<CulturalInformationBean> culturalInformationBeens;//列表集合

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dawukoulvenuel_ayout, null);
        //关联进度条布局
        progress = (LinearLayout) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups run after onCreateView has stored view, which they depend on.
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        titleBar  =  (LinearLayout)view.findViewById(R.id.titleBar);
        titleBar.setVisibility(View.GONE);
        // Bundle.getInt gives 0 for a missing key, so without a from argument the list uses the
        // category for 0; getArguments itself must not be null.
        from = getArguments().getInt("from");
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                netWork(adapter != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                netWork(false, adapter != null);
            }
        });
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CulturalInformationDetail.class);
                // Rows run one ahead of the data index, so position 1 is the first bean. The
                // detail screen always gets from 2 here, whatever this fragment's own from is.
                intent.putExtra("content",culturalInformationBeens.get(position-1).getContent());
                intent.putExtra("from",2);
                // Passing the bean as an extra compiles only because CulturalInformationBean is
                // Serializable or Parcelable.
                intent.putExtra("culturalInformationBean",culturalInformationBeens.get(position-1));
                startActivity(intent);
            }
        });
        // Initial load: shows the progress layout and asks for page 1.
        netWork(false, false);
    }

    /**
     * @param isFresh 下拉刷新
     * @param isMore  上拉加载
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        // No network: toast and end any pull, with no request sent and pageNo unchanged.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            // Trace: a first load or refresh sends page 1; with pageNo at 2, a load-more sends 3.
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }
            if (isFresh) {
                pageNo = 1;
            }
            // Load-more advances the page before the request, e.g. 1 to 2 on the first pull-up; a
            // failed request rolls it back.
            if (isMore) {
                pageNo++;
            }
            RequestParams params = new RequestParams();
            // Any from other than 0, 1 or 2 sends no categorID at all.
            if (from==0) {
                params.put("categorID", "01");
            }
            if (from==1){
                params.put("categorID", "692d8849ffe242d4bd93b8620f287c5d");
            }
            if (from==2){
                params.put("categorID", "23c7cb4771f04f0badb86f90a584a98a");
            }
            params.put("pageNo", pageNo);
            // The request is asynchronous; isFresh and isMore are final so the handler can read
            // the flags of the call that made it.
            RequestFactory.post(RequestFactory.article_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Hidden before parsing, so the spinner and pull indicator stop even when
                    // status is not 1 or the body can't be read.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is--->",response.toString());
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            JSONArray data = response.getJSONArray("data");
                            // Only the initial load creates the adapter; refresh and load-more
                            // call it, so a pull before it has is sent as an initial load.
                            if (!isFresh && !isMore) {
                                culturalInformationBeens = JSON.parseArray(data.toString(), CulturalInformationBean.class);
                                adapter = new CulturalInformationAda(getActivity(),culturalInformationBeens);
                                image_list.setAdapter(adapter);
                            } else if (isFresh) {
                                // A refresh swaps in a new list, dropping pages loaded before it;
                                // the field must be reassigned because item clicks read it.
                                culturalInformationBeens = JSON.parseArray(data.toString(), CulturalInformationBean.class);
                                adapter.notifyDateSet(culturalInformationBeens);
                            } else if (isMore) {
                                // Appends to the same list object the adapter already holds, then
                                // tells the adapter about it.
                                culturalInformationBeens.addAll(JSON.parseArray(data.toString(), CulturalInformationBean.class));
                                adapter.notifyDateSet(culturalInformationBeens);
                            }
                        } else {
                            // A non-1 status undoes a load-more, so the next pull-up repeats that
                            // page; the server's message text is shown.
                            if (isMore) pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A missing status, data or message key lands here; the rows on screen
                        // stay as they were.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Rolls back the page increment, e.g. a failed load from 2 to 3 leaves pageNo
                    // at 2.
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
