/*
 * Shared helpers for the Robolectric tests. setUp must run first in each test. It drops the
 * EventBus default instance and resets GlobalParams, the login listener and the activity stack, so
 * nothing leaks from an earlier test, and then runs InitializeService. Network replies are handled
 * on the main looper, so waitFor, answered and offline pump that looper until a condition holds.
 * The start, follow, waitForStart and awaitStart helpers turn started intents into built
 * activities, while find, click, dialog and toast read the view tree and Robolectric's shadows.
 */
package com.talderex.naiping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.PayApi;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.fragment.WebViewFragment;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.service.InitializeService;
import com.talderex.naiping.utils.ActivityManager;
import com.talderex.naiping.utils.AddCartUtil;
import com.talderex.naiping.utils.GlobalParams;
import com.talderex.naiping.utils.PreferencesSaver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in, process-wide app state reset between tests, waiting
 * for network replies on the main looper, finding views by their text, and steps several areas take
 * (a tab of MainActivity, the page bridge, the cart, the real-name check).
 */
public final class TestKit {
    /**
     * Seeded from the clock so each run starts at a different 11-digit number between 13900000000
     * and 13989999999; incrementAndGet makes every newPhone call unique within the run, e.g. seed
     * 13912345678 gives 13912345679 first.
     */
    private static final AtomicLong PHONES = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);
    /**
     * The password every helper-made user gets; login(User) types it, so users must be added with
     * it.
     */
    public static final String PASSWORD = "abc123456";

    private TestKit() {
    }

    /** For @Before: starts the stand-in and clears the app's static state left by an earlier test. */
    public static Backend setUp() {
        Backend backend = Backend.start();
        try {
            // Clearing this private static field makes EventBus.getDefault build a new bus,
            // dropping subscribers registered by an earlier test's activities.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Static flags survive between tests in the same JVM, so each is set back to its starting
        // value.
        GlobalParams.isSplashRunning = true;
        GlobalParams.isBackgroundTime = -1L;
        GlobalParams.isCancleOrder = false;
        GlobalParams.isSetVerifyPasswordShowJumpButton = true;
        LoginActivity.removeOnLoginSucceedListener();
        // Activities of an earlier test are forgotten so the app's stack holds only this test's
        // ones.
        ActivityManager.getInstance().getActivityStack().clear();
        runStartedServices();
        return backend;
    }

    /** Runs the services the app started (Robolectric only records them), as the host would. */
    public static void runStartedServices() {
        Intent service;
        // Drains the whole queue; only InitializeService is run, and any other recorded service is
        // taken and dropped.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (InitializeService.class.getName().equals(service.getComponent().getClassName())) {
                // create and handleIntent run the service's work at once on the test thread.
                Robolectric.buildIntentService(InitializeService.class, service).create().handleIntent();
            }
        }
    }

    /** A phone number no test has used yet. */
    public static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** Runs the main looper until cond holds (network replies arrive on it), or fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier cond) {
        // Wall-clock deadline, since replies come over real sockets; the looper is idled before
        // each check so posted callbacks have run, with 20 ms sleeps between rounds, so at most
        // about 500 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The app's one OkHttpClient, which OKManager keeps. */
    public static OkHttpClient client() {
        try {
            // Read by reflection because OKManager keeps the client in a private field.
            Field field = OKManager.class.getDeclaredField("mOkHttpClient");
            field.setAccessible(true);
            return (OkHttpClient) field.get(OKManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until every request the app has sent is answered (or failed), and runs the answers. */
    public static void answered() {
        Dispatcher calls = client().dispatcher();
        // Idling after the count reaches zero can run callbacks that send new requests, so the
        // loop repeats until a round ends with none running or queued.
        do {
            waitFor("the answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /**
     * Runs step with the network cut (the proxy points at a port nobody listens on and the
     * connections, all back in the pool once earlier requests are answered, are dropped) until
     * done holds, then runs what the failures posted.
     */
    public static void offline(String what, Runnable step, BooleanSupplier done) throws Exception {
        // Earlier requests must finish first so their connections are back in the pool and
        // evictAll closes them; a kept-alive connection would not go through the new proxy port.
        answered();
        client().connectionPool().evictAll();
        String port = System.getProperty("http.proxyPort");
        // New connections go to port 1, so every request sent in step fails to connect.
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
            waitFor(what, done);
            shadowOf(getMainLooper()).idle();
        } finally {
            // The earlier port comes back even when step or the wait fails, so later tests reach
            // Backend again.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs step with the network cut until every request it sent (one at least) has failed. */
    public static void failing(Runnable step) throws Exception {
        int[] before = new int[2];
        // Counts are taken inside step, after offline has let earlier requests finish, so only
        // this step's requests are compared; it is done when at least one new request is logged
        // and new failures equal new requests, e.g. 5 requests and 2 failures before, step sends
        // 3, the wait ends at 8 and 5.
        offline("the failures", () -> {
            before[0] = logged("数据请求", null);
            before[1] = logged("数据返回", "失败");
            step.run();
        }, () -> logged("数据请求", null) > before[0] && logged("数据返回", "失败") - before[1] == logged("数据请求", null) - before[0]);
    }

    private static int logged(String tag, String msg) {
        // A null msg counts every entry under the tag; otherwise only exact message matches count.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> msg == null || msg.equals(l.msg)).count();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // laid out and clickable.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** MainActivity opened on tab n (0 现金宝, 1 积分宝, 2 首页, 3 商城, 4 我的). */
    public static MainActivity tab(int n) {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("go_to_fragment", n));
    }

    /** The activity the app started last and not yet taken (from any activity or the application). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks that the activity the app started last and not yet taken is cls, and returns its intent. */
    public static Intent next(Class<? extends Activity> cls) {
        return next(null, cls);
    }

    /** The same; what (or null) names in a failure what should have started cls. */
    public static Intent next(String what, Class<? extends Activity> cls) {
        Intent i = nextStarted();
        // The message names the missing class, prefixed by what when given.
        assertNotNull((what == null ? "" : what + ": ") + cls.getSimpleName() + " was not started", i);
        assertEquals(what, cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Forgets the activities started so far. */
    public static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Takes the started activities, newest first, up to the newest of class cls; null when none is cls. */
    public static Intent started(Class<? extends Activity> cls) {
        // Every intent taken before the match is consumed and lost to later calls; null once the
        // queue runs out.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Checks that the app started cls and builds it from that intent. */
    public static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = started(cls);
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        return start(cls, intent);
    }

    /** Waits until the app starts cls (after a network reply) and returns its intent. */
    public static Intent waitForStarted(Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        // Assigns inside the condition so the intent started takes is kept rather than taken again
        // and lost.
        waitFor(cls.getSimpleName() + " to start", () -> (found[0] = started(cls)) != null);
        return found[0];
    }

    /** Waits until the app starts cls (after a network reply) and builds it. */
    public static <T extends Activity> T waitForStart(Class<T> cls) {
        return start(cls, waitForStarted(cls));
    }

    /** Waits until the app starts an activity (after a network reply), checks that it is cls (waitForStart skips others) and builds it. */
    public static <T extends Activity> T awaitStart(Class<T> cls) {
        // peek leaves the intent queued, so next checks that the first started activity is cls and
        // fails instead of skipping others.
        waitFor(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return start(cls, next(cls));
    }

    /** The fragment MainActivity shows in main_content (the one not hidden), or null. */
    public static Fragment visible(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Several tab fragments sit in main_content at once; the shown one is the one not
            // hidden, and the first such in the manager's list wins.
            if (f.getId() == R.id.main_content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** The first shown TextView (or Button) with exactly this text, or null. */
    public static TextView findText(View root, String text) {
        return find(root, text, false);
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View root, String text, boolean clickable) {
        // A hidden or gone view hides its whole subtree, so the search stops there.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Pre-order, depth-first: a matching TextView is returned before its children are
        // searched, and the text must match in full; when clickable is asked, a non-clickable
        // match is passed over and the search goes on.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && (!clickable || root.isClickable())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown clickable view with this text and runs what it posted; fails when there is none. */
    public static void click(View root, String text) {
        TextView view = find(root, text, true);
        assertNotNull("no clickable view shows \"" + text + "\"", view);
        view.performClick();
        // Idling runs what the click posted, such as fragment transactions, before the caller
        // checks the result.
        shadowOf(getMainLooper()).idle();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the row (or view) that holds this text, as a finger on it would. */
    public static void clickRow(Activity activity, String text) {
        clickRow(activity.getWindow().getDecorView(), text);
    }

    public static void clickRow(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows \"" + text + "\"", v);
        // Climbs from the text view to the nearest ancestor with a click listener, the row a
        // finger would hit.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A finger dragged down (or up) the view from fromY to toY. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Fixed x of 100; the three events are 50 ms apart and share t as down time, so the view
        // sees one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    public static String text(View root, int id) {
        // The id must name a TextView in this tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly, so text watchers fire as on typing, but no key events are sent.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The content of the last dialog still showing. */
    public static View dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest, skipping dismissed dialogs, so the result is the topmost one
        // still on screen.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        fail("no dialog is showing");
        // Never reached, since fail throws; it only ends the method.
        return null;
    }

    /** Whether a shown dialog holds this text. */
    public static boolean dialogShows(String text) {
        // Unlike dialog, any showing dialog counts, not only the newest.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Plays a scene of the page shown in a WebViewFragment, as the page's script does. */
    public static void transmit(WebView web, String scene, String json) {
        ((WebViewFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("jsObj")).transmits(scene, json);
    }

    /** Plays a scene on the page this activity (or its tab) shows. */
    public static void transmit(Activity page, String scene, String json) {
        // Finds the WebView by the webview_fragment id anywhere in the activity's views.
        transmit((WebView) page.findViewById(R.id.webview_fragment), scene, json);
    }

    public static String lastUrl(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    public static String toast() {
        // Only the latest toast; use toasted when a later toast may have replaced it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether this toast was shown in this test (a later reply may have shown another since). */
    public static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    public static String pref(String key) {
        return PreferencesSaver.getStringAttr(RuntimeEnvironment.getApplication(), key);
    }

    /** Passes the real-name check for this user (张三, a 工商银行 card) and sets the balance; returns the card's phone. */
    public static String verify(User user, double balance) {
        String phone = newPhone();
        // Binds the card on Backend directly, without going through the app; the balance is then
        // set on the user object.
        PayApi.bindCard(user, "张三", "110101199001011234", "工商银行", "6222020200112233445", phone);
        user.balance = balance;
        return phone;
    }

    /** Adds to the cart of whoever is using the app, through the app's own helper. */
    public static void addToCart(int cid, int quantity) {
        final AtomicBoolean added = new AtomicBoolean();
        // The ids go as strings; the flag follows the callback's isAdd, so a refused add never
        // sets it and waitFor times out.
        AddCartUtil.reqCartAdd(cid + "", quantity + "", (isAdd, num) -> added.set(isAdd));
        waitFor("added to cart", added::get);
    }

    /** A new user on the stand-in, logged in through the app's LoginActivity. */
    public static User login() {
        // Reaches the server through Backend.start(), adds a new user with PASSWORD and logs it
        // in.
        return login(Backend.start().addUser(newPhone(), PASSWORD));
    }

    /** Logs this user (password PASSWORD) in through the app's LoginActivity. */
    public static User login(User user) {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, user.mobile());
        type(login, R.id.et_pwd, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // LoginActivity finishes only on success, so this waits out the login reply.
        waitFor("login", () -> login.isFinishing());
        // Forgets what the login started, so later next, follow and started calls see only the
        // test's own navigation.
        clearStarted();
        return user;
    }
}
