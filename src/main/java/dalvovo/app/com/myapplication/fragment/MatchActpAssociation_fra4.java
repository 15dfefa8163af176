/*
 * Loads activity entries page by page into a pull-to-refresh list from the activity_list endpoint,
 * with type and activityType fixed to "04" besides pageNo. The first page is requested as soon as
 * the views are bound, and pull gestures call allActivityNetWork with flags for refresh or
 * load-more. On success the data array becomes beans that either replace the list and adapter or
 * are added to the current list. pageNo is incremented before a load-more and decremented again
 * when the server rejects it or the request fails.
 */
package dalvovo.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.ActupAssociationAda;
import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MatchActpAssociation_fra4 extends Fragment
{
    private View view;
    private PullToRefreshListView listView;
    private LinearLayout progress;
    /**
     * List shared with the adapter; replaced when page 1 is loaded and appended to on load-more.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private ActupAssociationAda actupAssociationAda;
    /**
     * Current page; e.g. starts at 1, becomes 2 on a pull-up, and returns to 1 if that request
     * fails.
     */
    private int pageNo = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.allgroass_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Must be found before the first allActivityNetWork call, which shows progress and ends
        // the refresh on listView.
        progress = (LinearLayout) view.findViewById(R.id.progress);//显示加载中
        listView = (PullToRefreshListView)view.findViewById(R.id.image_list);//加载
        // Both directions enabled, matching the two callbacks of the listener set below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        allActivityNetWork(false,false);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                allActivityNetWork(true,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The adapter is only created together with the list, so before the first page
                // arrives a pull-up reloads page 1 instead of appending.
                allActivityNetWork(false,actupAssociationAda != null);
            }
        });


    }

    /**
     * (false,false) and (true,false) both reset to page 1; (false,true) moves to the next page.
     * The success handler uses the same flags to decide between replacing and appending.
     */
    private void allActivityNetWork(boolean isFresh,boolean isMore)
    {

        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            // Without a request, nothing else would end the pull animation the user triggered.
            listView.onRefreshComplete();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            if (!isFresh && !isMore) {
                pageNo = 1;
            } else if (isFresh && !isMore) {
                pageNo = 1;
            } else if (!isFresh && isMore) {
                pageNo++;
            }
            params.put("pageNo", pageNo);

            params.put("type","04");
            params.put("activityType","04");

            RequestFactory.post(RequestFactory.activity_list,params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Cleared for every HTTP success, even when the status field later signals an
                    // error.
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    Log.wtf("allActivityNetWork_sccess", response.toString());

                    try {
                        // Only status "1" is treated as data; other statuses show the returned
                        // message. Exceptions from missing keys are caught below and leave the
                        // list untouched.
                        if (response.getString("status").equals("1")) {
                            JSONArray array = response.getJSONArray("data");
                            if (!isFresh && !isMore) {
                                allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                                listView.setAdapter(actupAssociationAda);
                            } else if (isFresh && !isMore) {
                                allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                                listView.setAdapter(actupAssociationAda);
                            } else if (!isFresh && isMore) {
                                // Extends the current rows with the new page and passes the list
                                // back to the adapter.
                                allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                                actupAssociationAda.notifyDate(allActpAssociationBeens);
                            }
                        } else {
                            // Reverts the page step so the next pull-up asks for this page again.
                            if (!isFresh && isMore) pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    }   catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // All three failure overloads, one per error body type, share this handling:
                    // they roll back a load-more, show a generic message and hide both indicators.
                    if (!isFresh && isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (!isFresh && isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (!isFresh && isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                }
            });
        }
    }

}
