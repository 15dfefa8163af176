/*
 * Shows the signed-in member's basic profile and lets the user edit it. The profile arrives as a
 * UserMessageBean in the launching Intent, and initDate draws it and broadcasts it. Nickname-style
 * fields are edited in ChgUserMsg, which returns an updated bean. Birthdate and sex are chosen in
 * bottom dialogs, and the portrait goes through a pick, crop and upload chain. All of these except
 * ChgUserMsg edits go through updateMember, which posts one field to member_update. On success the
 * bean is replaced from the server reply and initDate runs again, so userMessageBean must always
 * be set before initDate is called.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.net.URI;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.BottomAlert;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BasicUserMeg extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private LinearLayout progress;
    private RelativeLayout moreInfomation;
    private RelativeLayout credit_ratingRel;
    private TextView userNameText;
    private TextView bornDate;
    private RelativeLayout trueName_ratingRel;
    private RelativeLayout sex_ratingRel;
    private TextView sexText;
    private RelativeLayout telephone;
    private RelativeLayout attackAdress;
    private RelativeLayout email;
    private TextView contacktel;
    private TextView attackAdressText;
    private TextView emailText;
    /**
     * Rebuilt each time the birthdate dialog opens; updateMember reads it when that dialog's
     * confirm button fires.
     */
    private DatePicker datePicker;
    /**
     * Shared by the birthdate and sex dialogs; the mansex and womansex taps dismiss it, and those
     * views exist only inside the sex dialog, so it holds the sex dialog at that point.
     */
    private AlertDialog dialog;
    private ImageView headView;
    /**
     * Current profile, replaced from the launching Intent, from a ChgUserMsg result or from a
     * successful server reply.
     */
    private UserMessageBean userMessageBean;
    /**
     * Cropped portrait file, set by handleCrop just before updateMember("portraits") attaches it.
     */
    private File file;
    private RelativeLayout commonMessageRel;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basicusermsg_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        moreInfomation = (RelativeLayout) findViewById(R.id.moreInfomation);
        bornDate = (TextView) findViewById(R.id.bornDate);
        userNameText = (TextView) findViewById(R.id.userNameText);
        sexText = (TextView) findViewById(R.id.sexText);
        contacktel = (TextView) findViewById(R.id.contacktel);
        attackAdressText = (TextView) findViewById(R.id.attackAdressText);
        emailText = (TextView) findViewById(R.id.emailText);
        credit_ratingRel = (RelativeLayout) findViewById(R.id.credit_ratingRel);
        trueName_ratingRel = (RelativeLayout) findViewById(R.id.trueName_ratingRel);
        sex_ratingRel = (RelativeLayout) findViewById(R.id.sex_ratingRel);
        telephone = (RelativeLayout) findViewById(R.id.telephone);
        attackAdress = (RelativeLayout) findViewById(R.id.attackAdress);
        email = (RelativeLayout) findViewById(R.id.email);
        headView = (ImageView) findViewById(R.id.headView);
        commonMessageRel = (RelativeLayout) findViewById(R.id.commonMessageRel);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        name.setText("基本信息");
        back.setOnClickListener(this);
        moreInfomation.setOnClickListener(this);
        credit_ratingRel.setOnClickListener(this);
        trueName_ratingRel.setOnClickListener(this);
        sex_ratingRel.setOnClickListener(this);
        telephone.setOnClickListener(this);
        attackAdress.setOnClickListener(this);
        email.setOnClickListener(this);
        commonMessageRel.setOnClickListener(this);
        // Must come before initDate, which reads every field of this bean.
        userMessageBean = (UserMessageBean)getIntent().getSerializableExtra("userMessageBean");
        initDate();
    }

    @Override
    public void onClick(View v) {
        // Besides the rows registered in onCreate, this switch also receives taps on mansex and
        // womansex, because the sex dialog registers this activity as their listener.
        switch (v.getId()) {
            case R.id.credit_ratingRel:
                Intent intent = new Intent(this,ChgUserMsg.class);
                intent.putExtra("from","credit_ratingRel");
                // The "from" extra tells ChgUserMsg which field to edit; onActivityResult reloads
                // only when both request and result codes are 273.
                startActivityForResult(intent,273);
                break;
            case R.id.commonMessageRel:
                // Opens an image picker under Crop.REQUEST_PICK; its result reaches
                // onActivityResult and then beginCrop.
                Crop.pickImage(this);
                break;
            case R.id.trueName_ratingRel:
                // A fresh view and picker each time, so datePicker always refers to the picker in
                // the dialog now shown.
                View dateView = getLayoutInflater().inflate(R.layout.datepicker_layout, null);
                datePicker = (DatePicker) dateView.findViewById(R.id.datePicker);
                BottomAlert bottomAlert = new BottomAlert();
                dialog = bottomAlert.getAlert(BasicUserMeg.this, dateView);
                dialog.setTitle("请选择您的出生日期");
                // The confirm button sends the picker's current date; closing the dialog any other
                // way sends nothing.
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateMember("trueName_ratingRel");
                    }
                });
                dialog.show();
                break;
            case R.id.sex_ratingRel:
                View sexView = getLayoutInflater().inflate(R.layout.sex_layout, null);
                TextView mansex = (TextView) sexView.findViewById(R.id.mansex);
                TextView womansex = (TextView) sexView.findViewById(R.id.womansex);
                BottomAlert sexBottomAlert = new BottomAlert();
                dialog = sexBottomAlert.getAlert(BasicUserMeg.this, sexView);
                dialog.setTitle("请选择您的性别");
                // Routes the two choices back to the mansex and womansex cases below.
                mansex.setOnClickListener(this);
                womansex.setOnClickListener(this);
                dialog.show();
                break;
            case R.id.telephone:
                Intent telephoneIntent = new Intent(this,ChgUserMsg.class);
                telephoneIntent.putExtra("from","telephone");
                startActivityForResult(telephoneIntent,273);
                break;
            case R.id.attackAdress:
                Intent addressIntent = new Intent(this,ChgUserMsg.class);
                addressIntent.putExtra("from","attackAdress");
                startActivityForResult(addressIntent,273);
                break;
            case R.id.email:
                Intent emailIntent = new Intent(this,ChgUserMsg.class);
                emailIntent.putExtra("from","email");
                startActivityForResult(emailIntent,273);
                break;
            case R.id.moreInfomation:
                Intent detailsIntent = new Intent(this, BasicUserMsgDetails.class);
                detailsIntent.putExtra("userMessageBean",userMessageBean);
                startActivityForResult(detailsIntent,273);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.mansex:
                // Dismissed first so the dialog is gone while the progress overlay shows during
                // the request.
                dialog.dismiss();
                updateMember("mansex");
                break;
            case R.id.womansex:
                dialog.dismiss();
                updateMember("womansex");
                break;
        }
    }
    private void initDate(){
        // Every call broadcasts the bean under action "member_update", including after each
        // successful update, so receivers get the same data this screen shows; only this app's
        // receivers get it.
        Intent intent = new Intent();
        intent.setAction("member_update");
        intent.setPackage(getPackageName());
        intent.putExtra("userMessageBean",userMessageBean);
        sendBroadcast(intent);
        // A null field shows the placeholder text; an empty string is shown as it is.
        if (userMessageBean.getNickname()!=null) {
            userNameText.setText(userMessageBean.getNickname());
        }else{
            userNameText.setText("未填写");
        }
        if (userMessageBean.getBirthdate()!=null) {
            // Keeps the first ten characters, e.g. "1990-05-01 00:00:00" becomes "1990-05-01"; a
            // value shorter than ten characters would throw StringIndexOutOfBoundsException.
            bornDate.setText(userMessageBean.getBirthdate().substring(0, 10));
        }else{
            bornDate.setText("未填写");
        }
        if (userMessageBean.getSex()!=null) {
            // "1" shows the male label; any other non-null value, including the "2" that
            // updateMember sends for female, shows the female label.
            if (userMessageBean.getSex().equals("1")) {
                sexText.setText("男");
            } else {
                sexText.setText("女");
            }
        }else{
            sexText.setText("未填写");
        }
        if (userMessageBean.getTelephone()!=null) {
            contacktel.setText(userMessageBean.getTelephone());
        }else{
            contacktel.setText("未填写");
        }
        if (userMessageBean.getAddress()!=null) {
            attackAdressText.setText(userMessageBean.getAddress());
        }else{
            attackAdressText.setText("未填写");
        }
        if (userMessageBean.getEmail()!=null) {
            emailText.setText(userMessageBean.getEmail());
        }else{
            emailText.setText("未填写");
        }
        if (userMessageBean.getPortrait()!=null) {
            // Portrait is either inline base64 data or an image URL (base64 holds no "://")
            if (!userMessageBean.getPortrait().contains("://")) {
                // Decoded locally through base64ToBitmap; the other branch hands the string to
                // ImageLoader as an image address.
                headView.setImageBitmap(base64ToBitmap(userMessageBean.getPortrait()));
            }else {
                ImageLoader.getInstance().displayImage(userMessageBean
                        .getPortrait(), headView);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A successful pick starts the crop. The crop result is handled for every result code so
        // that handleCrop can report crop errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
        // ChgUserMsg and BasicUserMsgDetails hand back the edited bean under the same extra key,
        // and the screen is redrawn from it.
        if (requestCode == 273&&resultCode==273){
            userMessageBean = (UserMessageBean)result.getSerializableExtra("userMessageBean");
            initDate();
        }
    }
    private void updateMember(String from){
        // When offline, only a toast is shown; no request is made and the progress overlay stays
        // hidden.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            // The member id comes from the "member" preferences and is null if it was never
            // stored.
            SharedPreferences sharedPreferences = getSharedPreferences("member",Context.MODE_PRIVATE);
            String id = sharedPreferences.getString("memberId",null);
            RequestParams requestParams = new RequestParams();
            requestParams.put("id",id);
            // Each request carries the id plus at most one field chosen by "from"; an unknown
            // value sends only the id.
            if(from.equals("trueName_ratingRel")){
                // DatePicker months are zero-based
                requestParams.put("birthday",datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth());
            }else if (from.equals("womansex")){
                requestParams.put("sex","2");
            }else if (from.equals("mansex")){
                requestParams.put("sex","1");
            }else if (from.equals("portraits")){
                try {
                    // put(String, File) can throw FileNotFoundException; that case is only logged
                    // and the request still goes out without the portrait.
                    requestParams.put("portraits",file);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Every outcome, success or any failure overload, hides the progress overlay again.
            RequestFactory.post(RequestFactory.member_update,requestParams,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->",response.toString());
                    try{
                        // Only status "1" counts as success. The "member" object is parsed with
                        // fastjson into a new bean, then initDate redraws and rebroadcasts. Any
                        // other status shows the server's message.
                        if (response.getString("status").equals("1")){
                            if(response.getString("status").equals("1")){
                                JSONObject jsonObject = response.getJSONObject("member");
                                userMessageBean = JSON.parseObject(jsonObject.toString(),UserMessageBean.class);
                                initDate();
                            }
                        }else{
                            ToastUtil.toast(response.getString("message"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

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

    /*
      * 裁剪选中的图片为正方形
      * */
    private void beginCrop(Uri source) {
        // The crop always writes to the same "cropped" file in the cache directory, overwriting
        // the previous crop.
        Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
        // asSquare forces a 1:1 crop, and start launches it under Crop.REQUEST_CROP, which
        // onActivityResult routes to handleCrop.
        Crop.of(source, destination).asSquare().start(BasicUserMeg.this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            try {

                // Turns the file URI from Crop.getOutput into a File through java.net.URI. If that
                // throws, the error is logged and no upload is made.
                file = new File(new URI(uri.toString()));
                updateMember("portraits");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Only Crop.RESULT_ERROR is reported; a cancelled crop falls through silently.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap base64ToBitmap(String base64Data) {
        // Base64.DEFAULT decoding; decodeByteArray returns null when the bytes are not a decodable
        // image, and that null is what initDate passes to the ImageView.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
