/*
 * Collects a work submission: the user picks images, each is cropped square into the cache
 * directory and shown in a grid, and all of them are then posted with a work name and description.
 * imageStrs backs the grid adapter and ends with the placeholder "addImg", so its
 * size is one more than the image count. files holds the cropped File objects in the same order.
 * Each image takes two passes through onActivityResult: the pick result starts a crop, and the
 * crop result appends to both lists. When the server answers with status "1", the activity returns
 * result code 273 and closes.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.ImageAdapter;
import dalvovo.app.com.myapplication.netWork.RequestFactory;
import dalvovo.app.com.myapplication.tools.ConstVar;
import dalvovo.app.com.myapplication.tools.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品征集
 */
public class OrderActionDetailsMore extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private GridView gridView;
    /**
     * Grid data: URI strings of the cropped images, followed by the placeholder string "addImg" as
     * the last entry.
     */
    private List<String> imageStrs;
    private ImageAdapter adapter;
    private EditText describe;
    private Button button;
    private LinearLayout progress;
    private EditText worksName;
    /**
     * Cropped image files in the order they were added; netWork reads them by index to attach them
     * to the request.
     */
    private List<File> files;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_action_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        gridView = (GridView) findViewById(R.id.gridView);
        describe = (EditText) findViewById(R.id.describe);
        button = (Button) findViewById(R.id.submit);
        progress = (LinearLayout) findViewById(R.id.progress);
        worksName = (EditText) findViewById(R.id.worksName);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(OrderActionDetailsMore.this);
        name.setText("作品征集");

        imageStrs = new ArrayList<>();
        files = new ArrayList<>();
        // Starts with only the placeholder, so a size of 1 means no image has been added yet; the
        // check in onClick depends on this.
        imageStrs.add("addImg");
        adapter = new ImageAdapter(this, imageStrs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The upload takes five images at most ("1st" to "5th"), so with five in the grid
                // beside the placeholder no other is picked.
                if (imageStrs.size() > 5) {
                    ToastUtil.toast("最多上传5张图片");
                    return;
                }
                // Every cell, image cells included, opens the image picker; its result comes back
                // in onActivityResult with Crop.REQUEST_PICK.
                Crop.pickImage(OrderActionDetailsMore.this);
            }
        });
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Checks run in this order: description, then at least one image (size greater
                // than the lone placeholder), then work name. Only the first failing check shows a
                // toast, and the request is sent only when all three pass.
                if (TextUtils.isEmpty(describe.getText().toString())) {
                    ToastUtil.toast("请输入内容");
                } else if (imageStrs.size() == 1) {
                    ToastUtil.toast("请上传图片");
                } else if (TextUtils.isEmpty(worksName.getText().toString())) {
                    ToastUtil.toast("请输入作品名称");
                } else {
                    netWork();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Counts successful picks so that each crop writes to its own cache file name. It is never
     * reset, so names keep counting up while the activity lives.
     */
    private int pickCount = 0;

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        super.onActivityResult(requestCode, resultCode, result);

        // A cancelled pick is ignored. A crop result is handled for any result code, so handleCrop
        // can also report crop errors.
        if ((requestCode == Crop.REQUEST_PICK) && (resultCode == Activity.RESULT_OK)) {
            pickCount++;
            beginCrop(result.getData(), pickCount);

        } else if (requestCode == Crop.REQUEST_CROP) {

            handleCrop(resultCode, result);

        }

    }

    private void beginCrop(Uri source, int pickCount) {

        // The file name is the counter followed by "cropped": the third pick writes "3cropped" in
        // the cache dir, so earlier crops are not overwritten.
        Uri destination = Uri.fromFile(new File(getCacheDir(), pickCount + "cropped"));

        // asSquare forces a 1:1 crop; the result returns through onActivityResult with
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);

    }

    private void handleCrop(int resultCode, Intent result) {

        if (resultCode == Activity.RESULT_OK) {
            // Takes the placeholder out so it can be added again after the new image and stay
            // last.
            for (int i = 0; i < imageStrs.size(); i++) {
                if (imageStrs.get(i).equals("addImg")) {
                    imageStrs.remove(i);
                }
            }
            Uri output = Crop.getOutput(result);
            imageStrs.add(output.toString());
            imageStrs.add("addImg");
            try {
                // Turns the crop output's file URI string back into a File for upload. The grid is
                // refreshed only after this conversion succeeds.
                files.add(new File(new URI(output.toString())));
                adapter.notifyDataSetChanged();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Any other non-OK code, such as a cancelled crop, leaves both lists unchanged.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the submission when the shared connectivity flag says the device is online; otherwise
     * it shows the network error toast and changes nothing.
     */
    private void netWork() {
        if (ConstVar.isNetworkConnected == false) {
            ToastUtil.toastNetError();
        } else {
            // The real image count sent as "count" leaves out the trailing placeholder, which
            // stays in the grid for a later submit. With two images, the list of 3 entries gives 2.
            int count = imageStrs.size() - 1;
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // The member id comes from the "enroID" extra and the activity id from "activityID",
            // both set by whoever started this activity.
            params.put("memberID", getIntent().getStringExtra("enroID"));
            params.put("worksDepict", describe.getText().toString());
            params.put("count", count);
            params.put("worksName", worksName.getText().toString());
            params.put("activityID", getIntent().getStringExtra("activityID"));
            try {
                // For N images, N from 1 to 5, attaches files 0..N-1 under the keys "1st" to
                // "5th". RequestParams.put with a File declares FileNotFoundException, which is
                // caught below.
                switch (count) {
                    case 1:
                        params.put("1st", files.get(0));
                        break;
                    case 2:
                        params.put("1st", files.get(0));
                        params.put("2nd", files.get(1));
                        break;
                    case 3:
                        params.put("1st", files.get(0));
                        params.put("2nd", files.get(1));
                        params.put("3rd", files.get(2));
                        break;
                    case 4:
                        params.put("1st", files.get(0));
                        params.put("2nd", files.get(1));
                        params.put("3rd", files.get(2));
                        params.put("4th", files.get(3));
                        break;
                    case 5:
                        params.put("1st", files.get(0));
                        params.put("2nd", files.get(1));
                        params.put("3rd", files.get(2));
                        params.put("4th", files.get(3));
                        params.put("5th", files.get(4));
                        break;
                }
                // The handler's callbacks run when the request completes; every path first hides
                // the progress view.
                RequestFactory.post(RequestFactory.activity_myupload, params, (new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        progress.setVisibility(View.GONE);
                        Log.wtf("success is --->", response.toString());
                        try {
                            // Status "1" means accepted: result 273 goes back to the caller and
                            // the activity finishes. The server's "message" is toasted in either
                            // case.
                            if (response.getString("status").equals("1")) {
                                setResult(273);
                                finish();
                            }
							ToastUtil.toast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    // The three onFailure overloads cover plain text, JSON object and JSON array
                    // error bodies; all of them show the same server error toast.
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
                }));
            } catch (FileNotFoundException e) {
                // If a file cannot be opened, the exception is only logged and no request is sent.
                e.printStackTrace();
            }
        }
    }
}
