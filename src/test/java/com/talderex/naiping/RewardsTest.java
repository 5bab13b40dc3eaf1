/*
 * Tests the red packet and welfare coupon screens under Robolectric. Data is seeded through
 * InvestApi, the screens are opened through RecordsTest.openRow, and the tests check row texts,
 * list footers, claiming a packet, and what a card's button does. A card's button is found from a
 * text inside it by clickButtonBy. Pressing it puts a sticky JiFenBaoURL or XianJinBaoURL event on
 * the default EventBus and starts MainActivity on the tab that tabOpened reads back.
 */
package com.talderex.naiping;

import android.view.View;

import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.mine.MyRedPackageActivity;
import com.talderex.naiping.activity.mine.MyWelfareCouponsActivity;
import com.talderex.naiping.backend.InvestApi;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.event.JiFenBaoURL;
import com.talderex.naiping.event.XianJinBaoURL;
import com.talderex.naiping.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import de.greenrobot.event.EventBus;

import static com.talderex.naiping.RecordsTest.offline;
import static com.talderex.naiping.RecordsTest.openRow;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.dialogShows;
import static com.talderex.naiping.TestKit.drag;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.started;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 我的 → 我的红包 and 我的福利券, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Before
    public void setUp() {
        TestKit.setUp();
    }

    /** Clicks the button in the card that shows this text. */
    private static void clickButtonBy(android.app.Activity a, String text) {
        View v = findText(a, text);
        // Walks up from the text's view to the nearest ancestor holding a tv_button, so the button
        // pressed belongs to that card rather than being the first button in the list.
        while (v.findViewById(R.id.tv_button) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.tv_button).performClick();
    }

    private static int tabOpened() {
        // Reads the tab index from the last started MainActivity intent; -1 means the extra was
        // not set.
        return started(MainActivity.class).getIntExtra("go_to_fragment", -1);
    }

    @Test
    public void couponPagesEndRecoverFromAFailureAndKeepTheirTabsWhenRecreated() throws Exception {
        TestKit.login();
        ActivityController<MyWelfareCouponsActivity> coupons = Robolectric.buildActivity(MyWelfareCouponsActivity.class).setup();
        waitFor("the rate coupons", () -> findText(coupons.get(), "投资积分宝90天及以上项目满1000元可用") != null);
        XListView list = coupons.get().findViewById(R.id.xlv_listview);
        // The footer already shows its end text, so every coupon arrived on the first page.
        assertEquals("没有更多福利劵了", list.mFooterView.mHintView.getText().toString());
        // A pull-to-refresh fails offline; the assertion below checks that the header has left its
        // refreshing state.
        offline(() -> drag(list, 100, 600));
        // the failed pull has ended: the list's header no longer shows it refreshing
        assertNotNull(findText(list.getAdapter().getView(0, null, list), "下拉刷新"));

        // After recreation the points-coupon tab still switches pages and loads its own coupons.
        MyWelfareCouponsActivity again = coupons.recreate().get();
        again.findViewById(R.id.id_ll_integral_coupon).performClick();
        waitFor("the points coupons", () -> findText(again, "投资积分宝项目满1000元可用") != null);
    }

    @Test
    public void redPacketsAreClaimedAndActivated() {
        User user = TestKit.login();
        // A balance of 1000 covers the single 1000 investment.
        user.balance = 1000;
        InvestApi.invest(user, 101, 1000);
        openRow(user, R.id.rl_my_red_package);
        MyRedPackageActivity packets = follow(MyRedPackageActivity.class);
        waitFor("the packets", () -> findText(packets, "积分宝红包") != null);
        // Today's date in the yyyy-MM-dd form the packet row uses for its date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertNotNull(findText(packets, "2.00"));
        assertNotNull(findText(packets, today + "获得(7天后过期)"));
        assertNotNull(findText(packets, "投资积分宝90天及以上项目满2000元激活"));
        XListView list = packets.findViewById(R.id.xlv_listview);
        // The footer shows its end text, so all packets fit on one page.
        assertEquals("没有更多了", list.mFooterView.mHintView.getText().toString());

        // Claiming the 投资红包 card shows the toast, and its row then changes to 即将到账.
        clickButtonBy(packets, "投资红包");
        waitFor("the claim", () -> TestKit.toasted("红包将于3个工作日内进入余额。"));
        waitFor("the claimed row", () -> findText(packets, "即将到账") != null);

        // The 积分宝红包 button carries the packet's rule into the sticky event. The 满2000元 and 90天 in
        // its text arrive as amount 2000 and period 90, and MainActivity opens on tab 1.
        clickButtonBy(packets, "积分宝红包");
        waitFor("the bid tab", () -> EventBus.getDefault().getStickyEvent(JiFenBaoURL.class) != null);
        assertEquals(1, tabOpened());
        assertEquals("2000", EventBus.getDefault().getStickyEvent(JiFenBaoURL.class).getAmount());
        assertEquals("90", EventBus.getDefault().getStickyEvent(JiFenBaoURL.class).getPeriod());
    }

    @Test
    public void welfareCouponsShowTheirRulesAndLeadToTheirBids() {
        User user = TestKit.login();
        openRow(user, R.id.rl_my_welfare_coupons);
        MyWelfareCouponsActivity coupons = follow(MyWelfareCouponsActivity.class);
        waitFor("the rate coupons", () -> findText(coupons, "投资积分宝90天及以上项目满1000元可用") != null);
        assertNotNull(findText(coupons, "0.5"));
        assertNotNull(findText(coupons, "30天后失效"));
        click(coupons, "使用规则");
        // The rules link opens a dialog titled for rate coupons.
        assertEquals(true, dialogShows("加息券使用规则"));

        // The cash-product coupon leads to tab 0 with period 30, while the 积分宝 coupon below leads
        // to tab 1 with period 90.
        clickButtonBy(coupons, "投资现金宝30天及以上项目满1000元可用");
        waitFor("现金宝", () -> EventBus.getDefault().getStickyEvent(XianJinBaoURL.class) != null);
        assertEquals("30", EventBus.getDefault().getStickyEvent(XianJinBaoURL.class).getPeriod());
        assertEquals(0, tabOpened());
        clickButtonBy(coupons, "投资积分宝90天及以上项目满1000元可用");
        waitFor("积分宝", () -> EventBus.getDefault().getStickyEvent(JiFenBaoURL.class) != null);
        assertEquals("90", EventBus.getDefault().getStickyEvent(JiFenBaoURL.class).getPeriod());
        assertEquals(1, tabOpened());

        // The second tab lists points coupons with their own expiry text and rules dialog, and
        // their button also opens tab 1.
        coupons.findViewById(R.id.id_ll_integral_coupon).performClick();
        waitFor("the points coupons", () -> findText(coupons, "投资积分宝项目满1000元可用") != null);
        assertNotNull(findText(coupons, "15天后失效"));
        click(coupons, "使用规则");
        assertEquals(true, dialogShows("积分加成券使用规则"));
        clickButtonBy(coupons, "投资积分宝项目满1000元可用");
        assertEquals(1, tabOpened());
    }
}
