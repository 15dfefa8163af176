/*
 * Shows a filtered list of activities under three spinners for sort order, area and a further
 * option, with the results in a child fragment. The sort spinner is filled locally in
 * onActivityCreated, and the area and option choices come from a request to
 * RequestFactory.dict_list. That reply fills the other two spinners, builds the first child list
 * and only then attaches the selection listeners. Each spinner change, and each "value" broadcast
 * naming the activity type, calls rePlaceFragment, which maps the three positions to arguments for
 * a new NewAllActpAssociation. The two option lists, activityType and isFirst are fields shared by
 * these callbacks.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAllActionFra extends Fragment {
    private Spinner method;//智能排序
    private Spinner areaSpinner;//热门玩地
    /**
     * Shows the labels of the "islimit" options, with a placeholder entry at position 0.
     */
    private Spinner timeSpinner;
    private ViewPager viewPager;
    private List<Fragment> groupAssociations;
    private View view;
    /**
     * Set only by the "value" broadcast. It is null until one arrives and is passed unchanged to
     * every child list.
     */
    private String activityType;
    //活动区域
    private List<FoctonGridBean> hotPlayerplacebeans = new ArrayList<>();
    //其他选项
    private List<FoctonGridBean> toolsGriViewBeans = new ArrayList<>();
    /**
     * Stays true until the option spinner's first selection callback has run. Until then,
     * selection callbacks only restyle the chosen item.
     */
    private boolean isFirst = true;
    /**
     * Kept so onDestroy can unregister the instance registered in onCreate.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        // "value" is both the action this receiver listens for and the extra key it reads.
        intentFilter.addAction("value");
        getActivity().registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast carries the activity type, which is kept so later spinner changes
                // reuse it. If it arrives before the options load, the list is built with it once
                // they have.
                activityType = intent.getStringExtra("value");
                // toolsGriViewBeans stays empty until the options reply is handled, so this test
                // keeps rePlaceFragment from indexing empty lists.
                if (!toolsGriViewBeans.isEmpty()) rePlaceFragment(method.getSelectedItemPosition(), areaSpinner.getSelectedItemPosition(),
                        timeSpinner.getSelectedItemPosition());
            }
        }, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.newallact_layout, null);
        method = (Spinner) view.findViewById(R.id.method);
        areaSpinner = (Spinner) view.findViewById(R.id.areaSpinner);
        timeSpinner = (Spinner) view.findViewById(R.id.timeSpinner);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        groupAssociations = new ArrayList<>();

        // The order of these labels must match the cases in rePlaceFragment's switch; for example,
        // position 3 sends type "041" and position 4 sends "04".
        List<String> methodLabels = new ArrayList<>();
        methodLabels.add("智能排序");
        methodLabels.add("即将开始");
        methodLabels.add("最新发布");
        methodLabels.add("人气最高");
        methodLabels.add("评价最好");
        methodLabels.add("历史活动");
        NewSpinnerAdapter adapter = new NewSpinnerAdapter(methodLabels, getActivity());
        method.setAdapter(adapter);

        // The area and option spinners, the first child list and all selection listeners are set
        // up only when this request succeeds.
        getScreenDates();
    }

    /**
     * 获取选项
     */
    private void getScreenDates() {
        // Without a connection the area and option spinners stay empty, and no child list is
        // built. Nothing in this class retries, so later broadcasts are ignored too.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            RequestParams params = new RequestParams();
            params.put("type", "activity");
            RequestFactory.post(RequestFactory.dict_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is", response.toString());
                    // The reply can arrive after the fragment is detached, when getActivity and
                    // getResources would fail, so such a reply is dropped.
                    if (!isAdded()) return;
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONObject data = response.getJSONObject("data");
                            // Areas are read from the top-level "areadata" object, while the
                            // options are read from "data".
                            JSONArray area = response.getJSONObject("areadata").getJSONArray("area");

                            // A local entry is put before the server's areas, so spinner position
                            // n is index n of hotPlayerplacebeans; for example, the first server
                            // area sits at position 1.
                            FoctonGridBean allAreasBean = new FoctonGridBean();
                            allAreasBean.setName("全部区域");
                            allAreasBean.setId("");
                            hotPlayerplacebeans.add(allAreasBean);

                            hotPlayerplacebeans.addAll(JSON.parseArray(area.toString(), FoctonGridBean.class));
                            List<String> areaNames = new ArrayList<>();
                            // Names are copied in list order, which keeps spinner positions
                            // aligned with bean indexes.
                            for (int i = 0; i < hotPlayerplacebeans.size(); i++) {//添加活动区域参数
                                areaNames.add(hotPlayerplacebeans.get(i).getName());
                            }
                            NewSpinnerAdapter adapter = new NewSpinnerAdapter(areaNames, getActivity());
                            areaSpinner.setAdapter(adapter);

                            JSONArray islimit = data.getJSONArray("islimit");
                            //列表的第一个占位设计使用
                            FoctonGridBean noLimitBean = new FoctonGridBean();
                            noLimitBean.setLabel("直接前往");
                            noLimitBean.setId("");
                            // Same layout as the areas: the local placeholder takes position 0,
                            // and the server options follow from position 1.
                            toolsGriViewBeans.add(noLimitBean);

                            toolsGriViewBeans.addAll(JSON.parseArray(islimit.toString(), FoctonGridBean.class));
                            List<String> limitLabels = new ArrayList<>();

                            for (int i = 0; i < toolsGriViewBeans.size(); i++) {
                                limitLabels.add(toolsGriViewBeans.get(i).getLabel());
                            }
                            NewSpinnerAdapter timeSpinneradapter = new NewSpinnerAdapter(limitLabels, getActivity());
                            timeSpinner.setAdapter(timeSpinneradapter);

                            // Builds the first child list from whatever the three spinners show
                            // when the reply is handled.
                            rePlaceFragment(method.getSelectedItemPosition(), areaSpinner.getSelectedItemPosition(), timeSpinner.getSelectedItemPosition());

                            // Listeners are attached only after both bean lists are filled, so
                            // every callback can index them.
                            method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The item view must contain R.id.itemName; its text is
                                    // recoloured white each time an item is chosen.
                                    TextView textView = (TextView) view.findViewById(R.id.itemName);
                                    textView.setTextColor(getResources().getColor(R.color.white));
                                    // While isFirst is set, the callbacks fired as listeners are
                                    // attached do not rebuild the list that was just built above.
                                    if (!isFirst) {
                                        rePlaceFragment(position, areaSpinner.getSelectedItemPosition(), timeSpinner.getSelectedItemPosition());
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    TextView textView = (TextView) view.findViewById(R.id.itemName);
                                    textView.setTextColor(getResources().getColor(R.color.white));
                                    if (!isFirst) {
                                        rePlaceFragment(method.getSelectedItemPosition(), position, timeSpinner.getSelectedItemPosition());
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    TextView textView = (TextView) view.findViewById(R.id.itemName);
                                    textView.setTextColor(getResources().getColor(R.color.white));
                                    if (!isFirst) {
                                        rePlaceFragment(method.getSelectedItemPosition(), areaSpinner.getSelectedItemPosition(), position);
                                    }
                                    // Only this listener clears isFirst, so sort and area changes
                                    // rebuild nothing until the option spinner has reported once.
                                    isFirst = false;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        } else {
                            // On a non-success status nothing is filled, no listener is attached
                            // and no child list is shown.
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Each failure variant only shows a toast; the spinners keep their current
                // contents.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                }
            });

        }
    }

    /**
     * Turns the three spinner positions into arguments for a new child list. A sort position
     * outside 0 to 5 leaves "type" unset. Both bean lists must already be loaded, because the area
     * and option positions index them directly. Example: sort 3, area 0 and option 2 give type
     * "041", the id of the local area entry and the id of the second server option.
     */
    private void rePlaceFragment(int methodPosition, int areaPosition, int limitPosition) {
        Bundle bundle = new Bundle();
        switch (methodPosition) {
            case 0:
                bundle.putString("type", "01");//默认
                break;
            case 1:
                bundle.putString("type", "02");//即将开始
                break;
            case 2:
                bundle.putString("type", "03");//最新发布
                break;
            case 3:
                bundle.putString("type", "041");//人气，报名
                break;
            case 4:
                bundle.putString("type", "04");//评价
                break;
            case 5:
                bundle.putString("type", "05");//历史活动
                break;
        }


        // areaPosition comes from the area spinner, so it is always within hotPlayerplacebeans,
        // which backs that spinner.
        bundle.putString("areaid", hotPlayerplacebeans.get(areaPosition).getId());
        bundle.putString("islimit", toolsGriViewBeans.get(limitPosition).getId());
        // This is null if no "value" broadcast has arrived yet.
        bundle.putString("activity_type", activityType);

        Fragment fragment = new NewAllActpAssociation();
        fragment.setArguments(bundle);
        // Each call replaces the child fragment with a new instance rather than updating the
        // current one, so the child reloads from its arguments. The options reply may come after
        // the screen has saved its state, hence allowing state loss.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.framelayout, fragment)
                .commitAllowingStateLoss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate and stops "value" broadcasts from reaching this
        // destroyed fragment.
        getActivity().unregisterReceiver(receiver);
    }
}
