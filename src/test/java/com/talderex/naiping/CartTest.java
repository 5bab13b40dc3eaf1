/*
 * Exercises the shopping cart under Robolectric. Items are put in the cart through TestKit or from
 * a product web page. Then CartActivity's rows, checkboxes, totals, edit mode, removal and
 * checkout are checked. Every change that involves requests is followed by TestKit.answered or
 * waitFor before asserting. Rows are found by product name and climbed up to their swipe layout.
 */
package com.talderex.naiping;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.talderex.naiping.activity.CartActivity;
import com.talderex.naiping.activity.OrderConfirmActivity;
import com.talderex.naiping.activity.SearchGoodActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.talderex.naiping.TestKit.addToCart;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.clickRow;
import static com.talderex.naiping.TestKit.dialog;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.lastUrl;
import static com.talderex.naiping.TestKit.next;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.transmit;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart: add from a product page, list, select and total, counts, remove, clear, check out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() {
        TestKit.setUp();
    }

    /** The cart row showing this product name. */
    static View row(CartActivity cart, String name) {
        View v = findText(cart, name);
        assertNotNull(name, v);
        // The swipe_body view is the row's SwipeLayout, which the edit-mode checks cast it to.
        while (v.getId() != R.id.swipe_body) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Waits until the price requests sent so far are answered, then checks the total. */
    private static void waitForTotal(CartActivity cart, String total) {
        // Reading before the pending price replies arrive would see the previous total.
        TestKit.answered();
        assertEquals(total, ((TextView) cart.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void addFromAProductPageCountsOnTheSearchBadge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGoodActivity.class).putExtra("keywords", "蓝牙耳机");
        ActivityController<SearchGoodActivity> search = Robolectric.buildActivity(SearchGoodActivity.class, intent).setup();
        TextView badge = search.get().findViewById(R.id.tv_shopping_car_count);
        TestKit.answered();
        // The badge reads 0 before any cart call.
        assertEquals("0", badge.getText().toString());
        View list = search.get().findViewById(R.id.recyclerview);
        waitFor("results", () -> findText(list, "蓝牙耳机") != null);
        clickRow(list, "蓝牙耳机");
        // Tapping a result opens the product page in WebViewActivity, and the web view is taken
        // from its fragment.
        WebView web = follow(WebViewActivity.class).findViewById(R.id.webview_fragment);

        // transmit plays the page calling the native bridge with an action name and a JSON payload
        // of product id and count.
        transmit(web, "cart", "{\"cid\":\"1001\",\"num\":\"2\"}");
        waitFor("callback", () -> lastUrl(web).startsWith("javascript:"));
        // The reply goes back into the page as a javascript: URL that calls callbackFromNative
        // with the same action name and a JSON result.
        assertEquals("javascript:callbackFromNative('cart','{\"opType\":\"1\",\"cartNum\":1}')", lastUrl(web));
        // The search screen is paused and resumed so that it reloads the badge count.
        search.pause().resume();
        waitFor("badge 1", () -> "1".contentEquals(badge.getText()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the add is not sent and a toast is shown instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        transmit(web, "cart", "{\"cid\":\"1001\",\"num\":\"1\"}");
        assertEquals("当前网络不可用", toast());
    }

    @Test
    public void selectAdjustRemoveAndClear() {
        addToCart(1001, 1);
        addToCart(1005, 1);
        addToCart(1008, 2);
        CartActivity cart = start(CartActivity.class);
        waitFor("cart rows", () -> findText(cart, "坚果礼盒") != null);
        View earphone = row(cart, "蓝牙耳机");
        assertNotNull(findText(cart, "京东"));
        assertNotNull(findText(cart, "奶瓶自营"));
        assertNotNull(findText(earphone, "颜色:黑色"));
        assertNotNull(findText(earphone, "3900"));
        assertNotNull(findText(row(cart, "坚果礼盒"), "2"));
        // The cart opens with nothing selected, so the total is 0.
        assertEquals("0", text(cart, R.id.tv_price));

        // one item, its group, then everything (1000 each takes 100 off the nuts: 1980 - 100)
        earphone.findViewById(R.id.cb_cart_item).performClick();
        // Worked totals: the earphone alone is 3900; its group adds 1590 for 5490; selecting all
        // adds the nuts at 1880 for 7370.
        waitForTotal(cart, "3900");
        View jd = (View) findText(cart, "京东").getParent();
        jd.findViewById(R.id.cb_cart_title).performClick();
        waitForTotal(cart, "5490");
        cart.findViewById(R.id.cb_select_all).performClick();
        waitForTotal(cart, "7370");
        cart.findViewById(R.id.cb_select_all).performClick();
        waitForTotal(cart, "0");

        // + and - change the count on the stand-in and the total
        findText(row(cart, "蓝牙耳机"), "+").performClick();
        // 7800 is two earphones at 3900 each.
        waitForTotal(cart, "7800");
        assertNotNull(findText(row(cart, "蓝牙耳机"), "2"));
        // A second cart screen reads the count back, showing the change was stored and not only
        // displayed.
        CartActivity again = start(CartActivity.class);
        waitFor("stand-in count", () -> findText(again, "蓝牙耳机") != null);
        assertNotNull(findText(row(again, "蓝牙耳机"), "2"));
        findText(row(cart, "蓝牙耳机"), "−").performClick();
        waitForTotal(cart, "3900");

        click(cart, "编辑");
        assertNotNull(findText(cart, "完成"));
        assertEquals(View.GONE, cart.findViewById(R.id.select_all_layout).getVisibility());
        // One second of looper time lets the rows finish sliding open before their positions are
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (String name : new String[]{"蓝牙耳机", "电热水壶", "坚果礼盒"}) {
            SwipeLayout swipe = (SwipeLayout) row(cart, name);
            assertTrue(swipe.getChildAt(1).getTranslationX() < 0);
            // Each row's body is shifted left and its action view starts at the body's new right
            // edge; for example, width 1080 and shift -200 put the actions at 880.
            assertEquals(swipe.getChildAt(0).getLeft(), swipe.getWidth() + (int) swipe.getChildAt(1).getTranslationX());
        }
        row(cart, "电热水壶").findViewById(R.id.action_remove).performClick();
        waitFor("row removed", () -> findText(cart, "电热水壶") == null);
        assertNotNull(findText(cart, "蓝牙耳机"));

        click(cart, "清空");
        assertNotNull(findText(dialog(), "是否将购物车内商品清空?"));
        click(dialog(), "是");
        waitFor("cart cleared", () -> findText(cart, "蓝牙耳机") == null && findText(cart, "坚果礼盒") == null);
        // Clearing leaves no group views in the cart layout.
        assertEquals(0, ((ViewGroup) cart.findViewById(R.id.cart_layout)).getChildCount());
    }

    @Test
    public void selectAllFollowsTheShownStateAndRemovalsKeepTheRowsInStep() {
        addToCart(1001, 1);
        addToCart(1008, 2);
        // a tap before the cart has loaded
        Robolectric.buildActivity(CartActivity.class).create().get().findViewById(R.id.cb_select_all).performClick();
        CartActivity cart = start(CartActivity.class);
        waitFor("cart rows", () -> findText(cart, "坚果礼盒") != null);
        row(cart, "蓝牙耳机").findViewById(R.id.cb_cart_item).performClick();
        waitForTotal(cart, "3900");
        row(cart, "坚果礼盒").findViewById(R.id.cb_cart_item).performClick();
        // 5780 is the earphone at 3900 plus the two nuts at 1880.
        waitForTotal(cart, "5780");
        cart.findViewById(R.id.cb_select_all).performClick();
        // With every shown item already selected, select-all clears them, and the total drops to
        // 0.
        waitForTotal(cart, "0");

        // a removal that cannot be sent leaves the other supplier's row in edit mode
        ConnectivityManager cm = (ConnectivityManager) cart.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        row(cart, "坚果礼盒").findViewById(R.id.action_remove).performClick();
        // The network is restored right after the tap, so only that one removal could not be sent.
        shadowOf(cm).setActiveNetworkInfo(network);
        click(cart, "编辑");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The earphone row still slides open in edit mode after the failed removal.
        assertTrue(((SwipeLayout) row(cart, "蓝牙耳机")).getChildAt(1).getTranslationX() < 0);
        click(cart, "完成");

        // the reload has one supplier fewer
        row(cart, "坚果礼盒").findViewById(R.id.action_remove).performClick();
        waitFor("row removed", () -> findText(cart, "坚果礼盒") == null);
        row(cart, "蓝牙耳机").findViewById(R.id.cb_cart_item).performClick();
        // After the reload drops the nuts' supplier, the earphone's checkbox still maps to the
        // earphone, giving a total of 3900.
        waitForTotal(cart, "3900");
    }

    @Test
    public void checkOutNeedsItemsAndALogin() {
        addToCart(1001, 1);
        addToCart(1009, 3);
        CartActivity guest = start(CartActivity.class);
        waitFor("cart rows", () -> findText(guest, "进口牛奶") != null);
        click(guest, "结算");
        // A guest who checks out is sent to the login screen.
        follow(LoginActivity.class);

        TestKit.login();
        addToCart(1001, 1);
        addToCart(1009, 3);
        CartActivity cart = start(CartActivity.class);
        waitFor("cart rows", () -> findText(cart, "进口牛奶") != null);
        click(cart, "结算");
        assertEquals("请选择要兑换的商品", toast());
        // With nothing selected, checkout only shows a toast and opens no screen.
        assertNull(TestKit.nextStarted());
        row(cart, "进口牛奶").findViewById(R.id.cb_cart_item).performClick();
        click(cart, "结算");
        Intent confirm = next(OrderConfirmActivity.class);
        // The order screen gets the selected item's id 1009 and count 3 in one string.
        assertEquals("1009$$3", confirm.getStringExtra("item"));
    }
}
