/*
 * Fetches a paged list of media resources from the server and shows it in a pull-to-refresh list,
 * opening a detail screen when a row is tapped. The arguments choose the query: search mode sends
 * only the search text, otherwise a resource id, type and area id. Every load goes through
 * netWork, which sets pageNo in netWorkPrepare, builds the parameters and hands off to netWorkDo.
 * The response lands in netWorkSuccess, which builds or updates the adapter, while failure
 * handlers undo a load-more's page step.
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
import dalvovo.app.com.myapplication.activity.CulturalTrainDeails;
import dalvovo.app.com.myapplication.adapter.CultrTraFraNextAdapter;
import dalvovo.app.com.myapplication.bean.CultralTrailBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CultrraTrailnFraNext extends Fragment {
    private LinearLayout progress;
    private PullToRefreshListView image_list;
    private View view;
    /**
     * Page last requested; 0 until the first load with a network sets it to 1, then 1 after a
     * refresh and one higher after each load-more.
     */
    private int pageNo;
    private Bundle bundle;
    private String resID,type,areaid;
    /**
     * Rows currently shown; item clicks index into it, so it must stay the same list the adapter
     * was last given.
     */
    private List<CultralTrailBean> cultralTrailBeens;
    private CultrTraFraNextAdapter adapter;
    /**
     * 0 selects search mode; read with a default of -1 when the argument is absent.
     */
    private int search;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.allgroass_layout, null);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must not be null; the reads below dereference it directly.
        bundle = getArguments();
        resID = bundle.getString("resID");
        type = bundle.getString("type");
        areaid = bundle.getString("areaid");
        search = bundle.getInt("search",-1);
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(adapter != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false, adapter != null);
            }
        });
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CulturalTrainDeails.class);
                // Row positions run one ahead of the data index, so position 1 opens the first
                // bean.
                intent.putExtra("id",cultralTrailBeens.get(position-1).getId());
                startActivity(intent);
            }
        });
        // First load: both flags false, so pageNo becomes 1 and the progress layout shows.
        netWork(false, false);
    }

    /**
     * Nothing is sent when netWorkPrepare finds no network; pageNo then keeps its previous value
     * and a pull is ended.
     */
    private void netWork(boolean isFresh, boolean isMore) {
        netWorkPrepare(isFresh, isMore);
        if (!ConstVar.isNetworkConnected) {
            image_list.onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        // In search mode resID, type and areaid are not sent at all, only pageNo and the search
        // text.
        if (search==0){
            params.put("resName",bundle.getString("searchText"));
        }else {
            params.put("resID", resID);
            params.put("type", type);
            params.put("islimit", 0);
            params.put("areaid", areaid);
        }
        netWorkDo(params,isFresh,isMore);

    }

    private void netWorkPrepare(boolean isFresh, boolean isMore) {
        // Only the toast runs here without a network; netWork repeats the check to skip the
        // request.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // Trace: an initial load sets 1 here and again below; a refresh skips this and gets 1
            // below; a load-more from page 3 skips this and gets 4.
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }
            if (isMore) {
                pageNo++;
            } else {
                pageNo = 1;
            }

        }
    }

    private void netWorkDo(RequestParams params, final boolean isFresh, final boolean isMore) {
        // The request completes asynchronously; each callback below hides the progress layout and
        // ends any pull in progress, whichever way it finishes.
        RequestFactory.post(RequestFactory.mediaRes_list, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                image_list.onRefreshComplete();
                netWorkSuccess( response,isFresh,isMore);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Undoes the increment from netWorkPrepare, so a failed load-more from page 3 to 4
                // leaves pageNo at 3 and the next pull-up asks for 4 again.
                if (isMore) pageNo--;
                ToastUtil.toast("服务器异常");
                image_list.onRefreshComplete();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isMore) pageNo--;
                progress.setVisibility(View.GONE);
                image_list.onRefreshComplete();
                ToastUtil.toast("服务器异常");
            }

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

    private void netWorkSuccess(JSONObject response, boolean isFresh, boolean isMore) {
        Log.wtf("success is --->",response.toString());
        try {
            String status = response.getString("status");
            if (status.equals("1")){
                JSONArray data = response.getJSONArray("data");
                // Initial load creates the adapter; refresh and load-more reuse it, so a pull
                // before it has is sent as an initial load.
                if (!isFresh && !isMore) {
                    // fastjson parses the data array's text into beans, which become both the
                    // field and the adapter's list.
                    cultralTrailBeens = JSON.parseArray(data.toString(), CultralTrailBean.class);
                    adapter = new CultrTraFraNextAdapter(cultralTrailBeens, getActivity());
                    image_list.setAdapter(adapter);
                } else if (isFresh) {
                    // A refresh replaces the field with a new list and hands it to the adapter,
                    // dropping rows loaded by earlier pages.
                    cultralTrailBeens = JSON.parseArray(data.toString(), CultralTrailBean.class);
                    adapter.notifyDateSet(cultralTrailBeens);
                } else  {
                    // A load-more appends in place, so the field and the list last given to the
                    // adapter remain one object.
                    cultralTrailBeens.addAll(JSON.parseArray(data.toString(), CultralTrailBean.class));
                    adapter.notifyDateSet(cultralTrailBeens);
                }
            }else {
                // A load-more steps back, so the next one asks for the same page.
                if (isMore) pageNo--;
                ToastUtil.toast(response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
