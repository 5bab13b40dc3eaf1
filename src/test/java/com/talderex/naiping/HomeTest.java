/*
 * Robolectric tests check MainActivity's home tab, opened either with go_to_fragment 2 or through
 * TestKit.tab(2), both logged in and logged out. Data comes from the Backend returned by
 * TestKit.setUp, with investments added through HomeApi. This lets the banners, ticker and
 * counters be compared with known values, and lets the tests watch them change after a pause and
 * resume. Taps are checked by the next started intent, sharing by the umeng_share log, and
 * AutoScrollView is checked directly on a view added to the activity.
 */
package com.talderex.naiping;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.NewListActivity;
import com.talderex.naiping.activity.SpecialTopicDetailActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.activity.userman.RegisterActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.HomeApi;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.fragment.HomeLoginFragment;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.AutoScrollView;
import com.talderex.naiping.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;


import static android.os.Looper.getMainLooper;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.next;
import static com.talderex.naiping.TestKit.tab;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.visible;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 首页 tab, logged in and logged out, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept from setUp so tests can add users for the counter to count.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestKit.setUp();
    }

    private static int number(MainActivity main, int id) {
        // Counters are shown with thousands separators, so 12,000 parses as 12000.
        return Integer.parseInt(text(main, id).replace(",", ""));
    }

    /** The next started activity is WebViewActivity with this URL. */
    private static void opensPage(String url) {
        assertEquals(url, next(WebViewActivity.class).getStringExtra("web_url"));
    }

    @Test
    public void loggedInHomeShowsBannersTickerNewsAndCountersFromTheStandIn() {
        User user = TestKit.login();
        HomeApi.addInvestment(user, "现金宝", 30, 5000, 8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("go_to_fragment", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        ViewGroup banner = main.findViewById(R.id.convenientBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        LinearLayout ticker = main.findViewById(R.id.containt);
        // Home data arrives asynchronously. Three banner pages, a ticker row, a total amount and
        // marquee text together show that every request has answered.
        waitFor("the home data", () -> pager.getAdapter().getCount() == 3 && ticker.getChildCount() > 0
                && !text(main, R.id.tv_total_money).isEmpty()
                && ((TextView) main.findViewById(R.id.alwaysmarquee_textview)).length() > 0);
        // The banner's second child holds one page dot per banner.
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(3, dots.getChildCount());

        View newest = ticker.getChildAt(0);
        // The ticker masks the number after its first three digits and resumes from index 7; for
        // an 11-digit number that is 3 digits, ****, then the last 4.
        assertEquals(user.mobile().substring(0, 3) + "****" + user.mobile().substring(7),
                text(newest, R.id.tv_phone_number));
        assertEquals("投资现金宝30天", text(newest, R.id.tv_des));
        assertEquals("￥5000", text(newest, R.id.tv_money));
        assertEquals("平台客服时间调整通知;    实名认证与绑卡常见问题;    新版客户端功能介绍",
                text(main, R.id.alwaysmarquee_textview));

        // 每3秒翻一页;点开带链接的一页
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds of looper time, the banner has moved from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        TestKit.clearStarted();
        pager.getChildAt(0).performClick();
        Intent page = next(WebViewActivity.class);
        // The clicked page carries a link, so it opens a web page under the activity path.
        assertTrue(page.getStringExtra("web_url").startsWith("http://m.devshop.example/portal-web/statics/app/activity/"));

        // 新用户和新投资之后,计数跟着变
        int users = number(main, R.id.tv_user_number);
        int amount = number(main, R.id.tv_total_money);
        backend.addUser(TestKit.newPhone(), TestKit.PASSWORD);
        HomeApi.addInvestment(user, "现金宝", 90, 12000, 9);
        // A pause and resume reloads the home data. The total must rise by exactly the new 12000,
        // and the newest ticker row must show the 90-day investment.
        controller.pause().resume();
        waitFor("the new counters and ticker", () -> number(main, R.id.tv_total_money) == amount + 12000
                && "投资现金宝90天".equals(text(ticker.getChildAt(0), R.id.tv_des)));
        // One new user raises the user counter by one.
        assertEquals(users + 1, number(main, R.id.tv_user_number));
    }

    @Test
    public void loggedInHomeTapsOpenTheirPages() {
        TestKit.login();
        MainActivity main = tab(2);
        TestKit.clearStarted();
        // Each safeguard tab opens the same page with its own tabId, 1 to 3.
        for (int tab = 1; tab <= 3; tab++) {
            click(main, "保障" + tab);
            opensPage(URLConstants.REPAYMENTSAFEGUARD_WEBVIEW_URL + "?tabId=" + tab);
        }
        click(main, "了解更多");
        opensPage(URLConstants.ABOUT_US_WEBVIEW_URL);
        main.findViewById(R.id.iv_1).performClick();
        Intent shop = next(MainActivity.class);
        // This image switches MainActivity to fragment 3 instead of opening a web page.
        assertEquals(3, shop.getIntExtra("go_to_fragment", -1));
        main.findViewById(R.id.iv_2).performClick();
        opensPage(URLConstants.NEWUSERGUIDANCE_WEBVIEW_URL);
        main.findViewById(R.id.iv_3).performClick();
        Intent topic = next(SpecialTopicDetailActivity.class);
        assertEquals("10062", topic.getStringExtra("tid"));
        main.findViewById(R.id.iv_new_bid).performClick();
        // The new-bid page carries the stored uid as userId.
        opensPage(URLConstants.BID_18_WEBVIEW_URL + "?userId=" + TestKit.pref("uid"));
        click(main, "查看更多");
        next(NewListActivity.class);

        // Clearing the log first makes entry 0 the message produced by this share click.
        ShadowLog.clear();
        main.findViewById(R.id.title_right_img_container).performClick();
        String shared = ShadowLog.getLogsForTag("umeng_share").get(0).msg;
        assertTrue(shared, shared.contains("title=" + main.getString(R.string.homelogin_title)));
        assertTrue(shared, shared.contains("text=" + main.getString(R.string.homelogin_content)));
        assertTrue(shared, shared.contains("media=res icon_homelogin"));
    }

    @Test
    public void loggedOutHomeOpensAboutRegisterLoginAndTheHomeView() {
        MainActivity main = tab(2);
        TestKit.clearStarted();
        click(main, "了解更多");
        opensPage(URLConstants.ABOUT_US_WEBVIEW_URL);
        click(main, "注册");
        Intent register = next(RegisterActivity.class);
        assertEquals("RegisterActivity", register.getStringExtra("class_name"));
        click(main, "登录");
        next(LoginActivity.class);
        click(main, "进入首页");
        // Entering the home view while logged out makes HomeLoginFragment the visible fragment.
        assertTrue(visible(main) instanceof HomeLoginFragment);
        assertNotNull(findText(main, "查看更多"));
    }

    @Test
    public void aFailedHomeRequestSaysSo() throws Exception {
        TestKit.login();
        // With the network off, opening the tab must end in the error toast.
        TestKit.offline("the error toast", () -> tab(2), () -> TestKit.toasted("获取网络数据失败，请稍后再试"));
    }

    @Test
    public void theTickerScrollsToTheEndOfShortContentAndBackToTheTop() {
        MainActivity host = tab(2);
        boolean[] offMainThread = {false};
        // scrollTo is overridden to record whether any scroll ever runs off the main thread; this
        // is checked after rolling stops.
        AutoScrollView ticker = new AutoScrollView(host) {
            @Override
            public void scrollTo(int x, int y) {
                offMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
                super.scrollTo(x, y);
            }
        };
        View content = new View(host);
        content.setMinimumHeight(150);
        ticker.addView(content);
        // 150 pixels of content in a 100-pixel-high view leaves 50 pixels of scroll range, so
        // reaching 40 shows that the roll got near the end.
        host.addContentView(ticker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        shadowOf(getMainLooper()).idle();
        ticker.setSpeed(5);
        ticker.setEachRollLength(10);
        ticker.startRoll();
        try {
            waitFor("the end", () -> ticker.getScrollY() >= 40);
            // After reaching the end, the roll returns to the top.
            waitFor("the top", () -> ticker.getScrollY() == 0);
        } finally {
            // stopRoll is in finally so the roll does not keep running after a failed wait.
            ticker.stopRoll();
        }
        assertFalse(offMainThread[0]);
    }
}
