/*
 * Runs an activity-search screen: the user picks one option in each of four filter grids, then a
 * button swaps the layout to a pull-to-refresh list of matching activities. onCreate fills the
 * time grid locally, and getScreenDates fills the type, area and limit grids from a dictionary
 * request. Each grid's click handler keeps exactly one bean checked, and those flags are the
 * shared state that allActivityNetWork reads to build its query. The list request needs the layout
 * swap in onClick to run first, because its callbacks use listView, which only exists after that
 * swap. pageNo and the fetched-bean list carry paging state between the first load, pull-down and
 * pull-up calls.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.ActupAssociationAda;
import dalvovo.app.com.myapplication.adapter.AreaGridAda;
import dalvovo.app.com.myapplication.adapter.FoctionGridAda;
import dalvovo.app.com.myapplication.adapter.WorksCollecAda;
import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.NoScrollGridView;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreeningAction extends BaseActivity implements View.OnClickListener {

    /**
     * These four grids are only bound while the filter layout is shown; after onClick swaps
     * layouts they are detached, but their bean lists keep the chosen flags.
     */
    private NoScrollGridView foctionGridView, hotPlayerplace,toolsGriView,timeChecked; //活动类型、地区
    private Button setMesage;
    private LinearLayout progress;//菊花圈
    /**
     * Filled from the server's activity_type array; allActivityNetWork reads the checked entry's
     * value and label, not its id.
     */
    private List<FoctonGridBean> foctonGridBeens;
    private List<FoctonGridBean> hotPlayerplacebeans;
    private List<FoctonGridBean> toolsGriViewBeans;
    private List<FoctonGridBean> timeCheckedbeans;
    private FoctionGridAda foctionGridAda;
    private AreaGridAda hotPlayerplacebeansAda;
    private FoctionGridAda toolsGriViewBeanAda;
    /**
     * Scratch reference reused by the loop in onCreate; each pass stores a new bean in it before
     * adding it to the time list.
     */
    private FoctonGridBean foctonGridBean;
    private PullToRefreshListView listView;
    private AreaGridAda timeCheckedbeansAda;//时间
    /**
     * One-based page index sent with every list request; reset to 1 on a fresh or first load and
     * advanced on pull-up.
     */
    private int pageNo = 1;
    private WorksCollecAda worksCollecAda;
    private ActupAssociationAda groupAssociationAda;
    /**
     * Holds every row shown so far; pull-up appends to it, and a first load or pull-down replaces
     * it.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Chooses which adapter draws the list; allActivityNetWork sets it when the checked activity
     * type's label contains the character pair tested there.
     */
    private boolean isWorkCollection = false;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actscreenvenlayout);
        LinearLayout back = (LinearLayout) this.findViewById(R.id.back);
        TextView name = (TextView) this.findViewById(R.id.name);
        foctionGridView = (NoScrollGridView) findViewById(R.id.foctionGridView);
        hotPlayerplace = (NoScrollGridView) findViewById(R.id.hotPlayerplace);
        toolsGriView = (NoScrollGridView) findViewById(R.id.toolsGriView);
        setMesage = (Button) findViewById(R.id.setMesage);
        progress = (LinearLayout) this.findViewById(R.id.progress);
        timeChecked = (NoScrollGridView) this.findViewById(R.id.timeChecked);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        name.setText("活动预订");
        back.setOnClickListener(this);
        setMesage.setOnClickListener(this);
        // All four lists start empty, so the filter loops in allActivityNetWork are harmless if
        // the dictionary request fails or returns a non-1 status.
        foctonGridBeens = new ArrayList<FoctonGridBean>();
        hotPlayerplacebeans = new ArrayList<FoctonGridBean>();
        toolsGriViewBeans = new ArrayList<FoctonGridBean>();
        timeCheckedbeans = new ArrayList<FoctonGridBean>();

        // Builds the five fixed time options locally; the first has the string id "null", which
        // allActivityNetWork treats as "no filter", so picking it sends no type parameter.
        for (int i = 0; i < 5; i++) {
            foctonGridBean = new FoctonGridBean();
            switch (i) {
                case 0:
                    foctonGridBean.setId("null");
                    foctonGridBean.setName("全部");
                    timeCheckedbeans.add(foctonGridBean);
                    break;

                case 1:
                    foctonGridBean.setId("06");
                    foctonGridBean.setName("5天以内");
                    timeCheckedbeans.add(foctonGridBean);
                    break;
                case 2:
                    foctonGridBean.setId("07");
                    foctonGridBean.setName("5-10天");
                    timeCheckedbeans.add(foctonGridBean);
                    break;

                case 3:
                    foctonGridBean.setId("08");
                    foctonGridBean.setName("10-15天");
                    timeCheckedbeans.add(foctonGridBean);
                    break;

                case 4:
                    foctonGridBean.setId("09");
                    foctonGridBean.setName("15天以上");
                    timeCheckedbeans.add(foctonGridBean);
                    break;
            }

        }
        //时间
        timeCheckedbeansAda = new AreaGridAda(timeCheckedbeans, getApplicationContext());
        timeChecked.setAdapter(timeCheckedbeansAda);
        // Single-choice behaviour: clears every flag, then marks the tapped position, so at most
        // one bean is checked and the filter loop's break picks it up.
        timeChecked.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < timeCheckedbeans.size(); i++) {
                    timeCheckedbeans.get(i).setCleck(false);
                }
                timeCheckedbeans.get(position).setCleck(true);
                timeCheckedbeansAda.notifyDateSet(timeCheckedbeans);

            }
        });
        // Requests the server-side options for the other three grids; the time grid above is
        // already usable before that reply.
        getScreenDates();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setMesage:
                // Replaces the whole filter layout with the results layout; progress is looked up
                // again below because the old reference points into the discarded view tree.
                setContentView(R.layout.dawukoulvenuel_ayout);
                LinearLayout back = (LinearLayout) this.findViewById(R.id.back);
                TextView name = (TextView) this.findViewById(R.id.name);
                name.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                name.setText("活动预订");
                back.setOnClickListener(this);
                listView = (PullToRefreshListView) this.findViewById(R.id.image_list);
                progress = (LinearLayout) this.findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
                // BOTH mode allows pull-down and pull-up, which map to allActivityNetWork(true,
                // false) and (false, true) respectively; until a first load has built the list
                // both are sent as a first load.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        allActivityNetWork(allActpAssociationBeens != null, false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        allActivityNetWork(false, allActpAssociationBeens != null);
                    }
                });
                // The initial load with both flags false resets pageNo to 1 and creates a new
                // adapter, which the refresh paths below use once it is built.
                allActivityNetWork(false, false);

                break;

            case R.id.back:
                finish();
                break;
        }

    }

    /**
     * 获取数据接口
     *
     * @param isFresh 下拉刷新
     * @param isMore  上拉刷新
     */
    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        // Checks a shared connectivity flag before sending anything; when it is false a
        // network-error toast is shown and the spinner and the pull are ended.
        if (ConstVar.isNetworkConnected) {
            RequestParams params = new RequestParams();
            // Flag pairs map to three cases: (false,false) first load and (true,false) pull-down
            // both start over at page 1, (false,true) pull-up moves to the next page; for example
            // pageNo 2 becomes 3.
            if (!isFresh && !isMore) {
                pageNo = 1;
            } else if (isFresh && !isMore) {
                pageNo = 1;
            } else if (!isFresh && isMore) {
                pageNo++;
            }
            // For each grid only the first checked bean is used, and a checked bean whose id is
            // the string "null" adds nothing, so no selection and the "all" choice both leave the
            // parameter out.
            for (int i = 0; i < foctonGridBeens.size(); i++) {
                if (foctonGridBeens.get(i).isCleck() && !foctonGridBeens.get(i).getId().equals("null")) {
                    // Activity type sends getValue(), while the area, limit and time loops below
                    // send getId().
                    params.put("activityType", foctonGridBeens.get(i).getValue());
                    if (foctonGridBeens.get(i).getLabel().contains("作品")) {
                        isWorkCollection = true;
                    }
                    break;
                }
            }
            for (int i = 0; i < hotPlayerplacebeans.size(); i++) {
                if (hotPlayerplacebeans.get(i).isCleck() && !hotPlayerplacebeans.get(i).getId().equals("null")) {
                    params.put("areaid", hotPlayerplacebeans.get(i).getId());
                    break;
                }
            }
            for (int i = 0; i < toolsGriViewBeans.size(); i++) {
                if (toolsGriViewBeans.get(i).isCleck() && !toolsGriViewBeans.get(i).getId().equals("null")) {
                    params.put("islimit", toolsGriViewBeans.get(i).getId());
                    break;
                }
            }
            for (int i = 0; i < timeCheckedbeans.size(); i++) {
                if (timeCheckedbeans.get(i).isCleck() && !timeCheckedbeans.get(i).getId().equals("null")) {
                    params.put("type", timeCheckedbeans.get(i).getId());
                    break;
                }
            }
            // pageNo goes into every request, including the first load, where it is 1.
            params.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The spinner and refresh indicator are cleared before parsing, so they stop
                    // even when the status check or parsing below fails.
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    Log.wtf("allActivityNetWork_sccess", response.toString());
                    try {
                        // Only status "1" is treated as success; any other status shows the
                        // server's message and takes a pull-up's pageNo back by one, so a failed
                        // pull-up from 2 to 3 leaves pageNo at 2 for the next try.
                        if (response.getString("status").equals("1")) {
                            JSONArray array = response.getJSONArray("data");
                            // The same three flag cases as the paging step decide whether a new
                            // adapter is built, the list is replaced, or rows are appended.
                            if (!isFresh && !isMore) {
                                allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                // The adapter class follows isWorkCollection as it stands when
                                // this reply arrives; both adapters receive the same
                                // AllActpAssociationBean list.
                                if (isWorkCollection) {
                                    worksCollecAda = new WorksCollecAda(allActpAssociationBeens, ScreeningAction.this);
                                    listView.setAdapter(worksCollecAda);
                                } else {
                                    groupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, ScreeningAction.this);
                                    listView.setAdapter(groupAssociationAda);
                                }
                            } else if (isFresh && !isMore) {
                                // Pull-down parses a fresh list and hands it to the existing
                                // adapter instead of building a new one, so the adapter made on
                                // first load must match the current isWorkCollection value.
                                if (isWorkCollection) {
                                    allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                    worksCollecAda.notifyDateSet(allActpAssociationBeens);
                                } else {
                                    allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                    groupAssociationAda.notifyDate(allActpAssociationBeens);
                                }
                            } else if (!isFresh && isMore) {
                                if (isWorkCollection) {
                                    // Pull-up appends the new page to the list the adapter already
                                    // holds, then passes that grown list back so the rows are
                                    // redrawn.
                                    allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                                    worksCollecAda.notifyDateSet(allActpAssociationBeens);
                                } else {
                                    allActpAssociationBeens.addAll(JSON.parseArray(array.toString(), AllActpAssociationBean.class));
                                    groupAssociationAda.notifyDate(allActpAssociationBeens);
                                }

                            }
                        } else {
                            if (!isFresh && isMore) pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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

        } else {
            ToastUtil.toastNetError();
            progress.setVisibility(View.GONE);
            listView.onRefreshComplete();
        }

    }


    /**
     * Loads the filter dictionary and binds the activity type, area and limit grids; it must
     * finish before allActivityNetWork can filter on those three, since their lists stay empty
     * until then.
     */
    private void getScreenDates() {
        if (ConstVar.isNetworkConnected) {
            // The spinner is hidden both before sending and again in every callback, so it is not
            // shown while this request is in flight.
            progress.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            // The dictionary request is scoped by this fixed type value; the reply is read as an
            // object with "data" and "areadata" keys.
            params.put("type", "activity");
            RequestFactory.post(RequestFactory.dict_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONObject data = response.getJSONObject("data");
                            // Area options come from a separate top-level "areadata" object, not
                            // from "data"; a missing key throws JSONException, which the catch
                            // below only prints.
                            JSONArray area = response.getJSONObject("areadata").getJSONArray("area");
                            //活动类型
                            JSONArray activity_type = data.getJSONArray("activity_type");
                            // Each parse replaces the field's list with a new one; the click
                            // handlers read the field each time, so they always work on the list
                            // the adapter was given.
                            foctonGridBeens = JSON.parseArray(activity_type.toString(), FoctonGridBean.class);
                            foctionGridAda = new FoctionGridAda(foctonGridBeens, getApplicationContext());
                            foctionGridView.setAdapter(foctionGridAda);
                            foctionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Same single-choice rule as the time grid: at most one
                                    // activity type is checked at any time.
                                    for (int i = 0; i < foctonGridBeens.size(); i++) {
                                        foctonGridBeens.get(i).setCleck(false);
                                    }
                                    foctonGridBeens.get(position).setCleck(true);
                                    foctionGridAda.notifyDateSet(foctonGridBeens);

                                }
                            });

                            //热门地区
                            hotPlayerplacebeans = JSON.parseArray(area.toString(), FoctonGridBean.class);
                            hotPlayerplacebeansAda = new AreaGridAda(hotPlayerplacebeans, getApplicationContext());
                            hotPlayerplace.setAdapter(hotPlayerplacebeansAda);
                            hotPlayerplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (int i = 0; i < hotPlayerplacebeans.size(); i++) {
                                        hotPlayerplacebeans.get(i).setCleck(false);
                                    }
                                    hotPlayerplacebeans.get(position).setCleck(true);
                                    hotPlayerplacebeansAda.notifyDateSet(hotPlayerplacebeans);

                                }
                            });

                            // The limit options are parsed into the same bean type and drawn with
                            // the activity-type adapter class, while areas use the area adapter
                            // like the time grid.
                            JSONArray islimit = data.getJSONArray("islimit");
                            toolsGriViewBeans = JSON.parseArray(islimit.toString(), FoctonGridBean.class);
                            toolsGriViewBeanAda = new FoctionGridAda(toolsGriViewBeans, getApplicationContext());
                            toolsGriView.setAdapter(toolsGriViewBeanAda);
                            toolsGriView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (int i = 0; i < toolsGriViewBeans.size(); i++) {
                                        toolsGriViewBeans.get(i).setCleck(false);
                                    }
                                    toolsGriViewBeans.get(position).setCleck(true);
                                    toolsGriViewBeanAda.notifyDateSet(toolsGriViewBeans);

                                }
                            });
                        } else {
                            // A non-1 status leaves the three grids empty and shows the server's
                            // message.
                            ToastUtil.toast(response.getString("message"));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Every failure overload only hides the spinner and shows a server-error
                    // toast; the grids stay as they were, empty on the first load.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });

        } else {
            ToastUtil.toastNetError();
        }

    }

}
