/*
 * Lets the user pick one ID photo through the crop library's image picker, previews it, and
 * returns its URI to the caller. The side comes from the "method" extra, which defaults to 1 when
 * absent. That value chooses both the title and the result code sent on confirm.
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

import com.soundcloud.android.crop.Crop;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.tools.ToastUtil;

/**
 * 选择一张身份证照片："method" 1为正面、2为反面，确定后以结果码273（正面）或274（反面）带回"uri"
 */
public class UpLoadID extends BaseActivity implements View.OnClickListener {
    private ImageView idImg;
    private int method;
    /**
     * Null until a pick succeeds, and confirm will not finish while it is null.
     */
    private Uri uri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_uploadid_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        idImg = (ImageView) findViewById(R.id.idImg);
        method = getIntent().getIntExtra("method", 1);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText(method == 1 ? "身份证正面" : "身份证反面");
        back.setOnClickListener(this);
        findViewById(R.id.choose).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.choose:
                Crop.pickImage(this);
                break;
            case R.id.confirm:
                if (uri == null) {
                    ToastUtil.toast("请选择照片");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("uri", uri.toString());
                    // Any method other than 1 counts as the back side, so 2 and 5 alike return
                    // 274.
                    setResult(method == 1 ? 273 : 274, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful pick replaces the URI, so cancelling the picker keeps the earlier
        // choice and its preview.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            uri = result.getData();
            idImg.setImageURI(uri);
        }
    }
}
