/*
 * Robolectric tests drive GestureLockActivity in its set, verify and clear modes by sending
 * synthetic touch events to the lock view, and follow the activities the app starts in between.
 * Each test logs a fresh user in through LoginActivity, which leads to a SETTING_PASSWORD lock
 * screen. GestureLockUtils then opens the other modes, and lock checks the mode carried by the
 * next started intent. Saved patterns read back as digit strings of cell indices. The lock-out and
 * one-minute background rules are exercised by advancing the main looper's clock or by moving
 * GlobalParams.isBackgroundTime back.
 */
package com.talderex.naiping;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talderex.naiping.activity.AccountSettingActivity;
import com.talderex.naiping.activity.GestureLockActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.mine.ForgotPasswordActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.utils.GestureLockUtils;
import com.talderex.naiping.utils.GlobalParams;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.view.gesturelibrary.enums.LockMode;
import com.talderex.naiping.view.gesturelibrary.view.CustomLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.nextStarted;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.type;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gesture lock: set, verify on return, wrong tries and lock-out, forgot gesture, settings. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    /**
     * The application, used as the context for GestureLockUtils and PreferencesSaver.
     */
    private App app;

    @Before
    public void setUp() {
        TestKit.setUp();
        app = (App) RuntimeEnvironment.getApplication();
    }

    /** Logs a new user in through LoginActivity, then closes it (so the app goes to the background). */
    private User logIn() {
        // A new phone number per test keeps each user's gesture_map entry separate.
        User user = Backend.start().addUser(TestKit.newPhone(), TestKit.PASSWORD);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        type(c.get(), R.id.et_phone, user.mobile());
        type(c.get(), R.id.et_pwd, TestKit.PASSWORD);
        c.get().findViewById(R.id.tv_login).performClick();
        // Login is complete once LoginActivity finishes itself; the controller is then taken
        // through pause, stop and destroy, so no activity is left resumed.
        waitFor("login", () -> c.get().isFinishing());
        c.pause().stop().destroy();
        return user;
    }

    /** Builds the next started activity, which must be cls. */
    private static <T extends Activity> ActivityController<T> follow(Class<T> cls) {
        // TestKit.next supplies the intent the app actually started, so the activity is built with
        // that intent's extras, such as lock_mode.
        return Robolectric.buildActivity(cls, TestKit.next(cls)).setup();
    }

    private static ActivityController<GestureLockActivity> lock(LockMode mode) {
        ActivityController<GestureLockActivity> c = follow(GestureLockActivity.class);
        assertEquals(mode, c.getIntent().getSerializableExtra("lock_mode"));
        return c;
    }

    /** Draws a pattern through the given cells (0-8, row by row) with touch events. */
    private static void draw(Activity activity, int... cells) {
        CustomLockView view = (CustomLockView) activity.findViewById(R.id.lv_lock);
        int w = view.getWidth(), h = view.getHeight();
        // Touch points are computed from the laid-out size, so an unmeasured view would put every
        // point at the origin.
        assertTrue("lock view has no size", w > 0 && h > 0);
        // The grid is a square of side min(w,h) centred in the view; for a 900x1200 view each cell
        // is 300 pixels, left is 0 and top is 150.
        float cell = Math.min(w, h) / 3f, left = (w - 3 * cell) / 2, top = (h - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        // The loop runs cells.length+1 times: DOWN on the first cell, MOVE through the rest, and
        // an extra UP on the last cell; for 0,1,2,5 that is DOWN 0, MOVE 1, MOVE 2, MOVE 5, UP 5.
        for (int i = 0; i <= cells.length; i++) {
            int n = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each point is the centre of column n%3 and row n/3, with events 10 ms apart; cell 5
            // is column 2, row 1.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, left + (n % 3 + 0.5f) * cell, top + (n / 3 + 0.5f) * cell, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Running queued main-looper work lets the hint changes, toasts and finishing caused by
        // the gesture happen before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static String hint(Activity activity) {
        return text(activity, R.id.tv_hint);
    }

    /** Draws the same pattern twice on a setting screen, which then closes. */
    private static void setGesture(ActivityController<GestureLockActivity> c, int... cells) {
        GestureLockActivity lock = c.get();
        draw(lock, cells);
        // The first drawing only changes the second hint; the second drawing must match the first.
        assertEquals("请再次输入", text(lock, R.id.tv_hint2));
        draw(lock, cells);
        assertEquals("密码设置成功", toast());
        assertTrue(lock.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void firstLoginSetsAGesture() {
        User user = logIn();
        ActivityController<GestureLockActivity> c = lock(LockMode.SETTING_PASSWORD);
        GestureLockActivity lock = c.get();
        assertEquals("请输入手势密码，最少设置4位", hint(lock));
        // Skipping the first-login prompt closes the screen without saving a pattern.
        click(lock, "跳过");
        assertTrue(lock.isFinishing());
        assertNull(GestureLockUtils.getPassword(app));

        // setPassword starts a new setting screen, which lock then builds.
        GestureLockUtils.setPassword(app);
        c = lock(LockMode.SETTING_PASSWORD);
        lock = c.get();
        // Three cells are rejected as too short. Two four-cell drawings that differ are then
        // rejected, and the screen stays open.
        draw(lock, 0, 1, 2);
        assertEquals("手势密码设置最少4位，请重新设置", toast());
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 4);
        assertEquals("2次手势密码不一致，请重新设置", toast());
        assertFalse(lock.isFinishing());
        setGesture(c, 0, 1, 2, 5, 8);
        // The pattern is stored as its cell digits in drawing order, and is also kept under the
        // user's mobile number in the gesture_map preference.
        assertEquals("01258", GestureLockUtils.getPassword(app));
        assertTrue(TestKit.pref("gesture_map").contains("\"" + user.mobile() + "\":\"01258\""));
    }

    @Test
    public void returningAfterAMinuteAsksForTheGesture() {
        logIn();
        setGesture(lock(LockMode.SETTING_PASSWORD), 3, 4, 5, 8);
        TestKit.clearStarted();
        // isSplashRunning is set false before MainActivity is built, since the lock screens this
        // test expects appear only with it false.
        GlobalParams.isSplashRunning = false;

        // the process restarted: the first screen asks
        GlobalParams.isBackgroundTime = -1;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<GestureLockActivity> c = lock(LockMode.VERIFY_PASSWORD);
        assertEquals("请输入手势密码，只有5次机会哦", hint(c.get()));
        draw(c.get(), 3, 4, 5, 8);
        assertEquals("密码正确", toast());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();

        // back within a minute: nothing asked
        main.pause().stop().restart().resume();
        // A pause followed straight away by a resume starts nothing.
        assertNull(nextStarted());
        // back after more than a minute
        main.pause().stop();
        // Moving the stored background time 61 seconds back makes the next resume count as more
        // than a minute away, which opens the verify screen again.
        GlobalParams.isBackgroundTime -= 61 * 1000;
        main.restart().resume();
        lock(LockMode.VERIFY_PASSWORD);
    }

    @Test
    public void fiveWrongGesturesLockDrawingForFiveMinutes() {
        logIn();
        setGesture(lock(LockMode.SETTING_PASSWORD), 0, 4, 8, 7);
        GestureLockUtils.verifyPassword(app);
        GestureLockActivity lock = lock(LockMode.VERIFY_PASSWORD).get();
        // Each wrong drawing lowers the remaining count in the hint, from 4 down to 1.
        for (int left = 4; left > 0; left--) {
            draw(lock, 0, 1, 2, 3);
            assertEquals("请输入手势密码，还有" + left + "次机会哦", hint(lock));
        }
        draw(lock, 0, 1, 2, 3);
        // The fifth wrong try locks drawing; accepting 300 or 299 allows for a second ticking over
        // before the hint is read.
        assertTrue(hint(lock), hint(lock).matches("密码错误次数超过限制，(300|299)秒后重绘制"));
        // While locked, even the right pattern does not close the screen.
        draw(lock, 0, 4, 8, 7);
        assertFalse(lock.isFinishing());

        // reopened, the lock holds until five minutes have passed
        GestureLockUtils.verifyPassword(app);
        lock = lock(LockMode.VERIFY_PASSWORD).get();
        // After 60 simulated seconds, the reopened screen still counts down from the first lock,
        // so the lock carries across screens instead of restarting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(hint(lock), hint(lock).matches("密码错误次数超过限制，2\\d\\d秒后重绘制"));
        draw(lock, 0, 4, 8, 7);
        assertFalse(lock.isFinishing());
        // Once five minutes have passed, the hint returns to five tries and the right pattern is
        // accepted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("请输入手势密码，只有5次机会哦", hint(lock));
        draw(lock, 0, 4, 8, 7);
        assertEquals("密码正确", toast());
    }

    @Test
    public void clearingTheGestureNeedsTheOldPattern() {
        logIn();
        setGesture(lock(LockMode.SETTING_PASSWORD), 0, 3, 6, 7);
        GestureLockUtils.clearPassword(app);
        GestureLockActivity clear = lock(LockMode.CLEAR_PASSWORD).get();
        assertTrue(PreferencesSaver.getBooleanAttr(app, "is_open_gestures_password"));
        // A wrong pattern costs a try but leaves the gesture switch on; only the old pattern turns
        // it off and deletes the saved pattern.
        draw(clear, 0, 1, 2, 5);
        assertEquals("请输入手势密码，还有4次机会哦", hint(clear));
        assertTrue(PreferencesSaver.getBooleanAttr(app, "is_open_gestures_password"));
        draw(clear, 0, 3, 6, 7);
        assertFalse(PreferencesSaver.getBooleanAttr(app, "is_open_gestures_password"));
        assertNull(GestureLockUtils.getPassword(app));
        assertTrue(clear.isFinishing());
    }

    @Test
    public void forgotGestureChecksTheLoginPasswordAndSetsANewOne() {
        User user = logIn();
        setGesture(lock(LockMode.SETTING_PASSWORD), 0, 1, 2, 5);
        GestureLockUtils.verifyPassword(app);
        GestureLockActivity verify = lock(LockMode.VERIFY_PASSWORD).get();
        click(verify, "忘记手势密码");
        // The forgot screen's intent is kept so that its result can be handed back to the verify
        // screen with receiveResult.
        Intent forgotIntent = shadowOf(verify).peekNextStartedActivityForResult().intent;
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class).get();
        assertEquals(user.mobile(), text(forgot, R.id.tv_number));

        click(forgot, "确定");
        assertEquals("密码不为空", toast());
        TextView des = (TextView) forgot.findViewById(R.id.tv_des);
        type(forgot, R.id.et_password, "wrong-pass");
        click(forgot, "确定");
        // The login password is checked asynchronously, and the remaining tries appear in tv_des.
        waitFor("wrong password", () -> des.getText().toString().startsWith("登录密码错误"));
        assertTrue(des.getText().toString(), des.getText().toString().matches("登录密码错误，还有\\d次机会哦"));

        type(forgot, R.id.et_password, TestKit.PASSWORD);
        click(forgot, "确定");
        waitFor("password checked", forgot::isFinishing);
        // Delivers the forgot screen's result code; the verify screen then closes and opens a
        // setting screen that has no skip option.
        shadowOf(verify).receiveResult(forgotIntent, shadowOf(forgot).getResultCode(), null);
        assertTrue(verify.isFinishing());
        ActivityController<GestureLockActivity> setting = lock(LockMode.SETTING_PASSWORD);
        assertNull(findText(setting.get(), "跳过"));
        setGesture(setting, 6, 7, 8, 5);
        assertEquals("6785", GestureLockUtils.getPassword(app));
    }

    @Test
    public void settingsSetTheGestureAndTheSwitchTurnsItOff() {
        logIn();
        TestKit.clearStarted();
        ActivityController<AccountSettingActivity> c = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        AccountSettingActivity settings = c.get();
        TextView row = (TextView) settings.findViewById(R.id.tv_shoushi_mima);
        // The row reads as set before a gesture exists, and as modify once a gesture is saved and
        // the screen has resumed.
        assertEquals("设置", row.getText().toString());
        settings.findViewById(R.id.rl_item_gesture_password).performClick();
        ActivityController<GestureLockActivity> lock = lock(LockMode.SETTING_PASSWORD);
        assertNull(findText(lock.get(), "跳过"));
        setGesture(lock, 2, 4, 6, 7);
        c.pause().resume();
        assertEquals("修改", row.getText().toString());
        settings.findViewById(R.id.rl_item_gesture_password).performClick();
        // With a gesture saved, the row opens ForgotPasswordActivity instead of a setting screen.
        follow(ForgotPasswordActivity.class).pause().stop().destroy();

        // The toggle turns the gesture switch off.
        settings.findViewById(R.id.toggleButton).performClick();
        assertFalse(PreferencesSaver.getBooleanAttr(app, "is_open_gestures_password"));
        GlobalParams.isSplashRunning = false;
        c.pause().stop();
        GlobalParams.isBackgroundTime -= 61 * 1000;
        c.restart().resume();
        // With the gesture off, returning after more than a minute opens LoginActivity with
        // verify_login, and no lock screen follows it.
        ActivityController<LoginActivity> login = follow(LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("verify_login", false));
        assertNull(nextStarted());
        login.get().onBackPressed();
        // Back does not close this login screen.
        assertFalse(login.get().isFinishing());
    }
}
