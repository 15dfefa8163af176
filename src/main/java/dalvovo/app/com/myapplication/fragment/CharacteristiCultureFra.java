/*
 * Loads a paged list from the server into a pull-to-refresh list and opens a detail screen for a
 * tapped row. The "from" argument picks one of two modes for the fragment's life. One is the
 * project list (method 1, CultureprojectlistBeam rows), the other the person list (method 2,
 * CulturePerson rows), and each has its own list and adapter fields. Every load, pull-down and
 * pull-up goes through netWork, which shares pageNo across calls and posts it to the chosen URL.
 * On the asynchronous reply it builds a new adapter, replaces the list or appends to it, and a tap
 * reads whatever list the last successful load left in place.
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
import dalvovo.app.com.myapplication.activity.CultureGetproject;
import dalvovo.app.com.myapplication.activity.CulturePersonProject;
import dalvovo.app.com.myapplication.adapter.CulturePersonlistAda;
import dalvovo.app.com.myapplication.adapter.CultureProjectlistAda;
import dalvovo.app.com.myapplication.bean.CulturePerson;
import dalvovo.app.com.myapplication.bean.CultureprojectlistBeam;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacteristiCultureFra extends Fragment {
    private View view;
    private PullToRefreshListView image_list;
    /**
     * Mode key read from the arguments. "culture_projectlist" selects the project list, and any
     * other value selects the person list.
     */
    private String from;
    private LinearLayout progress;
    /**
     * Page last requested. A first load or refresh sets it to 1, a load-more raises it by one, and
     * a failed load-more lowers it again.
     */
    private int pageNo = 1;
    private List<CultureprojectlistBeam> beams;
    private CultureProjectlistAda cultureProjectlistAda;
    /**
     * Request URL for the current call, chosen from method each time netWork runs.
     */
    private String trueUrl;
    private CulturePersonlistAda culturePersonlistAda;
    private List<CulturePerson> culturePersonbeams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pinluovenuel_ayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments must hold a "from" string, since the listeners and the first load below
        // call equals on it.
        from = getArguments().getString("from");
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (from.equals("culture_projectlist")) {
                    Intent intent = new Intent(getActivity(), CultureGetproject.class);
                    // Row positions count the pull-to-refresh header, so row position 1 maps to
                    // list index 0; the tap needs a list from a successful load.
                    intent.putExtra("id", beams.get(position - 1).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CulturePersonProject.class);
                    intent.putExtra("id", culturePersonbeams.get(position - 1).getId());
                    startActivity(intent);
                }

            }
        });

        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-down is sent as a first load. When connected, pageNo goes back to 1, the
                // progress view shows, and a new list and adapter replace the old ones.
                if (from.equals("culture_projectlist")) {
                    netWork(false, false, 1);
                } else {
                    netWork(false, false, 2);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (from.equals("culture_projectlist")) {
                    // Pull-up requests the next page and appends it to the current list, or is
                    // sent as a first load while there is no list yet.
                    netWork(false, cultureProjectlistAda != null, 1);
                } else {
                    netWork(false, culturePersonlistAda != null, 2);
                }
            }
        });

        if (from.equals("culture_projectlist")) {
            netWork(false, false, 1);
        } else {
            netWork(false, false, 2);
        }

    }

    /*
    * 网络请求
    * */
    private void netWork(boolean isFresh, boolean isMore, int method) {
        // Without a connection no request is sent and pageNo is left as it was; onRefreshComplete
        // ends any pull gesture in progress.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {

            // Only a first load shows the full progress view; pulls show the list's own refresh
            // indicator instead.
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }

            RequestParams params = new RequestParams();

            if (isFresh) {
                pageNo = 1;
            }
            if (isMore) {
                pageNo++;
            }

            if (method == 1) {
                trueUrl = RequestFactory.culture_projectlist;
            } else {
                trueUrl = RequestFactory.culture_personlist;
            }


            // Example: after a first load pageNo is 1. A pull-up with the adapter set sends pageNo
            // 2, and if that fails pageNo drops back to 1, so the next pull-up asks for page 2
            // again.
            params.put("pageNo", pageNo);

            RequestFactory.post(trueUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    Log.wtf("success is --->", response.toString());

                    // Progress and refresh state are cleared before the JSON is read. A reply
                    // lacking "status" or "data" therefore still ends the spinner, and its
                    // JSONException is only printed while the rows stay as they were.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();

                    try {
                        // Only status "1" counts as success. Otherwise the server's "message" is
                        // shown, the lists are left as they were and a load-more's page step is
                        // undone.
                        if (response.getString("status").equals("1")) {
                            JSONArray data = response.getJSONArray("data");

                            // First load: the parsed page becomes the list and a new adapter is
                            // set on the view, dropping any earlier rows.
                            if (!isFresh && !isMore) {
                                if (method == 1) {
                                    beams = JSON.parseArray(data.toString(), CultureprojectlistBeam.class);
                                    cultureProjectlistAda = new CultureProjectlistAda(beams, getActivity());
                                    image_list.setAdapter(cultureProjectlistAda);
                                } else {
                                    culturePersonbeams = JSON.parseArray(data.toString(), CulturePerson.class);
                                    culturePersonlistAda = new CulturePersonlistAda(culturePersonbeams, getActivity());
                                    image_list.setAdapter(culturePersonlistAda);
                                }
                            }

                            if (isFresh) {
                                if (method == 1) {
                                    beams = JSON.parseArray(data.toString(), CultureprojectlistBeam.class);
                                    // Refresh replaces the list object and hands it to the
                                    // existing adapter, which must already have been created by a
                                    // first load.
                                    cultureProjectlistAda.notifyDateSet(beams);
                                } else {
                                    culturePersonbeams = JSON.parseArray(data.toString(), CulturePerson.class);
                                    culturePersonlistAda.notifyDateSet(culturePersonbeams);
                                }
                            }

                            if (isMore) {
                                if (method == 1) {
                                    // Load-more appends the page to the list the adapter already
                                    // holds, so taps keep matching rows by index.
                                    beams.addAll(JSON.parseArray(data.toString(), CultureprojectlistBeam.class));
                                    cultureProjectlistAda.notifyDateSet(beams);
                                } else {
                                    culturePersonbeams.addAll(JSON.parseArray(data.toString(), CulturePerson.class));
                                    culturePersonlistAda.notifyDateSet(culturePersonbeams);
                                }
                            }

                        } else {
                            if (isMore) pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // All three failure callbacks do the same work, whichever form the error body
                    // takes. Each undoes a load-more's page step, hides progress, shows a generic
                    // error and ends the pull.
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
