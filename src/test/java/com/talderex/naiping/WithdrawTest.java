package com.talderex.naiping;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.naiping.activity.mine.ResultSuccessActivity;
import com.talderex.naiping.activity.mine.WithdrawalsActivity;
import com.talderex.naiping.backend.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.talderex.naiping.TestKit.awaitStart;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.dialogShows;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.type;
import static com.talderex.naiping.TestKit.waitFor;
import static com.talderex.naiping.TradePasswordTest.verifiedUser;
import static com.talderex.naiping.TradePasswordTest.withdrawFromMyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Withdrawal with the trade password against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private User user;
    private WithdrawalsActivity withdraw;

    /** A verified user with 1000.00 and trade password 123456 on the withdrawal screen. */
    @Before
    public void setUp() {
        TestKit.setUp();
        user = verifiedUser("123456");
        user.balance = 1000;
        TestKit.login(user);
        withdrawFromMyTab();
        withdraw = awaitStart(WithdrawalsActivity.class);
        waitFor("card", () -> text(R.id.tv_limit_amount).startsWith("最多可提现1000.00元"));
    }

    private String text(int id) {
        return TestKit.text(withdraw, id);
    }

    /** The amount, 确认提现, and six digits typed into the sheet. */
    private Dialog enter(String amount, String password) {
        type(withdraw, R.id.et_recharge, amount);
        click(withdraw, "确认提现");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edittext)).setText(password);
        return sheet;
    }

    @Test
    public void withdrawWithTheTradePassword() {
        assertEquals("尾号  1234", text(R.id.tv_bank_number));
        enter("200", "123456");
        ResultSuccessActivity result = awaitStart(ResultSuccessActivity.class);
        assertNotNull(findText(result, "提现申请成功"));
        assertNotNull(findText(result, "尾号1234(工商银行)"));
        assertNotNull(findText(result, "200元"));
        assertEquals(800, user.balance, 0);
    }

    @Test
    public void theAmountIsChecked() {
        type(withdraw, R.id.et_recharge, "1000.01");
        assertTrue(findText(withdraw, "提现金额超过可提现余额") != null);
        assertFalse(withdraw.findViewById(R.id.bt_confirm).isEnabled());
        type(withdraw, R.id.et_recharge, "49.999");
        assertEquals("49.99", text(R.id.et_recharge));
        assertTrue(withdraw.findViewById(R.id.bt_confirm).isEnabled());
        click(withdraw, "确认提现");
        assertEquals("提现金额必须大于等于50", toast());
        type(withdraw, R.id.et_recharge, ".");
        assertEquals("0.", text(R.id.et_recharge));
    }

    @Test
    public void theFifthWrongPasswordLocksWithdrawals() {
        Dialog sheet = enter("100", "111111");
        TextView error = (TextView) sheet.findViewById(R.id.tv_error_msg);
        for (int left = 4; left > 0; left--) {
            final String expected = "密码错误,今日还可以输错" + left + "次";
            waitFor(expected, () -> expected.equals(error.getText().toString()));
            ((EditText) sheet.findViewById(R.id.edittext)).setText("111111");
        }
        waitFor("lock dialog", () -> dialogShows("返回个人中心"));
        assertFalse(sheet.isShowing());
        assertEquals(1000, user.balance, 0);
    }

    @Test
    public void aRefusedWithdrawalShowsWhy() {
        user.balance = 100;
        Dialog sheet = enter("200", "123456");
        waitFor("the refusal", () -> TestKit.toasted("提现金额超过可提现余额"));
        assertFalse(sheet.isShowing());
        assertEquals(100, user.balance, 0);
    }
}
