/*
 * Lets the user filter results by a sort method and an area, showing them in a child
 * CultrraTrailnFraNext that is replaced whenever a filter changes. The method spinner gets three
 * fixed labels; the area spinner is filled from the dictionary request with type "media", with an
 * "all areas" entry with an empty id put first. Once areas are loaded, spinner changes and
 * "mediavalue" broadcasts each go through rePlaceFragment, which turns the method index into a
 * type code and the area index into an area id and passes both with resId. isFirst keeps spinner
 * callbacks from replacing the child until the area spinner has reported its first selection.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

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

public class NewCulturalTrainFra extends Fragment {

    private View view;
    private Spinner method;
    private Spinner areaSpinner;
    private LinearLayout progress;
    /**
     * Area entries in spinner order; index 0 is the "全部区域" entry with an empty id. It stays empty
     * until the dictionary request succeeds, which the receiver checks before indexing into it.
     */
    private List<FoctonGridBean> areaGridBeans = new ArrayList<>();
    /**
     * Passed to the child as "resID"; starts from the "value" argument and is overwritten by each
     * "mediavalue" broadcast.
     */
    private String resId;
    /**
     * True until the area spinner's first onItemSelected call, which clears it; while true,
     * neither spinner listener replaces the child.
     */
    private boolean isFirst = true;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mediavalue");
        // The receiver is kept in a field because onDestroy must unregister this same instance
        // from the activity.
        getActivity().registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resId = intent.getStringExtra("value");
                // Before areas load, rePlaceFragment's index lookup would fail on the empty list,
                // so the broadcast only stores the value and the initial rePlaceFragment after
                // loading picks it up.
                if (!areaGridBeans.isEmpty()) rePlaceFragment(method.getSelectedItemPosition(), areaSpinner.getSelectedItemPosition());
            }
        }, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.newculture_layout, null);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        method = (Spinner) view.findViewById(R.id.method);
        areaSpinner = (Spinner) view.findViewById(R.id.areaSpinner);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resId = getArguments().getString("value");
        List<String> methodLabels = new ArrayList<>();
        methodLabels.add("智能排序");
        methodLabels.add("人气最高");
        methodLabels.add("评价最好");
        NewSpinnerAdapter adapter = new NewSpinnerAdapter(methodLabels, getActivity());
        method.setAdapter(adapter);
        // The child fragment is first shown only after the area data arrives, from the success
        // handler below.
        getScreenDates();
    }

    private void getScreenDates() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("type", "media");
            RequestFactory.post(RequestFactory.dict_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is", response.toString());
                    // If the fragment was detached while the request was in flight, the reply is
                    // dropped before it touches views or getActivity().
                    if (!isAdded()) return;
                    progress.setVisibility(View.GONE);
                    try {
                        if (response.getString("status").equals("1")) {
                            // Expects the areas under "areadata" as an array named "area".
                            JSONArray area = response.getJSONObject("areadata").getJSONArray("area");
                            FoctonGridBean foctonGridBean = new FoctonGridBean();
                            // With a reply of two areas A and B, the list becomes [全部区域, A, B], so
                            // spinner position 2 maps to B's id and position 0 to the empty id.
                            foctonGridBean.setName("全部区域");
                            foctonGridBean.setId("");
                            areaGridBeans.add(foctonGridBean);
                            areaGridBeans.addAll(JSON.parseArray(area.toString(), FoctonGridBean.class));
                            List<String> areaNames = new ArrayList<>();
                            for (int i = 0; i < areaGridBeans.size(); i++) {
                                areaNames.add(areaGridBeans.get(i).getName());
                            }
                            NewSpinnerAdapter adapter = new NewSpinnerAdapter(areaNames, getActivity());
                            areaSpinner.setAdapter(adapter);
                            // Listeners are attached only after areaGridBeans is filled, so any
                            // area index they pass to rePlaceFragment is in range.
                            method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (!isFirst) {
                                        //方式，区域id
                                        rePlaceFragment(position, areaSpinner.getSelectedItemPosition());
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (!isFirst)
                                        rePlaceFragment(method.getSelectedItemPosition(), position);
                                    isFirst = false;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            // Loads the child once directly; both spinners start at position 0
                            // after setAdapter, giving type "01" with the empty area id.
                            rePlaceFragment(method.getSelectedItemPosition(), areaSpinner.getSelectedItemPosition());
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // On any failure the progress view is hidden and the spinners stay without
                // listeners, so no child fragment is shown.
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
     * Method 0 maps to type "01", 1 to "03" and 2 to "04"; any other index leaves "type" out, e.g.
     * method 1 and area 2 give type "03" with the third area's id. areaIndex must be inside
     * areaGridBeans. commitAllowingStateLoss lets the replacement run even when a broadcast or
     * callback arrives after the activity has saved its state.
     */
    private void rePlaceFragment(int methodIndex, int areaIndex) {
        Bundle bundle = new Bundle();
        switch (methodIndex) {
            case 0:
                bundle.putString("type", "01");
                break;
            case 1:
                bundle.putString("type", "03");
                break;
            case 2:
                bundle.putString("type", "04");
                break;
            default:
                break;
        }
        bundle.putString("areaid", areaGridBeans.get(areaIndex).getId());
        bundle.putString("resID", resId);
        CultrraTrailnFraNext cultrraTrailnFraNext = new CultrraTrailnFraNext();
        cultrraTrailnFraNext.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.framelayout, cultrraTrailnFraNext).commitAllowingStateLoss();
    }
}
