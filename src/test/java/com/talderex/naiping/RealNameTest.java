/*
 * Walks through real-name verification. Tapping 充值 on the 我的 tab while unverified opens the form;
 * the test fills its fields, picks a bank on a separate screen whose result is handed back by
 * hand, and types the SMS code read from the backend. The success screen then leads back to the
 * main tab or on to recharge. Other tests check each field's error toast in order, a network
 * failure, the logged-out path and the failed-result screen.
 */
package com.talderex.naiping;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.talderex.naiping.activity.AccountSettingActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.mine.RealNameAuthenticationActivity;
import com.talderex.naiping.activity.mine.RechargeActivity;
import com.talderex.naiping.activity.mine.ResultSuccessActivity;
import com.talderex.naiping.activity.mine.SelectBankActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.utils.RealNameAuthenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;



import static com.talderex.naiping.TestKit.awaitStart;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.clickRow;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.type;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name check with a bank card against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Returned by TestKit.setUp and used to read the SMS code the backend sent to a given phone
     * number.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestKit.setUp();
    }

    /** 我的 → 充值 while not verified opens the real-name form. */
    private static RealNameAuthenticationActivity openForm() {
        click(TestKit.tab(4), "充值");
        return awaitStart(RealNameAuthenticationActivity.class);
    }

    /** Picks a bank in SelectBankActivity and hands the result back to the form. */
    private static void pickBank(RealNameAuthenticationActivity form, String bank) {
        form.findViewById(R.id.select_bank_layout).performClick();
        SelectBankActivity select = follow(SelectBankActivity.class);
        waitFor("banks", () -> findText(select, bank) != null);
        // The bank list must show the limit line of 50000 per payment and 200000 per day.
        assertNotNull(findText(select, "限额：单笔50000 单日200000"));
        clickRow(select, bank);
        // Robolectric does not pass results between activities on its own, so the select screen's
        // result code and intent are given to the form by hand.
        shadowOf(form).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void verifyWithABankCard() {
        User user = TestKit.login();
        // A new phone number, so the SMS code read back belongs only to this test.
        String phone = TestKit.newPhone();
        RealNameAuthenticationActivity form = openForm();
        type(form, R.id.et_name, "阿依古丽-买买提");
        type(form, R.id.et_idCard, "110101199001011234");
        pickBank(form, "工商银行");
        assertEquals("工商银行", text(form, R.id.tv_select_bank_name));
        type(form, R.id.et_idNumber, "6222020200112233445");
        type(form, R.id.et_reservation_phone, phone);
        click(form, "免费获取");
        // Waits until the backend has sent a code to that number, then types exactly that code.
        waitFor("code", () -> backend.lastSmsCode(phone) != null);
        type(form, R.id.et_verification_code, backend.lastSmsCode(phone));
        form.findViewById(R.id.iv_agreement).performClick();
        click(form, "下一步");
        ResultSuccessActivity result = awaitStart(ResultSuccessActivity.class);
        assertNotNull(findText(result, "认证成功"));
        click(result, "回到个人中心");
        Intent my = TestKit.next(MainActivity.class);
        // 回到个人中心 opens the main screen on tab 4, and 去充值 moves on to the recharge screen.
        assertEquals(4, my.getIntExtra("go_to_fragment", -1));
        click(result, "去充值");
        follow(RechargeActivity.class);

        AccountSettingActivity settings = start(AccountSettingActivity.class);
        waitFor("settings", () -> findText(settings, "阿依古丽-买买提") != null);
        assertEquals("工商银行", text(settings, R.id.tv_bind));
        clickRow(settings, "实名认证");
        // Once verified, choosing 实名认证 again only toasts that the user is already verified.
        assertEquals("该用户已经实名了", toast());
    }

    /**
     * Presses 下一步 and expects the latest toast to be exactly the given message.
     */
    private static void next(RealNameAuthenticationActivity form, String message) {
        click(form, "下一步");
        assertEquals(message, toast());
    }

    @Test
    public void theFormChecksEachField() {
        TestKit.login();
        RealNameAuthenticationActivity form = openForm();
        // The checks run in field order: filling one field moves the error to the next, ending at
        // the unticked agreement.
        next(form, "姓名不能为空");
        type(form, R.id.et_name, "张三");
        next(form, "身份证不能为空");
        type(form, R.id.et_idCard, "110101199001011234");
        next(form, "银行名称不能为空");
        pickBank(form, "北京银行");
        next(form, "银行卡不能为空");
        type(form, R.id.et_idNumber, "6222020200112233445");
        next(form, "手机号不能为空");
        type(form, R.id.et_reservation_phone, TestKit.newPhone());
        next(form, "验证码不能为空");
        type(form, R.id.et_verification_code, "123456");
        next(form, "请阅读并勾选支付服务协议");
        ((CheckBox) form.findViewById(R.id.iv_agreement)).setChecked(true);
        click(form, "下一步");
        // With every field filled, the typed code 123456 reaches the backend and is refused.
        waitFor("wrong code refused", () -> TestKit.toasted("验证码错误"));
    }


    @Test
    public void theCheckFailingOnTheNetworkIsShown() throws Exception {
        TestKit.login();
        // Calls reqIsRealName directly with null while requests fail, and expects the error toast.
        TestKit.offline("the error toast", () -> RealNameAuthenUtil.reqIsRealName(null), () -> TestKit.toasted("获取网络数据失败，请稍后再试"));
    }

    @Test
    public void rechargeWhileLoggedOutAsksForTheLoginOnly() {
        click(TestKit.tab(4), "充值");
        assertNotNull(TestKit.started(LoginActivity.class));
        // Logged out, 充值 only starts the login screen, and no loading dialog may be left showing.
        waitFor("no spinner", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aFailedCheckShowsTheFailure() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultSuccessActivity.class)
                .putExtra("from_where", RealNameAuthenticationActivity.class.getSimpleName())
                .putExtra("result", false);
        // from_where names the form and result is false, so the screen shows 认证失败. 重新认证 closes it
        // and reopens the form.
        ResultSuccessActivity result = start(ResultSuccessActivity.class, intent);
        assertNotNull(findText(result, "认证失败"));
        click(result, "重新认证");
        assertTrue(result.isFinishing());
        follow(RealNameAuthenticationActivity.class);
    }
}
