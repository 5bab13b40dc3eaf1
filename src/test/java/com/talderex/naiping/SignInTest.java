/*
 * Drives the sign-in screens end to end under Robolectric against Backend: registration and its
 * errors, logging in from the home and from LoginActivity directly, resetting the password, and
 * token refresh inside OKManager. Each test builds activities with TestKit, types into fields and
 * clicks by visible text. It then pumps the main looper with waitFor until a network reply has
 * produced a preference, toast, dialog or started activity. setUp gives every test a freshly
 * started Backend and reset app state, and every test makes its own users with unused phone
 * numbers, so no test relies on another.
 */
package com.talderex.naiping;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.activity.userman.RegisterActivity;
import com.talderex.naiping.activity.userman.RegisterNextActivity;
import com.talderex.naiping.activity.userman.ResetPasswordActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.fragment.HomeLoginFragment;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.URLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import okhttp3.Call;

import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.dialog;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.pref;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.type;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Register, log in, reset the login password and token refresh, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Handle on the server the app talks to; tests add users, read the SMS codes it sent and
     * expire tokens through it.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestKit.setUp();
    }

    /**
     * The home tab counts as logged in only when the fragment shown in main_content is
     * HomeLoginFragment, not the logged-out HomeNoLoginFragment.
     */
    private static boolean showsLoggedInHome(MainActivity main) {
        return TestKit.visible(main) instanceof HomeLoginFragment;
    }

    @Test
    public void registerFromTheHomeStoresTheUserAndOpensTheLoggedInHome() {
        String phone = TestKit.newPhone();
        // The home's register button opens RegisterActivity at once, so follow can build it
        // without waiting.
        click(start(MainActivity.class), "注册");
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.et_phone, phone);
        click(register, "下一步");
        // RegisterNextActivity is started only after the phone check reply arrives, hence waiting
        // instead of follow.
        RegisterNextActivity next = TestKit.waitForStart(RegisterNextActivity.class);
        // Opening RegisterNextActivity requests an SMS code by itself; the code must exist on
        // Backend before it can be typed.
        waitFor("the code sent on open", () -> backend.lastSmsCode(phone) != null);
        next.findViewById(R.id.tv_speech_verification).performClick();
        waitFor("the voice code notice", () -> TestKit.dialogShows("语音验证码已发出,请注意接听电话"));
        type(next, R.id.et_code, backend.lastSmsCode(phone));
        type(next, R.id.et_pwd, TestKit.PASSWORD);
        type(next, R.id.et_pwd_2, TestKit.PASSWORD);
        ((CheckBox) next.findViewById(R.id.iv_agreement)).setChecked(true);
        next.findViewById(R.id.tv_register).performClick();
        // The token preference is written once the registration reply is handled, so its
        // appearance marks the end of that request.
        waitFor("the stored user", () -> !pref("token").isEmpty());
        User user = backend.userByMobile(phone);
        assertEquals(String.valueOf(user.id()), pref("uid"));
        assertFalse(pref("openid").isEmpty());
        assertTrue(pref("userInfo").contains(phone));
        // Dismissing the success dialog is what starts MainActivity.
        click(dialog(), "我知道了");
        Intent main = TestKit.started(MainActivity.class);
        // Extra 2 selects the 首页 tab, and a MainActivity built from this exact intent must show
        // its logged-in variant.
        assertEquals(2, main.getIntExtra("go_to_fragment", -1));
        assertTrue(showsLoggedInHome(start(MainActivity.class, main)));
    }

    @Test
    public void registerErrors() {
        RegisterActivity register = start(RegisterActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("class_name", "RegisterActivity"));
        // A number Backend already knows must be refused at the first step with a toast instead of
        // moving on.
        User existing = backend.addUser(TestKit.newPhone(), TestKit.PASSWORD);
        type(register, R.id.et_phone, existing.mobile());
        click(register, "下一步");
        waitFor("the registered toast", () -> TestKit.toasted("该账号已经注册过"));

        String phone = TestKit.newPhone();
        // The second half starts RegisterNextActivity on its own with a new number and leaves the
        // code field empty.
        RegisterNextActivity next = start(RegisterNextActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterNextActivity.class).putExtra("phone", phone));
        type(next, R.id.et_pwd, TestKit.PASSWORD);
        type(next, R.id.et_pwd_2, TestKit.PASSWORD);
        ((CheckBox) next.findViewById(R.id.iv_agreement)).setChecked(true);
        // The button is enabled by hand so the click reaches the form check whatever state the
        // screen left it in; the empty-code toast appears without any reply, so no waiting is
        // needed.
        next.findViewById(R.id.tv_register).setEnabled(true);
        next.findViewById(R.id.tv_register).performClick();
        assertEquals("验证码不能为空", toast());
    }

    @Test
    public void logInFromTheHomeOpensTheLoggedInHome() {
        User user = backend.addUser(TestKit.newPhone(), TestKit.PASSWORD);
        MainActivity main = start(MainActivity.class);
        // This same main instance is polled at the end, so the switch to the logged-in home must
        // happen in the running activity, not in a new one.
        click(main, "登录");
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_phone, user.mobile());
        type(login, R.id.et_pwd, TestKit.PASSWORD);
        click(login, "登录");
        // LoginActivity finishes itself on success; token and uid are read only after that.
        waitFor("login", login::isFinishing);
        assertFalse(pref("token").isEmpty());
        assertEquals(String.valueOf(user.id()), pref("uid"));
        waitFor("the logged-in home", () -> showsLoggedInHome(main));
    }

    @Test
    public void aFailedCodeRequestSaysSoAndFreesTheButton() throws Exception {
        // One-element array because the lambda handed to offline cannot assign a local variable.
        RegisterNextActivity[] next = new RegisterNextActivity[1];
        // Opening the screen sends the code request, so the start itself runs with the network cut
        // and that request fails.
        TestKit.offline("the error toast", () -> next[0] = start(RegisterNextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterNextActivity.class).putExtra("phone", TestKit.newPhone())),
                () -> TestKit.toasted("获取网络数据失败，请稍后再试"));
        // After the failure the code button must be usable again and show its first label.
        assertTrue(next[0].findViewById(R.id.tv_get_code).isEnabled());
        assertEquals("获取验证码", TestKit.text(next[0], R.id.tv_get_code));
    }

    @Test
    public void aRefusedTokenAfterLogInSaysSo() {
        User user = backend.addUser(TestKit.newPhone(), TestKit.PASSWORD);
        // the backend no longer knows the openid the login reply gives
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("naiping_prefs", 0);
        // Rewrites every stored openid to "unknown"; the inequality check keeps the listener from
        // reacting to its own write, which would otherwise fire it again without end.
        SharedPreferences.OnSharedPreferenceChangeListener unknown = (p, key) -> {
            if ("openid".equals(key) && !"unknown".equals(p.getString(key, ""))) {
                p.edit().putString(key, "unknown").apply();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(unknown);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, user.mobile());
        type(login, R.id.et_pwd, TestKit.PASSWORD);
        click(login, "登录");
        // The login reply succeeds but the token step is refused, so the activity must stay open
        // with the network error toast.
        waitFor("the error toast", () -> TestKit.toasted("获取网络数据失败，请稍后再试"));
        assertFalse(login.isFinishing());
        prefs.unregisterOnSharedPreferenceChangeListener(unknown);
    }

    @Test
    public void logInErrors() {
        User user = backend.addUser(TestKit.newPhone(), TestKit.PASSWORD);
        // a restored remember box unchecks with one tap
        PreferencesSaver.setBooleanAttr(RuntimeEnvironment.getApplication(), "remember_user_selected", true);
        LoginActivity login = start(LoginActivity.class);
        // One tap on the row, not the icon, must clear the selection restored from preferences.
        login.findViewById(R.id.linear_checkbox).performClick();
        assertFalse(login.findViewById(R.id.iv_checkbox).isSelected());
        // Checks run in order: empty phone first, then a phone of the wrong form, then Backend's
        // answers for a wrong password and for an unknown number.
        click(login, "登录");
        assertEquals("手机号不能为空", toast());
        // Five digits is not a valid phone even with a password present, so the format check fires
        // before any request.
        type(login, R.id.et_phone, "12345");
        type(login, R.id.et_pwd, "x");
        click(login, "登录");
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.et_phone, user.mobile());
        type(login, R.id.et_pwd, "wrong-password");
        click(login, "登录");
        // A fresh user starts with five tries, so the first wrong password leaves four.
        waitFor("the wrong password dialog", () -> findText(dialog(), "密码输入错误，还可尝试4次") != null);
        type(login, R.id.et_phone, TestKit.newPhone());
        type(login, R.id.et_pwd, TestKit.PASSWORD);
        click(login, "登录");
        waitFor("the unregistered dialog", () -> findText(dialog(), "尚未注册") != null);
        // None of the failed attempts may leave a token behind.
        assertTrue(pref("token").isEmpty());
    }

    @Test
    public void resetTheLoginPassword() {
        User user = backend.addUser(TestKit.newPhone(), TestKit.PASSWORD);
        LoginActivity login = start(LoginActivity.class);
        // The forgot-password link reuses RegisterActivity; for a registered number its next step
        // opens ResetPasswordActivity instead of RegisterNextActivity.
        click(login, "忘记密码");
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.et_phone, user.mobile());
        click(register, "下一步");
        ResetPasswordActivity reset = TestKit.waitForStart(ResetPasswordActivity.class);
        waitFor("the code", () -> backend.lastSmsCode(user.mobile()) != null);
        type(reset, R.id.et_code, backend.lastSmsCode(user.mobile()));
        type(reset, R.id.et_pwd, "new-pass#789");
        type(reset, R.id.et_pwd_2, "new-pass#789");
        reset.findViewById(R.id.tv_modify).performClick();
        // The toast only confirms the reply; the logins that follow prove the password really
        // changed on Backend.
        waitFor("the reset", () -> TestKit.toasted("密码重置成功"));

        LoginActivity again = start(LoginActivity.class);
        type(again, R.id.et_phone, user.mobile());
        type(again, R.id.et_pwd, TestKit.PASSWORD);
        click(again, "登录");
        // The old password now counts as wrong, leaving four of five tries.
        waitFor("the old password refused", () -> findText(dialog(), "密码输入错误，还可尝试4次") != null);
        type(again, R.id.et_pwd, "new-pass#789");
        click(again, "登录");
        waitFor("login with the new password", again::isFinishing);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallGoesThrough() {
        // A logged-in user is needed so the request carries a token that expireTokens can
        // invalidate.
        TestKit.login();
        String oldToken = pref("token");
        backend.expireTokens();
        final String[] result = new String[1];
        // REPORT_URL is sent with no parameters; once its token is refused, OKManager has to get a
        // new token and resend this call.
        OKManager.getInstance().postAsyn(URLConstants.REPORT_URL, new HashMap<String, String>(), new OKManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                result[0] = "error";
            }

            @Override
            public void onResponse(String response) {
                result[0] = response;
            }
        });
        // a later call that needs no token must not take the refused call's place in the replay
        OKManager.getInstance().getAsyn(URLConstants.VERIFYPHONE_URL, new OKManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        }, TestKit.newPhone());
        // Success means the resent call reached onResponse with code "0" rather than onError, and
        // the stored token was replaced.
        waitFor("the replayed call", () -> result[0] != null && result[0].contains("\"code\":\"0\""));
        assertNotEquals(oldToken, pref("token"));
    }
}
