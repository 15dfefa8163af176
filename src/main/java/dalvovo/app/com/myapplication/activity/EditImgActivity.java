/*
 * Lets the user replace a club's picture. On open it posts the club "id" to corporation_detail and
 * shows the returned photo. A tap on the picture starts an image pick, and the picked image is
 * cropped square into a cache file. Save uploads that file to corporation_update. The cache file
 * links the crop result to the upload, and Save refuses to post until a crop has written it. A
 * successful save broadcasts "refushnewdate" and closes the screen; a failed request hides the
 * progress overlay and shows a toast.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改社团图片: shows the icon of the club "id", lets the member pick and crop a new one and saves
 * it with corporation_update.
 */
public class EditImgActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    private ImageView icon;
    /**
     * The square crop writes into this file and the upload sends it. It exists on disk only after
     * a crop has written to it, which is what the Save check tests.
     */
    private File iconFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clubs_editimg_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        progress = (LinearLayout) findViewById(R.id.progress);
        icon = (ImageView) findViewById(R.id.icon);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("修改社团图片");
        // The name holds the current time in milliseconds, so each opening of the screen gets a
        // fresh path in the cache dir. A file left from an earlier visit is therefore not taken as
        // the new icon.
        iconFile = new File(getCacheDir(), "cor" + System.currentTimeMillis());
        back.setOnClickListener(this);
        icon.setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        // Loads the current picture straight away. false means no file is attached and the detail
        // endpoint is used.
        netWork(false);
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
            case R.id.save:
                // Save does nothing until a finished crop has created the file.
                if (!iconFile.exists()) {
                    ToastUtil.toast("请选择社团图片");
                    return;
                }
                netWork(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Two steps: the picked image's Uri is handed to a square crop that writes into iconFile,
        // and the crop result then shows the written file in the preview. A cancelled pick or crop
        // returns another result code and changes nothing.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Crop.of(result.getData(), Uri.fromFile(iconFile)).asSquare().start(this);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            ImageLoader.getInstance().displayImage(Crop.getOutput(result).toString(), icon);
        }
    }

    /**
     * With isSave true, uploads the cropped icon; otherwise shows the club's present one.
     */
    private void netWork(final boolean isSave) {
        // When offline it only shows a toast and never shows the progress overlay, so there is
        // nothing to hide later.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("id", getIntent().getStringExtra("id"));
        // Attaching a File can throw if the file cannot be opened. The error is only printed, and
        // the request still goes out without the icon.
        try {
            if (isSave) {
                params.put("icon", iconFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag picks the endpoint here and, in onSuccess, decides what a status "1" reply
        // means.
        RequestFactory.post(isSave ? RequestFactory.corporation_update : RequestFactory.corporation_detail, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    // Any status other than "1" shows the server's message, whether loading or
                    // saving.
                    if (!response.getString("status").equals("1")) {
                        ToastUtil.toast(response.getString("message"));
                    } else if (isSave) {
                        ToastUtil.toast("修改成功");
                        sendBroadcast(new Intent("refushnewdate"));
                        finish();
                    } else {
                        // The load reply carries the image address under corporation.photo.
                        ImageLoader.getInstance().displayImage(response.getJSONObject("corporation").getString("photo"), icon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The three failure overloads take text, JSON object and JSON array error bodies. All
            // three hide the overlay and show the same toast.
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
