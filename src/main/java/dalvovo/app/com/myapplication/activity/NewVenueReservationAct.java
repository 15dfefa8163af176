/*
 * Shows a venue booking screen that loads its filter options from the server once, then lists
 * venues through a NewAllVenue fragment built from the chosen filters. onCreate calls
 * getScreenDates. On success it fills four lists, each starting with a catch-all entry whose value
 * is empty. It then gives three spinners their adapters, adds one tab per venue type and shows the
 * first fragment. Spinner positions and the tab index venueTypePosition are used directly as
 * indices into those lists, so rePlaceFragment may only run after the response has filled them.
 * The isFirst flag keeps the spinners' first selection callbacks from swapping the fragment while
 * the screen is being set up.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.NewSpinnerAdapter;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.bean.HotVenuBean;
import dalvovo.app.com.myapplication.fragment.NewAllVenue;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewVenueReservationAct extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private LinearLayout progress;
    private ImageView user;
    private TextView name;
    private LinearLayout userLine;
    private LinearLayout linId;
    private Spinner areaSpinner;
    private Spinner personNumSpinner;
    private Spinner toolsSpinner;
    /**
     * Venue types shown as tabs in linId. It is null until a successful response, and
     * venueTypePosition indexes into it.
     */
    private List<FoctonGridBean> foctonGridBeens;
    /**
     * Device options backing toolsSpinner, with an unrestricted entry at index 0.
     */
    private List<FoctonGridBean> toolsGriViewBeans;
    /**
     * Area options backing areaSpinner. Index 0 is the 全部区域 entry with an empty id, and entries
     * are only ever appended.
     */
    private List<HotVenuBean> locationGriViewBean = new ArrayList<>();
    /**
     * Auditorium size options backing personNumSpinner, with an unrestricted entry at index 0.
     */
    private List<FoctonGridBean> personNumGriViewBeans;
    /**
     * Stays true until toolsSpinner reports its first selection. While it is true, every spinner
     * callback skips rePlaceFragment.
     */
    private boolean isFirst = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newvenueres_layout);
        linId = (LinearLayout) findViewById(R.id.screenLin);
        areaSpinner = (Spinner) findViewById(R.id.areaSpinner);
        personNumSpinner = (Spinner) findViewById(R.id.method);
        toolsSpinner = (Spinner) findViewById(R.id.timeSpinner);
        progress = (LinearLayout) findViewById(R.id.progress);
        user = (ImageView) findViewById(R.id.user);
        name = (TextView) findViewById(R.id.name);
        userLine = (LinearLayout) findViewById(R.id.userLine);
        back = (LinearLayout) findViewById(R.id.back);
        // Created here, before the request, because the response handler appends to these lists
        // rather than assigning them.
        personNumGriViewBeans = new ArrayList<>();
        toolsGriViewBeans = new ArrayList<>();
        user.setImageResource(R.drawable.search_white);
        user.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        name.setText("场馆预约");
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        userLine.setOnClickListener(this);
        // The fragment is first shown only after this request succeeds. Until then the spinners
        // have no adapters.
        getScreenDates();

    }

    private void getScreenDates() {
        // Without a network the method only shows a toast. The lists stay empty, no tabs or
        // fragment appear, and the request is not retried.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("type", "venue");
            RequestFactory.post(RequestFactory.dict_list, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        String status = response.getString("status");
                        // A status of "1" means success. Any other value shows the server's
                        // message and leaves the screen unfilled.
                        if (status.equals("1")) {
                            JSONObject object = response.getJSONObject("data");
                            JSONArray venue_type = object.getJSONArray("venue_type");//场馆类型
                            // The area data sits at the top level of the response, beside "data"
                            // rather than inside it.
                            JSONObject areadata = response.getJSONObject("areadata");
                            JSONArray area = areadata.getJSONArray("area");//区域
                            JSONArray auditorium = object.getJSONArray("auditorium");//场地大小
                            JSONArray venue_device = object.getJSONArray("venue_device");
                            // The synthetic 全部 entry at index 0 has an empty value, meaning no
                            // venue-type filter. If the server sends 3 types, the list holds 4,
                            // and tab 2 maps to the server's second type.
                            FoctonGridBean foctonGridBean = new FoctonGridBean();
                            foctonGridBeens = new ArrayList<>();
                            foctonGridBean.setLabel("全部");
                            foctonGridBean.setValue("");
                            foctonGridBeens.add(foctonGridBean);
                            // fastjson maps each JSON object of the array onto a FoctonGridBean.
                            foctonGridBeens.addAll(JSON.parseArray(venue_type.toString(), FoctonGridBean.class));
                            HotVenuBean hotVenuBean = new HotVenuBean();
                            hotVenuBean.setName("全部区域");
                            hotVenuBean.setId("");
                            locationGriViewBean.add(hotVenuBean);
                            locationGriViewBean.addAll(JSON.parseArray(area.toString(), HotVenuBean.class));
                            FoctonGridBean foctonGridBean2 = new FoctonGridBean();
                            foctonGridBean2.setLabel("不限");
                            foctonGridBean2.setValue("");
                            personNumGriViewBeans.add(foctonGridBean2);
                            personNumGriViewBeans.addAll(JSON.parseArray(auditorium.toString(), FoctonGridBean.class));
                            FoctonGridBean foctonGridBean3 = new FoctonGridBean();
                            foctonGridBean3.setLabel("不限");
                            foctonGridBean3.setValue("");
                            toolsGriViewBeans.add(foctonGridBean3);
                            toolsGriViewBeans.addAll(JSON.parseArray(venue_device.toString(), FoctonGridBean.class));
                            // Each spinner's labels are built in list order, so a spinner position
                            // equals the index of the bean it stands for.
                            List<String> areaLabels = new ArrayList<>();
                            for (int i = 0; i < locationGriViewBean.size(); i++) {
                                areaLabels.add(locationGriViewBean.get(i).getName());
                            }
                            areaSpinner.setAdapter(new NewSpinnerAdapter(areaLabels, getApplicationContext()));
                            List<String> personNumLabels = new ArrayList<>();
                            for (int i = 0; i < personNumGriViewBeans.size(); i++) {
                                personNumLabels.add(personNumGriViewBeans.get(i).getLabel());
                            }
                            personNumSpinner.setAdapter(new NewSpinnerAdapter(personNumLabels, getApplicationContext()));
                            List<String> toolLabels = new ArrayList<>();
                            for (int i = 0; i < toolsGriViewBeans.size(); i++) {
                                toolLabels.add(toolsGriViewBeans.get(i).getLabel());
                            }
                            toolsSpinner.setAdapter(new NewSpinnerAdapter(toolLabels, getApplicationContext()));
                            // One inflated tab per venue type is appended to linId. Child i of
                            // linId therefore matches foctonGridBeens index i, which
                            // ScreenDateClick relies on.
                            for (int i = 0; i < foctonGridBeens.size(); i++) {
                                View view = getLayoutInflater().inflate(R.layout.actionscreen_layout, null);
                                RelativeLayout allAssociation = (RelativeLayout) view.findViewById(R.id.allAssociation);
                                TextView allAssociationText = (TextView) view.findViewById(R.id.allAssociationText);
                                allAssociationText.setText(foctonGridBeens.get(i).getLabel());
                                // Tab 0 starts highlighted (white background, blue text) to match
                                // venueTypePosition's default of 0.
                                if (i == 0) {
                                    allAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                                    allAssociationText.setTextColor(getResources().getColor(R.color.blue));
                                }
                                // Each listener captures its own index and the shared list.
                                allAssociation.setOnClickListener(new ScreenDateClick(i, foctonGridBeens));
                                linId.addView(view);
                            }
                            // Spinners call onItemSelected for their initial selection after the
                            // adapter is set. isFirst blocks those calls, and the later explicit
                            // rePlaceFragment call shows the first fragment.
                            areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (isFirst != true)
                                        rePlaceFragment(personNumSpinner.getSelectedItemPosition(), position, toolsSpinner.getSelectedItemPosition(), venueTypePosition);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            personNumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (isFirst != true) {
                                        rePlaceFragment(position, areaSpinner.getSelectedItemPosition(), toolsSpinner.getSelectedItemPosition(), venueTypePosition);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            toolsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (isFirst != true) {
                                        rePlaceFragment(personNumSpinner.getSelectedItemPosition(), areaSpinner.getSelectedItemPosition(), position, venueTypePosition);
                                    }
                                    // isFirst is cleared only here, after toolsSpinner's first
                                    // callback. Until toolsSpinner has reported, callbacks from the
                                    // other two spinners are ignored too.
                                    isFirst = false;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            // Shows the initial fragment from the current selections, usually
                            // index 0 everywhere, meaning no filters.
                            rePlaceFragment(personNumSpinner.getSelectedItemPosition(), areaSpinner.getSelectedItemPosition(), toolsSpinner.getSelectedItemPosition(), venueTypePosition);
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The three failure overloads cover a plain-text, JSON array or JSON object error
                // body. All of them hide the spinner and show the same message.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
        }
    }

    /**
     * Index of the highlighted venue-type tab. 0 is the 全部 entry.
     */
    private int venueTypePosition = 0;

    /**
     * Each argument is an index: personNum into personNumGriViewBeans, area into
     * locationGriViewBean, tool into toolsGriViewBeans, venueType into foctonGridBeens. For
     * example, area 0 and venueType 0 send an empty areaid and an empty venueType.
     */
    private void rePlaceFragment(int personNum, int area, int tool, int venueType) {
        Bundle bundle = new Bundle();
        bundle.putString("areaid", locationGriViewBean.get(area).getId());
        bundle.putString("venueType", foctonGridBeens.get(venueType).getValue());
        bundle.putString("venueAuditorium", personNumGriViewBeans.get(personNum).getValue());
        bundle.putString("device", toolsGriViewBeans.get(tool).getValue());
        NewAllVenue newAllVenue = new NewAllVenue();
        newAllVenue.setArguments(bundle);
        // The previous fragment is replaced without adding to the back stack, so filter changes
        // never pile up old venue lists. The first list may arrive after the user has left the
        // screen, when its state is already saved; it is then shown when the user comes back.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.framelayout, newAllVenue)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.userLine:
                // The search screen is told where it was opened from through the "from" extra, set
                // to 1.
                Intent intent = new Intent(getApplicationContext(), SearchAct.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a tap on a venue-type tab. It uses the outer activity's linId, spinners and
     * venueTypePosition.
     */
    class ScreenDateClick implements View.OnClickListener {
        private List<FoctonGridBean> foctonGridBeens;
        private int position;

        public ScreenDateClick(int position, List<FoctonGridBean> foctonGridBeens) {
            this.position = position;
            this.foctonGridBeens = foctonGridBeens;
        }

        @Override
        public void onClick(View v) {
            // All tabs are first reset to the unselected colours (blue background, white text).
            // Afterwards only the tapped one is highlighted.
            for (int i = 0; i < foctonGridBeens.size(); i++) {
                View view = linId.getChildAt(i);
                TextView allAssociationText = (TextView) view.findViewById(R.id.allAssociationText);
                allAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
                allAssociationText.setTextColor(getResources().getColor(R.color.white));
            }
            View view = linId.getChildAt(position);
            TextView allAssociationText = (TextView) view.findViewById(R.id.allAssociationText);
            allAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
            allAssociationText.setTextColor(getResources().getColor(R.color.blue));
            // Stored so that later spinner changes keep this venue type as their filter.
            venueTypePosition = position;
            rePlaceFragment(personNumSpinner.getSelectedItemPosition(), areaSpinner.getSelectedItemPosition(), toolsSpinner.getSelectedItemPosition(), venueTypePosition);
        }
    }

}
