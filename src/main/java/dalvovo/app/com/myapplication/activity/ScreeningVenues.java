/*
 * Builds a venue-reservation screen in two stages: first a set of filter grids, then a paged
 * result list. When the activity opens, two requests run at the same time, one for the filter
 * options and one for a venue list; each fills its grid and adds click handlers that set the
 * selection flags on the bean objects. When Submit is pressed, the content view becomes the result
 * list, and netWork builds a query from whichever beans are flagged. Pull-down reloads page 1 and
 * replaces the list, while pull-up fetches the next page and appends it. The bean lists and pageNo
 * are fields, so they are shared by the handlers and netWork.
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
import dalvovo.app.com.myapplication.adapter.FoctionGridAda;
import dalvovo.app.com.myapplication.adapter.HotVenuFoctionGridAda;
import dalvovo.app.com.myapplication.adapter.PersonFoctionGridAda;
import dalvovo.app.com.myapplication.adapter.VenueReseAdapter;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.bean.HotVenuBean;
import dalvovo.app.com.myapplication.bean.VenueReseBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.NoScrollGridView;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen holding the filter grids, the adapters and bean lists behind them, and the later paged
 * result list.
 */
public class ScreeningVenues extends BaseActivity implements View.OnClickListener{
    /**
     * Loading overlay that both startup requests show and hide, so the first request to finish
     * hides it even if the other is still running.
     */
    private LinearLayout progress;
    private  NoScrollGridView foctionGridView,hotPlayerplace;
    private  NoScrollGridView locationGriView;
    private  NoScrollGridView personNumGriView;
    private  NoScrollGridView toolsGriView;
    private FoctionGridAda foctionGridAda;
    private HotVenuFoctionGridAda hotPlayerplacebeansAda, locationGriViewAda;
    private PersonFoctionGridAda personNumGriViewBeansAda;
    private PersonFoctionGridAda toolsGriViewBeanAda;
    /**
     * Selection state is kept on these bean objects through setCleck, not in the grids, so netWork
     * reads the lists directly after the filter layout has been replaced.
     */
    private List<FoctonGridBean> foctonGridBeens,personNumGriViewBeans,toolsGriViewBeans;
    private List<HotVenuBean> hotPlayerplacebeans,locationGriViewBean;
    private  Button submit;
    /**
     * Binds the filter layout, then starts both requests, so the grids fill in whenever their
     * responses arrive.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenvenlayout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        foctionGridView = (NoScrollGridView) findViewById(R.id.foctionGridView);
        hotPlayerplace = (NoScrollGridView) findViewById(R.id.hotPlayerplace);
        locationGriView = (NoScrollGridView) findViewById(R.id.locationGriView);
        personNumGriView = (NoScrollGridView) findViewById(R.id.personNumGriView);
        toolsGriView = (NoScrollGridView) findViewById(R.id.toolsGriView);
        submit = (Button) findViewById(R.id.submit);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        name.setText("场馆预约");
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Starting with empty lists lets netWork's loops run without null checks if Submit is
        // pressed before a response arrives or after one failed, in which case no filter
        // parameters are sent.
        foctonGridBeens = new ArrayList<>();
        hotPlayerplacebeans = new ArrayList<>();
        locationGriViewBean = new ArrayList<>();
        personNumGriViewBeans = new ArrayList<>();
        toolsGriViewBeans = new ArrayList<>();
        getScreenDates();
        venueGetVenueList();
    }
   /**
    * Page of the result list to request; set to 1 on pull-down, increased on pull-up and decreased
    * again when that pull-up fails or the server returns a non-"1" status for it.
    */
   private int pageNo = 1;
    /**
     * Created only when Submit swaps in the result layout; netWork calls onRefreshComplete on it.
     */
    private PullToRefreshListView listView;
    private List<VenueReseBean> venueReseBeens;
    private VenueReseAdapter adapter;
    /**
     * Back closes the activity. Submit swaps the whole content view, so the filter grid fields
     * keep pointing at views that are no longer shown, while their bean lists keep the selections.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:finish();
                break;
            case R.id.submit:
                // Replaces the filter layout, so back and name must be looked up again and their
                // listener and title bound again here.
                setContentView(R.layout.dawukoulvenuel_ayout);
                LinearLayout back = (LinearLayout) findViewById(R.id.back);
                TextView name = (TextView) findViewById(R.id.name);
                back.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                listView = (PullToRefreshListView) findViewById(R.id.image_list);
                // BOTH enables pull-down and pull-up, which OnRefreshListener2 below splits into a
                // reload and a load-more.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down starts over at page 1, and netWork(true, false) replaces the
                        // list contents instead of appending; until a first load has built the
                        // adapter it is sent as a first load.
                        pageNo = 1;
                        netWork(adapter != null,false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Incremented before the request; for example, going from page 2 to 3 asks
                        // for pageNo 3 and appends the result. A failure or a non-"1" status sets it
                        // back to 2. Without an adapter yet it asks for page 1 as a first load.
                        if (adapter != null) pageNo++;
                        netWork(false,adapter != null);
                    }
                });
                back.setOnClickListener(this);
                name.setText("场馆预约");
                // First load after Submit: shows the overlay and creates the adapter, which later
                // refresh and load-more calls reuse.
                netWork(false,false);
                break;
            default:break;
        }
    }

    /**
     * getScreenDates :  获取筛选数据
     *
     * @return void
     */
    private void getScreenDates(){
        // With no connection flagged, only a toast is shown, and the lists stay empty from
        // onCreate.
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("type", "venue");
            RequestFactory.post(RequestFactory.dict_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // Only status "1" is treated as data; any other status shows the server's
                        // message.
                        if (response.getString("status").equals("1")) {
                            JSONObject object = response.getJSONObject("data");
                            JSONArray venue_type = object.getJSONArray("venue_type");
                            // areadata is read from the top level of the response, not from data,
                            // unlike the other three arrays.
                            JSONObject areadata = response.getJSONObject("areadata");
                            JSONArray area = areadata.getJSONArray("area");
                            JSONArray auditorium = object.getJSONArray("auditorium");
                            JSONArray venue_device = object.getJSONArray("venue_device");
                            // All four arrays are read before any field is reassigned, so a
                            // missing key throws JSONException before any list changes and leaves
                            // the earlier lists in place.
                            foctonGridBeens = JSON.parseArray(venue_type.toString(), FoctonGridBean.class);
                            personNumGriViewBeans = JSON.parseArray(auditorium.toString(), FoctonGridBean.class);
                            foctionGridAda = new FoctionGridAda(foctonGridBeens, getApplicationContext());
                            foctionGridView.setAdapter(foctionGridAda);
                            foctionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Single choice: every flag is cleared and then the tapped one
                                    // is set. With three types and position 1 tapped, the flags
                                    // become false, true, false, and netWork sends that item's
                                    // value as venueType.
                                    for (int i = 0; i < foctonGridBeens.size(); i++) {
                                        foctonGridBeens.get(i).setCleck(false);
                                    }
                                    foctonGridBeens.get(position).setCleck(true);
                                    foctionGridAda.notifyDateSet(foctonGridBeens);
                                }
                            });
                            // Area beans use HotVenuBean, and netWork sends their getId rather
                            // than a value.
                            locationGriViewBean = JSON.parseArray(area.toString(), HotVenuBean.class);
                            locationGriViewAda = new HotVenuFoctionGridAda(locationGriViewBean, getApplicationContext());
                            locationGriView.setAdapter(locationGriViewAda);
                            locationGriView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (int i = 0; i < locationGriViewBean.size(); i++) {
                                        locationGriViewBean.get(i).setCleck(false);
                                    }
                                    locationGriViewBean.get(position).setCleck(true);
                                    locationGriViewAda.notifyDateSet(locationGriViewBean);
                                }
                            });
                            // Uses the auditorium list parsed above at the same time as the venue
                            // types, and allows one choice like the type grid.
                            personNumGriViewBeansAda = new PersonFoctionGridAda(personNumGriViewBeans, getApplicationContext());
                            personNumGriView.setAdapter(personNumGriViewBeansAda);
                            personNumGriView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (int i = 0; i < personNumGriViewBeans.size(); i++) {
                                        personNumGriViewBeans.get(i).setCleck(false);
                                    }
                                    personNumGriViewBeans.get(position).setCleck(true);
                                    personNumGriViewBeansAda.notifyDateSet(personNumGriViewBeans);
                                }
                            });
                            toolsGriViewBeans = JSON.parseArray(venue_device.toString(), FoctonGridBean.class);
                            toolsGriViewBeanAda = new PersonFoctionGridAda(toolsGriViewBeans, getApplicationContext());
                            toolsGriView.setAdapter(toolsGriViewBeanAda);
                            toolsGriView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Devices are multi-select: each tap flips only the tapped
                                    // item, and all flagged items are later joined into one device
                                    // parameter.
                                    if (toolsGriViewBeans.get(position).isCleck()){
                                        toolsGriViewBeans.get(position).setCleck(false);
                                    }else {
                                        toolsGriViewBeans.get(position).setCleck(true);
                                    }
                                    toolsGriViewBeanAda.notifyDateSet(toolsGriViewBeans);
                                }
                            });
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // JsonHttpResponseHandler calls one of these three overloads depending on whether
                // the error body parsed as text, an array or an object; all three hide the overlay
                // and show the same toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable
                        throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable
                        throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }

    /**
     * Loads the list for the hot-venue grid with no parameters, and runs alongside getScreenDates.
     */
    private void venueGetVenueList(){
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            RequestFactory.post(RequestFactory.venue_getVenueList,params,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    try {
                        // On status "1", data is a top-level array parsed straight into
                        // HotVenuBean objects.
                        if (response.getString("status").equals("1")){
                            JSONArray data = response.getJSONArray("data");
                            hotPlayerplacebeans =JSON.parseArray(data.toString(),HotVenuBean.class);
                            hotPlayerplacebeansAda = new HotVenuFoctionGridAda(hotPlayerplacebeans,
                                    getApplicationContext());
                            hotPlayerplace.setAdapter(hotPlayerplacebeansAda);
                            hotPlayerplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Single choice like the filter grids: every flag is cleared,
                                    // then the tapped position is set, and the adapter is
                                    // refreshed with the same list.
                                    for (int i = 0; i < hotPlayerplacebeans.size(); i++) {
                                        hotPlayerplacebeans.get(i).setCleck(false);
                                    }
                                    hotPlayerplacebeans.get(position).setCleck(true);
                                    hotPlayerplacebeansAda.notifyDateSet(hotPlayerplacebeans);
                                }
                            });
                        }else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                        throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                        errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray
                        errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        }

    }

    /**
     * Builds the venue query from the current selections and loads one page. isFresh replaces the
     * list, isMore appends to it, and both false means a first load that creates the adapter. The
     * adapter must already exist before either true case succeeds.
     */
    private void netWork(final boolean isFresh, final boolean isMore){
        if (ConstVar.isNetworkConnected){
            // The overlay is only for the first load; pull gestures show their own indicator,
            // which onRefreshComplete ends.
            if (!isFresh&&!isMore){
                progress.setVisibility(View.VISIBLE);
            }
            RequestParams params = new RequestParams();
            // pageNo is read at call time, so the caller must change it before calling.
            params.put("pageNo", pageNo);
           // Each single-choice filter sends its first flagged item, then stops; with nothing
           // flagged, the key is left out.
           for (int i = 0; i < foctonGridBeens.size(); i++) {
               if (foctonGridBeens.get(i).isCleck()){
                   params.put("venueType", foctonGridBeens.get(i).getValue());
                   break;
               }
           }

            for (int i = 0; i < locationGriViewBean.size(); i++) {
                if (locationGriViewBean.get(i).isCleck()){
                    params.put("areaid", locationGriViewBean.get(i).getId());
                    break;
                }
            }
            for (int i = 0; i < personNumGriViewBeans.size(); i++) {
                if (personNumGriViewBeans.get(i).isCleck()) {
                    params.put("venueAuditorium", personNumGriViewBeans.get(i).getValue());
                    break;
                }
            }

            // selected devices joined with commas
            StringBuffer stringBuffer  = new StringBuffer();
            // Each put overwrites the earlier device value, so the last put holds the full joined
            // string. With "a" and "c" flagged among a, b, c, it sends "a" and then "a,c". With
            // none flagged, no device key is sent.
            for (int i = 0; i < toolsGriViewBeans.size(); i++) {
                if (toolsGriViewBeans.get(i).isCleck()){
                    if (stringBuffer.length() == 0){
                        stringBuffer.append(toolsGriViewBeans.get(i).getValue());
                    }else {
                        stringBuffer.append(",");
                        stringBuffer.append(toolsGriViewBeans.get(i).getValue());
                    }
                    params.put("device", stringBuffer.toString());
                }
            }
            RequestFactory.post(RequestFactory.venue_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is", response.toString());
                    // Ends the pull indicator before the status is checked, so it stops on both
                    // success and server errors.
                    listView.onRefreshComplete();
                    try {
                        if (response.getString("status").equals("1")) {
                           JSONArray data = response.getJSONArray("data");
                            // A first load makes a new adapter from this page. The other two
                            // branches reuse the adapter and pass it the replaced or extended
                            // list.
                            if (!isFresh&&!isMore){
                                venueReseBeens = JSON.parseArray(data.toString(), VenueReseBean.class);
                                adapter = new VenueReseAdapter(venueReseBeens, ScreeningVenues.this);
                                listView.setAdapter(adapter);
                            }else {
                                if (isFresh){
                                    venueReseBeens = JSON.parseArray(data.toString(), VenueReseBean.class);
                                    adapter.notifyDateSet(venueReseBeens);
                                }else if (isMore){
                                    // Appends to the list the adapter already holds, so earlier
                                    // pages stay above the new rows.
                                    venueReseBeens.addAll(JSON.parseArray(data.toString(), VenueReseBean.class));
                                    adapter.notifyDateSet(venueReseBeens);
                                }
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            // Undoes the page change made before a pull-up, so the next pull-up
                            // asks for the same page again.
                            if (isMore) pageNo--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // These failures end the pull, show a toast and log, and undo a pull-up's page
                // change as the non-"1" status case does.
                @Override
                public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    listView.onRefreshComplete();
                    if (isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    Log.wtf("success is --->",responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable
                        throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    listView.onRefreshComplete();
                    if (isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    Log.wtf("success is --->",String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable
                        throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    listView.onRefreshComplete();
                    if (isMore) pageNo--;
                    ToastUtil.toast("服务器异常");
                    Log.wtf("success is --->",String.valueOf(errorResponse));
                }
            });
        }else {
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
        }
    }
}
