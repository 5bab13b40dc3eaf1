/*
 * Robolectric tests drive the favorite flow end to end. A product page's WebView receives a
 * "favorite" bridge message, and the app answers it through callbackFromNative. The Favorites
 * screen, opened from tab 4 of MainActivity, then shows the item or no longer shows it. Tests log
 * in through TestKit as needed and wait on asynchronous replies with waitFor instead of assuming
 * they have finished. The last test calls FavoriteUtil's requests with the network off and checks
 * that both callbacks report false.
 */
package com.talderex.naiping;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.talderex.naiping.activity.CartActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.mine.FavoriteActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.utils.FavoriteUtil;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.dialog;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.lastUrl;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.transmit;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Favorites: add and remove from a product page, the list, to cart, remove, open the product. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Before
    public void setUp() {
        TestKit.setUp();
    }

    /** The product page of a cid, opened as the app opens it. */
    private static WebView productPage(int cid) {
        // Goes through JumpingWebUtils with the uid and clientId read from preferences, the same
        // entry point the app uses, so the page reflects whatever login is stored; follow then
        // builds the WebViewActivity that call started.
        JumpingWebUtils.getIntance(RuntimeEnvironment.getApplication()).jumpToProductDetail(TestKit.pref("uid"), TestKit.pref("clientId"), cid);
        return follow(WebViewActivity.class).findViewById(R.id.webview_fragment);
    }

    /** 我的 → 收藏夹 */
    private static FavoriteActivity openFavorites() {
        MainActivity main = TestKit.tab(4);
        // Clears the record of started activities so that follow picks up the activity opened by
        // this click, not one started earlier.
        TestKit.clearStarted();
        main.findViewById(R.id.rl_favorites).performClick();
        return follow(FavoriteActivity.class);
    }

    @Test
    public void favoriteFromAProductPage() {
        // As a guest, a favorite request from the page sends the user to LoginActivity instead of
        // adding anything.
        WebView guest = productPage(1003);
        transmit(guest, "favorite", "{\"opType\":\"1\",\"cid\":\"1003\",\"num\":\"1\"}");
        follow(LoginActivity.class);

        TestKit.login();
        WebView web = productPage(1003);
        transmit(web, "favorite", "{\"opType\":\"1\",\"cid\":\"1003\",\"num\":\"2\"}");
        // The reply comes back asynchronously as a javascript: URL loaded into the WebView;
        // String.valueOf keeps the check from failing while lastUrl is still null.
        waitFor("added", () -> String.valueOf(lastUrl(web)).startsWith("javascript:"));
        // The reply echoes opType and cid but not num.
        assertEquals("javascript:callbackFromNative('favorite','{\"opType\":\"1\",\"cid\":\"1003\"}')", lastUrl(web));
        FavoriteActivity favorites = openFavorites();
        waitFor("listed", () -> findText(favorites, "智能手环") != null);

        transmit(web, "favorite", "{\"opType\":\"0\",\"cid\":\"1003\"}");
        // Waits for the removal reply specifically, because the earlier add reply already starts
        // with javascript:.
        waitFor("removed", () -> lastUrl(web).contains("'favorite','{\"opType\":\"0\""));
        assertEquals("javascript:callbackFromNative('favorite','{\"opType\":\"0\",\"cid\":\"1003\"}')", lastUrl(web));
        FavoriteActivity after = openFavorites();
        // TestKit.answered runs before the absence check; a null lookup against a list that has
        // not loaded yet would pass for the wrong reason.
        TestKit.answered();
        assertNull(findText(after, "智能手环"));
    }

    @Test
    public void favoritesListToCartRemoveAndOpen() {
        TestKit.login();
        // Favorites two products with quantity 2 each, waiting for each reply before the next page
        // opens.
        for (String cid : new String[]{"1019", "1012"}) {
            WebView web = productPage(Integer.parseInt(cid));
            transmit(web, "favorite", "{\"opType\":\"1\",\"cid\":\"" + cid + "\",\"num\":\"2\"}");
            waitFor("added", () -> lastUrl(web).startsWith("javascript:"));
        }
        FavoriteActivity favorites = openFavorites();
        waitFor("list", () -> findText(favorites, "瑜伽垫") != null && findText(favorites, "洗面奶") != null);
        // Climbs three parents from the title text to the list row, so the row's other fields and
        // buttons are searched only within that row.
        View yoga = (View) findText(favorites, "瑜伽垫").getParent().getParent().getParent();
        assertNotNull(findText(yoga, "颜色:紫色x2"));
        assertNotNull(findText(yoga, "690"));
        // The row shows today's date as yyyy-MM-dd, so the favorite must carry the day it was
        // added.
        assertNotNull(findText(yoga, new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        click(yoga, "加入购物车");
        waitFor("added to cart", () -> TestKit.toasted("添加购物车成功"));
        CartActivity cart = start(CartActivity.class);
        waitFor("in the cart", () -> findText(cart, "瑜伽垫") != null);
        // CartTest.row finds the cart line, and the quantity 2 from the favorite must carry over
        // into the cart.
        assertNotNull(findText(CartTest.row(cart, "瑜伽垫"), "2"));

        click(yoga, "移除");
        assertNotNull(findText(dialog(), "确定要移除该商品吗?"));
        click(dialog(), "是");
        // Removal is asynchronous; the other favorite must remain listed.
        waitFor("removed", () -> findText(favorites, "瑜伽垫") == null);
        assertNotNull(findText(favorites, "洗面奶"));

        TestKit.clearStarted();
        View face = (View) findText(favorites, "洗面奶").getParent().getParent().getParent();
        // Tapping the remaining row's logo opens the product page, whose URL must name cid 1012.
        face.findViewById(R.id.iv_logo).performClick();
        Intent page = TestKit.next(WebViewActivity.class);
        assertTrue(page.getStringExtra("web_url"), page.getStringExtra("web_url").matches(".*commodityDetail.html\\?.*cid=1012.*"));
    }

    @Test
    public void offlineFavoriteRequestsAnswerFalse() throws Exception {
        String uid = String.valueOf(TestKit.login().id());
        List<Boolean> answers = new ArrayList<>();
        // Both requests run inside TestKit.offline, which waits until both callbacks have been
        // called.
        TestKit.offline("both answers", () -> {
            FavoriteUtil.reqAddFavorite(uid, "1003", "1", answers::add);
            FavoriteUtil.reqRemoveFavorite(uid, "1003", answers::add);
        }, () -> answers.size() == 2);
        // The order is the callback order, add then remove, and both report false.
        assertEquals("[false, false]", answers.toString());
    }
}
