/*
 * Collects the first half of a club's details and passes them to CreateGroupActMore, which returns
 * result 273 when the club is submitted. On start it loads the club-type list from dict_list into
 * the spinner. Only for an edit does that reply chain a corporation_detail request, because
 * preselecting the club's type needs the list already loaded. The icon goes through pick, square
 * crop into a cache file, and preview, and whether that file exists is what marks an icon as
 * chosen. When the second page reports success, this page broadcasts "refushnewdate" and closes.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.bean.GroupNatureBaen;
import dalvovo.app.com.myapplication.bean.MyClubCreateFraBean;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First page of creating ("from" = "MyClubAct") or editing (the club's "id") a club: name, area,
 * introduction, type and a cropped icon, handed on to CreateGroupActMore. An edit starts filled
 * from corporation_detail and keeps the old icon unless a new one is picked.
 */
public class CreateGroupAct extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    private EditText groupName, groupArea, groupIntroDuction;
    private Spinner groupNature;
    private ImageView icon;
    /**
     * Starts empty and is replaced by the dict_list reply; its order matches the spinner entries,
     * so a spinner position indexes it directly.
     */
    private List<FoctonGridBean> natures = new ArrayList<>();
    /**
     * This is the cache path the cropper writes to, and the file exists only after a crop has
     * finished. A fresh time-based name on each launch keeps an icon left by an earlier screen
     * from counting.
     */
    private File iconFile;
    /**
     * True only when launched with "from" set to "MyClubAct"; any other caller is treated as
     * editing the club given in the "id" extra.
     */
    private boolean isCreate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clubs_create_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        groupName = (EditText) findViewById(R.id.groupName);
        groupArea = (EditText) findViewById(R.id.groupArea);
        groupIntroDuction = (EditText) findViewById(R.id.groupIntroDuction);
        groupNature = (Spinner) findViewById(R.id.groupNature);
        icon = (ImageView) findViewById(R.id.icon);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        isCreate = "MyClubAct".equals(getIntent().getStringExtra("from"));
        name.setText(isCreate ? "创建社团" : "修改社团信息");
        // Only the path is made here; the file itself is created by the cropper.
        iconFile = new File(getCacheDir(), "cor" + System.currentTimeMillis());
        back.setOnClickListener(this);
        icon.setOnClickListener(this);
        findViewById(R.id.nextStep).setOnClickListener(this);
        // Sent before any input is possible; until its reply arrives, natures is empty and
        // pressing next is refused.
        post(RequestFactory.dict_list, "type", "cor");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.icon:
                Crop.pickImage(this);
                break;
            case R.id.nextStep:
                // The checks run in screen order and stop at the first missing item; text is not
                // trimmed, so spaces alone pass.
                if (TextUtils.isEmpty(groupName.getText().toString())) {
                    ToastUtil.toast("请填写社团名称");
                    return;
                }
                if (TextUtils.isEmpty(groupArea.getText().toString())) {
                    ToastUtil.toast("请填写社团地址");
                    return;
                }
                if (TextUtils.isEmpty(groupIntroDuction.getText().toString())) {
                    ToastUtil.toast("请填写社团简介");
                    return;
                }
                // An empty list means the type list has not loaded or has failed, since the
                // spinner gets its entries only from it.
                if (natures.isEmpty()) {
                    ToastUtil.toast("请选择社团性质");
                    return;
                }
                // Only a new club must have an icon; an edit may go on without one.
                if (isCreate && !iconFile.exists()) {
                    ToastUtil.toast("请选择社团图标");
                    return;
                }
                // The spinner position maps to the same index in natures, and the chosen type
                // travels as a GroupNatureBaen with the value as id and the label as name.
                FoctonGridBean nature = natures.get(groupNature.getSelectedItemPosition());
                GroupNatureBaen groupNatureBaen = new GroupNatureBaen();
                groupNatureBaen.setId(nature.getValue());
                groupNatureBaen.setName(nature.getLabel());
                Intent intent = new Intent(this, CreateGroupActMore.class);
                intent.putExtra("from", getIntent().getStringExtra("from"));
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("groupName", groupName.getText().toString());
                intent.putExtra("groupArea", groupArea.getText().toString());
                intent.putExtra("groupIntroDuction", groupIntroDuction.getText().toString());
                intent.putExtra("groupNatureBaen", groupNatureBaen);
                // Passed even when no icon was cropped, so for an edit the next page receives a
                // path that may not exist.
                intent.putExtra("uri", Uri.fromFile(iconFile).toString());
                // Request code 273 pairs with the check in onActivityResult.
                startActivityForResult(intent, 273);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // The picked image is cropped to a square and written to iconFile, which then marks
            // the icon as chosen.
            Crop.of(result.getData(), Uri.fromFile(iconFile)).asSquare().start(this);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Previews the cropped file by its URI.
            ImageLoader.getInstance().displayImage(Crop.getOutput(result).toString(), icon);
        } else if (requestCode == 273 && resultCode == 273) {
            // Submitted on the second page: my created clubs reload.
            sendBroadcast(new Intent("refushnewdate"));
            finish();
        }
    }

    /**
     * Loads the club types, then for an edit the club itself.
     */
    private void post(final String url, String key, String value) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put(key, value);
        RequestFactory.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    // One handler serves both requests, and url tells which reply this is; a
                    // status other than "1" from either one only shows the server's message.
                    if (!response.getString("status").equals("1")) {
                        ToastUtil.toast(response.getString("message"));
                    } else if (url.equals(RequestFactory.dict_list)) {
                        natures = JSON.parseArray(response.getJSONObject("data").getJSONArray("cor_type").toString(), FoctonGridBean.class);
                        List<String> labels = new ArrayList<>();
                        for (FoctonGridBean nature : natures) {
                            labels.add(nature.getLabel());
                        }
                        groupNature.setAdapter(new ArrayAdapter<>(CreateGroupAct.this, android.R.layout.simple_spinner_dropdown_item, labels));
                        // Chained only here so the club's type can be matched against a loaded
                        // list; if the type list fails, an edit never fills its fields.
                        if (!isCreate) {
                            post(RequestFactory.corporation_detail, "id", getIntent().getStringExtra("id"));
                        }
                    } else {
                        MyClubCreateFraBean bean = JSON.parseObject(response.getJSONObject("corporation").toString(), MyClubCreateFraBean.class);
                        groupName.setText(bean.getCorName());
                        groupArea.setText(bean.getCorAddress());
                        groupIntroDuction.setText(bean.getCorIntroduction());
                        // Selects the type whose value equals the club's corType. If nothing
                        // matches, the first entry stays selected; if several match, the last one
                        // wins.
                        for (int i = 0; i < natures.size(); i++) {
                            if (natures.get(i).getValue().equals(bean.getCorType())) {
                                groupNature.setSelection(i);
                            }
                        }
                        // Only a preview from the URL; nothing is written to iconFile.
                        ImageLoader.getInstance().displayImage(bean.getPhoto(), icon);
                    }
                } catch (Exception e) {
                    // Any parse error or missing key is only logged, and the fields stay as they
                    // were.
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
