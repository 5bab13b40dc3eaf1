/*
 * Drives the news list through Robolectric: it reaches the list from the home tab, pages it by
 * scrolling to the end, refreshes it by dragging down at the top, and opens a row into the web
 * page screen. It then checks that a failed page load or a failed refresh can be repeated. Pages
 * arrive asynchronously, so every step waits on the adapter's item count rather than reading it
 * once.
 */
package com.talderex.naiping;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.NewListActivity;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;



import static com.talderex.naiping.TestKit.answered;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.clickRow;
import static com.talderex.naiping.TestKit.drag;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.next;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.toasted;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 奶瓶儿快讯: the news list opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        TestKit.setUp();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolls down by a large fixed distance and then calls answered(), so whatever the scroll
        // set off is handled before the caller checks the count.
        list.scrollBy(0, 100000);
        answered();
    }

    /** Runs step with the backend out of reach, as a dropped connection, until its request fails. */
    private static void unreachable(Runnable step) throws Exception {
        // offline() runs the step while requests fail and waits for the error toast. The toast
        // record is then reset, so a later toast check in the same test cannot match this one.
        TestKit.offline("the error toast", step, () -> toasted("获取网络数据失败，请稍后再试"));
        ShadowToast.reset();
    }

    @Test
    public void newsListPagesRefreshesAndOpensANews() {
        MainActivity main = start(MainActivity.class);
        click(main, "进入首页");
        // Clears the record of started activities, so follow() below picks up the screen opened by
        // 查看更多 and not the one from 进入首页.
        TestKit.clearStarted();
        click(main, "查看更多");
        NewListActivity news = follow(NewListActivity.class);
        RecyclerView list = news.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertNotNull(findText(news, "平台客服时间调整通知"));

        // 加载更多: 10 + 10, 然后 3 条的短页之后不再加载
        scrollToEnd(list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        // The third page holds only 3 rows (20 + 3 = 23). A short page ends paging, so the scroll
        // after it must leave the count at 23.
        waitFor("the last page", () -> list.getAdapter().getItemCount() == 23);
        scrollToEnd(list);
        assertEquals(23, list.getAdapter().getItemCount());

        // 下拉刷新回到第一页
        list.scrollToPosition(0);
        // The drag refreshes only when the list cannot scroll up any further, so the test waits
        // for the top first.
        waitFor("the top", () -> !list.canScrollVertically(-1));
        drag(list, 20, 400);
        // The refresh replaces all 23 rows with the first page again, bringing the count back to
        // 10.
        waitFor("the refreshed list", () -> list.getAdapter().getItemCount() == 10);

        clickRow(news, "平台客服时间调整通知");
        Intent page = next(WebViewActivity.class);
        // The tapped row's id is passed as the newsId query parameter on the detail page address,
        // under the web_url extra.
        assertEquals(URLConstants.NEWS_DETAIL_WEBVIEW_URL + "?newsId=223", page.getStringExtra("web_url"));
    }

    @Test
    public void aFailedLoadMoreOrRefreshCanBeTriedAgain() throws Exception {
        NewListActivity news = start(NewListActivity.class);
        RecyclerView list = news.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        unreachable(() -> scrollToEnd(list));
        // Moving up a little before scrolling to the end again gives the list a new arrival at the
        // bottom, which this time fetches the second page.
        list.scrollBy(0, -10);
        scrollToEnd(list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 20);

        list.scrollToPosition(0);
        waitFor("the top", () -> !list.canScrollVertically(-1));
        unreachable(() -> drag(list, 20, 400));
        // The failed drag leaves the list able to refresh: a second drag reloads the first page of
        // 10.
        drag(list, 20, 400);
        waitFor("the refreshed list", () -> list.getAdapter().getItemCount() == 10);
    }
}
