/*
 * Shows the details screen for one volunteer organisation, whose id arrives as the "id" Intent
 * extra, and lets a logged-in member mark it as a favourite. onCreate wires the buttons, then
 * starts two independent asynchronous POSTs: isCollection asks whether this member already
 * collected the organisation, and netWork fetches its details into cultureBean. The collectStatus
 * field is the shared favourite flag: "0" until a server reply sets it, and "1" means collected.
 * isCollection and collectActivity both write it, and the collection click handler reads it to
 * choose between a toast and a new collect request.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.CharacteristiCultureBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacteristiCultureDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the organisation's detail once the detail request returns.
     */
    private WebView webView;
    /**
     * progress is shown while netWork or collectActivity waits for the server, and hidden in each
     * of their callbacks.
     */
    private LinearLayout back,progress;
    private Button orderbutton;
    /**
     * Filled only when the detail request returns status "1"; it stays null before then and after
     * any failure.
     */
    private CharacteristiCultureBean cultureBean;
    private RelativeLayout collectionRel;
    private ImageView collection;
    /**
     * Starts as "0" so that, until a reply arrives or when no member is logged in, a tap on the
     * favourite area sends a collect request instead of showing the already-collected toast.
     */
    private String collectStatus="0";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.characdtail_layout);

        webView=(WebView)findViewById(R.id.webView);
        back=(LinearLayout)findViewById(R.id.back);
        progress=(LinearLayout)findViewById(R.id.progress);

        TextView name=(TextView)findViewById(R.id.name);
        orderbutton=(Button)findViewById(R.id.orderbutton);
        collectionRel=(RelativeLayout)findViewById(R.id.collectionRel);
        collection=(ImageView)findViewById(R.id.collection);

        name.setText( "文化志愿者详情");
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        orderbutton.setOnClickListener(this);
        collectionRel.setOnClickListener(this);

        // Both requests run asynchronously, so their replies can arrive in either order; neither
        // depends on the other's result.
        isCollection();

        netWork();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                
                finish();

                break;

            case R.id.orderbutton:
                
                // Opens the join screen for the same organisation id, without checking login here.
                joinVolteer();
                
                break;
            // Login is re-read on every tap, so a member who logs in from the LoginActivity opened
            // below can collect on the next tap without restarting this screen.
            case R.id.collectionRel:

                SharedPreferences sharedPreferences=getSharedPreferences("member", Context.MODE_PRIVATE);
                String memberId=sharedPreferences.getString("memberId",null);
                if(memberId==null){
                    Intent intent=new Intent(CharacteristiCultureDetails.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    // Relies on collectStatus being up to date: if isCollection has not replied yet,
                    // the flag is still "0" and a collect request is sent even when the item is
                    // already collected.
                    if(collectStatus.equals("1")){
                        ToastUtil.toast("您已经收藏该志愿者");
                    }else{
                        collectActivity(memberId);
                    }


                }

                break;

            default:
                break;

        }

    }

    /**
     * Fetches the organisation details once per onCreate; when the network flag is off it only
     * toasts and leaves progress hidden.
     */
    private void netWork(){

        // Reads a shared static flag kept elsewhere, so no live connectivity check happens here.
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);

            RequestParams params=new RequestParams();
            params.put("id",getIntent().getStringExtra("id"));

            RequestFactory.post(RequestFactory.volunteerOrg_detail, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);

                    Log.wtf("success is --->", response.toString());
                    // A reply without a "status" or "volunteerOrg" key throws JSONException and is
                    // only printed; progress has already been hidden above, so the screen just
                    // stays without data.
                    try {
                        // The detail reply's status is kept in a local variable, so it never
                        // changes the favourite state.
                        String status=response.getString("status");
                        if(status.equals("1")){
                            JSONObject volunteerOrg=response.getJSONObject("volunteerOrg");
                            // Converts the nested JSON object to text and parses it again with
                            // fastjson to map it onto the bean's fields.
                            cultureBean= JSON.parseObject(volunteerOrg.toString(),CharacteristiCultureBean.class);
                            webView.loadDataWithBaseURL(null, "<h3>" + cultureBean.getName() + "</h3><p>" + cultureBean.getOrgIntro()
                                    + "</p><p>招募要求：" + cultureBean.getRecruitRequirement() + "</p><p>联系人：" + cultureBean.getCorContact()
                                    + "  " + cultureBean.getTelephone() + "</p>", "text/html", "utf-8", null);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The three onFailure overrides cover the three error-body shapes
                // JsonHttpResponseHandler can report: plain text, a JSON object or a JSON array.
                // Each one does the same thing: toast and hide progress.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }
            });

        }

    }

    /**
     * Forwards the same "id" extra, so the join screen works on the organisation shown here.
     */
    private void joinVolteer(){
        Intent intent=new Intent(CharacteristiCultureDetails.this, JoinVolteer.class);
        intent.putExtra("id",getIntent().getStringExtra("id"));
        startActivity(intent);
    }

    /**
     * Queries the favourite state only for a logged-in member; with no memberId, no request is
     * made and collectStatus keeps "0".
     */
    private void isCollection(){

        SharedPreferences sharedPreferences=getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId=sharedPreferences.getString("memberId",null);

        RequestParams params=new RequestParams();
        if(memberId!=null){
            params.put("memberId",memberId);
            params.put("resourceId",getIntent().getStringExtra("id"));

            // No network check and no failure handlers here, so on error the icon keeps its layout
            // default and collectStatus stays "0".
            RequestFactory.post(RequestFactory.collect_isCollect, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Writes the field directly. Any reply value other than "1" (for example
                        // "0") leaves the icon unchanged but is still stored.
                        collectStatus=response.getString("status");
                        if(collectStatus.equals("1")){
                            collection.setImageResource(R.drawable.mycollection);
                        }
                        // Registers the same listener that onCreate already set.
                        collectionRel.setOnClickListener(CharacteristiCultureDetails.this);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            });

        }

    }

    /**
     * Sends the collect request for memberId and the screen's id. The id goes under the key "id"
     * here, while isCollection sends it as "resourceId".
     */
    private void collectActivity(String memberId){

        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);

            RequestParams params=new RequestParams();
            params.put("memberId",memberId);
            params.put("id",getIntent().getStringExtra("id"));

            RequestFactory.post(RequestFactory.collect_collectActivity, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);

                    Log.wtf("success is --->", response.toString());
                    try {
                        String status=response.getString("status");
                        // Stores the reply status whatever its value, so a failed collect (status
                        // not "1") lets the member tap again and retry.
                        collectStatus=status;
                        if(status.equals("1")){
                            collection.setImageResource(R.drawable.mycollection);
                        }

                    } catch (JSONException e) {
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

}
