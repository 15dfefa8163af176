/*
 * Loads paged rows from the server for one category, or for a title search, into a pull-to-refresh
 * list, with a separate mode for the category "04". The arguments fix the mode once in
 * onActivityCreated. "04" uses nonHeritage, which posts to culture_projectlist and fills
 * CharacteristicBean2 rows that open CultureGetproject. Any other category uses netWork, which
 * posts to article_list and fills CharacteristicBean rows that open CulturalInformationDetail.
 * Both loaders share pageNo, the progress view and the list view, and both follow the same cycle:
 * a first load builds a list and adapter, a refresh replaces the list, and a load-more appends the
 * next page.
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
import dalvovo.app.com.myapplication.activity.CultureGetproject;
import dalvovo.app.com.myapplication.adapter.CharacteristicAdapter;
import dalvovo.app.com.myapplication.adapter.CharacteristicAdapter2;
import dalvovo.app.com.myapplication.bean.CharacteristicBean;
import dalvovo.app.com.myapplication.bean.CharacteristicBean2;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacteristicCultureFra extends Fragment {
    private LinearLayout titleBar;
    private PullToRefreshListView image_list;
    private LinearLayout progress;
    /**
     * Page last requested, shared by both loaders. Only one loader runs for a given fragment,
     * since the mode is chosen once from categorID.
     */
    private int pageNo = 1;

    private List<CharacteristicBean> characteristicBeens;
    private CharacteristicAdapter adapter;
    /**
     * Search flag from the arguments. 0 sends the "searchText" argument as the title filter; any
     * other value, including the default -1, sends categorID.
     */
    private int search;
    /**
     * Arguments kept so that netWork can read "searchText" on every request, not only the first.
     */
    private Bundle bundle;
    /**
     * Must be present in the arguments, since equals is called on it to pick the mode.
     */
    private String categorID;
    private List<CharacteristicBean2> characteristicBean2s;
    private CharacteristicAdapter2 adapter2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dawukoulvenuel_ayout, null);
        titleBar = (LinearLayout) view.findViewById(R.id.titleBar);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        //不需要titleBar
        titleBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bundle = getArguments();

        search = bundle.getInt("search", -1);
        categorID = bundle.getString("categorID");

        //非物质文化遗产是列表上下部显示的是不同字段
        if (categorID.equals("04")) {
            // The first request is sent before the listeners are set; its reply is handled later
            // on the main thread, by which time they are in place.
            nonHeritage(false, false);
            image_list.setMode(PullToRefreshBase.Mode.BOTH);
            image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), CultureGetproject.class);
                    // position - 1 skips the header row; the tap needs characteristicBean2s loaded
                    // by a successful first load.
                    intent.putExtra("id", characteristicBean2s.get(position - 1).getId());
                    startActivity(intent);
                }
            });

            image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // With adapter2 set, pull-down reloads page 1 into the same adapter; before
                    // any first load has succeeded, it is sent as a first load instead.
                    nonHeritage(adapter2 != null, false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // Pull-up asks for the next page only once adapter2 exists, for example pageNo
                    // 2 after a first load; otherwise it repeats the first load.
                    nonHeritage(false, adapter2 != null);
                }
            });


        } else {

            netWork(false, false);

            image_list.setMode(PullToRefreshBase.Mode.BOTH);
            image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), CulturalInformationDetail.class);
                    // List positions count the pull-to-refresh header row, hence position - 1. The
                    // bean travels as a Serializable extra, so CharacteristicBean must implement
                    // Serializable.
                    intent.putExtra("content", characteristicBeens.get(position - 1).getContent());
                    intent.putExtra("characteristicBean", characteristicBeens.get(position - 1));
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            });

            image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    netWork(adapter != null, false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    netWork(false, adapter != null);
                }
            });
        }

    }

    /*
    * 网络请求
    * */
    private void netWork(boolean isFresh, boolean isMore) {


        // The flags give three call forms. Neither flag is a first load that resets pageNo to 1
        // and shows the progress view. isFresh alone resets pageNo to 1 and keeps the adapter.
        // isMore alone raises pageNo by one.
        if (!isFresh && !isMore) {
            pageNo = 1;
            progress.setVisibility(View.VISIBLE);
        }

        if (isFresh)
            pageNo = 1;
        if (isMore)
            pageNo++;

        RequestParams params = new RequestParams();

        // Search and category are exclusive: a search posts only the title, so categorID is left
        // out of the request.
        if (search == 0) {
            params.put("title", bundle.getString("searchText"));
        } else {
            params.put("categorID", categorID);
        }

        // Example: with pageNo 3 after two load-mores, a pull-down with the adapter set sends
        // pageNo 1, and its rows replace all loaded rows; a pull-up would send pageNo 4 instead.
        params.put("pageNo", pageNo);
        RequestFactory.post(RequestFactory.article_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Progress and the pull are ended before parsing, so even a reply without "status"
                // or "data" clears them; the JSONException is only printed.
                progress.setVisibility(View.GONE);
                image_list.onRefreshComplete();

                Log.wtf("success is--->", response.toString());


                try {
                    if (response.getString("status").equals("1")) {
                        JSONArray data = response.getJSONArray("data");

                        // First load: a fresh list and adapter are set on the view, replacing
                        // whatever it showed.
                        if (!isFresh && !isMore) {
                            characteristicBeens = JSON.parseArray(data.toString(), CharacteristicBean.class);
                            adapter = new CharacteristicAdapter(characteristicBeens, getActivity());
                            image_list.setAdapter(adapter);
                        }

                        if (isFresh) {
                            characteristicBeens = JSON.parseArray(data.toString(), CharacteristicBean.class);
                            // Refresh and load-more rely on the adapter and list created by an
                            // earlier first load; a pull before it has is sent as a first load.
                            adapter.notifyDateSet(characteristicBeens);

                        }

                        if (isMore) {
                            // Load-more appends to the list the adapter holds, so list indices
                            // still match row positions for the click handler.
                            characteristicBeens.addAll(JSON.parseArray(data.toString(), CharacteristicBean.class));
                            adapter.notifyDateSet(characteristicBeens);
                        }


                    } else {
                        // A status other than "1" shows the server's "message" and leaves the rows
                        // as they were; only a load-more's page step is undone.
                        ToastUtil.toast(response.getString("message"));
                        if (isMore) pageNo--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The three failure forms differ only in how the error body arrived, and all are
                // handled alike. Each undoes a load-more's page step, clears progress and the
                // pull, and shows a generic error.
                if (isMore) pageNo--;
                progress.setVisibility(View.GONE);
                image_list.onRefreshComplete();
                ToastUtil.toast("服务器异常");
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

    /*
    * 网络请求 非遗文化
    * */
    private void nonHeritage(boolean isFresh, boolean isMore) {

        // Without a connection nothing is posted and pageNo is unchanged; onRefreshComplete
        // releases a pull in progress.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            // Same page rules as netWork, but the request carries only pageNo, with no category or
            // title filter.
            if (!isFresh && !isMore) {
                pageNo = 1;
                progress.setVisibility(View.VISIBLE);
            }


            if (isFresh) pageNo = 1;
            if (isMore) pageNo++;

            RequestParams params = new RequestParams();

            params.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.culture_projectlist, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();

                    Log.wtf("success is--->", response.toString());


                    try {
                        if (response.getString("status").equals("1")) {
                            JSONArray data = response.getJSONArray("data");

                            if (!isFresh && !isMore) {
                                // First load of the "04" list: a new CharacteristicBean2 list and
                                // adapter replace the view's rows.
                                characteristicBean2s = JSON.parseArray(data.toString(), CharacteristicBean2.class);
                                adapter2 = new CharacteristicAdapter2(characteristicBean2s, getActivity());
                                image_list.setAdapter(adapter2);
                            }

                            if (isFresh) {
                                characteristicBean2s = JSON.parseArray(data.toString(), CharacteristicBean2.class);
                                // Refresh hands the newly parsed page-1 list to the existing
                                // adapter2.
                                adapter2.notifyDateSet(characteristicBean2s);
                            }

                            if (isMore) {
                                // Load-more appends the next page to the same list, keeping
                                // indices in line with taps.
                                characteristicBean2s.addAll(JSON.parseArray(data.toString(), CharacteristicBean2.class));
                                adapter2.notifyDateSet(characteristicBean2s);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            if (isMore) pageNo--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Failure in any form undoes a load-more's page step, clears progress and the
                    // pull, and shows a generic error.
                    if (isMore) pageNo--;
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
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
    }
}
