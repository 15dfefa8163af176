/*
 * Hosts two login forms, one using a password and one using a phone code, in a single container
 * and switches between them. Both fragments are added once in onCreate with the phone form hidden.
 * After that, switching only hides one and shows the other, so neither is recreated. The tab that
 * was clicked gets the line-colored background and a blue underline, while the other tab goes back
 * to white with a line-colored underline.
 */
package dalvovo.app.com.myapplication.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.fragment.UsePhoneLoginFra;
import dalvovo.app.com.myapplication.fragment.UserPasswordLoginFra;

/**
 * 用户登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private LinearLayout usePasswordLogin;
    private LinearLayout usePhoneLogin;
    private View usePasswordLoginLine;
    private View usePhoneLoginLine;
    /**
     * Both fragments are created once (or restored with a recreated screen) and kept for the
     * activity's lifetime; onClick only shows or hides these same instances.
     */
    private Fragment usePasswordLoginFra;
    private Fragment usePhoneLoginFra;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlogin_layout);

        back = (LinearLayout) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.name);
        usePasswordLogin = (LinearLayout) findViewById(R.id.usePasswordLogin);
        usePhoneLogin = (LinearLayout) findViewById(R.id.usePhoneLogin);
        usePasswordLoginLine = findViewById(R.id.usePasswordLoginLine);
        usePhoneLoginLine = findViewById(R.id.usePhoneLoginLine);
        //加入碎片
        // A recreated screen gets both forms back from its saved state instead of adding two more.
        if (savedInstanceState != null) {
            usePhoneLoginFra = getFragmentManager().findFragmentByTag("phone");
            usePasswordLoginFra = getFragmentManager().findFragmentByTag("password");
        } else {
        usePhoneLoginFra = new UsePhoneLoginFra();
        usePasswordLoginFra = new UserPasswordLoginFra();
        // Both forms are added to fraView in one transaction, and the phone form is hidden, so the
        // password form is visible first without any tab click.
        getFragmentManager().beginTransaction().add(R.id.fraView, usePasswordLoginFra, "password").add(R.id.fraView, usePhoneLoginFra, "phone")
                .hide(usePhoneLoginFra).show(usePasswordLoginFra).commit();
        }

        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);

        name.setText("登录");

        back.setOnClickListener(this);
        usePhoneLogin.setOnClickListener(this);
        usePasswordLogin.setOnClickListener(this);
        // The tabs are drawn again for the form that was showing.
        if (savedInstanceState != null) {
            onClick(usePhoneLoginFra.isHidden() ? usePasswordLogin : usePhoneLogin);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.usePasswordLogin:
                //使用密码登录碎片
                getFragmentManager().beginTransaction().hide(usePhoneLoginFra).show(usePasswordLoginFra).commit();
                // The selected tab gets the line color and a blue underline; the other tab is
                // reset to white.
                usePasswordLogin.setBackgroundColor(getResources().getColor(R.color.black_line));
                usePhoneLogin.setBackgroundColor(getResources().getColor(R.color.white));
                usePasswordLoginLine.setBackgroundColor(getResources().getColor(R.color.blue));
                usePhoneLoginLine.setBackgroundColor(getResources().getColor(R.color.black_line));
                break;
            case R.id.usePhoneLogin:
                //使用手机验证码登录碎片
                getFragmentManager().beginTransaction().hide(usePasswordLoginFra).show(usePhoneLoginFra).commit();
                // The phone tab takes the selected colors and the password tab is reset, so
                // exactly one underline is blue.
                usePhoneLogin.setBackgroundColor(getResources().getColor(R.color.black_line));
                usePasswordLogin.setBackgroundColor(getResources().getColor(R.color.white));
                usePasswordLoginLine.setBackgroundColor(getResources().getColor(R.color.black_line));
                usePhoneLoginLine.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
        }
    }
}
