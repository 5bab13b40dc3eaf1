/*
 * Drives the investment flow end to end under Robolectric. A bid is handed to a MainActivity tab
 * through transmit, and the app opens ConfirmInvestmentActivity. The test waits for its
 * asynchronous quote, optionally picks a welfare ticket, ticks the agreement and submits, then
 * checks the success screen and the balance and points of the backend user. Each test starts from
 * a fresh backend returned by TestKit.setUp, and the User objects it hands out are read and
 * written directly to prepare or check money and points. quote and submit bundle the wait-then-act
 * steps most tests share.
 */
package com.talderex.naiping;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.talderex.naiping.activity.ConfirmInvestmentActivity;
import com.talderex.naiping.activity.InvestmentSuccessActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.OrderConfirmActivity;
import com.talderex.naiping.activity.SelectWelfareDialogActivity;
import com.talderex.naiping.activity.mine.RealNameAuthenticationActivity;
import com.talderex.naiping.activity.mine.RechargeActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.event.JiFenBaoURL;
import com.talderex.naiping.event.XianJinBaoURL;
import com.talderex.naiping.fragment.BuyingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import de.greenrobot.event.EventBus;

import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.dialog;
import static com.talderex.naiping.TestKit.dialogShows;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.nextStarted;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.started;
import static com.talderex.naiping.TestKit.tab;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.transmit;
import static com.talderex.naiping.TestKit.type;
import static com.talderex.naiping.TestKit.verify;
import static com.talderex.naiping.TestKit.waitFor;
import static com.talderex.naiping.TestKit.waitForStart;
import static com.talderex.naiping.TestKit.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Investing from the bid pages: quote, welfare ticket, agreement, submit and the success screen. */
@RunWith(RobolectricTestRunner.class)
public class InvestTest {
    /**
     * The backend for the current test; its users are the accounts the screens talk to.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Runs before every test, so each one begins with a fresh backend and no logged-in user.
        backend = TestKit.setUp();
    }

    /**
     * Formats the local date a number of days from now as yyyy-MM-dd, the form the screens print
     * for arrival and issue dates.
     */
    private static String inDays(int days) {
        // The L suffix makes the product long. In int arithmetic 30 × 86400000 = 2,592,000,000
        // would exceed 2,147,483,647 and wrap to a negative offset.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /**
     * Returns the confirm screen only once its amount line shows the given money, because the
     * quote arrives from the backend after the activity has started.
     */
    private static ConfirmInvestmentActivity quote(String money) {
        ConfirmInvestmentActivity confirm = waitForStart(ConfirmInvestmentActivity.class);
        waitFor("the quote", () -> text(confirm, R.id.tv_money).equals("投资金额：￥" + money));
        return confirm;
    }

    /** Ticks the agreement, submits and opens the success screen. */
    private static InvestmentSuccessActivity submit(ConfirmInvestmentActivity confirm) {
        ((CheckBox) confirm.findViewById(R.id.cb_investment_xieyi)).setChecked(true);
        // The agreement box is ticked directly, skipping the agreement dialog that the first test
        // exercises.
        click(confirm, "确认投资");
        // Only waits for the success screen to be started; callers wait on its content themselves.
        return waitForStart(InvestmentSuccessActivity.class);
    }

    /**
     * A logged-out bid leads to login and then to real-name authentication. Once verified, the bid
     * is quoted and a ticket raises the yield. The agreement is enforced, and the red packet is
     * claimed without changing the balance.
     */
    @Test
    public void investInACashBidWithATicketAndClaimTheRedPacket() {
        // Tab 0 is the cash product page that receives investCash.
        MainActivity cash = tab(0);
        String bid = "{\"bidId\":\"101\",\"amount\":\"5000\"}";
        transmit(cash, "investCash", bid);
        LoginActivity login = follow(LoginActivity.class);
        // The first transmit may queue only one login screen.
        assertNull("the login screen opens once", nextStarted());
        User user = backend.addUser(TestKit.newPhone(), TestKit.PASSWORD);
        type(login, R.id.et_phone, user.mobile());
        type(login, R.id.et_pwd, TestKit.PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // After login, an unverified user is sent to real-name authentication instead of the
        // confirm screen.
        waitForStart(RealNameAuthenticationActivity.class);

        // This sets the balance to 8000; the 3000 asserted after the claim is 8000 minus the 5000
        // invested.
        verify(user, 8000);
        transmit(cash, "investCash", bid);
        ConfirmInvestmentActivity confirm = quote("5000");
        assertEquals("投资期限：30天", text(confirm, R.id.tv_date));
        // 5000 × 6% × 30 / 365 = 24.657, shown rounded as 24.66.
        assertEquals("预期收益：￥24.66（年化6.0%）", text(confirm, R.id.tv_pro_money));
        assertEquals("收益到账时间：" + inDays(30), text(confirm, R.id.tv_money_arrival_time));
        assertEquals("您有1张福利劵可用，已选0张", text(confirm, R.id.tv_select_welfare));

        confirm.findViewById(R.id.rl_select_welfare).performClick();
        SelectWelfareDialogActivity select = follow(SelectWelfareDialogActivity.class);
        waitFor("the tickets", () -> findText(select, "收益加成1.0%") != null);
        assertNotNull(findText(select, "投资现金宝30天及以上项目满1000元可用"));
        select.findViewById(R.id.ll_content).performClick();
        // Robolectric does not route a finished activity's result back by itself, so the selection
        // screen's result code and intent are handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The 1.0% ticket lifts the rate to 7%: 5000 × 7% × 30 / 365 = 28.767, shown as 28.77.
        waitFor("the quote with the ticket", () -> text(confirm, R.id.tv_pro_money).equals("预期收益：￥28.77（年化6.0%+1.0%）"));
        assertEquals("您有1张福利劵可用，已选1张", text(confirm, R.id.tv_select_welfare));

        // Submitting before the agreement is ticked must only toast and start nothing.
        click(confirm, "确认投资");
        assertEquals("请阅读并勾选投资协议", toast());
        confirm.findViewById(R.id.tv_investment_xieyi).performClick();
        click(dialog(), "我已阅读并同意");
        // Accepting the agreement dialog is what ticks the box here.
        assertTrue(((CheckBox) confirm.findViewById(R.id.cb_investment_xieyi)).isChecked());
        click(confirm, "确认投资");
        InvestmentSuccessActivity success = waitForStart(InvestmentSuccessActivity.class);
        waitFor("the success screen", () -> text(success, R.id.tv_arrival_date).equals("收益将在" + inDays(30) + "到账"));
        assertEquals("￥10", text(success, R.id.tv_hongbao_money));
        assertEquals("投资红包", text(success, R.id.tv_hongbao_name));
        assertEquals(inDays(0) + "获得(7天后过期)", text(success, R.id.tv_generate_date));
        click(success, "立即领取");
        waitFor("the claim", () -> findText(success, "即将到账") != null);
        assertEquals("红包将于3个工作日内进入余额。", toast());
        // The 10 yuan packet is not credited at once, so the balance stays at 8000 − 5000.
        assertEquals(3000, user.balance, 0.001);

        click(success, "继续投资");
        // 继续投资 returns to tab 0 and leaves a sticky XianJinBaoURL carrying the 30-day period.
        assertEquals(0, started(MainActivity.class).getIntExtra("go_to_fragment", -1));
        assertEquals("30", EventBus.getDefault().getStickyEvent(XianJinBaoURL.class).getPeriod());
        click(success, "查看我的投资");
        // The queued MainActivity intent is started to reach the 我的 page with the new investment.
        MainActivity mine = start(MainActivity.class, started(MainActivity.class));
        waitFor("我的 with the investment", () -> text(mine, R.id.tv_available_balance).equals("￥3000.00"));
        assertTrue(text(mine, R.id.tv_transaction_record).contains("1"));
    }

    /**
     * An unknown bid id (999) is refused, and without a quote the agreement link must not open its
     * dialog.
     */
    @Test
    public void agreementWaitsForTheQuote() {
        User user = TestKit.login();
        ConfirmInvestmentActivity confirm = start(ConfirmInvestmentActivity.class,
                ConfirmInvestmentActivity.getIntent(RuntimeEnvironment.getApplication(), "999", String.valueOf(user.id()), "1000"));
        waitFor("the refusal", () -> TestKit.toasted("标的不存在"));
        confirm.findViewById(R.id.tv_investment_xieyi).performClick();
        assertFalse(dialogShows("我已阅读并同意"));
    }

    /** The view of the first flash-sale card that has one, or null. */
    private static View card(MainActivity main) {
        // Fragments whose view is not yet created are skipped, since the card text can only be
        // read from a view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyingFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The mall tab is opened directly through the go_to_fragment extra 3. After recreate, the new
     * activity must produce a flash-sale card with the same product.
     */
    @Test
    public void flashSaleCardsSurviveRecreation() {
        TestKit.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("go_to_fragment", 3)).setup();
        RecyclerView list = TestKit.visible(main.get()).getView().findViewById(R.id.recyclerview);
        waitFor("the flash sales", () -> {
            // Position 3 is the mall's flash-sale row. Scrolling inside the wait keeps trying
            // until the row is bound and its BuyingFragment has a view.
            list.scrollToPosition(3);
            return card(main.get()) != null;
        });
        // recreate() destroys and rebuilds the activity; the card found in the new instance must
        // already show the product name.
        assertEquals("充电宝 10000mAh", text(card(main.recreate().get()), R.id.good_name));
    }

    /**
     * Submission checks run in order: real name first, then balance, and only then the investment.
     */
    @Test
    public void submitNeedsTheRealNameAndTheBalance() {
        User user = TestKit.login();
        ConfirmInvestmentActivity confirm = start(ConfirmInvestmentActivity.class,
                ConfirmInvestmentActivity.getIntent(RuntimeEnvironment.getApplication(), "102", String.valueOf(user.id()), "1000"));
        waitFor("the quote", () -> text(confirm, R.id.tv_money).equals("投资金额：￥1000"));
        ((CheckBox) confirm.findViewById(R.id.cb_investment_xieyi)).setChecked(true);
        click(confirm, "确认投资");
        // The dialog is dismissed so the later dialog check looks at a new one.
        waitFor("not verified", () -> dialogShows("请先完成实名认证"));
        ShadowDialog.getLatestDialog().dismiss();

        // 1000 − 300.5 = 699.50, the shortfall the next dialog names.
        verify(user, 300.5);
        click(confirm, "确认投资");
        waitFor("balance short", () -> dialogShows("账户余额不足，还差699.50元，请先充值"));
        click(dialog(), "去充值");
        RechargeActivity recharge = waitForStart(RechargeActivity.class);
        // For a 699.50 shortfall the recharge field is expected to hold 700, and it cannot be
        // edited.
        waitFor("the shortfall", () -> text(recharge, R.id.et_recharge).equals("700"));
        assertFalse(recharge.findViewById(R.id.et_recharge).isEnabled());

        // Setting the balance on the backend user is enough. The confirm screen is still open, so
        // a second click submits again.
        user.balance = 1000;
        click(confirm, "确认投资");
        waitForStart(InvestmentSuccessActivity.class);
        // The whole 1000 is taken from the balance.
        assertEquals(0, user.balance, 0.001);
    }

    /**
     * An 18-day new-user bid comes first, then a 90-day points bid that pays points at once. The
     * new-user bid is then refused because the user has already invested.
     */
    @Test
    public void newUserBidThenPointsBidPaysPoints() {
        User user = TestKit.login();
        verify(user, 10000);
        MainActivity cash = tab(0);
        transmit(cash, "investEighteen", "{\"bidId\":\"301\",\"amount\":\"1000\"}");
        ConfirmInvestmentActivity eighteen = quote("1000");
        assertEquals("投资期限：18天", text(eighteen, R.id.tv_date));
        // 1000 × 12% × 18 / 365 = 5.918, shown as 5.92, with the 8.0% and 4.0% parts listed
        // separately.
        assertEquals("预期收益：￥5.92（年化8.0%+4.0%）", text(eighteen, R.id.tv_pro_money));
        // This bid offers no welfare ticket row.
        assertEquals(View.GONE, eighteen.findViewById(R.id.rl_select_welfare).getVisibility());
        submit(eighteen);

        // Tab 1 is the points product page that receives investScore.
        MainActivity score = tab(1);
        transmit(score, "investScore", "{\"bidId\":\"203\",\"amount\":\"2000\"}");
        ConfirmInvestmentActivity confirm = quote("2000");
        // 2000 yields 200 points here, and 1000 yields 100 in the gift test: one point per 10 yuan
        // in both cases.
        assertEquals("积分收益：200", text(confirm, R.id.tv_integral));
        assertEquals("积分到账时间：即时到账", text(confirm, R.id.tv_integral_arrival_time));
        // 2000 × 2.5% × 90 / 365 = 12.33.
        assertEquals("预期收益：￥12.33（年化2.5%）", text(confirm, R.id.tv_pro_money));
        InvestmentSuccessActivity success = submit(confirm);
        waitFor("the success screen", () -> text(success, R.id.tv_arrival_date).equals("收益将在" + inDays(90) + "到账"));
        // Points are credited when the investment is made, matching the instant arrival line.
        assertEquals(200, user.points);
        click(success, "继续投资");
        // Here 继续投资 returns to tab 1 and leaves a sticky JiFenBaoURL with period 90.
        assertEquals(1, started(MainActivity.class).getIntExtra("go_to_fragment", -1));
        assertEquals("90", EventBus.getDefault().getStickyEvent(JiFenBaoURL.class).getPeriod());
        MainActivity mall = tab(3);
        // The mall's points view may not exist until the tab has been built, hence the null check
        // inside the wait.
        waitFor("the points in 商城", () -> mall.findViewById(R.id.tv_integrals) != null && text(mall, R.id.tv_integrals).equals("200"));

        // The same new-user bid is sent again through the earlier cash tab.
        transmit(cash, "investEighteen", "{\"bidId\":\"301\",\"amount\":\"1000\"}");
        ConfirmInvestmentActivity again = waitForStart(ConfirmInvestmentActivity.class);
        waitFor("the refusal", () -> TestKit.toasted("新手标仅限首次投资的用户"));
        // After the refusal, no amount is shown.
        assertEquals("", text(again, R.id.tv_money));
    }

    /**
     * A gift request names a period, an amount and a gift instead of a bid. The 90-day tier
     * resolves to bid 203, and after the investment the gift order opens with the same giftId.
     */
    @Test
    public void pointsGiftBuysTheTierThenConfirmsTheGiftOrder() {
        User user = TestKit.login();
        verify(user, 5000);
        transmit(tab(1), "scoreHome", "{\"period\":\"90\",\"amount\":\"1000\",\"giftId\":\"1001\"}");
        ConfirmInvestmentActivity confirm = quote("1000");
        assertEquals("203", confirm.getIntent().getStringExtra("bidId"));
        assertEquals("积分收益：100", text(confirm, R.id.tv_integral));
        ((CheckBox) confirm.findViewById(R.id.cb_investment_xieyi)).setChecked(true);
        click(confirm, "确认投资");
        assertEquals("1001", waitForStarted(OrderConfirmActivity.class).getStringExtra("giftId"));
        assertEquals(100, user.points);
        // 5000 − 1000 invested leaves 4000, and 1000 invested earns 100 points.
        assertEquals(4000, user.balance, 0.001);
    }
}
