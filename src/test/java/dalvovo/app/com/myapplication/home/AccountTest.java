/*
 * Covers sign-up, login and password reset through the real screens against the test server.
 * signUp registers a fresh phone number with server calls alone, reading the SMS code the server
 * stored; login() wipes the saved member preferences so every login screen starts logged out.
 * Tests type into fields, click, and wait for the exact toast, checking each form's validation
 * order, that a failed request hides the progress view, and that a successful login saves the
 * member's id, audit status and phone and closes the screen.
 */
package dalvovo.app.com.myapplication.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dalvovo.app.com.myapplication.AppTestBase;
import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.ForgetPwdActivity;
import dalvovo.app.com.myapplication.activity.LoginActivity;
import dalvovo.app.com.myapplication.activity.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {
    /**
     * Searches under root only; the two login forms share ids such as doLogin, so callers pass the
     * form view, not the whole screen.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String smsCode(String phone) {
        // Reads the code the server keeps under the phone number, so it only works after an sms
        // call for that phone.
        return server.first("smsCode", "id", phone).getString("code");
    }

    static String signUp(String password) {
        String phone = newPhone();
        // The sms call must come first so the server holds a code to register with.
        call("sms", "userName", phone);
        call("register", "userName", phone, "password", password, "authcode", smsCode(phone));
        return phone;
    }

    /**
     * Polls until the latest toast equals the expected text exactly; a different toast keeps it
     * waiting.
     */
    private static void clickAndWait(View root, int id, String toast) {
        root.findViewById(id).performClick();
        waitFor(() -> toast.equals(lastToast()));
    }

    private static LoginActivity login() {
        // commit writes synchronously, so the activity built next cannot see a login left by an
        // earlier test.
        RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE).edit().clear().commit();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The password form (0) or the SMS form (1) inside the login screen. */
    private static View form(LoginActivity login, int which) {
        // Child 0 of fraView is the password form and child 1 the SMS form.
        return ((ViewGroup) login.findViewById(R.id.fraView)).getChildAt(which);
    }

    private static void assertLoggedIn(Activity login, String phone) {
        waitFor(login::isFinishing);
        SharedPreferences member = login.getSharedPreferences("member", Context.MODE_PRIVATE);
        // A fresh member is stored with audit status -1 and the phone number as both user name and
        // telephone.
        assertEquals(server.first("member", "userName", phone).getString("id"), member.getString("memberId", null));
        assertEquals("-1", member.getString("auditStatus", null));
        assertEquals(phone, member.getString("userName", null));
        assertEquals(phone, member.getString("telephone", null));
    }

    @Test
    public void registerWithTheSmsCodeThenTheNewAccountLogsIn() {
        LoginActivity login = login();
        form(login, 0).findViewById(R.id.goRegister).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();
        View root = register.findViewById(android.R.id.content);
        String phone = newPhone();
        type(root, R.id.userPhone, phone);
        clickAndWait(root, R.id.getVercode, "验证码已发送");
        TextView countdown = register.findViewById(R.id.getVercode);
        // After sending, the button counts down; the pattern accepts 100 to 119, so text such as
        // 118 passes while the original label or 99 does not.
        waitFor(() -> countdown.getText().toString().matches("1[01]\\d"));
        type(root, R.id.vorcodeText, smsCode(phone));
        type(root, R.id.passwordText, "pw1");
        type(root, R.id.repeatpassword, "pw1");
        register.findViewById(R.id.registerButton).performClick();
        waitFor(register::isFinishing);
        // Status 1 from the login call means the new password is accepted.
        assertEquals("1", call("login", "userName", phone, "password", "pw1").getString("status"));
    }

    @Test
    public void registerChecksComeInTheirOrder() {
        // Built with no extras, the register screen starts with every field empty.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = register.findViewById(android.R.id.content);
        // With no phone typed, both buttons stop on the phone format check.
        clickAndWait(root, R.id.getVercode, "手机格式不对，无法获取验证码");
        clickAndWait(root, R.id.registerButton, "手机格式不对，无法注册");
        String phone = newPhone();
        type(root, R.id.userPhone, phone);
        // A valid phone without a requested code stops on the request-code check.
        clickAndWait(root, R.id.registerButton, "请获取验证码");
        failing("sms", true, () -> clickAndWait(root, R.id.getVercode, "服务器异常"));
        // The failed sms request must still hide the progress view.
        assertEquals(View.GONE, register.findViewById(R.id.progress).getVisibility());
        clickAndWait(root, R.id.getVercode, "验证码已发送");
        // The sms reply carries no authcode field, so the code can only be read from the server's
        // store.
        assertNull(call("sms", "userName", newPhone()).get("authcode"));
        clickAndWait(root, R.id.registerButton, "请填写验证码");
        // The real code with a 0 added can never match, yet the password checks come first and the
        // code error is only the last toast reached.
        type(root, R.id.vorcodeText, smsCode(phone) + "0");
        clickAndWait(root, R.id.registerButton, "请输入密码");
        type(root, R.id.passwordText, "a");
        type(root, R.id.repeatpassword, "b");
        clickAndWait(root, R.id.registerButton, "两次密码输入不一致");
        type(root, R.id.repeatpassword, "a");
        clickAndWait(root, R.id.registerButton, "验证码错误");
        // Every step here is a rejection, so the screen must stay open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordLoginKeepsTheLoginState() {
        String phone = signUp("pw");
        LoginActivity login = login();
        View form = form(login, 0);
        // With both fields empty, the phone check fires before the password check.
        clickAndWait(form, R.id.doLogin, "手机号格式不对,请填写正确的手机号");
        type(form, R.id.userName, phone);
        clickAndWait(form, R.id.doLogin, "请输入密码");
        type(form, R.id.password, "wrong");
        clickAndWait(form, R.id.doLogin, "用户名或密码错误");
        // A wrong password leaves the login screen open.
        assertFalse(login.isFinishing());
        type(form, R.id.password, "pw");
        form.findViewById(R.id.doLogin).performClick();
        assertLoggedIn(login, phone);
    }

    @Test
    public void passwordLoginThatGetsNoReplyEndsItsProgressWithAMessage() {
        LoginActivity login = login();
        View form = form(login, 0);
        type(form, R.id.userName, newPhone());
        type(form, R.id.password, "pw");
        // With login failing, the progress view must be hidden again once the server-error toast
        // shows.
        failing("login", true, () -> clickAndWait(form, R.id.doLogin, "服务器异常"));
        assertEquals(View.GONE, form.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void smsLoginWithTheSentCodeKeepsTheLoginState() {
        String phone = signUp("pw");
        LoginActivity login = login();
        click(login, R.id.usePhoneLogin);
        View form = form(login, 1);
        assertTrue(form.isShown());
        type(form, R.id.userPhone, phone);
        clickAndWait(form, R.id.gerVercode, "验证码已发送");
        // Chooses a six-digit code that surely differs from the real one, whatever the server
        // sent.
        type(form, R.id.vercode, "000000".equals(smsCode(phone)) ? "111111" : "000000");
        clickAndWait(form, R.id.doLogin, "验证码错误");
        type(form, R.id.vercode, smsCode(phone));
        form.findViewById(R.id.doLogin).performClick();
        assertLoggedIn(login, phone);
    }

    @Test
    public void recreatedLoginKeepsOnePairOfFormsAndItsTab() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        click(c.get(), R.id.usePhoneLogin);
        LoginActivity login = c.recreate().get();
        // After recreation the container holds exactly two forms, with none added twice, and the
        // SMS tab stays chosen.
        assertEquals(2, ((ViewGroup) login.findViewById(R.id.fraView)).getChildCount());
        assertTrue(form(login, 1).isShown());
        click(login, R.id.usePasswordLogin);
        assertTrue(form(login, 0).isShown());
        assertFalse(form(login, 1).isShown());
    }

    @Test
    public void passwordResetWithTheSmsCodeReplacesThePassword() {
        String phone = signUp("old");
        LoginActivity login = login();
        form(login, 0).findViewById(R.id.forgetPwd).performClick();
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class, nextStarted(login)).setup().get();
        View root = reset.findViewById(android.R.id.content);
        assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.name)).getText().toString());
        type(root, R.id.userPhone, phone);
        clickAndWait(root, R.id.getVercode, "验证码已发送");
        type(root, R.id.vercode, smsCode(phone));
        type(root, R.id.password, "new");
        reset.findViewById(R.id.submit).performClick();
        waitFor(reset::isFinishing);
        // Status 0 for the old password and 1 for the new one show the reset replaced it.
        assertEquals("0", call("login", "userName", phone, "password", "old").getString("status"));
        assertEquals("1", call("login", "userName", phone, "password", "new").getString("status"));
    }
}
