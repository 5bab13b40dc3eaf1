package com.talderex.naiping;

import android.app.Dialog;

import com.google.gson.Gson;
import com.talderex.naiping.activity.AccountSettingActivity;
import com.talderex.naiping.activity.mine.ModifyTransactionPasswordActivity;
import com.talderex.naiping.activity.mine.ResetTransactionPasswordActivity;
import com.talderex.naiping.activity.mine.RetrieveTransactionPasswordActivity;
import com.talderex.naiping.activity.mine.SetTransactionPasswordActivity;
import com.talderex.naiping.activity.mine.WithdrawalsActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.PayApi;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.talderex.naiping.TestKit.awaitStart;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.clickRow;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.pref;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.type;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trade password: set, change and forgot, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradePasswordTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestKit.setUp();
    }

    /** A verified user, logged in; 我的 → 提现 then opens what the user's state calls for. */
    static User verifiedUser(String tradePassword) {
        User user = Backend.start().addUser(TestKit.newPhone(), TestKit.PASSWORD);
        PayApi.bindCard(user, "李四", "110101199001011234", "工商银行", "6222020200112231234", TestKit.newPhone());
        if (tradePassword != null) {
            PayApi.tradePassword(user, tradePassword);
        }
        return user;
    }

    static void withdrawFromMyTab() {
        click(TestKit.tab(4), "提现");
    }

    @Test
    public void setItFromTheWithdrawButton() {
        TestKit.login(verifiedUser(null));
        withdrawFromMyTab();
        SetTransactionPasswordActivity set = awaitStart(SetTransactionPasswordActivity.class);
        type(set, R.id.et_transaction_password, "123456");
        type(set, R.id.et_confirm_password, "123457");
        click(set, "确定");
        assertEquals("两次交易密码不一致", toast());
        type(set, R.id.et_confirm_password, "123456");
        click(set, "确定");
        waitFor("set", () -> TestKit.toasted("设置交易密码成功"));
        assertTrue(set.isFinishing());
        // the stored user record agrees, so a restarted app still knows it
        assertTrue(new Gson().fromJson(pref("userInfo"), UserBean.class).PayPassword);
        withdrawFromMyTab();
        awaitStart(WithdrawalsActivity.class);
    }

    @Test
    public void changeItFromTheSettings() {
        TestKit.login(verifiedUser("123456"));
        for (String expected : new String[]{"修改成功", "原交易密码错误"}) {
            AccountSettingActivity settings = start(AccountSettingActivity.class);
            assertEquals("修改", text(settings, R.id.tv_jiaoyi_mima));
            clickRow(settings, "交易密码");
            ModifyTransactionPasswordActivity modify = follow(ModifyTransactionPasswordActivity.class);
            type(modify, R.id.et_original_password, "123456");
            type(modify, R.id.et_new_password, "654321");
            type(modify, R.id.et_confirm_new_password, "654321");
            click(modify, "确定");
            waitFor(expected, () -> TestKit.toasted(expected));
        }
    }

    @Test
    public void changingItLoggedOutLeavesNoLoadingShown() {
        ModifyTransactionPasswordActivity modify = start(ModifyTransactionPasswordActivity.class);
        type(modify, R.id.et_original_password, "123456");
        type(modify, R.id.et_new_password, "654321");
        type(modify, R.id.et_confirm_new_password, "654321");
        click(modify, "确定");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
    }

    @Test
    public void forgotItFromTheWithdrawalSheet() {
        User user = verifiedUser("123456");
        user.balance = 100;
        TestKit.login(user);
        withdrawFromMyTab();
        WithdrawalsActivity withdraw = awaitStart(WithdrawalsActivity.class);
        waitFor("card", () -> TestKit.text(withdraw, R.id.tv_limit_amount).startsWith("最多可提现100.00元"));
        type(withdraw, R.id.et_recharge, "60");
        click(withdraw, "确认提现");
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_forget_password).performClick();
        RetrieveTransactionPasswordActivity retrieve = follow(RetrieveTransactionPasswordActivity.class);
        waitFor("code", () -> backend.lastSmsCode(user.mobile()) != null);
        retrieve.findViewById(R.id.tv_voice_verification_code).performClick();
        waitFor("the voice code notice", () -> TestKit.dialogShows("语音验证码已发出,请注意接听电话"));
        type(retrieve, R.id.et_code, backend.lastSmsCode(user.mobile()));
        click(retrieve, "下一步");
        ResetTransactionPasswordActivity reset = follow(ResetTransactionPasswordActivity.class);
        type(reset, R.id.et_transaction_password, "111111");
        type(reset, R.id.et_confirm_password, "111111");
        click(reset, "确定");
        waitFor("reset", () -> TestKit.toasted("重置交易密码成功"));
        follow(WithdrawalsActivity.class);
    }
}
