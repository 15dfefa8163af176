/*
 * Lists pending applications to join a club, lets the user tick members one at a time or all at
 * once, and sends rejections or approvals for the ticked ones. netWork is the single path to the
 * server: method 0 loads the applicant list for the club id in the intent, while 1 and 2 post the
 * comma-joined ids of ticked members to the fail or pass endpoint. myClubMembers is shared by the
 * adapter, the select-all toggle, the handler and netWork, and a popup with reject and agree
 * buttons appears whenever something is ticked. After a decision the ticked entries are removed
 * locally, a "refushnewdate" broadcast is sent, and the screen closes once the list is empty.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.ReceiverMsgAda;
import dalvovo.app.com.myapplication.bean.MyClubMember;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyClubCreateFraMsg extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView image_list;
    private LinearLayout titleBar, titleBar1;
    private LinearLayout back1;
    private TextView createText1;
    private TextView groupName;
    private RelativeLayout titleRel;
    private LinearLayout checkRel;
    private ImageView checkImg;
    private TextView checkText;
    private LinearLayout progress;
    /**
     * Tracks only the select-all toggle's own state, flipped on each tap of checkRel.
     */
    private boolean isAllCheck = false;
    private List<MyClubMember> myClubMembers;
    private PopupWindow popupWindow;
    private TextView refuseId, agree;
    /**
     * Both counts are reset and rebuilt each time the handler runs, then compared with the list
     * size to set the select-all indicator and the popup.
     */
    private int checkNum, unCheckNum;
    private ReceiverMsgAda receiverMsgAda;
    /**
     * Reloads on "refushnewdate1"; registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * This handler is passed to ReceiverMsgAda when the adapter is built. The message it reacts to
     * carries the member list in obj, and this activity recounts the ticks from that list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Takes msg.obj as the new shared myClubMembers and pushes it to the adapter before
            // tallying ticked and unticked entries. A ticked entry found while the popup is hidden
            // shows the popup at the bottom of checkRel.
            if (msg.what == 273) {
                unCheckNum = 0;
                checkNum = 0;
                myClubMembers = (List<MyClubMember>) msg.obj;
                receiverMsgAda.notifyDateSet(myClubMembers);
                for (int i = 0; i < myClubMembers.size(); i++) {
                    if (myClubMembers.get(i).isCheck()) {
                        checkNum++;
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAtLocation((View) findViewById(R.id.checkRel), Gravity.BOTTOM, 0, 0);
                            break;
                        }
                    } else {
                        unCheckNum++;
                    }

                }
                // When the unticked count equals the list size, nothing is selected, so the
                // indicator is cleared and the popup is hidden.
                if (unCheckNum == myClubMembers.size()) {
                    checkImg.setBackgroundResource(R.drawable.uncheck);
                    checkText.setTextColor(getResources().getColor(R.color.black));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                }
                // The indicator turns blue only when the ticked count equals the list size; any
                // other tally sets it back to black.
                if (checkNum == myClubMembers.size()) {
                    checkImg.setBackgroundResource(R.drawable.check);
                    checkText.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    checkImg.setBackgroundResource(R.drawable.uncheck);
                    checkText.setTextColor(getResources().getColor(R.color.black));
                }


            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dawukoulvenuel_ayout);
        titleBar = (LinearLayout) findViewById(R.id.titleBar);
        titleBar1 = (LinearLayout) findViewById(R.id.titleBar1);
        back1 = (LinearLayout) findViewById(R.id.back1);
        createText1 = (TextView) findViewById(R.id.createText1);
        groupName = (TextView) findViewById(R.id.groupName);
        titleRel = (RelativeLayout) findViewById(R.id.titleRel);
        checkRel = (LinearLayout) findViewById(R.id.checkRel);
        checkImg = (ImageView) findViewById(R.id.checkImg);
        checkText = (TextView) findViewById(R.id.checkText);
        progress = (LinearLayout) findViewById(R.id.progress);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);
        titleBar.setVisibility(View.GONE);
        titleBar1.setVisibility(View.VISIBLE);
        titleRel.setVisibility(View.VISIBLE);
        groupName.setText(getIntent().getStringExtra("name"));
        back1.setOnClickListener(this);
        createText1.setOnClickListener(this);
        checkRel.setOnClickListener(this);
        titleRel.setOnClickListener(this);
        // The popup content is inflated without a parent and held in a single PopupWindow. Its
        // reject and agree buttons go through the same onClick as the rest of the screen.
        View view = getLayoutInflater().inflate(R.layout.popuwindows_layout, null);
        refuseId = (TextView) view.findViewById(R.id.refuseId);
        agree = (TextView) view.findViewById(R.id.agree);
        refuseId.setOnClickListener(this);
        agree.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // A pull reloads with isRefresh true, so the full-screen progress view stays hidden and the
        // existing adapter is reused; before there is one it is sent as a first load.
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(receiverMsgAda != null, 0);
            }
        });
        // Another screen can force a reload by broadcasting "refushnewdate1". That reload runs as
        // a refresh, the same way a pull does.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refushnewdate1");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork(receiverMsgAda != null, 0);
            }
        };
        registerReceiver(receiver,intentFilter);
        // The first load uses isRefresh false, which shows the progress view and, on success,
        // builds the adapter. The handler and refresh paths rely on that adapter; select-all does
        // nothing before it.
        netWork(false, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back1:
                finish();
                break;
            case R.id.createText1:
                Intent intent = new Intent(MyClubCreateFraMsg.this, CreateGroupAct.class);
                intent.putExtra("from", "MyClubAct");
                startActivity(intent);
                break;
            case R.id.checkRel:
                // Select-all sets every member's check flag in the shared list, pushes the list to
                // the adapter, and shows or dismisses the popup to match; there is nothing to tick
                // before the list has loaded.
                if (myClubMembers == null) {
                    break;
                }
                if (isAllCheck) {
                    isAllCheck = false;
                    checkImg.setBackgroundResource(R.drawable.uncheck);
                    checkText.setTextColor(getResources().getColor(R.color.black));
                    for (int i = 0; i < myClubMembers.size(); i++) {
                        myClubMembers.get(i).setCheck(false);
                    }
                    receiverMsgAda.notifyDateSet(myClubMembers);
                    popupWindow.dismiss();
                } else {
                    checkImg.setBackgroundResource(R.drawable.check);
                    checkText.setTextColor(getResources().getColor(R.color.blue));
                    for (int i = 0; i < myClubMembers.size(); i++) {
                        myClubMembers.get(i).setCheck(true);
                    }
                    receiverMsgAda.notifyDateSet(myClubMembers);
                    isAllCheck = true;
                    popupWindow.showAtLocation((View) findViewById(R.id.checkRel), Gravity.BOTTOM, 0, 0);

                }

                break;
            // Reject and agree both act on the members ticked at the moment of the tap. Method 1
            // selects the fail endpoint and method 2 the pass endpoint.
            case R.id.refuseId:
                //拒绝
                netWork(false, 1);
                break;
            case R.id.agree:
                //   同意
                netWork(false, 2);
                break;
        }
    }

    /**
     * isRefresh decides only whether the progress view is shown and, after a list load, whether a
     * new adapter is built. method chooses the request: 0 loads the list, 1 rejects, and any other
     * value approves. When offline, nothing is sent, a network-error toast appears and a pull is
     * ended.
     */
    private void netWork(final boolean isRefresh, final int method) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {

            if (!isRefresh) {
                progress.setVisibility(View.VISIBLE);
            }
            String trueUrl;
            RequestParams params = new RequestParams();
            if (method == 0) {
                params.put("corId", getIntent().getStringExtra("id"));
                trueUrl = RequestFactory.cormember_getApplicantList;
            } else if (method == 1) {
                // Joins the ids of ticked members with commas in list order. For example, ticked
                // ids 5 and 9 give "5,9"; the first id starts the string with no leading comma.
                String id = "";
                for (int i = 0; i < myClubMembers.size(); i++) {
                    if (myClubMembers.get(i).isCheck()) {
                        if (id.equals("")) {
                            id = myClubMembers.get(i).getId();
                        } else {
                            id = id + "," + myClubMembers.get(i).getId();
                        }
                    }
                }
                params.put("id", id);
                trueUrl = RequestFactory.cormember_checkfail;
            } else {
                // Uses the same id joining as the reject branch, but the request goes to the pass
                // endpoint.
                String id = "";
                for (int i = 0; i < myClubMembers.size(); i++) {
                    if (myClubMembers.get(i).isCheck()) {
                        if (id.equals("")) {
                            id = myClubMembers.get(i).getId();
                        } else {
                            id = id + "," + myClubMembers.get(i).getId();
                        }
                    }
                }
                params.put("id", id);
                trueUrl = RequestFactory.cormember_checkpass;
            }
            // Every callback hides the progress view. On success the pull-to-refresh spinner is
            // completed only for a list load, while every failure path completes it.
            RequestFactory.post(trueUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    if (method == 0) {
                        image_list.onRefreshComplete();
                    }
                    progress.setVisibility(View.GONE);
                    try {

                        // A status of "1" counts as success. Any other status shows the server's
                        // message as a toast and leaves the list unchanged, and an exception from
                        // a missing key is caught and printed.
                        if (response.getString("status").equals("1")) {
                            if (method == 0) {
                                JSONArray jsonArray = response.getJSONArray("list");
                                // The parsed list replaces the shared list, so ticks held in the
                                // old list objects are discarded.
                                myClubMembers = JSON.parseArray(jsonArray.toString(), MyClubMember.class);
                                if (!isRefresh) {
                                    receiverMsgAda = new ReceiverMsgAda(MyClubCreateFraMsg.this, myClubMembers, handler);
                                    image_list.setAdapter(receiverMsgAda);
                                } else {
                                    // When a refresh returns no applicants, other screens are told
                                    // through "refushnewdate" to reload, and this screen closes.
                                    if (myClubMembers.size() == 0) {
                                        Intent intent = new Intent();
                                        intent.setAction("refushnewdate");
                                        sendBroadcast(intent);
                                        MyClubCreateFraMsg.this.finish();
                                    }
                                    receiverMsgAda.notifyDateSet(myClubMembers);
                                }
                            } else {
                                // Removes ticked members in place; the index advances only when an
                                // entry stays, because a removal shifts the next entry into the
                                // same slot. For example, [A ticked, B ticked, C] removes A at 0,
                                // then removes B (now at 0), then keeps C and stops when the index
                                // reaches size 1.
                                int i = 0;
                                while (true) {
                                    if (i == myClubMembers.size()) {
                                        break;
                                    }

                                    if (myClubMembers.get(i).isCheck()) {
                                        myClubMembers.remove(i);
                                    } else {
                                        i++;
                                    }
                                }
                                // The broadcast is sent on every successful decision, so listeners
                                // reload even when members remain; the screen closes only once
                                // none are left. Nothing is ticked any more, so the popup goes.
                                Intent intent = new Intent();
                                intent.setAction("refushnewdate");
                                sendBroadcast(intent);
                                receiverMsgAda.notifyDateSet(myClubMembers);
                                popupWindow.dismiss();
                                if (myClubMembers.size() == 0) {
                                    MyClubCreateFraMsg.this.finish();
                                }
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
