/*
 * Drives the transaction record screens and the points history under Robolectric. Each test seeds
 * data through InvestApi, PayApi and the app's own OKManager client, then checks what the lists
 * show, how they page and refresh, how they recover after an offline failure, and whether a
 * recreated screen keeps its tabs. The call helper turns the client's callback into a blocking
 * request. openRow opens a row of the fourth main tab, list finds a page's RecyclerView by
 * fragment position, and offline waits for a new error toast. RewardsTest reuses openRow and
 * offline.
 */
package com.talderex.naiping;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.mine.InvestmentDetailsActivity;
import com.talderex.naiping.activity.mine.MyIntegralActivity;
import com.talderex.naiping.activity.mine.TransactionRecordActivity;
import com.talderex.naiping.backend.Backend;
import com.talderex.naiping.backend.InvestApi;
import com.talderex.naiping.backend.PayApi;
import com.talderex.naiping.backend.User;
import com.talderex.naiping.fragment.TransactionRecordFragment;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import static com.talderex.naiping.TestKit.answered;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.clickRow;
import static com.talderex.naiping.TestKit.drag;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.started;
import static com.talderex.naiping.TestKit.tab;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.verify;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 我的 → 交易记录 (with the investment details) and 我的积分, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Kept from setUp so a test can read the SMS code sent to a phone with lastSmsCode.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state TestKit.setUp prepares.
        backend = TestKit.setUp();
    }

    /** A request of the app's own client, sent as a screen would; the reply. */
    private static JsonObject call(String url, Map<String, String> form, String... params) {
        // One-element array because the anonymous callback can only capture effectively final
        // locals; onResponse writes the reply into slot 0.
        JsonObject[] reply = {null};
        OKManager.ResultCallback<JsonObject> callback = new OKManager.ResultCallback<JsonObject>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(JsonObject response) {
                reply[0] = response;
            }
        };
        // A non-null form makes the request a POST with those fields; a null form makes it a GET
        // that passes params to getAsyn.
        if (form != null) {
            OKManager.getInstance().postAsyn(url, form, callback);
        } else {
            OKManager.getInstance().getAsyn(url, callback, params);
        }
        // Blocks until onResponse has stored the parsed reply, so the caller gets the JsonObject
        // directly.
        waitFor(url, () -> reply[0] != null);
        return reply[0];
    }

    /** Opens a row of 我的, once it shows the user's points. */
    static void openRow(User user, int row) {
        MainActivity mine = tab(4);
        // Clicks only after the points label equals user.points, which shows that this tab has
        // loaded the logged-in user's data.
        waitFor("我的", () -> text(mine, R.id.tv_my_points).equals(String.valueOf(user.points)));
        mine.findViewById(row).performClick();
    }

    private static RecyclerView list(TransactionRecordActivity a, int position) {
        // Searches the live fragments for the TransactionRecordFragment whose mPosition matches.
        // The tests use 0 for investments, 1 for the page behind id_ll_recharge and 2 for the page
        // behind id_ll_withdrawals.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TransactionRecordFragment && ((TransactionRecordFragment) f).mPosition == position) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        // A page's fragment may not exist until its tab is clicked, so asking for an unopened page
        // fails here.
        throw new AssertionError("no page " + position);
    }

    /** Runs step with the network down until its error toast shows. */
    static void offline(Runnable step) throws Exception {
        int[] toasts = new int[1];
        TestKit.offline("the error toast", () -> {
            // The count is read inside the step, so only toasts shown after the step started
            // satisfy the condition.
            toasts[0] = ShadowToast.shownToastCount();
            step.run();
        }, () -> ShadowToast.shownToastCount() > toasts[0]);
    }

    @Test
    public void failedLoadsAreRetriedAndRecreatedPagesKeepTheirTabs() throws Exception {
        User user = TestKit.login();
        // The same call returns the phone in the other test; here only its side effect on the user
        // is needed.
        verify(user, 20000);
        // Six investments against a first page of 5 rows, so a sixth row can only arrive through
        // loading more.
        for (int i = 0; i < 6; i++) {
            InvestApi.invest(user, 101, 1000);
        }
        ActivityController<TransactionRecordActivity> records = Robolectric.buildActivity(TransactionRecordActivity.class).setup();
        RecyclerView invests = list(records.get(), 0);
        waitFor("the first page", () -> invests.getAdapter().getItemCount() == 5);
        // The load-more runs offline and fails with a toast; scrolling up and then down again
        // retries it, and a count of 6 shows the failed page was neither skipped nor duplicated.
        offline(() -> invests.scrollBy(0, 100000));
        invests.scrollBy(0, -100000);
        invests.scrollBy(0, 100000);
        waitFor("the next page", () -> invests.getAdapter().getItemCount() == 6);
        invests.scrollBy(0, -100000);
        // A pull-to-refresh fails offline, then the retry reloads from the start, so the list
        // drops back to the 5 rows of the first page.
        offline(() -> drag(invests, 100, 600));
        drag(invests, 100, 600);
        waitFor("the refresh", () -> invests.getAdapter().getItemCount() == 5);

        // After recreation the withdrawals tab still resolves to the fragment at position 2, and
        // it is empty because this test made no withdrawal.
        TransactionRecordActivity again = records.recreate().get();
        again.findViewById(R.id.id_ll_withdrawals).performClick();
        answered();
        assertEquals(0, list(again, 2).getAdapter().getItemCount());

        // One investment in product 205 gives one points row; the second one, made while the
        // offline refresh has failed, only appears after the next successful refresh.
        InvestApi.invest(user, 205, 5000);
        RecyclerView rows = start(MyIntegralActivity.class).findViewById(R.id.recyclerView);
        waitFor("the points row", () -> rows.getAdapter().getItemCount() == 1);
        offline(() -> drag(rows, 100, 600));
        InvestApi.invest(user, 205, 5000);
        drag(rows, 100, 600);
        waitFor("the refreshed points", () -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void transactionRecordsPageAndOpenTheInvestmentDetails() {
        User user = TestKit.login();
        String uid = String.valueOf(user.id());
        // The returned phone is where the recharge confirmation SMS goes; lastSmsCode reads it
        // back below.
        String phone = verify(user, 10000);
        for (int i = 0; i < 5; i++) {
            // Amounts are 1000, 1100, 1200, 1300 and 1400. With the product-203 investment that
            // makes six rows, one more than a page.
            InvestApi.invest(user, 101, 1000 + 100 * i);
        }
        // The returned id is what the investment agreement URL must carry later.
        int pointsInvest = InvestApi.invest(user, 203, 2000);
        // Paying is switched on only around the recharge, and the finally block turns it off even
        // if the request or the confirmation throws.
        PayApi.setPaying(true);
        try {
            // A GET recharge of 99.9 for this uid; its reply's data.requestId is needed to confirm
            // the payment.
            String requestId = call(URLConstants.PAYBYRONGBAO_URL, null, "99.9", uid).getAsJsonObject("data").get("requestId").getAsString();
            Map<String, String> confirm = new HashMap<>();
            confirm.put("requestId", requestId);
            confirm.put("code", backend.lastSmsCode(phone));
            confirm.put("uid", uid);
            call(URLConstants.PAYBYRONGBAOCONFIRM_URL, confirm);
        } finally {
            PayApi.setPaying(false);
        }
        // The trade password is set first, because the withdrawal form sends the same password.
        PayApi.tradePassword(user, "123456");
        Map<String, String> withdraw = new HashMap<>();
        withdraw.put("uid", uid);
        withdraw.put("amount", "100");
        withdraw.put("password", "123456");
        call(URLConstants.WITHDRAW_URL, withdraw);

        openRow(user, R.id.rl_transaction_record);
        TransactionRecordActivity records = follow(TransactionRecordActivity.class);
        RecyclerView invests = list(records, 0);
        waitFor("the first page", () -> invests.getAdapter().getItemCount() == 5);
        // The product-203 investment was made last, yet its row is on the first page of 5, so the
        // list puts the newest investment first.
        assertNotNull(findText(records, "￥12.33 + 200积分"));
        invests.scrollBy(0, 100000);
        waitFor("the next page", () -> invests.getAdapter().getItemCount() == 6);
        invests.scrollBy(0, -100000);
        drag(invests, 100, 600);
        waitFor("the refresh", () -> invests.getAdapter().getItemCount() == 5);

        // Opens the details of that row, which the agreement URL check below ties to pointsInvest.
        clickRow(records, "￥12.33 + 200积分");
        InvestmentDetailsActivity details = follow(InvestmentDetailsActivity.class);
        waitFor("the details", () -> text(details, R.id.tv_product_name).equals("积分宝90天"));
        assertEquals("￥2000.00", text(details, R.id.tv_investment_amount));
        assertEquals("90天", text(details, R.id.tv_investment_period));
        assertEquals("￥12.33 (年化2.50%)", text(details, R.id.tv_expected_return));
        assertEquals("200", text(details, R.id.tv_integral_return));
        answered();
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_investment_agreement).getVisibility());
        details.findViewById(R.id.tv_investment_agreement).performClick();
        // The agreement link is the base URL plus "?investId=" and the investment's id, handed to
        // WebViewActivity in the web_url extra.
        assertEquals(URLConstants.INVESTAGREEMENT_WEBVIEW_URL + "?investId=" + pointsInvest,
                follow(WebViewActivity.class).getIntent().getStringExtra("web_url"));

        records.findViewById(R.id.id_ll_recharge).performClick();
        // The recharge page is created by the tab click and shows the single 99.9 recharge
        // formatted as ￥99.90 with a success status.
        waitFor("the recharges", () -> list(records, 1).getAdapter().getItemCount() == 1);
        assertNotNull(findText(list(records, 1), "￥99.90"));
        assertNotNull(findText(list(records, 1), "成功"));
        records.findViewById(R.id.id_ll_withdrawals).performClick();
        // The single withdrawal of 100 shows as ￥100.00 with the 审核中 status.
        waitFor("the withdrawals", () -> list(records, 2).getAdapter().getItemCount() == 1);
        assertNotNull(findText(list(records, 2), "￥100.00"));
        assertNotNull(findText(list(records, 2), "审核中"));

        click(records, "立即投资");
        // The button on the records screen opens MainActivity with go_to_fragment set to 1.
        assertEquals(1, started(MainActivity.class).getIntExtra("go_to_fragment", -1));
    }

    @Test
    public void pointsHistoryShowsEarnedAndSpentPoints() {
        User user = TestKit.login();
        // A balance of 5000 covers the 5000 investment that earns the points.
        user.balance = 5000;
        InvestApi.invest(user, 205, 5000);
        Map<String, String> order = new HashMap<>();
        order.put("uid", String.valueOf(user.id()));
        order.put("items", "1023$$1");
        // A code of "0" in the reply shows the virtual order went through and took points.
        assertEquals("0", call(URLConstants.ORDER_VIRTUAL_SUBMIT_URL, order).get("code").getAsString());
        // Derived as the 2000 points earned minus the points left after the order; the spent row
        // must show that number.
        int spent = 2000 - user.points;

        openRow(user, R.id.rl_my_points);
        MyIntegralActivity points = follow(MyIntegralActivity.class);
        assertEquals("可用积分:" + user.points, text(points, R.id.tv_available_integral));
        RecyclerView rows = points.findViewById(R.id.recyclerView);
        waitFor("the rows", () -> rows.getAdapter().getItemCount() == 2);
        TextView earned = findText(points, "+2000");
        // Earned points are drawn in red_ff5a3f and spent points in green_6aba78.
        assertEquals(points.getResources().getColor(R.color.red_ff5a3f), earned.getCurrentTextColor());
        assertNotNull(findText(points, "投资积分宝360天获得积分"));
        TextView used = findText(points, String.valueOf(spent));
        assertEquals(points.getResources().getColor(R.color.green_6aba78), used.getCurrentTextColor());
        assertNotNull(findText(points, "兑换视频会员月卡"));
    }
}
