package com.talderex.naiping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talderex.naiping.activity.CartActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.event.JiFenBaoURL;
import com.talderex.naiping.event.XianJinBaoURL;
import com.talderex.naiping.fragment.JiFenBaoFragment;
import com.talderex.naiping.fragment.XianJinBaoFragment;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.lastUrl;
import static com.talderex.naiping.TestKit.next;
import static com.talderex.naiping.TestKit.nextStarted;
import static com.talderex.naiping.TestKit.pref;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.started;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.transmit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 现金宝 and 积分宝 tabs, the web page screen, the page bridge and sharing. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    @Before
    public void setUp() {
        TestKit.setUp();
    }

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview_fragment);
    }

    private static Uri loaded(Activity activity) {
        return Uri.parse(lastUrl(web(activity)));
    }

    /** What the share stand-in last sent. */
    private static String shared(Activity activity) {
        activity.findViewById(R.id.title_right_img_container).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("umeng_share");
        return logs.get(logs.size() - 1).msg;
    }

    private static void assertPage(Uri url, String base, String... params) {
        assertEquals(base, url.toString().replaceFirst("\\?.*", ""));
        for (int i = 0; i < params.length; i += 2) {
            assertEquals(params[i], params[i + 1], url.getQueryParameter(params[i]));
        }
    }

    @Test
    public void cashAndScoreTabsLoadTheirBidPageAndShare() {
        String uid = String.valueOf(TestKit.login().id());
        String[] pages = {URLConstants.WEB_XIANJINBAO_URL, URLConstants.WEB_JIFENBAO_URL};
        int[] titles = {R.string.xianjinbao_title, R.string.jifenbao_title};
        for (int tab = 0; tab < 2; tab++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("go_to_fragment", tab);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
            assertPage(loaded(c.get()), pages[tab], "userId", uid, "amount", "", "period", "");
            EventBus.getDefault().postSticky(tab == 0 ? new XianJinBaoURL("5000", "3") : new JiFenBaoURL("5000", "3"));
            c.pause().resume();
            assertPage(loaded(c.get()), pages[tab], "userId", uid, "amount", "5000", "period", "3");
            c.pause().resume();
            assertPage(loaded(c.get()), pages[tab], "amount", "", "period", "");
            String title = c.get().getString(titles[tab]);
            assertTrue(shared(c.get()), shared(c.get()).contains("title=" + title + ","));
        }
    }

    @Test
    public void jumpsOpenTheWebPageScreenWithTheirUrl() {
        User user = TestKit.login();
        String uid = String.valueOf(user.id());
        JumpingWebUtils jump = JumpingWebUtils.getIntance(start(MainActivity.class));
        jump.jumpToProductDetail(uid, "client-7", 1001);
        WebViewActivity product = follow(WebViewActivity.class);
        assertTrue(product.getIntent().getBooleanExtra("share_info", false));
        assertPage(loaded(product), URLConstants.PRODUCT_DETAILS_WEBVIEW_URL, "cid", "1001", "uid", uid, "clientId", "client-7");
        shadowOf(web(product)).getWebChromeClient().onReceivedTitle(web(product), "商品详情");
        assertEquals("商品详情", text(product, R.id.title_tv_center));
        assertTrue(shared(product).contains("title=商品详情,"));

        jump.jumpToExchangeRecord();
        WebViewActivity orders = follow(WebViewActivity.class);
        assertFalse(orders.getIntent().getBooleanExtra("share_info", true));
        assertFalse(orders.findViewById(R.id.title_iv_right).isShown());
        assertPage(loaded(orders), URLConstants.EXCHANGE_RECORD_WEBVIEW_URL, "uid", uid, "accessToken", pref("token"), "openId", pref("openid"));
        jump.jumpToRegisterAgreement();
        assertPage(loaded(follow(WebViewActivity.class)), URLConstants.REGISTERAGREEMENT_WEBVIEW_URL);
        jump.iumpToRechangeAgreement();
        assertPage(loaded(follow(WebViewActivity.class)), URLConstants.RECHANGEAGREEMENT_WEBVIEW_URL);
    }

    @Test
    public void shareOnALowerPageSendsItsOwnProduct() {
        String uid = String.valueOf(TestKit.login().id());
        JumpingWebUtils.getIntance(start(MainActivity.class)).jumpToProductDetail(uid, "client-7", 1004);
        ActivityController<WebViewActivity> lower = Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class)).setup();
        transmit(lower.get(), "sharedInfo", "{\"sharedPicUrl\":\"http://m.devshop.example/img/p1004.png\",\"sharedTitle\":\"商品1004\"}");
        transmit(lower.get(), "commodityDetail", "{\"cid\":\"1022\"}");
        lower.pause();
        ActivityController<WebViewActivity> upper = Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class)).setup();
        transmit(upper.get(), "sharedInfo", "{\"sharedPicUrl\":\"http://m.devshop.example/img/p1022.png\",\"sharedTitle\":\"商品1022\"}");
        upper.pause().stop().destroy();
        lower.resume();
        String sent = shared(lower.get());
        assertTrue(sent, sent.contains("title=商品1004,") && sent.contains("p1004.png"));
    }

    @Test
    public void backGoesThroughThePageHistoryThenCloses() {
        JumpingWebUtils.getIntance(start(MainActivity.class)).jumpToFundGuarantee();
        WebViewActivity page = follow(WebViewActivity.class);
        shadowOf(web(page)).pushEntryToHistory(URLConstants.FUNDGUARANTEE_WEBVIEW_URL);
        shadowOf(web(page)).pushEntryToHistory(URLConstants.FREMBGPAGE_WEBVIEW_URL);
        page.onBackPressed();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.title_iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    private static Uri opened(Activity page, String scene, String json) {
        transmit(page, scene, json);
        return Uri.parse(next(scene, WebViewActivity.class).getStringExtra("web_url"));
    }

    private static int tab(Activity page, String scene) {
        transmit(page, scene, "{}");
        return next(scene, MainActivity.class).getIntExtra("go_to_fragment", -1);
    }

    @Test
    public void bridgeScenesLeadToTheirScreens() {
        JumpingWebUtils.getIntance(start(MainActivity.class)).jumpToProductDetail("", "client-7", 1001);
        WebViewActivity page = follow(WebViewActivity.class);
        transmit(page, "virtualOrderDetail", "{\"coid\":\"56\"}");
        next(LoginActivity.class);
        transmit(page, "convertDetail", "{\"orderId\":\"9\"}");
        next(LoginActivity.class);
        assertNull(nextStarted());

        String uid = String.valueOf(TestKit.login().id());
        String token = pref("token"), openId = pref("openid");
        assertEquals(3, tab(page, "mallHome"));
        assertEquals(1, tab(page, "scoreBidHome"));
        assertEquals(4, tab(page, "accountHome"));
        transmit(page, "cashBidPage", "{\"period\":\"6\"}");
        assertPage(loaded(follow(MainActivity.class)), URLConstants.WEB_XIANJINBAO_URL, "userId", uid, "period", "6");
        assertPage(opened(page, "fundGuarantee", "{}"), URLConstants.FUNDGUARANTEE_WEBVIEW_URL);
        assertPage(opened(page, "toFremBgPage", "{}"), URLConstants.FREMBGPAGE_WEBVIEW_URL);
        assertPage(opened(page, "commodityDetail", "{\"cid\":\"1002\"}"), URLConstants.COMMODITYDETAIL_WEBVIEW_URL, "cid", "1002", "uid", uid);
        assertPage(opened(page, "orderDetail", "{\"coid\":\"55\"}"), URLConstants.ORDERDETAIL_WEBVIEW_URL,
                "coid", "55", "uid", uid, "accessToken", token, "openId", openId);
        assertPage(opened(page, "virtualOrderDetail", "{\"coid\":\"56\"}"), URLConstants.VIRTUAL_ORDER_URL, "coid", "56", "uid", uid);
        assertPage(opened(page, "logisticsDetail", "{\"code\":\"SF\",\"number\":\"9001\"}"), URLConstants.LOGISTICSDETAIL_WEBVIEW_URL,
                "code", "SF", "number", "9001", "uid", uid);
        assertPage(opened(page, "convertDetail", "{\"orderId\":\"9\"}"), URLConstants.CONVERTDETAIL_WEBVIEW_URL,
                "userId", uid, "orderId", "9", "openid", openId, "token", token);
        transmit(page, "cartHome", "{}");
        follow(CartActivity.class);

        String picture = "http://m.devshop.example/img/p1001.png";
        transmit(page, "sharedInfo", "{\"sharedPicUrl\":\"" + picture + "\",\"sharedTitle\":\"好物分享\"}");
        String sent = shared(page);
        assertTrue(sent, sent.contains("title=好物分享,") && sent.contains("media=url " + picture));
    }

    @Test
    public void cashAndScoreTabsKeepTheirPagesWhenRecreated() {
        for (int tab = 0; tab < 2; tab++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("go_to_fragment", tab);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().recreate().get();
            int pages = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof XianJinBaoFragment || f instanceof JiFenBaoFragment) {
                    assertNotNull(f.getView().findViewById(R.id.webview_fragment));
                    pages++;
                }
            }
            assertTrue(pages > 0);
        }
    }

    @Test
    public void outsideLinksOpenOutsideTheApp() {
        JumpingWebUtils.getIntance(start(MainActivity.class)).jumpToFundGuarantee();
        WebView web = web(follow(WebViewActivity.class));
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, URLConstants.FREMBGPAGE_WEBVIEW_URL));
        assertFalse(client.shouldOverrideUrlLoading(web, URLConstants.PRODUCT_DETAILS_WEBVIEW_URL + "?cid=1001"));
        assertNull(nextStarted());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/a.html"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://elsewhere.example/a.html", view.getDataString());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse(URLConstants.FUNDGUARANTEE_WEBVIEW_URL));
    }

    @Test
    public void aFailedPictureStillShowsThePageAndAFailedPageStopsLoading() {
        JumpingWebUtils.getIntance(start(MainActivity.class)).jumpToFundGuarantee();
        WebViewActivity page = follow(WebViewActivity.class);
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        for (boolean mainFrame : new boolean[]{false, true}) {
            client.onPageStarted(web, URLConstants.FUNDGUARANTEE_WEBVIEW_URL, null);
            client.onReceivedError(web, request(mainFrame), error);
            client.onPageFinished(web, URLConstants.FUNDGUARANTEE_WEBVIEW_URL);
            assertEquals(mainFrame ? View.INVISIBLE : View.VISIBLE, web.getVisibility());
            assertEquals(View.INVISIBLE, page.findViewById(R.id.rl_load_data).getVisibility());
        }
    }

    @Test
    public void searchJumpCarriesTheWholePageAndItsValues() {
        JumpingWebUtils.getIntance(start(MainActivity.class)).jumpToSearch("1", "7", "母婴 & 玩具#1");
        Uri sso = Uri.parse(next(WebViewActivity.class).getStringExtra("web_url"));
        assertPage(sso, URLConstants.SSOJUMPIN_URL);
        assertPage(Uri.parse(sso.getQueryParameter("jumpUrl")), URLConstants.SEARCH_WEBVIEW_URL,
                "categoryType", "1", "firstCategoryId", "7", "firstCategoryName", "母婴 & 玩具#1");
    }
}
