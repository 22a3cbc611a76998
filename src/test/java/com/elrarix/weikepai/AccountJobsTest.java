/*
 * Runs the account flows against the test backend: welcome-screen routing from a saved login,
 * password and SMS-code login, registration, password reset and the scoping of SMS codes. Each
 * test drives real screens through inherited helpers, typing into views and clicking them by id.
 * It then checks toasts, the next started screen and its extras, the app's current user and the
 * rows in backend.store. Several tests also assert that the named requests were sent over HTTPS.
 */
package com.elrarix.weikepai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrarix.weikepai.activity.LoginActivity;
import com.elrarix.weikepai.activity.ShopIndexActivity;
import com.elrarix.weikepai.activity.SubmitQualificationActivity;
import com.elrarix.weikepai.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends JobTestBase {

    /**
     * Opens a fresh login screen, fills in the mobile and the password and taps login; the caller
     * then waits for the outcome.
     */
    private LoginActivity passwordLogin(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.mobile, mobile);
        type(login, R.id.psw, password);
        click(login, R.id.login);
        return login;
    }

    @Test
    public void firstRunShowsLoginThenSavedLoginOpensTheShop() throws InterruptedException {
        // With nothing saved under the "user" preferences, the welcome screen is expected to go to
        // login.
        assertOpens(LoginActivity.class, waitForStart(launch(WelcomeActivity.class, new Intent())));

        // commit writes synchronously, so the next welcome launch already sees this saved login,
        // which belongs to the owner of shop 1.
        app().getSharedPreferences("user", 0).edit()
                .putString("mobile", "13800000001").putString("password", "123456").commit();
        Intent home = waitForStart(launch(WelcomeActivity.class, new Intent()));
        assertOpens(ShopIndexActivity.class, home);
        assertEquals("1", home.getStringExtra("shopid"));
        assertEquals("1", app().getCurrentUser().getMid());

        // Only the mobile changes, to the second seeded account. Its shop status is 0, so the
        // route is the qualification form instead of the shop.
        app().getSharedPreferences("user", 0).edit().putString("mobile", "13800000002").commit();
        Intent form = waitForStart(launch(WelcomeActivity.class, new Intent()));
        assertOpens(SubmitQualificationActivity.class, form);
        assertEquals("0", form.getStringExtra("ShopStatus"));
        assertSentOverHttps("login");

        WelcomeActivity slow;
        // While the test holds the lock on backend.store, the backend cannot answer. The launch
        // and the 1.5 s sleep both happen inside the lock, and the route must still be the form
        // for the saved account.
        synchronized (backend.store) { // the busy server answers only after the splash's second
            slow = launch(WelcomeActivity.class, new Intent());
            Thread.sleep(1500);
        }
        assertOpens(SubmitQualificationActivity.class, waitForStart(slow));
    }

    @Test
    public void passwordLoginOpensTheScreenOfTheShopStatus() {
        LoginActivity login = passwordLogin("13800000001", "123456");
        Intent home = waitForStart(login);
        assertOpens(ShopIndexActivity.class, home);
        assertEquals("1", home.getStringExtra("shopid"));
        assertEquals("1", app().getCurrentUser().getMid());
        // A successful password login stores the password under the "user" preferences.
        assertEquals("123456", app().getSharedPreferences("user", 0).getString("password", null));

        // The third and fourth seeded accounts carry ShopStatus extras 1 and 3.
        Intent review = waitForStart(passwordLogin("13800000003", "123456"));
        assertOpens(ShopIndexActivity.class, review);
        assertEquals("1", review.getStringExtra("ShopStatus"));
        assertEquals("3", waitForStart(passwordLogin("13800000004", "123456")).getStringExtra("ShopStatus"));
        assertSentOverHttps("login");
    }

    @Test
    public void passwordLoginRefusals() {
        // A wrong password shows the error toast, starts no screen and sets no current user.
        LoginActivity login = passwordLogin("13800000001", "wrong");
        waitForToast("账号或密码错误");
        assertNull(nextStarted(login));
        assertNull(app().getCurrentUser());

        // Empty fields are caught before any request is made, so the latest toast is read right
        // away without waiting.
        type(login, R.id.mobile, "");
        click(login, R.id.login);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile, "13800000001");
        type(login, R.id.psw, "");
        click(login, R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
    }

    @Test
    public void smsCodeLoginWithCountdown() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Switching to code login relabels the field as 验证码 (verification code) and shows the
        // send-code button.
        click(login, R.id.login_code);
        assertEquals("验证码", text(login, R.id.login_pwd));
        assertEquals(View.VISIBLE, login.findViewById(R.id.code).getVisibility());
        type(login, R.id.mobile, "13800000001");
        click(login, R.id.code);
        waitForToast("验证码已发送");
        // Once the code is sent, the button counts down with text ending in 秒 (seconds).
        idleUntil(() -> text(login, R.id.code).endsWith("秒"));

        // Types a code sure to differ from the one sent under purpose sms3: if the sent code is
        // 000000 it types 111111, otherwise it types 000000.
        type(login, R.id.psw, "000000".equals(backend.codeSent("13800000001", "sms3")) ? "111111" : "000000");
        click(login, R.id.login);
        // A wrong code is reported with the general network-error toast and opens nothing.
        waitForToast("网络错误,请稍后重试");
        assertNull(nextStarted(login));

        type(login, R.id.psw, backend.codeSent("13800000001", "sms3"));
        click(login, R.id.login);
        Intent home = waitForStart(login);
        assertOpens(ShopIndexActivity.class, home);
        assertEquals("1", home.getStringExtra("shopid"));
    }

    @Test
    public void registerThenLogInDirectly() {
        Activity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.to_regist);
        Activity regist = follow(nextStarted(login));
        // A ten-digit mobile is rejected on the device with a format toast.
        type(regist, R.id.mobile, "1390000000");
        click(regist, R.id.send_code);
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());

        type(regist, R.id.mobile, "13900000009");
        click(regist, R.id.send_code);
        waitForToast("验证码已发送");
        // Registration codes are sent under purpose sms1.
        type(regist, R.id.checkcode, backend.codeSent("13900000009", "sms1"));
        type(regist, R.id.psd, "pass99");
        // Without the agreement ticked, registration is refused and no account row is created.
        click(regist, R.id.do_regist);
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.find("accounts", "mobile", "13900000009"));

        // Tapping agree in the agreement popup ticks the checkbox and closes the popup.
        click(regist, R.id.tocompact);
        PopupWindow agreement = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        agreement.getContentView().findViewById(R.id.agree).performClick();
        assertTrue(((CheckBox) regist.findViewById(R.id.checkBox)).isChecked());
        assertFalse(agreement.isShowing());
        click(regist, R.id.do_regist);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("注册成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Confirming the 注册成功 (registered) dialog leads to the qualification form with ShopStatus
        // 0, just as a login of a shop awaiting review does.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent form = waitForStart(regist);
        assertOpens(SubmitQualificationActivity.class, form);
        assertEquals("0", form.getStringExtra("ShopStatus"));
        // The new account's shopid points at a shops row with shopStatus 0, and the app's current
        // user is that new account.
        int shopid = backend.store.find("accounts", "mobile", "13900000009").get("shopid").getAsInt();
        assertEquals(0, backend.store.find("shops", "id", shopid).get("shopStatus").getAsInt());
        assertEquals(app().getCurrentUser().getMid(), backend.store.find("accounts", "mobile", "13900000009").get("id").getAsString());
        assertSentOverHttps("register");
        assertSentOverHttps("login");
    }

    @Test
    public void resetForgottenPassword() {
        Activity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.forget_psw);
        Activity forget = follow(nextStarted(login));
        type(forget, R.id.et_mobile, "13800000001");
        click(forget, R.id.send_code);
        waitForToast("验证码已发送");
        // Reset codes are sent under purpose sms2; a repeated password that does not match is
        // refused before any request.
        type(forget, R.id.et_code, backend.codeSent("13800000001", "sms2"));
        type(forget, R.id.et_psw, "newpass");
        type(forget, R.id.et_repsw, "newpas");
        click(forget, R.id.sure);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_repsw, "newpass");
        click(forget, R.id.sure);
        assertOpens(LoginActivity.class, waitForStart(forget));

        // After the reset the old password fails and the new one opens the shop.
        passwordLogin("13800000001", "123456");
        waitForToast("账号或密码错误");
        assertOpens(ShopIndexActivity.class, waitForStart(passwordLogin("13800000001", "newpass")));
        assertSentOverHttps("resetpassword");
    }

    @Test
    public void smsCodesAreCheckedPerMobileAndPurpose() {
        Activity regist = launch(com.elrarix.weikepai.activity.ToRegistActivity.class, new Intent());
        type(regist, R.id.mobile, "13800000001");
        click(regist, R.id.send_code);
        // A registration code for an already registered mobile is refused, and the button keeps
        // its idle label 立即获取, so no countdown started.
        waitForToast("该手机号已注册");
        assertEquals("立即获取", text(regist, R.id.send_code));

        // A code sent for login (sms3) must not pass the reset form, which expects sms2, so
        // account 2's stored password stays unchanged.
        backend.sendCode("13800000002", "sms3");
        Activity forget = launch(com.elrarix.weikepai.activity.ForgetPswActivity.class, new Intent());
        type(forget, R.id.et_mobile, "13800000002");
        type(forget, R.id.et_code, backend.codeSent("13800000002", "sms3"));
        type(forget, R.id.et_psw, "x1");
        type(forget, R.id.et_repsw, "x1");
        click(forget, R.id.sure);
        waitForToast("验证码错误");
        assertEquals("123456", backend.store.find("accounts", "id", 2).get("password").getAsString());
    }
}
