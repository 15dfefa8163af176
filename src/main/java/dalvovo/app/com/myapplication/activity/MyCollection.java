/*
 * Lists either the member's collections or the member's comments in one pull-to-refresh list,
 * chosen by the "fromActivity" intent extra. onCreate picks the mode and starts one request. Its
 * success handler replaces the adapter and installs a click listener that opens a detail screen
 * based on the item's type string. In collection mode the adapter receives handler, and a message
 * with what 0x111 makes deleteCollection delete the collection at index arg1; the entry is removed
 * locally only after the server confirms. The member id stored in the "member" shared preferences
 * identifies the user in every request.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.MyCollectionAdapter;
import dalvovo.app.com.myapplication.adapter.MyCommitsAda;
import dalvovo.app.com.myapplication.bean.CommitsBean;
import dalvovo.app.com.myapplication.bean.MyCollectionBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollection extends BaseActivity implements View.OnClickListener{
    /**
     * One list serves both modes; whichever request succeeds sets its adapter and item listener.
     */
    private PullToRefreshListView image_list;
    private MyCollectionAdapter adapter;
    private LinearLayout progress,activity_main;
    /**
     * Collection rows from the last successful load. The click listener and deleteCollection both
     * index into this same list, so it must stay in step with the adapter.
     */
    private List<MyCollectionBean> collectionBeens;
    private MyCommitsAda commitadapter;
    /**
     * Page sent with the comment request, starting at 1.
     */
    private int pageNo=1;
    private List<CommitsBean> commitsBeens;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
         image_list=(PullToRefreshListView)findViewById(R.id.image_list);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
         progress=(LinearLayout)findViewById(R.id.progress);
         activity_main=(LinearLayout)findViewById(R.id.activity_main);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // The activity_main layout is reused here, so the title, the back button and the
        // background are set for this screen.
        activity_main.setBackgroundColor(getResources().getColor(R.color.black_line_white));
        back.setOnClickListener(this);
        // Only the exact extra "myCollectionRel" shows collections; any other value shows the
        // member's comments.
        if(getIntent().getStringExtra("fromActivity").equals("myCollectionRel")){
            name.setText("我的收藏");
            collectGetMyCollects();
        }else{
            name.setText("我的评论");
            getComments();
        }
    }
    @Override
    public void onClick(View view){
        switch(view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Posts the stored member id as "id" to the collections endpoint; with no network it only
     * shows a toast. On status "1" the "collect" array becomes MyCollectionBean rows. A new
     * adapter wraps these rows together with handler, and item clicks route by type.
     */
    private void collectGetMyCollects() {
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            // Reads the stored member id, or null if none was saved, and passes it on as it is.
            String memberId = getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("id", memberId);
            RequestFactory.post(RequestFactory.collect_getMyCollects, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONArray collect = response.getJSONArray("collect");
                             collectionBeens = JSON.parseArray(collect.toString(), MyCollectionBean.class);
                             adapter = new MyCollectionAdapter(MyCollection.this, collectionBeens,handler);
                            image_list.setAdapter(adapter);
                            image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent();
                                    // Every target screen receives the collected item's id under
                                    // "id"; only activities also receive the type under "from".
                                    intent.putExtra("id", collectionBeens.get(i - 1).getCollectItemId());
                                    // The types res_venue, corporation, activity, volunteerOrg and
                                    // res_media each select a detail screen; a type that matches
                                    // none of them opens nothing.
                                    if (collectionBeens.get(i - 1).getType().equals("res_venue")) {
                                        intent.setClass(MyCollection.this, VenueReserDetailAct.class);
                                        startActivity(intent);
                                    }
                                    if (collectionBeens.get(i - 1).getType().equals("corporation")) {
                                        intent.setClass(MyCollection.this, GroupAssociationDetails.class);
                                        startActivity(intent);
                                    }
                                    if (collectionBeens.get(i - 1).getType().equals("activity")) {
                                        intent.putExtra("from", collectionBeens.get(i - 1).getType());
                                        intent.setClass(MyCollection.this, ActionDetails.class);
                                        startActivity(intent);
                                    }
                                    if (collectionBeens.get(i - 1).getType().equals("volunteerOrg")) {
                                        intent.setClass(MyCollection.this, CharacteristiCultureDetails.class);
                                        startActivity(intent);

                                    }
                                    if (collectionBeens.get(i - 1).getType().equals("res_media")) {
                                        intent.setClass(MyCollection.this, CulturalTrainDeails.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // All three failure shapes hide the progress bar and show the server-error toast.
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
     * Posts the member id as "memberID" together with pageNo to the comment list endpoint. On
     * status "1" the "data" array becomes CommitsBean rows in a new MyCommitsAda adapter. Clicks
     * open ActionDetails for type "activity" and VenueReserDetailAct for "venue", passing the
     * resource id, and do nothing for other types.
     */
    private void getComments(){
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            String memberId = getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("memberID", memberId);
            params.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.comment_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONArray rows = response.getJSONArray("data");
                            commitsBeens = JSON.parseArray(rows.toString(), CommitsBean.class);
                             commitadapter= new MyCommitsAda(MyCollection.this, commitsBeens);
                            image_list.setAdapter(commitadapter);
                            image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Uses the same one-row offset as the collection list, so
                                    // position i maps to commitsBeens index i-1.
                                    if (commitsBeens.get(i-1).getType().equals("activity")){
                                        Intent intent =new Intent(getApplicationContext(),ActionDetails.class);
                                        intent.putExtra("id",commitsBeens.get(i-1).getResourceID());
                                        intent.putExtra("from","activity");
                                        startActivity(intent);
                                    }
                                    if (commitsBeens.get(i-1).getType().equals("venue")){
                                        Intent intent =new Intent(getApplicationContext(),VenueReserDetailAct.class);
                                        intent.putExtra("id",commitsBeens.get(i-1).getResourceID());
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            ToastUtil.toast(response.getString("message"));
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

    /**
     * Created as a field on the main thread, so its messages run there. It acts only on what 0x111
     * and takes arg1 as the list index of the collection to delete.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0x111){

                deleteCollection(msg.arg1);
            }
        }
    };

    /**
     * Asks the server to delete one collection for the stored member, found by the collect item id
     * at position. Nothing is sent when no member id is stored. On status "1" the entry at that
     * index is removed and the adapter receives the updated list: deleting position 2 of five rows
     * leaves four, and the former index 3 moves to 2.
     */
    private void deleteCollection(final int position){
        progress.setVisibility(View.VISIBLE);
        String memberId = getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
        RequestParams params = new RequestParams();
        if(memberId!=null){
            params.put("memberId", memberId);
            // The index is read when the request is built and removed again on success, so the
            // list must not be reordered while the request is pending.
            params.put("resourceId", collectionBeens.get(position).getCollectItemId());
            RequestFactory.post(RequestFactory.collect_delete, params, new JsonHttpResponseHandler() {
                  @Override
                      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                          super.onSuccess(statusCode, headers, response);
                          Log.wtf("success is --->", response.toString());
                          progress.setVisibility(View.GONE);
                          try {
                              if (response.getString("status").equals("1")) {
                                  // Local removal happens only after the server confirms; any
                                  // other status leaves the list and the adapter unchanged.
                                  collectionBeens.remove(position);
                                  adapter.notifyDateSet(collectionBeens);
                              } else {
                                  ToastUtil.toast(response.getString("message"));
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                      }

                      // Each failure hides the progress bar, shows the server-error toast and logs
                      // the body returned with the error.
                      @Override
                      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                          super.onFailure(statusCode, headers, responseString, throwable);
                          ToastUtil.toast("服务器异常");
                          progress.setVisibility(View.GONE);
                          Log.wtf("error is --->", responseString);
                      }

                      @Override
                      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                          super.onFailure(statusCode, headers, throwable, errorResponse);
                          progress.setVisibility(View.GONE);
                          ToastUtil.toast("服务器异常");
                            Log.wtf("error is --->", String.valueOf(errorResponse));
                      }

                      @Override
                      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                          super.onFailure(statusCode, headers, throwable, errorResponse);
                          progress.setVisibility(View.GONE);
                          ToastUtil.toast("服务器异常");
                          Log.wtf("error is --->", String.valueOf(errorResponse));


                      }
                  });
          }
    }
}
