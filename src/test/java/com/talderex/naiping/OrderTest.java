/*
 * Exercises order confirmation for a logged-in user whose points are set directly in the backend.
 * Items reach the confirm screen from the cart, from a single-item intent or from a web page
 * message. That screen shows the address, the item count and the point totals, and submitting
 * deducts points and opens the success or virtual-order screen. Other cases cover refusal for a
 * missing address or too few points, a free gift, and a cancel sent from the page that restores
 * the points.
 */
package com.talderex.naiping;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.talderex.naiping.activity.CartActivity;
import com.talderex.naiping.activity.ExchangeSuccessActivity;
import com.talderex.naiping.activity.OrderConfirmActivity;
import com.talderex.naiping.activity.OrderVirtualActivity;
import com.talderex.naiping.activity.mine.AddressManagementActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.OrderApi;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.talderex.naiping.AddressTest.add;
import static com.talderex.naiping.AddressTest.openAddresses;
import static com.talderex.naiping.TestKit.addToCart;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.lastUrl;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.transmit;
import static com.talderex.naiping.TestKit.waitFor;
import static com.talderex.naiping.TestKit.awaitStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Orders: confirm from the cart, change the address, submit, virtual goods, page scenes, cancel. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * The logged-in user from setUp; tests read its points after submitting to see what the
     * backend deducted.
     */
    private User user;

    @Before
    public void setUp() {
        TestKit.setUp();
        user = TestKit.login();
    }

    private void setPoints(int points) {
        // Writes the points only while holding the monitor of the object Backend.start() returns,
        // so the write is ordered with any code synchronized on that same object.
        synchronized (Backend.start()) {
            user.points = points;
        }
    }

    private static WebView page() {
        // Opens the web page screen on the order list page. The returned WebView is what
        // transmit() sends page messages through and what lastUrl() reads back from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("web_url", "http://m.devshop.example/portal-web/statics/app/orderList.html");
        return start(WebViewActivity.class, intent).findViewById(R.id.webview_fragment);
    }

    @Test
    public void confirmFromTheCartChangeTheAddressAndSubmit() {
        setPoints(20000);
        // Adds 李四 as the default address and then 王五 as a non-default one, so the confirm screen
        // should start on 李四.
        add(add(openAddresses(), "李四", "13900001111", "东大街1号", true, "北京市", "北京市", "东城区", "景山街道"),
                "王五", "13900002222", "深南大道2号", false, "广东省", "深圳市", "福田区");
        addToCart(1001, 1);
        addToCart(1008, 2);
        addToCart(1013, 1);
        CartActivity cart = start(CartActivity.class);
        waitFor("cart", () -> findText(cart, "坚果礼盒") != null);
        // Only the two ticked rows are checked out. 共3件 sums their quantities (1 + 2), and after
        // submitting exactly these two rows leave the cart while 护手霜 stays.
        CartTest.row(cart, "蓝牙耳机").findViewById(R.id.cb_cart_item).performClick();
        CartTest.row(cart, "坚果礼盒").findViewById(R.id.cb_cart_item).performClick();
        TestKit.clearStarted();
        click(cart, "结算");

        OrderConfirmActivity confirm = follow(OrderConfirmActivity.class);
        waitFor("summary", () -> "李四".equals(text(confirm, R.id.tv_name)));
        assertEquals("北京市北京市东城区景山街道东大街1号  ", text(confirm, R.id.tv_address_detail));
        assertEquals("共3件", text(confirm, R.id.tv_exchange_goods_num));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.iv_2).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.iv_3).getVisibility());
        // The total is the price minus the discount plus zero freight: 5880 − 100 = 5780.
        assertEquals("5880 积分", text(confirm, R.id.tv_commodity_price));
        assertEquals("100 积分", text(confirm, R.id.tv_order_discount));
        assertEquals("0 积分", text(confirm, R.id.tv_freight_price));
        assertEquals("5780积分", text(confirm, R.id.tv_total));

        click(confirm, "更换地址");
        AddressManagementActivity list = follow(AddressManagementActivity.class);
        waitFor("addresses", () -> findText(list, "王五") != null);
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        waitFor("picked address", () -> "王五".equals(text(confirm, R.id.tv_name)));
        assertEquals("广东省深圳市福田区深南大道2号", text(confirm, R.id.tv_address_detail));
        // answered() lets any recalculation after the address change finish before the total is
        // reread; the total must still be 5780.
        TestKit.answered();
        assertEquals("5780积分", text(confirm, R.id.tv_total));

        click(confirm, "提交订单");
        ExchangeSuccessActivity done = awaitStart(ExchangeSuccessActivity.class);
        // Submitting deducts the total: 20000 − 5780 = 14220 points left.
        assertEquals(20000 - 5780, user.points);
        assertNotNull(findText(done, "兑换成功"));
        assertEquals("共3件", text(done, R.id.tv_num));
        assertEquals("王五", text(done, R.id.tv_name));
        assertEquals("广东省深圳市福田区深南大道2号", text(done, R.id.tv_address_detail));
        assertEquals(View.VISIBLE, done.findViewById(R.id.iv_2).getVisibility());
        // A fresh cart screen reloads from the backend, so the check shows the server-side cart
        // rather than the earlier screen's rows.
        CartActivity after = start(CartActivity.class);
        waitFor("cart reloaded", () -> findText(after, "护手霜") != null);
        assertNull(findText(after, "蓝牙耳机"));
        assertNull(findText(after, "坚果礼盒"));

        click(done, "继续兑换");
        // Each button starts the main screen with a go_to_fragment extra: 3 for 继续兑换 and 1 for
        // 赚积分.
        assertEquals(3, TestKit.nextStarted().getIntExtra("go_to_fragment", -1));
        click(done, "赚积分");
        assertEquals(1, TestKit.nextStarted().getIntExtra("go_to_fragment", -1));
    }

    @Test
    public void submitNeedsAnAddressAndEnoughPointsAndAGiftIsFree() {
        setPoints(1000);
        // The item extra is an id and a quantity joined by $$, so 1004$$3 gives 共3件.
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("item", "1004$$3"));
        waitFor("summary", () -> "共3件".equals(text(confirm, R.id.tv_exchange_goods_num)));
        assertEquals(View.GONE, confirm.findViewById(R.id.address_layout).getVisibility());
        assertNotNull(findText(confirm, "添加地址"));
        ShadowToast.reset();
        click(confirm, "提交订单");
        waitFor("no address", () -> TestKit.toasted("请填写收货地址"));
        // The loading dialog must close and only one toast may have been shown. This proves the
        // missing address stopped the submit before any order request could raise a second toast.
        waitFor("loading closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        TestKit.answered();
        assertEquals("no order request", 1, ShadowToast.shownToastCount());

        add(openAddresses(), "李四", "13900001111", "东大街1号", true, "北京市", "北京市", "西城区");
        OrderConfirmActivity again = start(OrderConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("item", "1004$$3"));
        waitFor("address", () -> "李四".equals(text(again, R.id.tv_name)));
        click(again, "提交订单");
        waitFor("points short", () -> TestKit.toasted("积分不足"));
        // 1000 points are too few for three of item 1004, and the refused order leaves the balance
        // unchanged.
        assertEquals(1000, user.points);

        // getIntent with a bare id opens a single item. Item 1006 totals 0积分, so it submits and
        // the points stay at 1000.
        OrderConfirmActivity gift = start(OrderConfirmActivity.class, OrderConfirmActivity.getIntent(RuntimeEnvironment.getApplication(), "1006"));
        waitFor("gift", () -> "李四".equals(text(gift, R.id.tv_name)));
        assertNotNull(findText(gift, "电饭煲"));
        assertEquals("0积分", text(gift, R.id.tv_total));
        click(gift, "提交订单");
        awaitStart(ExchangeSuccessActivity.class);
        assertEquals(1000, user.points);
    }

    @Test
    public void virtualGoodsFromAPage() {
        setPoints(6000);
        WebView web = page();
        // The page message orderConfirm carries the same id$$quantity form under items. Item 1022
        // needs no delivery, so neither the address block nor the add-address button is shown.
        transmit(web, "orderConfirm", "{\"items\":\"1022$$1\"}");
        OrderConfirmActivity confirm = follow(OrderConfirmActivity.class);
        waitFor("summary", () -> findText(confirm, "话费充值50元") != null);
        assertNotNull(findText(confirm, "面额:50元×1"));
        assertEquals(View.GONE, confirm.findViewById(R.id.address_layout).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.bt_add_address).getVisibility());

        TestKit.clearStarted();
        click(confirm, "提交订单");
        OrderVirtualActivity order = awaitStart(OrderVirtualActivity.class);
        // The order costs 5000 points: 6000 − 5000 = 1000 left.
        assertEquals(1000, user.points);
        List<String> orders = OrderApi.orderNumbers(user);
        // The screen's order number must equal the first number OrderApi lists for the user, the
        // only order made in this test.
        assertEquals(orders.get(0), text(order, R.id.tv_order_number));
        assertTrue(text(order, R.id.tv_order_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The time must read as yyyy-MM-dd HH:mm:ss, and the code must be 16 upper-case letters or
        // digits after 兑换码:.
        assertTrue(text(order, R.id.tv_receive_code).matches("兑换码:[A-Z0-9]{16}"));
        assertEquals("话费充值50元", text(order, R.id.tv_name));
        assertEquals("面额:50元×1", text(order, R.id.tv_desc));
    }

    @Test
    public void pageScenesOrderAgainAndCancel() {
        setPoints(5000);
        add(openAddresses(), "李四", "13900001111", "东大街1号", true, "北京市", "北京市", "西城区");
        WebView web = page();
        transmit(web, "againOrder", "{\"items\":\"1009$$2\"}");
        OrderConfirmActivity confirm = follow(OrderConfirmActivity.class);
        // The summary counts as ready only once both the default address and the item 进口牛奶 have
        // loaded.
        waitFor("summary", () -> "李四".equals(text(confirm, R.id.tv_name)) && findText(confirm, "进口牛奶") != null);
        click(confirm, "提交订单");
        awaitStart(ExchangeSuccessActivity.class);
        // The reorder costs 1380 points: 5000 − 1380 = 3620 left.
        assertEquals(5000 - 1380, user.points);

        // cancelOrder takes the order number as coid. The app answers the page by loading a
        // javascript: URL that calls callbackFromNative with the action name and an empty JSON
        // object, and the points return to 5000.
        transmit(web, "cancelOrder", "{\"coid\":\"" + OrderApi.orderNumbers(user).get(0) + "\"}");
        waitFor("cancelled", () -> lastUrl(web).startsWith("javascript:"));
        assertEquals("javascript:callbackFromNative('cancelOrder','{}')", lastUrl(web));
        assertEquals(5000, user.points);
    }
}
