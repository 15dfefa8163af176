/*
 * Hosts the activity-booking screen: a title bar, a row of category tabs and a frame
 * (framelayoutId) that shows one list fragment at a time. onCreate reads the "search" extra to
 * pick a mode. Mode 0 shows AllActionFra at once with the search text, while every other mode
 * first fetches the activity-type dictionary from the server. That fetch builds a scrollable
 * filter strip in linId, and each strip item broadcasts its filter value when tapped. The four tab
 * fragments are created once and swapped into the same frame, and changeColor keeps the tab
 * highlight in step with the shown fragment.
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
import dalvovo.app.com.myapplication.fragment.AllActionFra;
import dalvovo.app.com.myapplication.fragment.LectureActionFra;
import dalvovo.app.com.myapplication.fragment.MatchActionFra;
import dalvovo.app.com.myapplication.fragment.NewAllActionFra;
import dalvovo.app.com.myapplication.fragment.PerformActionFra;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ObservableScrollView;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout allAssociation,volunteerAssociation,pcAssociation,bodybuiAssociation;
	private RelativeLayout moreAssociation;
	private LinearLayout back,mainTab;
	/**
	 * Built once in onCreate and reused, so switching tabs swaps the same instances back into the
	 * frame rather than creating new ones.
	 */
	private Fragment allActionFra,performActionFra,lectureActionFra,matchActionFra;
	private LinearLayout progress, userLine;
	private TextView allAssociationText,volunteerAssociationText,pcAssociationText;
	private TextView name,bodybuiAssociationText,moreAssociationText;
	private ImageView user;
	/**
	 * Filter entries for the strip, filled only by getScreenDates: a synthetic "全部" entry first,
	 * then the server's entries. Index i here matches child i of linId, which ScreenDateClick
	 * relies on.
	 */
	private List<FoctonGridBean> foctonGridBeens = new ArrayList<>();
	/**
	 * Holds one inflated actionscreen_layout item per entry in foctonGridBeens, in the same order.
	 */
	private LinearLayout linId;
	private ObservableScrollView scrowView;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionact_layout);
		back=((LinearLayout)findViewById(R.id.back));
		mainTab = ((LinearLayout) findViewById(R.id.mainTab));
		name=((TextView)findViewById(R.id.name));
		allAssociation = ((RelativeLayout)findViewById(R.id.allAssociation));
		volunteerAssociation = ((RelativeLayout)findViewById(R.id.volunteerAssociation));
		pcAssociation = ((RelativeLayout)findViewById(R.id.pcAssociation));
		bodybuiAssociation = ((RelativeLayout)findViewById(R.id.bodybuiAssociation));
		moreAssociation = ((RelativeLayout)findViewById(R.id.moreAssociation));
		allAssociationText = ((TextView)findViewById(R.id.allAssociationText));
		volunteerAssociationText = ((TextView)findViewById(R.id.volunteerAssociationText));
		pcAssociationText = ((TextView)findViewById(R.id.pcAssociationText));
		bodybuiAssociationText = ((TextView)findViewById(R.id.bodybuiAssociationText));
		moreAssociationText = ((TextView)findViewById(R.id.moreAssociationText));
		progress = ((LinearLayout)findViewById(R.id.progress));
		user = ((ImageView)findViewById(R.id.user));
		userLine = ((LinearLayout)findViewById(R.id.userLine));
		linId = ((LinearLayout)findViewById(R.id.linId));
		scrowView = ((ObservableScrollView)findViewById(R.id.scrowView));

		name.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		user.setVisibility(View.VISIBLE);
		userLine.setVisibility(View.VISIBLE);
		user.setImageResource(R.drawable.search_white);
		name.setText("活动预订");
		back.setOnClickListener(this);
		allAssociation.setOnClickListener(this);
		volunteerAssociation.setOnClickListener(this);
		pcAssociation.setOnClickListener(this);
		bodybuiAssociation.setOnClickListener(this);
		moreAssociation.setOnClickListener(this);
		userLine.setOnClickListener(this);

		allActionFra = new AllActionFra();
		performActionFra = new PerformActionFra();
		lectureActionFra = new LectureActionFra();
		matchActionFra = new MatchActionFra();

		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent, which lands in the final else branch.
		int search = intent.getIntExtra("search",-1);
		String searchText = intent.getStringExtra("searchText");
		// Search-result mode: AllActionFra gets the search text, and both the tab bar and the
		// filter strip are hidden, so only the result list is visible.
		if(search == 0){
			Bundle bundle = new Bundle();
			bundle.putString("searchText",searchText);
			bundle.putInt("search",0);
			allActionFra.setArguments(bundle);
			mainTab.setVisibility(View.GONE);
			scrowView.setVisibility(View.GONE);
		}else if(search==2){
			Bundle bundle = new Bundle();
			bundle.putInt("search",2);
			bundle.putString("type",getIntent().getStringExtra("type"));
			allActionFra.setArguments(bundle);
			mainTab.setVisibility(View.GONE);
		}else {
			Bundle bundle = new Bundle();
			bundle.putInt("search",-1);
			allActionFra.setArguments(bundle);
		}

		// Modes 0 and 2 attach their single list here. The tabbed mode leaves the frame empty
		// until getScreenDates gets a successful response, so the frame stays empty if the device
		// is offline or the request fails.
		if(search ==0 || search ==2){
			getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,allActionFra).commit();
		}else{
			getScreenDates();
		}
	}

	@Override
	public void onClick(View view) {
		// The four category tabs replace the shared frame's content and move the highlight. The
		// "more" tab opens ScreeningAction without changing the highlight or the shown fragment.
		switch(view.getId()){
			case R.id.allAssociation:
				getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,allActionFra).commit();
				changeColor(R.id.allAssociation);
				break;
			case R.id.volunteerAssociation:
				getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,performActionFra).commit();
				changeColor(R.id.volunteerAssociation);
				break;
			case R.id.pcAssociation:
				getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,lectureActionFra).commit();
				changeColor(R.id.pcAssociation);
				break;
			case R.id.bodybuiAssociation:
				getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,matchActionFra).commit();
				changeColor(R.id.bodybuiAssociation);
				break;
			case R.id.moreAssociation:
				startActivity(new Intent(this, ScreeningAction.class));
				break;
			case R.id.back:
				finish();
				break;
			case R.id.userLine:
				Intent intent = new Intent(getApplicationContext(), SearchAct.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Resets all five labels to white text on blue, then inverts only the chosen tab. An id not
	 * matched by the switch, such as moreAssociation, leaves every label unhighlighted.
	 */
	private void changeColor(int id){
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
		switch(id){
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
			default:
				break;
		}
	}

	/**
	 * 获取筛选的数据
     */
	private void getScreenDates(){
		// Relies on the global connectivity flag in ConstVar. When it is false, only a toast is
		// shown and no request is made.
		if(!ConstVar.isNetworkConnected){
			ToastUtil.toastNetError();
		}else{
			progress.setVisibility(View.VISIBLE);
			RequestParams params = new RequestParams();
			// Asks the dictionary endpoint for the "activity" type list. The handler below expects
			// a reply of the form {status, message, data: {activity_type: [...]}}.
			params.put("type","activity");
			RequestFactory.post(RequestFactory.dict_list, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.wtf("success is", response.toString());
					progress.setVisibility(View.GONE);
					try {
						// The status is compared as the string "1". Any other value shows the
						// server's message instead of building the strip.
						if (response.getString("status").equals("1")) {
							JSONArray activity_type = response.getJSONObject("data").getJSONArray("activity_type");
							// Prepends an entry with an empty value, so position 0 always means
							// "all". For example, if the server returns 3 types, the list holds 4
							// entries and the strip gets 4 items. The list is only ever appended
							// to, and this method is called once, from onCreate.
							FoctonGridBean foctonGridBean = new FoctonGridBean();
							foctonGridBean.setValue("");
							foctonGridBean.setLabel("全部");
							foctonGridBeens.add(foctonGridBean);
							foctonGridBeens.addAll(JSON.parseArray(activity_type.toString(),FoctonGridBean.class));
							for(int i = 0; i<foctonGridBeens.size(); i++){
								View view = getLayoutInflater().inflate(R.layout.actionscreen_layout,null);
								RelativeLayout allAssociation = (RelativeLayout) view.findViewById(R.id.allAssociation);
								TextView allAssociationText = (TextView) view.findViewById(R.id.allAssociationText);
								allAssociationText.setText(foctonGridBeens.get(i).getLabel());
								// The first item ("全部") starts highlighted, matching the initial
								// unfiltered state.
								if(i==0){
									allAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
									allAssociationText.setTextColor(getResources().getColor(R.color.blue));
								}
								// Each listener gets its own index plus the shared list, so a tap
								// can both restyle every item and read that item's value.
								allAssociation.setOnClickListener(new ScreenDateClick(i, foctonGridBeens));
								linId.addView(view);
							}
								NewAllActionFra newAllActionFra = new NewAllActionFra();
								Bundle bundle = new Bundle();
								bundle.putString("value",foctonGridBeens.get(0).getValue());
								newAllActionFra.setArguments(bundle);
								getSupportFragmentManager().beginTransaction().add(R.id.framelayoutId, newAllActionFra).show(newAllActionFra).commitAllowingStateLoss();
						} else {
							ToastUtil.toast(response.getString("message"));
						}
					} catch(JSONException e){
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
	 * Handles taps on a filter-strip item. It restyles the whole strip so that only the tapped
	 * item is highlighted, then announces the new filter to any receiver registered for the
	 * "value" action.
	 */
	class ScreenDateClick implements View.OnClickListener {

		private int position;
		private List<FoctonGridBean> foctonGridBeens;

		public ScreenDateClick(int i, List<FoctonGridBean> foctonGridBeans) {
			this.position = i;
			this.foctonGridBeens = foctonGridBeans;
		}

		@Override
		public void onClick(View view) {
			// Loops over the list size and assumes linId has exactly that many children, in the
			// same order as foctonGridBeens.
			for(int i = 0;i<foctonGridBeens.size();i++){
				View childAt = linId.getChildAt(i);
				TextView allAssociationText = (TextView) childAt.findViewById(R.id.allAssociationText);
				allAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
				allAssociationText.setTextColor(getResources().getColor(R.color.white));
			}
			View childAt = linId.getChildAt(position);
			TextView allAssociationText = (TextView) childAt.findViewById(R.id.allAssociationText);
			allAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
			allAssociationText.setTextColor(getResources().getColor(R.color.blue));

			// Sends an implicit broadcast. Both the action and the extra key are the string
			// "value", and the empty value of entry 0 stands for "all".
			Intent intent = new Intent();
			intent.setAction("value");
			intent.putExtra("value",foctonGridBeens.get(position).getValue());
			sendBroadcast(intent);
		}
	}
}
