/*
 * Exercises the 我的 tab and the account settings screens. A TestKit login creates a backend user
 * whose balance and points are set directly. Screens are started or reached by taps, and each
 * start is checked through next or nextStarted. Some tests change shared state outside the
 * activities, such as the version published in MineApi or the stored openid; the version tests
 * reset MineApi in finally so later tests see no update. Logout is checked locally, in preferences
 * and the app's login user, and on the backend by expecting a later user-info request to fail.
 */
package com.talderex.naiping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talderex.naiping.activity.AccountSettingActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.ModifyLoginPasswordActivity;
import com.talderex.naiping.activity.NicknameSettingActivity;
import com.talderex.naiping.webview.WebViewActivity;
import com.talderex.naiping.activity.mine.AboutUsActivity;
import com.talderex.naiping.activity.mine.AddressManagementActivity;
import com.talderex.naiping.activity.mine.FavoriteActivity;
import com.talderex.naiping.activity.mine.MyIntegralActivity;
import com.talderex.naiping.activity.mine.MyRedPackageActivity;
import com.talderex.naiping.activity.mine.MyWelfareCouponsActivity;
import com.talderex.naiping.activity.mine.TransactionRecordActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.MineApi;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.dialog.VersionUpdateDialog;
import com.talderex.naiping.fragment.HomeNoLoginFragment;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.URLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import okhttp3.Call;

import static android.os.Looper.getMainLooper;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.clickRow;
import static com.talderex.naiping.TestKit.dialogShows;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.next;
import static com.talderex.naiping.TestKit.nextStarted;
import static com.talderex.naiping.TestKit.pref;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.type;
import static com.talderex.naiping.TestKit.visible;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 tab and account settings against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The per-test backend, read here for the SMS codes it has sent.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestKit.setUp();
    }

    /**
     * Amounts print with two decimals (1234.5 as 1234.50). Each row must start its own screen, and
     * 我的积分 passes the point count along.
     */
    @Test
    public void myTabShowsTheUserAndEachRowOpensItsScreen() {
        User user = TestKit.login();
        user.balance = 1234.5;
        user.points = 800;
        // Tab 4 is 我的.
        MainActivity main = TestKit.tab(4);
        waitFor("user info", () -> findText(main, "您好," + user.mobile()) != null);
        assertEquals("1234.50", text(main, R.id.tv_total_assets));
        assertEquals("￥1234.50", text(main, R.id.tv_available_balance));
        assertEquals("昨日收益(元) +0.00", text(main, R.id.tv_yesteday_income));
        assertEquals("0 笔投资记录", text(main, R.id.tv_transaction_record));
        assertEquals("800", text(main, R.id.tv_my_points));
        assertEquals("0", text(main, R.id.tv_favorites));

        String[] rows = {"账号设置", "交易记录", "收藏夹", "兑换记录", "地址管理", "活动赠送", "我的红包", "我的福利劵"};
        Class<?>[] screens = {AccountSettingActivity.class, TransactionRecordActivity.class, FavoriteActivity.class,
                WebViewActivity.class, AddressManagementActivity.class, WebViewActivity.class,
                MyRedPackageActivity.class, MyWelfareCouponsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each tap must start the matching screen before the next row is tapped; two of the
            // rows lead to the web view.
            clickRow(main, rows[i]);
            next(rows[i], screens[i].asSubclass(Activity.class));
        }
        clickRow(main, "我的积分");
        Intent points = next(MyIntegralActivity.class);
        // The current point count is passed in the my_integral extra.
        assertEquals(800, points.getIntExtra("my_integral", 0));
    }

    /**
     * When logged out, tapping 我的 opens login instead of the tab.
     */
    @Test
    public void myTabLoggedOutOpensLogin() {
        MainActivity main = start(MainActivity.class);
        click(main, "我的");
        next(LoginActivity.class);
    }

    /**
     * A 3 MiB cache file shows as 3.00M, so the size is divided by 1024 × 1024. Clearing runs
     * behind a dotted progress dialog, then the About screen's rows are tried.
     */
    @Test
    public void settingsShowTheStateClearTheCacheAndAboutUs() throws Exception {
        TestKit.login();
        Context app = RuntimeEnvironment.getApplication();
        try (RandomAccessFile f = new RandomAccessFile(new File(app.getCacheDir(), "pictures.tmp"), "rw")) {
            // 3 × 1024 × 1024 = 3,145,728 bytes.
            f.setLength(3 * 1024 * 1024);
        }
        AccountSettingActivity settings = start(AccountSettingActivity.class);
        waitFor("real name state", () -> "未认证".equals(text(settings, R.id.tv_is_realname)));
        waitFor("version", () -> "当前已是最新版本".equals(text(settings, R.id.tv_version_update)));
        assertEquals("未绑定", text(settings, R.id.tv_bind));
        assertEquals("设置", text(settings, R.id.tv_jiaoyi_mima));
        assertEquals("3.00M", text(settings, R.id.tv_clear_cache));

        // frames follow the clock, so the dots can be seen stepping
        ShadowChoreographer.setPaused(true);
        clickRow(settings, "清除缓存");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After 100 ms the animation has hidden the third dot.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dot_3).getVisibility());
        // Four seconds are enough for the clearing to finish and for the dialog to close.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("0.00M", text(settings, R.id.tv_clear_cache));
        assertTrue(!dialog.isShowing());

        clickRow(settings, "关于我们");
        AboutUsActivity about = follow(AboutUsActivity.class);
        clickRow(about, "常见问题");
        next(WebViewActivity.class);
        about.findViewById(R.id.weixin_account).performClick();
        assertEquals("复制微信客服ID成功", toast());
        click(about, "客服电话");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone row only prepares a dial intent with the service number; no call is placed.
        assertEquals("tel:" + Backend.SERVICE_MOBILE, dial.getDataString());
    }

    /**
     * A published 1.0.2 makes the settings show 有更新 and the update dialog. Confirming the dialog
     * opens the download link with ACTION_VIEW.
     */
    @Test
    public void aNewerVersionShowsTheUpdateDialog() {
        TestKit.login();
        MineApi.publishVersion("1.0.2", "http://m.devshop.example/app/naiping-1.0.2.apk", "修复了已知问题");
        try {
            AccountSettingActivity settings = start(AccountSettingActivity.class);
            waitFor("version", () -> "有更新".equals(text(settings, R.id.tv_version_update)));
            assertEquals("V1.0.2", text(settings, R.id.tv_current_version));
            View dialog = VersionUpdateDialog.getInstance().getView();
            assertEquals("修复了已知问题", text(dialog, R.id.tv_content));
            dialog.findViewById(R.id.btn_sure).performClick();
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://m.devshop.example/app/naiping-1.0.2.apk", view.getDataString());
        } finally {
            // Clearing the published version keeps later tests on the no-update path, even when an
            // assertion fails.
            MineApi.publishVersion(null, null, null);
        }
    }

    @Test
    public void versionsCompareByPart() {
        TestKit.login();
        // 0.9.99 is older than 1.0.1 although "0999" is more than "101"
        MineApi.publishVersion("0.9.99", "http://m.devshop.example/app/naiping-0.9.99.apk", "旧版本");
        try {
            AccountSettingActivity settings = start(AccountSettingActivity.class);
            waitFor("version", () -> "当前已是最新版本".equals(text(settings, R.id.tv_version_update)));
        } finally {
            MineApi.publishVersion(null, null, null);
        }
    }

    /**
     * Changing the password needs the SMS code. Afterward the old password is refused and the new
     * one logs in.
     */
    @Test
    public void changeTheLoginPassword() {
        User user = TestKit.login();
        AccountSettingActivity settings = start(AccountSettingActivity.class);
        clickRow(settings, "修改登录密码");
        ModifyLoginPasswordActivity modify = follow(ModifyLoginPasswordActivity.class);
        // The code is sent asynchronously once the screen opens, so it is awaited before being
        // typed.
        waitFor("code", () -> backend.lastSmsCode(user.mobile()) != null);
        type(modify, R.id.et_verification_code, backend.lastSmsCode(user.mobile()));
        type(modify, R.id.et_password, "newpass#789");
        type(modify, R.id.et_confirm_password, "newpass#789");
        click(modify, "保存");
        // The screen finishing is taken as the save having succeeded.
        waitFor("saved", modify::isFinishing);

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, user.mobile());
        type(login, R.id.et_pwd, TestKit.PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // The old password now counts as a failed attempt.
        waitFor("old password refused", () -> dialogShows("密码输入错误，还可尝试4次"));
        type(login, R.id.et_pwd, "newpass#789");
        login.findViewById(R.id.tv_login).performClick();
        // The new password is accepted, and the login screen closes.
        waitFor("login", login::isFinishing);
    }

    /**
     * Logout clears the stored user, resets the pay-password flag and drops the app's login user.
     * The backend then refuses the old session, and the app sends the user home to tab 2.
     */
    @Test
    public void logOutEndsTheSession() {
        User user = TestKit.login();
        AccountSettingActivity settings = start(AccountSettingActivity.class);
        TestKit.answered();
        click(settings, "退出登录");
        waitFor("logged out", () -> TestKit.toasted("退出登录成功"));
        Intent home = nextStarted();
        // Home is MainActivity on tab 2.
        assertEquals(2, home.getIntExtra("go_to_fragment", -1));
        assertEquals("", pref("userInfo"));
        assertEquals(Boolean.FALSE, app().getSharedPreferences("naiping_prefs", 0).getAll().get("PayPassword"));
        assertEquals(null, App.getInstance().getLoginUser());
        // the old token is no longer the user's
        final boolean[] refused = {false};
        // The array lets the callback report back to the waiting lambda; any error counts as
        // refused.
        OKManager.getInstance().getAsyn(URLConstants.USERINFO_URL, new OKManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                refused[0] = true;
            }

            @Override
            public void onResponse(String response) {
            }
        }, String.valueOf(user.id()));
        waitFor("old token refused", () -> refused[0]);
        // Starting the home intent shows the logged-out home page.
        MainActivity main = start(MainActivity.class, home);
        assertNotNull(findText(main, "进入首页"));
        assertTrue(visible(main) instanceof HomeNoLoginFragment);
    }

    /**
     * An openid the backend does not know makes logout fail with 用户不存在. Nothing is started, and
     * the login user is kept.
     */
    @Test
    public void aFailedLogOutStaysLoggedIn() {
        TestKit.login();
        PreferencesSaver.setStringAttr(app(), "openid", "gone");
        AccountSettingActivity settings = start(AccountSettingActivity.class);
        click(settings, "退出登录");
        waitFor("refused", () -> TestKit.toasted("用户不存在"));
        assertNull(nextStarted());
        assertNotNull(App.getInstance().getLoginUser());
    }

    /**
     * No login is needed. The nickname is written to preferences, and the screen closes at once.
     */
    @Test
    public void nicknameIsStored() {
        NicknameSettingActivity nickname = start(NicknameSettingActivity.class);
        type(nickname, R.id.et_nickname, "小明");
        click(nickname, "保存");
        // The toast reads 保存.
        assertEquals("保存", toast());
        assertEquals("小明", pref("nickName"));
        assertTrue(nickname.isFinishing());
    }

    /**
     * Shorthand for the Robolectric application context used for preferences.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
