/*
 * Builds a filter screen of three single-choice grids, then swaps it for a results fragment. The
 * sort grid is filled locally in onCreate; the media-type and area grids are filled once
 * getScreenDates gets status "1" from dict_list. setGrid gives each grid a click handler that
 * keeps one flag set in its list, and onClick reads those flags from the same list fields to build
 * the fragment's arguments. Each field must therefore be the very list its grid's listener was
 * given.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.AreaGridAda;
import dalvovo.app.com.myapplication.adapter.FoctionGridAda;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.fragment.CultrraTrailnFraNext;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.NoScrollGridView;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen of the culture train: the media types and areas from dict_list and the sort
 * orders, one choice each; 确定 shows the matching mediaRes_list in a CultrraTrailnFraNext.
 */
public class ScreenCulturalTrain extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    private NoScrollGridView foctionGridView, hotPlayerplace, timeChecked;
    /**
     * These lists start empty, so pressing confirm before the dictionary arrives finds no flagged
     * type or area.
     */
    private List<FoctonGridBean> foctonGridBeens = new ArrayList<>();
    private List<FoctonGridBean> hotPlayerplacebeans = new ArrayList<>();
    private List<FoctonGridBean> timeCheckedbeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culture_screentrain_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        foctionGridView = (NoScrollGridView) findViewById(R.id.foctionGridView);
        hotPlayerplace = (NoScrollGridView) findViewById(R.id.hotPlayerplace);
        timeChecked = (NoScrollGridView) findViewById(R.id.timeChecked);
        name.setText("文化直通车");
        back.setOnClickListener(this);
        findViewById(R.id.setMesage).setOnClickListener(this);
        // sorts and types are paired by index: the label at i is sent as the code at i, so 人气最高
        // sends "03".
        String[] sorts = {"智能排序", "人气最高", "评价最好"};
        String[] types = {"01", "03", "04"};
        for (int i = 0; i < sorts.length; i++) {
            FoctonGridBean bean = new FoctonGridBean();
            bean.setName(sorts[i]);
            bean.setId(types[i]);
            timeCheckedbeans.add(bean);
        }
        // The sort grid is bound before the request, so it works even offline while the other two
        // grids stay empty.
        setGrid(timeChecked, timeCheckedbeans, new AreaGridAda(timeCheckedbeans, getApplicationContext()));
        getScreenDates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setMesage:
                Bundle bundle = new Bundle();
                // With single choice at most one bean per list is flagged; if none is, the key is
                // left out of the bundle and the fragment gets no value for that filter.
                for (FoctonGridBean bean : foctonGridBeens) {
                    // Media types pass their value field as resID, while areas and sorts below
                    // pass their id.
                    if (bean.isCleck()) bundle.putString("resID", bean.getValue());
                }
                for (FoctonGridBean bean : hotPlayerplacebeans) {
                    if (bean.isCleck()) bundle.putString("areaid", bean.getId());
                }
                for (FoctonGridBean bean : timeCheckedbeans) {
                    if (bean.isCleck()) bundle.putString("type", bean.getId());
                }
                CultrraTrailnFraNext fragment = new CultrraTrailnFraNext();
                fragment.setArguments(bundle);
                // The filter panel is hidden and the result container shown inside this same
                // activity; the back view still finishes the whole activity rather than reopening
                // the filters.
                findViewById(R.id.screenScroll).setVisibility(View.GONE);
                findViewById(R.id.framelayout).setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commit();
                break;
        }
    }

    /**
     * Single choice: a tap clears the grid's other flags and marks the tapped item.
     */
    private void setGrid(NoScrollGridView grid, final List<FoctonGridBean> beans, final BaseAdapter adapter) {
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping position 1 in a three-item grid leaves the flags false, true,
                // false; tapping it again keeps it selected, so a choice can be changed but not
                // cleared.
                for (int i = 0; i < beans.size(); i++) {
                    beans.get(i).setCleck(i == position);
                }
                // The adapter must read the same list that was just flagged, otherwise the redraw
                // will not show the new choice.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void getScreenDates() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // "media" asks for the media dictionary; the response also carries the areas under a
        // separate "areadata" key.
        params.put("type", "media");
        RequestFactory.post(RequestFactory.dict_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    if (response.getString("status").equals("1")) {
                        JSONArray types = response.getJSONObject("data").getJSONArray("sys_res_type");
                        JSONArray area = response.getJSONObject("areadata").getJSONArray("area");
                        // The fields are replaced by new lists and setGrid is called again with
                        // those lists, so the grid listeners and the confirm loops share the same
                        // objects. Reassigning a field without rebinding would flag beans that
                        // onClick never reads.
                        foctonGridBeens = JSON.parseArray(types.toString(), FoctonGridBean.class);
                        hotPlayerplacebeans = JSON.parseArray(area.toString(), FoctonGridBean.class);
                        setGrid(foctionGridView, foctonGridBeens, new FoctionGridAda(foctonGridBeens, getApplicationContext()));
                        setGrid(hotPlayerplace, hotPlayerplacebeans, new AreaGridAda(hotPlayerplacebeans, getApplicationContext()));
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A missing key leaves both grids as they were; the progress bar was already
                    // hidden above, so the screen does not stay busy.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                // Every failure overload hides the bar and shows the same toast, whatever the
                // shape of the error body.
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }
        });
    }
}
