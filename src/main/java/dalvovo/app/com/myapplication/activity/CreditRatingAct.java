/*
 * Shows the member's credit level. The UserMessageBean passed in the Intent supplies the level
 * text, the avatar and the node to highlight on the MutiProgress bar, and the back header is the
 * only clickable view.
 */
package dalvovo.app.com.myapplication.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.UserMessageBean;
import dalvovo.app.com.myapplication.tools.MutiProgress;

public class CreditRatingAct extends BaseActivity implements View.OnClickListener{
    private  TextView name,grade;
    private  MutiProgress mp_1;
    private UserMessageBean userMessageBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditrat_layout);
        LinearLayout back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        grade=(TextView) findViewById(R.id.grade);
        mp_1=(MutiProgress)findViewById(R.id.mp_1);
        ImageView userhead=(ImageView)findViewById(R.id.userhead);

        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        // The bean must arrive in the 'userMessageBean' extra, and its grade must be a numeric
        // string because it is parsed to an int below.
        userMessageBean=(UserMessageBean)getIntent().getSerializableExtra("userMessageBean");
        grade.setText("lv."+userMessageBean.getGrade());
        if (userMessageBean.getPortrait()!=null) {
            // A portrait without '://' is treated as inline Base64 image data and decoded
            // locally; any other non-null value is handed to ImageLoader as an image address.
            if (!userMessageBean.getPortrait().contains("://")){
                userhead.setImageBitmap(base64ToBitmap(userMessageBean.getPortrait()));
            }else{
                ImageLoader.getInstance().displayImage(userMessageBean.getPortrait(), userhead);
            }
        }else{
            userhead.setImageResource(R.drawable.default_userhead);
        }
        int myGrade=Integer.parseInt(userMessageBean.getGrade());

        back.setOnClickListener(this);
        name.setText("信用等级");

        // Nodes count from zero while levels count from one, so a grade of '3' shows 'lv.3' and
        // highlights node 2.
        mp_1.setCurrNodeNO(myGrade-1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                CreditRatingAct.this.finish();
                break;
        }
    }

    /**
     * Decodes the Base64 text to bytes and then to a Bitmap; BitmapFactory returns null when the
     * bytes aren't a decodable image.
     */
    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
