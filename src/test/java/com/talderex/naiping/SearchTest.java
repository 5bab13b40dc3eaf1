/*
 * Tests search under Robolectric. It covers the hot words and the history that SearchActivity
 * keeps in the history_search_keyword preference, and the SearchGoodActivity results grid that
 * loads 20 rows a page. Filter popups reload the results, and MallApi.lastSearch records what each
 * request asked for. It also covers the mall category entry and the SpecialTopicDetailActivity
 * page, whose list holds one header row before its products. Helpers start screens with the right
 * extras, read the visible row titles, drive the filter popups and scroll the way a finger asking
 * for more would. Tests also check the cart badge, the share logged under umeng_share, and that a
 * failed or offline load-more loses no page.
 */
package com.talderex.naiping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.naiping.activity.CartActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.SearchActivity;
import com.talderex.naiping.activity.SearchGoodActivity;
import com.talderex.naiping.activity.SpecialTopicDetailActivity;
import com.talderex.naiping.backend.MallApi;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.view.blazsolar.FlowLayout;
import com.talderex.naiping.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.talderex.naiping.TestKit.addToCart;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.clickRow;
import static com.talderex.naiping.TestKit.dialog;
import static com.talderex.naiping.TestKit.drag;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.pref;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.started;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: hot words and history, the filtered results, and the topic detail page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestKit.setUp();
    }

    private static SearchActivity openSearch() {
        // Returns only after the six hot words are in the flow layout, so later clicks find them.
        SearchActivity search = start(SearchActivity.class);
        FlowLayout flow = search.findViewById(R.id.fl);
        waitFor("the hot words", () -> flow.getChildCount() == 6);
        return search;
    }

    /** The rows a list shows, as their titles. */
    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> out = new ArrayList<>();
        // Reads only the rows currently laid out, not the whole adapter. Children without the
        // title view, such as a topic header, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(titleId);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    private static SearchGoodActivity results(String keywords) {
        // An empty keywords extra returns every product: 20 on the first page and 23 in all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGoodActivity.class).putExtra("keywords", keywords);
        return start(SearchGoodActivity.class, intent);
    }

    private static RecyclerView list(SearchGoodActivity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    /** A new guest cart (the device's client id) holding one of each product. */
    private static void cartWith(int... cids) {
        // A new clientId makes a new guest cart; nanoTime keeps it different between calls, so the
        // badge counts only the products added here.
        PreferencesSaver.setStringAttr(RuntimeEnvironment.getApplication(), "clientId", "search" + System.nanoTime());
        for (int cid : cids) {
            addToCart(cid, 1);
        }
    }

    private static String badge(Activity activity) {
        return text(activity, R.id.tv_shopping_car_count);
    }

    /** Opens a filter popup, picks a row and confirms. */
    private static void filter(SearchGoodActivity activity, String tab, String row, String min, String max) {
        click(activity, tab);
        // The popup is the latest one opened by the tab click.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView rows = popup.findViewById(R.id.listview);
        int position = rows.getPositionForView(findText(popup, row));
        // Taps the row holding the given text, found by its position in the popup's ListView.
        rows.performItemClick(rows.getChildAt(position), position, 0);
        // Only min is checked; when it is set, max is filled in as well.
        if (min != null) {
            ((EditText) popup.findViewById(R.id.et_start_integral)).setText(min);
            ((EditText) popup.findViewById(R.id.et_end_integral)).setText(max);
        }
        click(popup, "确定");
    }

    private static void shows(SearchGoodActivity activity, String... rows) {
        // Matches the visible titles exactly and in order, so both which rows show and how they
        // are sorted are checked.
        waitFor(Arrays.toString(rows), () -> titles(list(activity), R.id.commodity_title).equals(Arrays.asList(rows)));
    }

    /** Scrolls a little up and then to the end, as a finger asking for more does. */
    private static void toEnd(RecyclerView list) {
        // Moving up 10 first means a list already at its end still sees a downward scroll; idle
        // then runs the main-looper tasks the scroll posted.
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        shadowOf(getMainLooper()).idle();
    }

    /** Binds the row of 蓝牙耳机 (a discount: original integral struck out) to another product, as a recycled row is. */
    @SuppressWarnings("unchecked")
    private static void rebindDropsTheOldIntegral(RecyclerView list, int from, int to) {
        // The row at from must show the struck-out integral 4500. Binding it to a product without
        // one must leave the field empty, not showing the old value.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(from);
        assertEquals("4500", text(row.itemView, R.id.tv_required_integral));
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(row, to);
        assertEquals("", text(row.itemView, R.id.tv_required_integral));
    }

    @Test
    public void searchesFromTheKeyboardAHotWordAndTheHistoryAndClearsTheHistory() {
        SearchActivity search = openSearch();
        assertNotNull(findText(search.findViewById(R.id.fl), "充电宝"));
        EditText field = search.findViewById(R.id.hot_search_et);
        field.setText("耳机");
        // Pressing the keyboard's search action starts the results screen and records the word in
        // the history preference.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("耳机", started(SearchGoodActivity.class).getStringExtra("keywords"));
        assertEquals("耳机", pref("history_search_keyword"));

        search = openSearch();
        clickRow(search.findViewById(R.id.search_linearlayout), "充电宝");
        assertEquals("充电宝", started(SearchGoodActivity.class).getStringExtra("keywords"));

        // newest first; a history row searches its word and moves it to the front
        search = openSearch();
        RecyclerView history = search.findViewById(R.id.rv);
        // Each search adds its word, and the list shows the most recent first.
        assertEquals(Arrays.asList("充电宝", "耳机"), titles(history, R.id.tv_content));
        assertEquals(1, history.getItemDecorationCount());
        clickRow(history, "耳机");
        assertEquals("耳机", started(SearchGoodActivity.class).getStringExtra("keywords"));
        // Before the tap the list shows 充电宝 then 耳机. After searching 耳机 the stored value is
        // "充电宝,耳机", and the next search screen shows 耳机 first.
        assertEquals("充电宝,耳机", pref("history_search_keyword"));

        search = openSearch();
        click(search, "清空搜索记录");
        assertNotNull(findText(dialog(), "是否清空所有搜索记录"));
        // Confirming the dialog empties the stored history; the hot words stay visible.
        click(dialog(), "是");
        assertEquals("", pref("history_search_keyword"));
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.flowLayout_layout).getVisibility());
    }

    @Test
    public void resultsComeTwentyAPageTwoToARowAndOpenTheProductAndTheCart() {
        // Two products in a new cart, so the results screen's badge must read 2.
        cartWith(1001, 1005);
        SearchGoodActivity activity = results("");
        waitFor("the cart badge", () -> badge(activity).equals("2"));
        RecyclerView list = list(activity);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        list.scrollToPosition(19);
        // Scrolling to the 20th row asks for the next page; its request starts at beginIndex 20
        // and brings the last 3 of the 23 products.
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 23);
        assertEquals("20", MallApi.lastSearch().get("beginIndex"));

        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first product opens a WebViewActivity whose URL carries cid=1001.
        assertTrue(started(WebViewActivity.class).getStringExtra("web_url").contains("cid=1001"));
        activity.findViewById(R.id.shopping_car_layout).performClick();
        assertNotNull(started(CartActivity.class));
        // Position 0 is the discounted 蓝牙耳机 row; it is rebound to position 2 to check that the
        // struck-out integral is cleared.
        rebindDropsTheOldIntegral(list, 0, 2);
    }

    @Test
    public void aFailedLoadMoreLosesNoPageAndAFilterAfterTheLastPageLoadsMoreAgain() throws Exception {
        SearchGoodActivity activity = null;
        // 分类入口与关键词搜索各走一个请求
        for (String from : new String[]{"ShopFragment", null}) {
            activity = start(SearchGoodActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchGoodActivity.class)
                    .putExtra("keywords", "").putExtra("from_where", from));
            RecyclerView list = list(activity);
            waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
            // The first load-more fails; the retry still asks for beginIndex 20 and brings the
            // list to 23, so no page is skipped.
            TestKit.failing(() -> toEnd(list));
            toEnd(list);
            waitFor("the next page", () -> list.getAdapter().getItemCount() == 23);
            assertEquals("20", MallApi.lastSearch().get("beginIndex"));
        }
        RecyclerView list = list(activity);
        // Even after the last page, another scroll still sends a request for beginIndex 40.
        toEnd(list);
        TestKit.answered();
        assertEquals("40", MallApi.lastSearch().get("beginIndex"));
        // Applying a filter reloads from the first page, and loading more works again: 20 rows,
        // then 23.
        filter(activity, "积分", "从少到多", null, null);
        waitFor("the filtered page", () -> list.getAdapter().getItemCount() == 20);
        toEnd(list);
        waitFor("the next filtered page", () -> list.getAdapter().getItemCount() == 23);
    }

    @Test
    public void theFilterPopupsReloadTheResults() {
        SearchGoodActivity activity = results("");
        waitFor("the results", () -> list(activity).getAdapter().getItemCount() == 20);
        TestKit.answered();

        click(activity, "分类");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The category popup holds 9 rows, one of them 全部分类.
        assertEquals(9, ((ListView) popup.findViewById(R.id.listview)).getAdapter().getCount());
        assertNotNull(findText(popup, "全部分类"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        filter(activity, "分类", "美食", null, null);
        shows(activity, "坚果礼盒", "进口牛奶", "东北大米");
        Map<String, String> request = MallApi.lastSearch();
        // The 美食 category is sent as categoryType 1 with firstCategoryId 3, and its name becomes
        // the title.
        assertEquals("1", request.get("categoryType"));
        assertEquals("3", request.get("firstCategoryId"));
        assertEquals("美食", text(activity, R.id.title_tv_center));
        // 再打开分类直接确定: 仍是美食
        click(activity, "分类");
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        assertEquals("美食", text(activity, R.id.title_tv_center));
        shows(activity, "坚果礼盒", "进口牛奶", "东北大米");

        // Sorting by integral from low to high sends integralType 1 and reverses the order of the
        // three products.
        filter(activity, "积分", "从少到多", null, null);
        shows(activity, "东北大米", "进口牛奶", "坚果礼盒");
        assertEquals("1", MallApi.lastSearch().get("integralType"));

        // Sorting from high to low with a range of 600 to 1000 sends integralType 3 and both
        // bounds; 东北大米 falls outside the range.
        filter(activity, "积分", "从多到少", "600", "1000");
        shows(activity, "坚果礼盒", "进口牛奶");
        request = MallApi.lastSearch();
        assertEquals("3", request.get("integralType"));
        assertEquals("600", request.get("minIntegralRange"));
        assertEquals("1000", request.get("maxIntegralRange"));

        // The 满减 discount is sent as discountType 4 and leaves one product.
        filter(activity, "优惠", "满减", null, null);
        shows(activity, "坚果礼盒");
        assertEquals("4", MallApi.lastSearch().get("discountType"));
    }

    @Test
    public void aMallCategorySearchesThatCategoryUnderItsName() {
        // Tab 3 of MainActivity lists the mall categories.
        MainActivity main = TestKit.tab(3);
        waitFor("the categories", () -> findText(main, "美食") != null);
        clickRow(main, "美食");
        SearchGoodActivity activity = follow(SearchGoodActivity.class);
        assertEquals("美食", text(activity, R.id.title_tv_center));
        shows(activity, "坚果礼盒", "进口牛奶", "东北大米");
        assertEquals("1", MallApi.lastSearch().get("categoryType"));
        // A category search sends no keywords field at all, only the category.
        assertEquals(null, MallApi.lastSearch().get("keywords"));
    }

    @Test
    public void theTopicPageShowsItsBannerTitleAndProductsAndSharesTheTopic() {
        cartWith(1002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialTopicDetailActivity.class).putExtra("tid", "10062");
        SpecialTopicDetailActivity topic = start(SpecialTopicDetailActivity.class, intent);
        RecyclerView list = topic.findViewById(R.id.recyclerview);
        // One header row plus the topic's 6 products.
        waitFor("the topic", () -> list.getAdapter().getItemCount() == 1 + 6);
        assertEquals("数码好物", text(topic, R.id.title_tv_center));
        ImageView banner = topic.findViewById(R.id.iv_special_topic_detail);
        waitFor("the banner picture", () -> banner.getDrawable() != null);
        assertEquals("蓝牙耳机", titles(list, R.id.commodity_title).get(0));
        // Row 0 is the header, so 蓝牙耳机 sits at adapter position 1; it is rebound to position 3.
        rebindDropsTheOldIntegral(list, 1, 3);

        waitFor("the cart badge", () -> badge(topic).equals("1"));
        topic.findViewById(R.id.shopping_car_layout).performClick();
        assertNotNull(started(CartActivity.class));

        View share = topic.findViewById(R.id.title_right_img_container);
        // Clicks again until something is logged under umeng_share, since a click before the share
        // is ready logs nothing.
        waitFor("the share", () -> share.performClick() && !ShadowLog.getLogsForTag("umeng_share").isEmpty());
        String sent = ShadowLog.getLogsForTag("umeng_share").get(0).msg;
        // The logged share carries the topic's title and a 100x100 bitmap.
        assertTrue(sent, sent.contains("title=数码好物") && sent.contains("media=bitmap 100x100"));

        intent.putExtra("tid", "1");
        // The same intent with tid 1 must end in the 专题不存在 toast.
        start(SpecialTopicDetailActivity.class, intent);
        waitFor("the error", () -> TestKit.toasted("专题不存在"));
    }

    @Test
    public void aFullTopicPageLoadsMoreAndAFailedLoadMoreLosesNoPage() throws Exception {
        int[] cids = new int[45];
        for (int i = 0; i < cids.length; i++) {
            // 45 entries cycle through products 1001 to 1023 (i % 23), so the pages hold 20, 20
            // and 5 rows.
            cids[i] = 1001 + i % 23;
        }
        MallApi.addTopic(10090, "好物合集", cids);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialTopicDetailActivity.class).putExtra("tid", "10090");
        RecyclerView list = start(SpecialTopicDetailActivity.class, intent).findViewById(R.id.recyclerview);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 1 + 20);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the load-more shows the 当前网络不可用 toast; the network is then
        // restored and the next scroll loads page two.
        shadowOf(network).setActiveNetworkInfo(null);
        toEnd(list);
        assertTrue(TestKit.toasted("当前网络不可用"));
        shadowOf(network).setActiveNetworkInfo(online);
        toEnd(list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 1 + 40);
        // A failed third load is retried and still reaches 1 + 45 rows, so no page is lost.
        TestKit.failing(() -> toEnd(list));
        toEnd(list);
        waitFor("the last page", () -> list.getAdapter().getItemCount() == 1 + 45);

        // 到底后下拉刷新回到第一页, 仍可加载更多
        list.scrollToPosition(0);
        // The drag only refreshes once the list is at its top, so the test waits for that before
        // pulling.
        waitFor("the top", () -> !list.canScrollVertically(-1));
        drag(list, 20, 400);
        waitFor("the refreshed page", () -> list.getAdapter().getItemCount() == 1 + 20);
        // Runs the main-looper tasks posted during the next second before asking for more after
        // the refresh.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        toEnd(list);
        waitFor("the second page again", () -> list.getAdapter().getItemCount() == 1 + 40);
    }
}
