/*
 * Hosts an association list screen. onCreate binds a top bar and a tab row, gives the
 * AllGroupAssociation fragment search arguments taken from the launching Intent, and places it in
 * framelayoutId. Tab clicks in onClick swap one of four pre-built fragment instances into that
 * container and restyle the tabs through changeColor; other taps finish the screen, open
 * GroupAssSelect or open SearchAct. getScreenDates then posts a dictionary request and, on
 * success, fills linId with one filter chip per returned type, led by a "全部" entry. Chip taps go
 * to ScreenDateClick, which restyles the chips and broadcasts the chosen value under the action
 * "corvalue".
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.fragment.AllGroupAssociation;
import dalvovo.app.com.myapplication.fragment.BodyAssociation;
import dalvovo.app.com.myapplication.fragment.NewAllGroupAssociation;
import dalvovo.app.com.myapplication.fragment.PatainAssociation;
import dalvovo.app.com.myapplication.fragment.VolAssociation;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tab, the back view and the search view registered in
 * onCreate; filter chips use ScreenDateClick instead.
 */
public class NewGroupAssociation extends BaseActivity implements View.OnClickListener{

    private LinearLayout back, progress;
    private TextView name;
    private RelativeLayout allAssociation,volunteerAssociation,pcAssociation,bodybuiAssociation,moreAssociation;
    private TextView allAssociationText,volunteerAssociationText,pcAssociationText,bodybuiAssociationText,moreAssociationText;
    /**
     * Created once in onCreate and reused on every tab tap, so each fragment keeps its arguments
     * across switches; only allGroupAssociation is given any.
     */
    private Fragment allGroupAssociation,volAssociation,patainAssociation,bodyAssociation;
    private LinearLayout mainTab, userLine,linId;
    private ImageView user;
    /**
     * Server filter entries with a blank-valued "全部" entry at index 0; list indexes match child
     * positions in linId, which ScreenDateClick relies on.
     */
    private List<FoctonGridBean> foctonGridBeens = new ArrayList<>();
    private List<FoctonGridBean> areaGridBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newgroupass_ayout);

        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        allAssociation = (RelativeLayout) findViewById(R.id.allAssociation);
        volunteerAssociation = (RelativeLayout) findViewById(R.id.volunteerAssociation);
        pcAssociation = (RelativeLayout) findViewById(R.id.pcAssociation);
        bodybuiAssociation = (RelativeLayout) findViewById(R.id.bodybuiAssociation);
        moreAssociation = (RelativeLayout) findViewById(R.id.moreAssociation);

        allAssociationText = (TextView) findViewById(R.id.allAssociationText);
        volunteerAssociationText = (TextView) findViewById(R.id.volunteerAssociationText);
        pcAssociationText = (TextView) findViewById(R.id.pcAssociationText);
        bodybuiAssociationText = (TextView) findViewById(R.id.bodybuiAssociationText);
        moreAssociationText = (TextView) findViewById(R.id.moreAssociationText);

        mainTab = (LinearLayout) findViewById(R.id.mainTab);
        userLine = (LinearLayout) findViewById(R.id.userLine);
        user = (ImageView) findViewById(R.id.user);
        linId = (LinearLayout) findViewById(R.id.linId);
        progress = (LinearLayout) findViewById(R.id.progress);

        allGroupAssociation = new AllGroupAssociation();
        volAssociation = new VolAssociation();
        patainAssociation = new PatainAssociation();
        bodyAssociation = new BodyAssociation();

        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        user.setVisibility(View.VISIBLE);
        user.setImageResource(R.drawable.search_white);
        name.setText("群文社团");
        /**
         * 首页 全部社团名字 点击搜索后列表
         */
        Intent intent = getIntent();
        // -1 is the default when the extra is absent; only the exact value 0 enters the search
        // branch, and any other value takes the normal path.
        int search = intent.getIntExtra("search", -1);

        // In search mode the tab row is hidden, so the user stays on the all-associations list
        // with searchText passed along in the fragment's arguments.
        if (search==0){
            String searchText = intent.getStringExtra("searchText");
            Bundle bundle=new Bundle();
            bundle.putInt("search", search);
            bundle.putString("searchText",searchText);

            // Arguments are set here, before the commit below, so the fragment can read them when
            // it is created.
            allGroupAssociation.setArguments(bundle);

            mainTab.setVisibility(View.GONE);
        }else {
            // Passes -1 explicitly so the fragment always finds a search key, even when the
            // launching Intent carried some other non-zero value.
            Bundle bundle=new Bundle();
            bundle.putInt("search", -1);
            allGroupAssociation.setArguments(bundle);
        }

        // replace leaves only this fragment in the container at start; outside search mode the
        // screen-data response later replaces it with the chip-driven list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.framelayoutId, allGroupAssociation)
                .commit();

        allAssociation.setOnClickListener(this);
        volunteerAssociation.setOnClickListener(this);
        pcAssociation.setOnClickListener(this);
        bodybuiAssociation.setOnClickListener(this);
        moreAssociation.setOnClickListener(this);
        back.setOnClickListener(this);
        userLine.setOnClickListener(this);

        // Called last, after views and listeners exist, because its response handler writes into
        // progress and linId.
        getScreenDates();
    }

    @Override
    public void onClick(View v) {
        // Each tab replaces the container content with its cached fragment instance; commit is
        // scheduled rather than immediate, so the swap happens on a later main-thread pass.
        switch (v.getId()){
            case R.id.allAssociation:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayoutId, allGroupAssociation).commit();
                changeColor(R.id.allAssociation);
                break;
            case R.id.volunteerAssociation:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayoutId, volAssociation).commit();
                changeColor(R.id.volunteerAssociation);
                break;
            case R.id.pcAssociation:

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayoutId, patainAssociation).commit();
                changeColor(R.id.pcAssociation);
                break;
            case R.id.bodybuiAssociation:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayoutId, bodyAssociation).commit();
                changeColor(R.id.bodybuiAssociation);
                break;
            case R.id.moreAssociation:
                // Opens a separate selection screen instead of switching fragments, so changeColor
                // is not called and the highlighted tab stays as it was.
                startActivity(new Intent(this,GroupAssSelect.class));
                break;
            case R.id.back:
                finish();
                break;

            case R.id.userLine:

                Intent intent = new Intent(getApplicationContext(), SearchAct.class);
                intent.putExtra("from", 3);//社团tag是3
                startActivity(intent);
                break;
        }
    }

    /**
     * 改变点击的颜色 显示选择项
     *
     * @param id 根据id改变颜色
     */
    private void changeColor(int id) {
        // Resets every tab text to white on blue first, then inverts only the chosen one, so
        // exactly one tab looks selected; an id matching no case leaves all tabs unselected.
        allAssociationText.setTextColor(getResources().getColor(R.color.white));
        allAssociationText.setBackgroundResource(R.color.blue);
        volunteerAssociationText.setTextColor(getResources().getColor(R.color.white));
        volunteerAssociationText.setBackgroundResource(R.color.blue);
        pcAssociationText.setTextColor(getResources().getColor(R.color.white));
        pcAssociationText.setBackgroundResource(R.color.blue);
        bodybuiAssociationText.setTextColor(getResources().getColor(R.color.white));
        bodybuiAssociationText.setBackgroundResource(R.color.blue);
        moreAssociationText.setTextColor(getResources().getColor(R.color.white));
        moreAssociationText.setBackgroundResource(R.color.blue);

        switch (id){
            case R.id.allAssociation:
                allAssociationText.setTextColor(getResources().getColor(R.color.blue));
                allAssociationText.setBackgroundResource(R.color.white);
                break;
            case R.id.volunteerAssociation:
                volunteerAssociationText.setTextColor(getResources().getColor(R.color.blue));
                volunteerAssociationText.setBackgroundResource(R.color.white);
                break;
            case R.id.pcAssociation:
                pcAssociationText.setTextColor(getResources().getColor(R.color.blue));
                pcAssociationText.setBackgroundResource(R.color.white);
                break;
            case R.id.bodybuiAssociation:
                bodybuiAssociationText.setTextColor(getResources().getColor(R.color.blue));
                bodybuiAssociationText.setBackgroundResource(R.color.white);
                break;
            case R.id.moreAssociation:
                moreAssociationText.setTextColor(getResources().getColor(R.color.blue));
                moreAssociationText.setBackgroundResource(R.color.white);
                break;
        }

    }
    /**
     * 获取筛選主题类型
     */
    private void getScreenDates() {
        // With no network the request is skipped entirely, so linId stays empty and no filter
        // chips appear; nothing in this class retries later.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // Shown before the post and hidden in onSuccess and in every onFailure overload, so
            // each outcome clears the spinner.
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("type", "cor");
            RequestFactory.post(RequestFactory.dict_list, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is",response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // status is compared as the string "1"; org.json getString also turns a
                        // numeric 1 into "1", so both forms pass, while a missing key throws
                        // JSONException and is only logged.
                        if (response.getString("status").equals("1")){
                            JSONArray cor_type = response.getJSONObject("data").getJSONArray("cor_type");
                            // A blank-valued "全部" entry is put first so chip 0 stands for all
                            // entries and carries an empty value.
                            FoctonGridBean foctonGridBean = new FoctonGridBean();
                            foctonGridBean.setValue("");
                            foctonGridBean.setLabel("全部");
                            foctonGridBeens.add(foctonGridBean);

                            // fastjson maps each element of cor_type onto FoctonGridBean; for
                            // example, a two-element array makes the list three long, with "全部" at
                            // index 0 and the server items at 1 and 2.
                            foctonGridBeens.addAll(JSON.parseArray(cor_type.toString(), FoctonGridBean.class));

                            for (int i = 0; i < foctonGridBeens.size(); i++) {

                                // Inflated with a null parent and added to linId by hand below;
                                // each chip layout reuses the ids allAssociation and
                                // allAssociationText, and the locals here shadow the fields of the
                                // same names.
                                View view = getLayoutInflater().inflate(R.layout.actionscreen_layout, null);
                                RelativeLayout allAssociation = (RelativeLayout) view.findViewById(R.id.allAssociation);
                                TextView allAssociationText = (TextView) view.findViewById(R.id.allAssociationText);
                                allAssociationText.setText(foctonGridBeens.get(i).getLabel());

                                // Only the first chip starts highlighted, matching the blank "全部"
                                // entry at index 0.
                                if (i==0){
                                    allAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                                    allAssociationText.setTextColor(getResources().getColor(R.color.blue));
                                }
                                // Each listener gets its index and the shared list, so its
                                // position equals the chip's child index in linId as long as chips
                                // are the only children added there.
                                allAssociation.setOnClickListener(new ScreenDateClick(i,foctonGridBeens));

                                linId.addView(view);
                            }
                            //默认首页显示: one list of the "全部" chip's value, which follows the chips;
                            // in search mode the search list stays. The reply may come after the
                            // screen was left, when its state is saved.
                            NewAllGroupAssociation newAllGroupAssociation = new NewAllGroupAssociation();

                            Bundle bundle=new Bundle();
                            bundle.putString("value",foctonGridBeens.get(0).getValue());
                            newAllGroupAssociation.setArguments(bundle);
                            if (getIntent().getIntExtra("search", -1) != 0) {
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.framelayoutId, newAllGroupAssociation)
                                        .commitAllowingStateLoss();
                            }
                        }else {
                            // For any other status the server's message text is shown; a missing
                            // message key throws and is caught below.
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A JSON error only prints the stack trace; progress was already hidden
                        // above, so the user sees no error message.
                        e.printStackTrace();
                    }
                }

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
     * Inner, non-static class so it can reach linId, getResources and sendBroadcast of the
     * enclosing activity; it keeps a reference to the same list used to build the chips.
     */
    class ScreenDateClick implements View.OnClickListener {

        private int position;
        private List<FoctonGridBean> foctonGridBeens;
        public ScreenDateClick(int position, List<FoctonGridBean> foctonGridBeens) {
            this.position = position;
            this.foctonGridBeens = foctonGridBeens;
        }

        @Override
        public void onClick(View v) {

            // Resets chips by child index from 0 to list size minus 1, which assumes linId has a
            // child for every list entry; the chips built above match the list one to one.
            for (int i = 0; i < foctonGridBeens.size(); i++) {
                View childView = linId.getChildAt(i);
                TextView allAssociationText= (TextView) childView.findViewById(R.id.allAssociationText);

                allAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
                allAssociationText.setTextColor(getResources().getColor(R.color.white));

            }
            // The tapped chip is recolored after the reset loop, so it alone ends up blue on white
            // regardless of which chip was selected before.
            View childView = linId.getChildAt(position);
            TextView allAssociationText= (TextView) childView.findViewById(R.id.allAssociationText);
            allAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
            allAssociationText.setTextColor(getResources().getColor(R.color.blue));

            // Selection is published as an implicit broadcast with action "corvalue" and extra
            // "value" instead of swapping fragments; chip 0 sends the empty string. sendBroadcast
            // is asynchronous, so receivers run after this click returns.
            Intent intent =new Intent();
            intent.setAction("corvalue");
            intent.putExtra("value",foctonGridBeens.get(position).getValue());
            sendBroadcast(intent);

        }
    }
}
