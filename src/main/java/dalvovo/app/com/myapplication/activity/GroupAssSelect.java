/*
 * Shows club categories in a grid and, below it, the clubs of the chosen category. On create it
 * posts type "cor" to dict_list, parses data.cor_type into beans, builds the grid adapter and
 * selects the first entry. A grid tap calls the same select method. select marks exactly one bean
 * as chosen, refreshes the grid and swaps a new NewAllGroupAssociation fragment into
 * framelayoutId, passing the bean's value as its "value" argument. The bean list and adapter exist
 * only after a successful load, and grid taps can reach select only once the adapter has been set.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.FoctionGridAda;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.fragment.NewAllGroupAssociation;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多社团: the club types from dict_list (type "cor") in a grid; the chosen type's clubs are listed
 * below it, the first type's at the start.
 */
public class GroupAssSelect extends BaseActivity {
    private LinearLayout progress;
    private GridView gridView;
    /**
     * Filled only by a successful dict_list reply. select reads it, and the grid positions index
     * into it.
     */
    private List<FoctonGridBean> foctonGridBeens;
    private FoctionGridAda foctionGridAda;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clubs_select_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        gridView = (GridView) findViewById(R.id.gridView);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("更多社团");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        getScreenDates();
    }

    /**
     * position must be a valid index of foctonGridBeens. The loop sets the flag true for that
     * index and false for every other one; picking 2 of 4 gives false, false, true, false, so no
     * earlier choice stays marked.
     */
    private void select(int position) {
        for (int i = 0; i < foctonGridBeens.size(); i++) {
            foctonGridBeens.get(i).setCleck(i == position);
        }
        foctionGridAda.notifyDateSet(foctonGridBeens);
        // A new fragment is built for each choice and replaces the previous one in framelayoutId.
        // Each list therefore loads from its own "value" argument.
        NewAllGroupAssociation fragment = new NewAllGroupAssociation();
        Bundle bundle = new Bundle();
        bundle.putString("value", foctonGridBeens.get(position).getValue());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId, fragment).commit();
    }

    private void getScreenDates() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("type", "cor");
        RequestFactory.post(RequestFactory.dict_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    if (response.getString("status").equals("1")) {
                        // If data or cor_type is missing, an exception is thrown and caught below,
                        // and the grid stays empty.
                        JSONArray cor_type = response.getJSONObject("data").getJSONArray("cor_type");
                        foctonGridBeens = JSON.parseArray(cor_type.toString(), FoctonGridBean.class);
                        foctionGridAda = new FoctionGridAda(foctonGridBeens, GroupAssSelect.this);
                        gridView.setAdapter(foctionGridAda);
                        // With an empty list the lower area gets no fragment, because select(0)
                        // would index past the end.
                        if (!foctonGridBeens.isEmpty()) {
                            select(0);
                        }
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each failure overload, whatever the body type, hides the overlay and shows the same
            // toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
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
