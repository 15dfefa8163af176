/*
 * Shows a member's basic profile and lets the user change each field, starting from a
 * UserMessageBean passed in the launching intent. Blood type and education open bottom dialogs
 * whose option views call back into onClick, which hands a key to updateMember to post one coded
 * field to member_update. Major, school, work unit, occupation and hobby are edited in ChgUserMsg
 * and come back through onActivityResult. Native place first loads a county list in
 * getNativePlaces, fills a WheelView, and posts the picked county id on confirm. Every accepted
 * change replaces the bean and calls assign, which rebroadcasts it and redraws all labels.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.County;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.BottomAlert;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;
import dalvovo.app.com.myapplication.tools.WheelView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicUserMsgDetails extends BaseActivity implements View.OnClickListener{
	//标题
	private TextView name;
	//返回键
	private LinearLayout back;
	
	//籍贯
	private RelativeLayout credit_ratingRel;
	/**
	 * Shows the native place name from getNativePlace, or "未填写" when the bean has none.
	 */
	private TextView credit_ratingText;
	//血型
	private RelativeLayout blood_type;
	private TextView blood_type_text;
	//学历
	private RelativeLayout education;
	private TextView educationText;
	//专业
	private RelativeLayout major;
	private TextView majorText;
	//毕业学校
	private RelativeLayout graduated_school;
	private TextView graduated_schoolText;
	//工作单位
	
	private RelativeLayout work_unitl;
	private TextView work_unitlText;
	//职业
	private RelativeLayout occupation;
	private TextView occupationText;
	//兴趣爱好
	private RelativeLayout hobby;
	private TextView hobbyText;

	//progress
	private LinearLayout progress;
	/**
	 * One field shared by every picker; option handlers dismiss whatever dialog was assigned last,
	 * so each option only acts correctly while its own dialog is the current one.
	 */
	private AlertDialog dialog;
	
	/**
	 * Current profile, replaced by the intent extra, by a ChgUserMsg result or by a server reply;
	 * assign dereferences it directly, so it must be non-null before assign runs.
	 */
	private UserMessageBean   userMessageBean;
	
	/**
	 * Set together with counties when the county list loads; updateMember("antion") reads the
	 * selected index of this wheel.
	 */
	private WheelView wheelView;
	
	/**
	 * Same order as the wheel's item list, so the wheel's selected index picks the matching county
	 * here.
	 */
	private List<County>  counties;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.basic_user_layout);
		name = (TextView) findViewById(R.id.name);
		back = (LinearLayout) findViewById(R.id.back);
		
		credit_ratingRel = (RelativeLayout) findViewById(R.id.credit_ratingRel);
		blood_type = (RelativeLayout) findViewById(R.id.blood_type);
		education = (RelativeLayout) findViewById(R.id.education);
		major = (RelativeLayout) findViewById(R.id.major);
		graduated_school = (RelativeLayout) findViewById(R.id.graduated_school);
		work_unitl = (RelativeLayout) findViewById(R.id.work_unitl);
		occupation = (RelativeLayout) findViewById(R.id.occupation);
		hobby = (RelativeLayout) findViewById(R.id.hobby);
		
		
		credit_ratingText= (TextView) findViewById(R.id.credit_ratingText);
		blood_type_text= (TextView) findViewById(R.id.blood_type_text);
		educationText= (TextView) findViewById(R.id.educationText);
		majorText = (TextView) findViewById(R.id.majorText);
		graduated_schoolText = (TextView) findViewById(R.id.graduated_schoolText);
		work_unitlText = (TextView) findViewById(R.id.work_unitlText);
		hobbyText = (TextView) findViewById(R.id.hobbyText);
		occupationText = (TextView) findViewById(R.id.occupationText);
		
		progress = (LinearLayout) findViewById(R.id.progress);
		
		name.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		name.setText("基本信息");
		
		// The back button and every field row send their clicks to onClick of this activity.
		back.setOnClickListener(this);
		credit_ratingRel.setOnClickListener(this);
		blood_type.setOnClickListener(this);
		education.setOnClickListener(this);
		major.setOnClickListener(this);
		graduated_school.setOnClickListener(this);
		work_unitl.setOnClickListener(this);
		occupation.setOnClickListener(this);
		hobby.setOnClickListener(this);
		
		//获取数据
		userMessageBean = (UserMessageBean) getIntent().getSerializableExtra("userMessageBean");
		
		// Fills the labels from the bean that came with the intent under "userMessageBean".
		assign();
	}
	@Override
	public void onClick(View view) {
		// Handles both the rows of this layout and the option views inflated inside dialogs, since
		// those options also register this activity as their listener.
		switch (view.getId()) {
		case R.id.credit_ratingRel:
			getNativePlaces();
			
			break;
		case R.id.blood_type:
			  View blood_typeView  = getLayoutInflater().inflate(R.layout.blood_layout, null);
		      BottomAlert   bottomAlert = new BottomAlert();
		      dialog = bottomAlert.getAlert(BasicUserMsgDetails.this,blood_typeView);
		    dialog.setTitle("请选择您的血型");
		    TextView A_blood = (TextView) blood_typeView. findViewById(R.id.A_blood);
		    TextView B_blood = (TextView) blood_typeView. findViewById(R.id.B_blood);
		    TextView AB_blood = (TextView) blood_typeView. findViewById(R.id.AB_blood);
		    TextView O_blood = (TextView) blood_typeView. findViewById(R.id.O_blood);
		    // Clicks on these options come back to this same switch under the A_blood, B_blood,
		    // AB_blood and O_blood cases.
		    A_blood.setOnClickListener(this);
		    B_blood.setOnClickListener(this);
		    AB_blood.setOnClickListener(this);
		    O_blood.setOnClickListener(this);
		    dialog.show();
			break;
		case R.id.education:
			 View   educationView = getLayoutInflater().inflate(R.layout.graduate_layout, null);
            BottomAlert  educationBottomAlert = new BottomAlert();
           TextView firstEdu = (TextView) educationView.findViewById(R.id.firstEdu);
           TextView secondEdu = (TextView) educationView.findViewById(R.id.secondEdu);
           TextView thiredEdu = (TextView) educationView.findViewById(R.id.thiredEdu);
           TextView fourthEdu = (TextView) educationView.findViewById(R.id.fourthEdu);
		   // Option clicks return here as the firstEdu to fourthEdu cases.
		   firstEdu.setOnClickListener(this);
		   secondEdu.setOnClickListener(this);
		   thiredEdu.setOnClickListener(this);
		   fourthEdu.setOnClickListener(this);
		   dialog = educationBottomAlert.getAlert(BasicUserMsgDetails.this,educationView);
		   dialog.setTitle("请选择您的学历");
		   dialog.show();
			break;
		case R.id.major:
			// The "from" extra tells ChgUserMsg which field to edit; request code 273 is the one
			// onActivityResult accepts.
			Intent intent = new Intent(BasicUserMsgDetails.this,ChgUserMsg.class);
			intent.putExtra("from","major");
			startActivityForResult(intent,273);
			break;
		case R.id.graduated_school:
			Intent schoolIntent = new Intent(BasicUserMsgDetails.this,ChgUserMsg.class);
			schoolIntent.putExtra("from","graduated_school");
			startActivityForResult(schoolIntent,273);
			break;
		case R.id.work_unitl:
				Intent workUnitIntent = new Intent(BasicUserMsgDetails.this,ChgUserMsg.class);
				workUnitIntent.putExtra("from","work_unitl");
				startActivityForResult(workUnitIntent,273);
			break;
		case R.id.occupation:
				Intent occupationIntent = new Intent(BasicUserMsgDetails.this,ChgUserMsg.class);
				occupationIntent.putExtra("from","occupation");
				startActivityForResult(occupationIntent,273);
			break;
		case R.id.hobby:
			Intent hobbyIntent = new Intent(BasicUserMsgDetails.this,ChgUserMsg.class);
			hobbyIntent.putExtra("from","hobby");
			startActivityForResult(hobbyIntent,273);
			break;
		// Each option closes the shared dialog first, then passes its key, which updateMember turns
		// into a numeric code.
		case R.id.A_blood:
			dialog.dismiss();
			updateMember("A_blood");
			break;
		case R.id.B_blood:
			dialog.dismiss();
			updateMember("B_blood");
			break;
		case R.id.AB_blood:
			dialog.dismiss();
			updateMember("AB_blood");
			break;
		case R.id.O_blood:
			dialog.dismiss();
			updateMember("O_blood");
			break;
		case R.id.back:
			finish();
			break;
		case R.id.firstEdu:
			dialog.dismiss();
			updateMember("firstEdu");
			break;
		case R.id.secondEdu:
			dialog.dismiss();
			updateMember("secondEdu");
			break;
		case R.id.thiredEdu:
			dialog.dismiss();
			updateMember("thiredEdu");
			break;
		case R.id.fourthEdu:
			dialog.dismiss();
			updateMember("fourthEdu");
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 273; any other result, such as a cancelled edit (resultCode 0), keeps
		// the current bean, and when they match data is read without a null check.
		if(requestCode==273 && resultCode==273){
			userMessageBean = (UserMessageBean) data.getSerializableExtra("userMessageBean");
			assign();
		}
	}
	
	/**
	 * Rebroadcasts the bean, hands it back as this screen's result (273, as ChgUserMsg does) and
	 * then rewrites every label from it; called at start-up, after a
	 * ChgUserMsg result and after each successful update.
	 */
	private void assign() {
		//入广播信息
				Intent  intent = new Intent();
				// Restricting the broadcast to this app's package means only its own receivers for
				// "member_update" get the new bean.
				intent.setAction("member_update");
				intent.setPackage(getPackageName());
				intent.putExtra("userMessageBean",userMessageBean);
				sendBroadcast(intent);
				setResult(273, new Intent().putExtra("userMessageBean", userMessageBean));
		
		//籍贯
				if(userMessageBean.getNativePlace()!=null){
					credit_ratingText.setText(userMessageBean.getNativePlace().getName());
				}else{
					credit_ratingText.setText("未填写");
				}
				
				// Codes "1", "2" and "3" show A, B and AB; every other non-null value, including
				// the "4" that updateMember sends for O, shows O.
				if(userMessageBean.getBloodType()!=null){
					if(userMessageBean.getBloodType().equals("1")){
						blood_type_text.setText("A");
					}else if(userMessageBean.getBloodType().equals("2")){
						blood_type_text.setText("B");
					}else if(userMessageBean.getBloodType().equals("3")){
						blood_type_text.setText("AB");
					}else{
						blood_type_text.setText("O");
					}
				}else{
					blood_type_text.setText("未填写");
				}
				
				// Same scheme as blood type: "1" to "3" map to their labels and any other non-null
				// code, such as "4", falls through to 初中.
				if(userMessageBean.getEducation()!=null){
					if(userMessageBean.getEducation().equals("1")){
						educationText.setText("本科及以上");
					}else if(userMessageBean.getEducation().equals("2")){
						educationText.setText("专科(高职)");
					}else if(userMessageBean.getEducation().equals("3")){
						educationText.setText("高中（中专及技校）");
					}else{
						educationText.setText("初中");
					}
				}else{
					educationText.setText("未填写");
				}
				
				// The free-text fields below show the bean's string as is, or "未填写" when null.
				if(userMessageBean.getSpeciality()!=null){
					majorText.setText(userMessageBean.getSpeciality());
				}else{
					majorText.setText("未填写");
				}
				
				if(userMessageBean.getGraduateSchool()!=null){
					graduated_schoolText.setText(userMessageBean.getGraduateSchool());
				}else{
					graduated_schoolText.setText("未填写");
				}
				
				if(userMessageBean.getCompany()!=null){
					work_unitlText.setText(userMessageBean.getCompany());
				}else{
					work_unitlText.setText("未填写");
				}
				
				if(userMessageBean.getProfession()!=null){
					occupationText.setText(userMessageBean.getProfession());
				}else{
					occupationText.setText("未填写");
				}
				
				if(userMessageBean.getHobby()!=null){
					hobbyText.setText(userMessageBean.getHobby());
				}else{
					hobbyText.setText("未填写");
				}
	}
	//网络请求，提交数据
		private void updateMember(final String from){
			// When offline, only a toast is shown, and the spinner is never made visible.
			if(!ConstVar.isNetworkConnected){
				ToastUtil.toastNetError();
			}else{
				progress.setVisibility(View.VISIBLE);
				// The member id is read from the "member" preferences and is null if it was never
				// stored.
				String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
				RequestParams  params = new RequestParams();
				params.put("id",memberId);
				
				//提交欲更改的成员值
				if(from.equals("A_blood")){
					// Example: "AB_blood" becomes bloodType "3", which assign later shows as AB.
					params.put("bloodType","1");
				}
				if(from.equals("B_blood")){
					params.put("bloodType","2");
				}
				if(from.equals("AB_blood")){
					params.put("bloodType","3");
				}
				if(from.equals("O_blood")){
					params.put("bloodType","4");
				}
				
				if(from.equals("firstEdu")){
					params.put("education","1");
				}
				if(from.equals("secondEdu")){
					params.put("education","2");
				}
				
				if(from.equals("thiredEdu")){
					params.put("education","3");
				}
				if(from.equals("fourthEdu")){
					params.put("education","4");
				}
				// Takes the county under the wheel's selection; needs getNativePlaces to have filled
				// counties and wheelView first.
				if(from.equals("antion")){
					params.put("nativePlace.id",counties.get(wheelView.getSeletedIndex()).getId());
				}
				RequestFactory.post(RequestFactory.member_update, params,new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						progress.setVisibility(View.GONE);
						Log.wtf("success is--->", response.toString());
						try {
							// Status "1" means the update took; the reply's "member" object
							// becomes the new bean, and assign rebroadcasts and redraws it,
							// otherwise the server's message is shown.
							if(response.getString("status").equals("1")){
								if(response.getString("status").equals("1")){
									JSONObject object = response.getJSONObject("member");
									userMessageBean=JSON.parseObject(object.toString(), UserMessageBean.class);
									assign();
								}
								
							}else{
								ToastUtil.toast(response.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The three failure overloads cover a string, JSON object or JSON array
						// error body; each shows the same toast and hides the spinner.
						super.onFailure(statusCode, headers, responseString, throwable);
						ToastUtil.toast("服务器异常");
						progress.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						ToastUtil.toast("服务器异常");
						progress.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						ToastUtil.toast("服务器异常");
						progress.setVisibility(View.GONE);
					}
				});
			}
		}
		
		//获取籍贯
		private void getNativePlaces() {
			if(!ConstVar.isNetworkConnected){
				ToastUtil.toastNetError();
			}else{
				progress.setVisibility(View.VISIBLE);
				RequestParams  params = new RequestParams();//提交空数据即可
				RequestFactory.post(RequestFactory.member_native_place_table,params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							progress.setVisibility(View.GONE);
							Log.wtf("success is--->", response.toString());
							
							//解析数据
							try {
								// Expects a "county" array in the reply; the names are copied in
								// list order, so wheel position i matches counties.get(i).
								JSONArray county = response.getJSONArray("county");
								counties = JSON.parseArray(county.toString(),County.class);
								List<String> countiesStr = new ArrayList<String>();
								for (int i = 0; i < counties.size(); i++) {
									countiesStr.add(counties.get(i).getName());
								}
								//籍贯选择弹框
								View  root  = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
								wheelView = (WheelView)root.findViewById(R.id.wheelViewId);
								wheelView.setItems(countiesStr);
								// Replaces the shared dialog, so the positive button below
								// dismisses this picker.
								dialog = new BottomAlert().getAlert(BasicUserMsgDetails.this,root);
								dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialog.dismiss();
										// The selection is read inside updateMember, so the posted
										// id is whichever county the wheel shows when the button
										// is pressed.
										updateMember("antion");
									}
								});
								dialog.show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							ToastUtil.toast("服务器异常");
							progress.setVisibility(View.GONE);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							ToastUtil.toast("服务器异常");
							progress.setVisibility(View.GONE);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							ToastUtil.toast("服务器异常");
							progress.setVisibility(View.GONE);
						}
			   });
			}
		}
}
