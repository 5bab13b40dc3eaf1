/*
 * Covers recharging for a user who has a bound card. 我的 → 充值 shows the card, and an amount plus
 * the ticked agreement lead to the SMS screen, where the code the backend sent to the card's
 * reserved phone completes the payment. PayApi.setPaying decides whether the payment goes through,
 * and tearDown resets it so a paying test cannot leak into the next. Other tests check the input
 * errors, the amount prefilled from an investment and a network failure on confirm.
 */
package com.talderex.naiping;

import android.content.Intent;

import com.talderex.naiping.activity.ConfirmInvestmentActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.mine.RechargeActivity;
import com.talderex.naiping.activity.mine.ResultSuccessActivity;
import com.talderex.naiping.activity.mine.SmsConfirmActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.PayApi;
import com.talderex.naiping.backend.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.talderex.naiping.TestKit.awaitStart;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.type;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge through the payment provider's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private Backend backend;
    private User user;
    /**
     * A new phone per test instance. It serves both as the card's reserved phone and as the key
     * for looking up the SMS codes sent to it.
     */
    private final String bankPhone = TestKit.newPhone();

    @Before
    public void setUp() {
        backend = TestKit.setUp();
        user = TestKit.login();
        // Binding a card makes the user verified, so 充值 opens the recharge screen rather than the
        // real-name form.
        PayApi.bindCard(user, "王五", "110101199001011234", "建设银行", "6217000010012345678", bankPhone);
    }

    @After
    public void tearDown() {
        PayApi.setPaying(false);
    }

    /** 我的 → 充值 while verified. */
    private static RechargeActivity rechargeScreen() {
        click(TestKit.tab(4), "充值");
        RechargeActivity recharge = awaitStart(RechargeActivity.class);
        waitFor("card", () -> "建设银行".equals(text(recharge, R.id.tv_bank_name)));
        return recharge;
    }

    /** An amount, the agreement ticked and 确认充值 open the SMS screen. */
    private static SmsConfirmActivity toSms(RechargeActivity recharge, String amount) {
        type(recharge, R.id.et_recharge, amount);
        recharge.findViewById(R.id.iv_agreement).performClick();
        click(recharge, "确认充值");
        return awaitStart(SmsConfirmActivity.class);
    }

    /** The code last sent to the reserved phone, then 确认. */
    private ResultSuccessActivity confirm(SmsConfirmActivity sms) {
        // Reads the latest code at the moment of typing, so after a resend it is the new one.
        type(sms, R.id.et_code, backend.lastSmsCode(bankPhone));
        click(sms, "确认");
        return awaitStart(ResultSuccessActivity.class);
    }

    @Test
    public void rechargeIsPaidOnlyWhenTheProviderPays() {
        RechargeActivity recharge = rechargeScreen();
        // Only the last four digits of 6217000010012345678 are shown.
        assertEquals("尾号  5678", text(recharge, R.id.tv_bank_number));
        assertEquals("该卡本次最多可充值50000.0元", text(recharge, R.id.tv_limit_amount));

        SmsConfirmActivity sms = toSms(recharge, "500");
        assertTrue(text(sms, R.id.phone_detail).contains(bankPhone));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of main-looper time the resend button is counting down and disabled.
        // Another 60 seconds enable it again, and the code it sends must differ from the first.
        assertTrue(text(sms, R.id.tv_get_code).endsWith("秒后重发"));
        assertFalse(sms.findViewById(R.id.tv_get_code).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        String first = backend.lastSmsCode(bankPhone);
        click(sms, "获取验证码");
        waitFor("code sent again", () -> TestKit.toasted("验证码已发送,请注意查收"));
        assertNotEquals(first, backend.lastSmsCode(bankPhone));
        // Paying is off here, so even the correct code gives 充值失败 and the balance stays 0.
        ResultSuccessActivity failed = confirm(sms);
        assertNotNull(findText(failed, "充值失败"));
        assertEquals(0, user.balance, 0);

        // Turns paying on before the retry, which must pay 500 and end with ￥500.00 on the main
        // screen.
        PayApi.setPaying(true);
        click(failed, "重新充值");
        RechargeActivity again = TestKit.follow(RechargeActivity.class);
        waitFor("card", () -> "建设银行".equals(text(again, R.id.tv_bank_name)));
        ResultSuccessActivity paid = confirm(toSms(again, "500"));
        assertNotNull(findText(paid, "充值成功"));
        assertNotNull(findText(paid, "充值金额:500元"));
        click(paid, "回到个人中心");
        // Starts the main screen with the intent that 回到个人中心 produced, so it loads the new
        // balance.
        MainActivity main = start(MainActivity.class, TestKit.nextStarted());
        waitFor("balance", () -> "￥500.00".equals(text(main, R.id.tv_available_balance)));
    }

    @Test
    public void theAmountAndCodeAreChecked() {
        RechargeActivity recharge = rechargeScreen();
        // The checks run in order: empty amount, amount 0, unticked agreement, and then an empty
        // code on the SMS screen.
        click(recharge, "确认充值");
        assertEquals("充值金额不能为空", toast());
        type(recharge, R.id.et_recharge, "0");
        click(recharge, "确认充值");
        assertEquals("充值金额必须大于0", toast());
        type(recharge, R.id.et_recharge, "100");
        click(recharge, "确认充值");
        assertEquals("请阅读并勾选充值服务协议", toast());
        recharge.findViewById(R.id.iv_agreement).performClick();
        click(recharge, "确认充值");
        SmsConfirmActivity sms = awaitStart(SmsConfirmActivity.class);
        click(sms, "确认");
        assertEquals("验证码不能为空", toast());
    }

    @Test
    public void theInvestingShortfallIsPrefilled() {
        user.balance = 300.5;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("from_where", ConfirmInvestmentActivity.class.getSimpleName())
                .putExtra("recharge_amount", 1250);
        RechargeActivity recharge = start(RechargeActivity.class, intent);
        // With a balance of 300.5 and 1250 to invest, the difference is 949.5, yet the field must
        // show 1000. It is also disabled, so the amount cannot be changed.
        waitFor("shortfall", () -> "1000".equals(text(recharge, R.id.et_recharge)));
        assertFalse(recharge.findViewById(R.id.et_recharge).isEnabled());
    }

    @Test
    public void aConfirmFailingOnTheNetworkIsShown() throws Exception {
        SmsConfirmActivity sms = toSms(rechargeScreen(), "500");
        type(sms, R.id.et_code, backend.lastSmsCode(bankPhone));
        // The code is typed while online, so only the confirm request fails, and the error toast
        // must appear.
        TestKit.offline("the error toast", () -> click(sms, "确认"), () -> TestKit.toasted("获取网络数据失败，请稍后再试"));
    }
}
