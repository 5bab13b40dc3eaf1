/*
 * Checks how the app handles pass-through push messages. Each test broadcasts a message intent as
 * the push SDK would, waits for the app's feedback log, and then inspects the SQLite banner and
 * category tables, the in-memory managers, toasts and the mall screen. Only Api messages naming
 * bannerChanges or categoryDictChanges start a sync, and any other payload leaves both tables
 * empty. The client id test checks that the id stored in the SDK's preferences is copied into the
 * app's own.
 */
package com.talderex.naiping;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.database.sqlite.SQLiteDatabase;

import com.talderex.naiping.activity.CartActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.backend.MallApi;
import com.talderex.naiping.backend.PushApi;
import com.talderex.naiping.bean.BannerBean;
import com.talderex.naiping.db.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.talderex.naiping.TestKit.answered;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.pref;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the client id, and the banner and category updates a push asks for. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Static and never reset, so every push in the run gets a task id and a message id not used
     * before, even across tests.
     */
    private static int messages;

    @Before
    public void setUp() {
        TestKit.setUp();
        ShadowLog.clear();
    }

    /** A pass-through message, as the push SDK hands it to the app's receiver. */
    private static void push(String payload) {
        messages++;
        // Action 10001 carries the payload bytes and the two ids. The broadcast is confined to the
        // app's package and sent with the app's permission.
        Intent intent = new Intent("com.igexin.sdk.action.naiping").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes())
                .putExtra("taskid", "task" + messages).putExtra("messageid", "msg" + messages);
        RuntimeEnvironment.getApplication().sendBroadcast(intent, Manifest.permission.naiping);
        // The app reports receipt under the PushManager log tag, and the first entry must name
        // this push's ids. The log is cleared afterwards so the next push waits for its own entry.
        waitFor("the feedback", () -> !ShadowLog.getLogsForTag("PushManager").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.contains("taskid=task" + messages + " messageid=msg" + messages));
        ShadowLog.clear();
    }

    private static int rows(String table) {
        SQLiteDatabase db = DBUtils.getDBInstance(RuntimeEnvironment.getApplication());
        // count(*) always yields one row, so moveToFirst lands on it; try-with-resources closes
        // the cursor.
        try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String bannerUrl(int id) {
        // Searches the banner manager's in-memory list rather than the table, so a match proves
        // the change reached the app's memory. Returns null when no banner has the id.
        for (BannerBean.ChangeRecordsBean banner : App.getInstance().getBannerManager().getBannerList()) {
            if (banner.id == id) {
                return banner.url;
            }
        }
        return null;
    }

    @Test
    public void theClientIdComesFromThePushSdkAndKeepsTheGuestCart() {
        String given = RuntimeEnvironment.getApplication().getSharedPreferences("getui_sdk", 0).getString("clientid", "");
        assertFalse(given.isEmpty());
        assertEquals(given, pref("clientId"));
        TestKit.addToCart(1009, 1);
        CartActivity cart = start(CartActivity.class);
        waitFor("the guest cart", () -> findText(cart, "进口牛奶") != null);
    }

    @Test
    public void aBannerPushStoresTheChangesAndASecondOneUpdatesTheRow() {
        push("{\"messageType\":\"Api\",\"callbackApiName\":\"bannerChanges\"}");
        waitFor("the banners", () -> rows("banner") == 3);
        assertEquals("更新banner表成功", TestKit.toast());
        // nanoTime makes the URL differ from any earlier value, so the wait below cannot be met by
        // a stale row.
        String url = "http://m.devshop.example/portal-web/statics/app/activity/summer" + System.nanoTime() + ".html";
        assertTrue(PushApi.changeBanner(12, url));
        push("{\"messageType\":\"Api\",\"callbackApiName\":\"bannerChanges\"}");
        waitFor("the changed banner", () -> url.equals(bannerUrl(12)));
        // The second sync updates the row for id 12 in place, so the table still holds 3 rows.
        assertEquals(3, rows("banner"));
    }

    @Test
    public void aCategoryPushFillsTheCategoryTableAndTheMallShowsTheChange() {
        // banner 表里已有比分类更新的同步时间,分类仍要从自己的表算起
        push("{\"messageType\":\"Api\",\"callbackApiName\":\"bannerChanges\"}");
        waitFor("the banners", () -> rows("banner") == 3);
        push("{\"messageType\":\"Api\",\"callbackApiName\":\"categoryDictChanges\"}");
        waitFor("the categories", () -> rows("category_dict") == 8);
        TestKit.tab(3);
        answered();
        try {
            // Renames category 3 in the backend; the finally block puts back 美食 so later tests see
            // the original name.
            MallApi.putCategory(3, "美食生鲜");
            push("{\"messageType\":\"Api\",\"callbackApiName\":\"categoryDictChanges\"}");
            waitFor("the changed category", () -> App.getInstance().getCategoryDictManager().getCategoryDictList().stream()
                    .anyMatch(c -> c.id == 3 && "美食生鲜".equals(c.name)));
            // The count stays 8 after the second sync, because the changed category replaces its
            // row instead of adding one.
            assertEquals(8, rows("category_dict"));
            MainActivity mall = TestKit.tab(3);
            waitFor("the new shortcut", () -> findText(mall, "美食生鲜") != null);
        } finally {
            MallApi.putCategory(3, "美食");
        }
    }

    @Test
    public void aBannerPushWithoutNetworkDoesNotReportSuccess() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must show the no-connection toast and never the success
        // toast, even though the push itself arrived.
        shadowOf(cm).setActiveNetworkInfo(null);
        push("{\"messageType\":\"Api\",\"callbackApiName\":\"bannerChanges\"}");
        answered();
        assertEquals("网络连接不可用", TestKit.toast());
        assertFalse(TestKit.toasted("更新banner表成功"));
    }

    @Test
    public void otherMessagesChangeNothing() {
        // An empty payload, plain text, a non-Api type and an unknown callback name; none of them
        // may add a row to either table.
        push("");
        push("系统维护通知");
        push("{\"messageType\":\"Notice\",\"callbackApiName\":\"bannerChanges\"}");
        push("{\"messageType\":\"Api\",\"callbackApiName\":\"orderChanges\"}");
        answered();
        assertEquals(0, rows("banner"));
        assertEquals(0, rows("category_dict"));
    }
}
