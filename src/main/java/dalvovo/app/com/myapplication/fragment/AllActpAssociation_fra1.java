/*
 * Loads a paged activity list into a pull-to-refresh list, with its filter chosen by the "search"
 * argument. With 0 it sends a name from "searchText", with 2 it sends the given "type", and with
 * any other value it sends type "02". onActivityCreated reads the argument, starts the first load
 * and wires pull-down refresh and pull-up load-more, and every load runs through
 * allActivityNetWork. pageNo, the bean list and the adapter persist across requests, and the two
 * flags decide whether a response creates, replaces or extends the list.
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

public class AllActpAssociation_fra1 extends Fragment{

        private View view;
        private int pageNo=1;
    private PullToRefreshListView listView;
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private ActupAssociationAda actupAssociationAda;
    private LinearLayout progress;
    /**
     * Read once in onActivityCreated; AllActionFra passes 0, 2 or -1.
     */
    private  int search;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.allgroass_layout, null);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set before this runs, or getArguments() is null here.
        search=this.getArguments().getInt("search");
        progress=(LinearLayout)view.findViewById(R.id.progress);
        listView = (PullToRefreshListView) view.findViewById(R.id.image_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Started before the listeners are attached; the first successful response creates the
        // adapter that the pull callbacks check.
        allActivityNetWork(false,false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(actupAssociationAda != null,false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(false,actupAssociationAda != null);
            }

        });
    }
    private void allActivityNetWork(final boolean isFresh,final boolean isMore){
        // Without a connection, only a toast is shown and any pull gesture is ended.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
        }else{
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            if (!isFresh && !isMore) {
                pageNo = 1;
            } else if (isFresh && !isMore) {
                pageNo = 1;
            } else if (!isFresh && isMore) {
            // pageNo is advanced optimistically and rolled back on a failure or a status other than "1".
            pageNo++;
            }
            // Example: the first load and a pull-down both send page 1, and after two pull-ups the
            // page is 3.
            params.put("pageNo", pageNo);
            if(search==0){
                // In search mode, "searchText" is read again from the arguments on every request.
                params.put("name", this.getArguments().getString("searchText"));
            }else if(search==2){
                // A type of "04" is sent under the key activityType, with no type key; any other
                // value, for example "03", is sent as type. "type" must be present here, because
                // equals is called on it.
                if(this.getArguments().getString("type").equals("04")){
                    params.put("activityType","04");
                }else{
                 params.put("type", this.getArguments().getString("type"));
                }

            }else{
                // Six-tab mode (search -1) uses the fixed type "02".
                params.put("type", "02");
            }
            RequestFactory.post(RequestFactory.activity_list,params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The loading indicators are cleared first, so they stop even if the parsing
                    // below throws.
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    Log.wtf("allActivityNetWork_sccess",response.toString());
                    try {
                        // Anything other than status "1" is reported with the server's message.
                        if(response.getString("status").equals("1")){
                        JSONArray array=response.getJSONArray("data");

    // The first load builds the adapter; a pull before it has is sent as a first load.
    if (!isFresh && !isMore) {//如果没有刷，也没有加载，相当于第一次进
        allActpAssociationBeens= JSON.parseArray(array.toString(), AllActpAssociationBean.class);
        actupAssociationAda=new ActupAssociationAda(allActpAssociationBeens, getActivity());
        // Attached only once; later loads update it only through notifyDate.
        listView.setAdapter(actupAssociationAda);
        } else if (isFresh && !isMore) {
        allActpAssociationBeens= JSON.parseArray(array.toString(), AllActpAssociationBean.class);
        // A refresh swaps in a new list built from page 1.
        actupAssociationAda.notifyDate(allActpAssociationBeens);
            } else if (!isFresh && isMore) {
        // The new page is appended to the list the adapter already holds, and the list is then
        // passed to it again.
        allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
        actupAssociationAda.notifyDate(allActpAssociationBeens);
    }
} else {
    if (!isFresh && !isMore) {
    }
    // Undoes the earlier increment of an append.
    if (!isFresh && isMore) pageNo--;
    ToastUtil.toast(response.getString("message"));
}
} catch (Exception e) {
    // Parse errors are printed only, with no toast.
    e.printStackTrace();
}
}

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Each failure overload rolls back a load-more's page so the same page is requested on
            // the next pull-up, then resets the loading UI.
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
