/*
 * Checks the mall page of MainActivity. Its RecyclerView holds four fixed header rows (banner,
 * category shortcuts, points and flash sales), followed by topic rows loaded two per page.
 * openMall finds the ShopFragment, and loaded waits for six rows and the eighth category name. row
 * scrolls a position into view and runs the main looper, so the view holder exists before it is
 * read. The banner, flash-sale and strip helpers reach views by child position, so they depend on
 * the row layouts. Later tests cover load-more, pull-to-refresh, countdown expiry, offline data
 * and failed requests.
 */
package com.talderex.naiping;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.SearchActivity;
import com.talderex.naiping.activity.SearchGoodActivity;
import com.talderex.naiping.activity.SpecialTopicDetailActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.bean.CategoryDictBean;
import com.talderex.naiping.bean.FlashSaleBean;
import com.talderex.naiping.db.DBUtils;
import com.talderex.naiping.fragment.ShopFragment;
import com.talderex.naiping.utils.DateUtils;
import com.talderex.naiping.view.HomeRecyclerView;
import com.talderex.naiping.webview.WebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;


import static android.os.Looper.getMainLooper;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.drag;
import static com.talderex.naiping.TestKit.started;
import static com.talderex.naiping.TestKit.tab;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall tab (商城): banner, category shortcuts, points, flash sales and topics. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /** Banner, categories, points and flash sales come before the topics. */
    private static final int HEADERS = 4;

    @Before
    public void setUp() {
        TestKit.setUp();
    }

    /**
     * Tab 3 is the mall. The test fails at once if no ShopFragment is attached.
     */
    private static ShopFragment openMall() {
        MainActivity main = tab(3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) {
                return (ShopFragment) f;
            }
        }
        throw new AssertionError("no mall tab");
    }

    /** Waits for the header rows and the first two topics. */
    private static RecyclerView loaded(ShopFragment shop) {
        RecyclerView list = shop.getView().findViewById(R.id.recyclerview);
        // Six rows means the four headers plus the first page of two topics. The eighth category
        // name is checked too, because the shortcuts are filled separately from the topics.
        waitFor("the mall", () -> list.getAdapter().getItemCount() == HEADERS + 2 && !text(row(list, 1), R.id.tv_text7).isEmpty());
        return list;
    }

    /** Scrolls the row at position into view and returns it. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Running queued main-thread work lets the scroll lay out the row; without it,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The mall banner's pager, once its pages are shown (the banner reply comes on its own). */
    private static ViewPager banner(RecyclerView list) {
        // A one-element array lets the lambda hand back the pager it found.
        ViewPager[] pager = {null};
        // Child 0 of the convenientBanner view is taken as the pager. The wait ends once that
        // pager has at least one page view.
        waitFor("the banner", () -> (pager[0] = (ViewPager) ((ViewGroup) row(list, 0).findViewById(R.id.convenientBanner)).getChildAt(0)).getChildCount() > 0);
        return pager[0];
    }

    private static ViewPager flashPager(RecyclerView list) {
        // Row 3 is the flash-sale header.
        return row(list, 3).findViewById(R.id.buying_viewpager);
    }

    private static View flashCard(RecyclerView list, int page) {
        // The page's fragment is taken from the adapter and its view read, so the card must
        // already be created.
        return ((FragmentStatePagerAdapter) flashPager(list).getAdapter()).getItem(page).getView();
    }

    /** The horizontal strip of a topic row, its products and the 更多 footer. */
    private static RecyclerView strip(View topicRow) {
        // Child 3 of the topic's ll_content is the product strip. Reordering that layout's
        // children breaks this lookup.
        return (RecyclerView) ((ViewGroup) topicRow.findViewById(R.id.ll_content)).getChildAt(3);
    }

    /**
     * A logged-in user with 1234 points sees every header row and the first topic, including the
     * banner auto-advance and a running countdown.
     */
    @Test
    public void loggedInTheMallShowsBannerCategoriesPointsFlashSalesAndTopics() {
        User user = TestKit.login();
        user.points = 1234;
        RecyclerView list = loaded(openMall());

        ViewPager banner = banner(list);
        assertEquals(3, banner.getAdapter().getCount());
        // Three seconds on the clock move the banner from page 0 to page 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());

        // the first run fetched the categories into the table; the shortcuts show the table's eight
        List<CategoryDictBean.ChangeRecordsBean> table = App.getInstance().getCategoryDictManager().getCategoryDictList();
        assertEquals(8, table.size());
        View nav = row(list, 1);
        int[] names = {R.id.tv_text0, R.id.tv_text1, R.id.tv_text2, R.id.tv_text3, R.id.tv_text4, R.id.tv_text5, R.id.tv_text6, R.id.tv_text7};
        for (int i = 0; i < 8; i++) {
            assertEquals(table.get(i).name, text(nav, names[i]));
        }
        // Icons load after the names, so the last icon is awaited until it holds a Glide drawable.
        waitFor("the category icons", () -> ((CircleImageView) nav.findViewById(R.id.iv_icon7)).getDrawable() instanceof GlideDrawable);

        waitFor("the points", () -> text(row(list, 2), R.id.tv_integrals).equals("1234"));

        assertEquals(4, flashPager(list).getAdapter().getCount());
        View card = flashCard(list, 0);
        assertEquals("充电宝 10000mAh", text(card, R.id.good_name));
        assertEquals("1490积分", text(card, R.id.tv_having_integral));
        CharSequence original = ((TextView) card.findViewById(R.id.tv_required_integral)).getText();
        assertEquals("2500", original.toString());
        // The original points price is struck through over all four characters of "2500".
        assertEquals(1, ((Spanned) original).getSpans(0, 4, StrikethroughSpan.class).length);
        String shown = text(card, R.id.tv_hour) + ":" + text(card, R.id.tv_minute) + ":" + text(card, R.id.tv_second);
        // A live countdown shows hh:mm:ss and has not yet reached zero.
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d:\\d\\d") && !shown.equals("00:00:00"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later the shown time must differ, which proves the countdown ticks.
        assertTrue(!shown.equals(text(card, R.id.tv_hour) + ":" + text(card, R.id.tv_minute) + ":" + text(card, R.id.tv_second)));

        RecyclerView strip = strip(row(list, HEADERS));
        // Six products plus the 更多 footer.
        assertEquals(6 + 1, strip.getAdapter().getItemCount());
        assertEquals("蓝牙耳机", text(row(strip, 0), R.id.special_textview));
        assertNotNull(row(strip, 6).findViewById(R.id.tv_special_more));
    }

    /**
     * Without a login, the points row shows 请登录 and a tap on it opens login.
     */
    @Test
    public void loggedOutThePointsLineAsksToLogIn() {
        ShopFragment shop = openMall();
        RecyclerView list = loaded(shop);
        assertEquals("请登录", text(row(list, 2), R.id.tv_integrals));
        click(row(list, 2), "请登录");
        assertNotNull(started(LoginActivity.class));
    }

    /**
     * Scrolling to the last row (position 5) loads the next page of two topics, giving eight rows.
     * A pull at the top then reloads only the first page.
     */
    @Test
    public void loadMoreBringsTheNextTwoTopicsAndPullToRefreshReloads() {
        RecyclerView list = loaded(openMall());
        row(list, HEADERS + 1);
        waitFor("the next two topics", () -> list.getAdapter().getItemCount() == HEADERS + 4);
        row(list, HEADERS + 2).findViewById(R.id.iv_special).performClick();
        // Row HEADERS + 2 is the third topic, the first one on the second page.
        assertEquals("10064", started(SpecialTopicDetailActivity.class).getStringExtra("tid"));

        // The list must be scrolled to its top for the drag to count as a pull-to-refresh.
        row(list, 0);
        drag(list, 100, 300);
        // the first page replaces the list; the flash-sale header is not added again
        waitFor("the reload", () -> list.getAdapter().getItemCount() == HEADERS + 2);
        TestKit.answered();
        // The list still has six rows after the reply, so later replies do not append to the
        // reloaded list.
        assertEquals(HEADERS + 2, list.getAdapter().getItemCount());
        // The flash-sale cards are not duplicated either; there are still four.
        assertEquals(4, flashPager(list).getAdapter().getCount());
    }

    /**
     * Each tappable part of the mall opens its screen with the expected extras.
     */
    @Test
    public void tapsOpenSearchCategoryBannerPointsTasksTopicsAndProducts() {
        User user = TestKit.login();
        ShopFragment shop = openMall();
        RecyclerView list = loaded(shop);
        // Earlier starts are cleared so that each started() below sees only the tap just made.
        TestKit.clearStarted();

        shop.getView().findViewById(R.id.et_search_layout).performClick();
        assertNotNull(started(SearchActivity.class));

        View nav = row(list, 1);
        // layout2 is the third shortcut, so it must open the search for the category at index 2.
        nav.findViewById(R.id.layout2).performClick();
        Intent search = started(SearchGoodActivity.class);
        CategoryDictBean.ChangeRecordsBean category = App.getInstance().getCategoryDictManager().getCategoryDictList().get(2);
        assertEquals(category.name, search.getStringExtra("keywords"));
        assertEquals(category.id, search.getIntExtra("keywords_id", 0));
        assertEquals("ShopFragment", search.getStringExtra("from_where"));

        ViewPager banner = banner(list);
        banner.getChildAt(0).performClick();
        assertEquals("http://m.devshop.example/activity/mall_newyear.html", started(WebViewActivity.class).getStringExtra("web_url"));

        click(row(list, 2), "赚积分");
        // 赚积分 returns to MainActivity on tab 1.
        assertEquals(1, started(MainActivity.class).getIntExtra("go_to_fragment", -1));

        flashCard(list, 0).performClick();
        String product = started(WebViewActivity.class).getStringExtra("web_url");
        // The product page URL carries the product id, the user id and a client id.
        assertTrue(product, product.contains("cid=1002") && product.contains("uid=" + user.id()) && product.contains("clientId="));

        View topic = row(list, HEADERS);
        topic.findViewById(R.id.iv_special).performClick();
        assertEquals("10062", started(SpecialTopicDetailActivity.class).getStringExtra("tid"));
        RecyclerView strip = strip(topic);
        row(strip, 0).performClick();
        assertTrue(started(WebViewActivity.class).getStringExtra("web_url").contains("cid=1001"));
        // The footer at strip position 6 opens the same topic as the topic image.
        click(row(strip, 6), "查看更多");
        assertEquals("10062", started(SpecialTopicDetailActivity.class).getStringExtra("tid"));
    }

    /**
     * When a card's countdown runs out, the flash sales are fetched again and new cards replace
     * the old ones.
     */
    @Test
    public void anEndedCountdownReloadsTheFlashSales() {
        RecyclerView list = loaded(openMall());
        View card = flashCard(list, 0);
        Fragment before = ((FragmentStatePagerAdapter) flashPager(list).getAdapter()).getItem(0);
        // The shown hh:mm:ss is turned into seconds; for example, 01:02:03 gives 3600 + 120 + 3 =
        // 3723.
        long seconds = Long.parseLong(text(card, R.id.tv_hour)) * 3600 + Long.parseLong(text(card, R.id.tv_minute)) * 60
                + Long.parseLong(text(card, R.id.tv_second));
        // Advancing one second past the shown time ensures the countdown has finished.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds + 1));
        // The check compares by identity: a new fragment at page 0 means the pager was refilled.
        waitFor("new flash-sale cards", () -> ((FragmentStatePagerAdapter) flashPager(list).getAdapter()).getItem(0) != before);
        ImageView state = flashCard(list, 0).findViewById(R.id.icon_buying);
        assertEquals(R.drawable.icon_has_ended, shadowOf(state.getDrawable()).getCreatedFromResId());
        // Refilling the flash sales leaves the list at six rows.
        assertEquals(HEADERS + 2, list.getAdapter().getItemCount());
    }

    /**
     * After a first online load, a new mall entry without network still shows what that load kept,
     * together with a toast.
     */
    @Test
    public void offlineTheMallShowsTheStoredCategoriesFlashSalesAndTopics() {
        loaded(openMall());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The sticky broadcast tells listeners the connection changed, and the manager now reports
        // it as disconnected.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        RecyclerView list = loaded(openMall());
        assertEquals("当前网络不可用", TestKit.toast());
        assertEquals(App.getInstance().getCategoryDictManager().getCategoryDictList().get(0).name, text(row(list, 1), R.id.tv_text0));
        assertEquals(4, flashPager(list).getAdapter().getCount());
        assertEquals("蓝牙耳机", text(row(strip(row(list, HEADERS)), 0), R.id.special_textview));
    }

    @Test
    public void aFailedFirstCategoryRequestIsSentAgainOnTheNextEntry() throws Exception {
        // The first entry runs while requests fail, and the second entry must still reach the
        // fully loaded state.
        TestKit.failing(MallTest::openMall);
        loaded(openMall());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        RecyclerView list = loaded(openMall());
        // The load-more triggered by scrolling to row five runs while requests fail. Scrolling up
        // and back must request it again and bring the third topic.
        TestKit.failing(() -> row(list, HEADERS + 1));
        row(list, 0);
        row(list, HEADERS + 1);
        waitFor("the next two topics", () -> list.getAdapter().getItemCount() == HEADERS + 4);
        row(list, HEADERS + 2).findViewById(R.id.iv_special).performClick();
        assertEquals("10064", started(SpecialTopicDetailActivity.class).getStringExtra("tid"));
    }

    /**
     * Category 8 is hidden with flag=0 after a load. Reopening the mall leaves the eighth shortcut
     * empty, and tapping it starts no search.
     */
    @Test
    public void withSevenCategoriesTheEmptyEighthSlotOpensNothing() {
        loaded(openMall());
        DBUtils.getDBInstance(App.getInstance()).execSQL("update category_dict set flag=0 where id=8");
        // loaded() is not used here, because it waits for the eighth name, which is now empty.
        RecyclerView list = openMall().getView().findViewById(R.id.recyclerview);
        View nav = row(list, 1);
        assertEquals("", text(nav, R.id.tv_text7));
        TestKit.clearStarted();
        nav.findViewById(R.id.layout7).performClick();
        assertNull(started(SearchGoodActivity.class));
    }

    /**
     * A pull gesture on a HomeRecyclerView with no adapter set must not throw; that is all this
     * test asserts.
     */
    @Test
    public void aDragOnAnEmptyListIsIgnored() {
        Context app = RuntimeEnvironment.getApplication();
        HomeRecyclerView empty = new HomeRecyclerView(app, null);
        empty.setLayoutView(new android.widget.LinearLayout(app));
        empty.setView(new View(app));
        drag(empty, 100, 300);
    }

    /**
     * A second countdown started on the same three TextViews must replace the first one.
     */
    @Test
    public void aNewCountdownOnTheSameViewsStopsTheOldOne() {
        Context app = RuntimeEnvironment.getApplication();
        TextView h = new TextView(app), m = new TextView(app), s = new TextView(app);
        FlashSaleBean.FlashSalesListBean sale = new FlashSaleBean.FlashSalesListBean();
        sale.status = "2";
        sale.distanceTime = 100;
        DateUtils.setBuyingCountDown(h, m, s, sale);
        sale.distanceTime = 10;
        DateUtils.setBuyingCountDown(h, m, s, sale);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Twenty seconds after restarting at 10 seconds, the views read 00:00:01, not the 00:01:20
        // that the 100-second countdown would show.
        assertEquals("00:00:01", h.getText() + ":" + m.getText() + ":" + s.getText());
    }
}
