/*
 * Drives the delivery address screens under Robolectric. It opens the address list from a
 * main-screen tab, fills the add form, picks a region through the bottom sheet, and checks what
 * the list shows after saving. TestKit starts screens, follows started intents, types, clicks and
 * waits for replies. The openAddresses, pickRegion and add helpers build up state for the edit,
 * default and delete steps.
 */
package com.talderex.naiping;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.mine.AddAddressActivity;
import com.talderex.naiping.activity.mine.AddressManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.dialog;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.nextStarted;
import static com.talderex.naiping.TestKit.text;
import static com.talderex.naiping.TestKit.toast;
import static com.talderex.naiping.TestKit.type;
import static com.talderex.naiping.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Delivery addresses: add with the region sheet, the form's checks, edit, default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() {
        TestKit.setUp();
    }

    /** 我的 → 地址管理 */
    static AddressManagementActivity openAddresses() {
        // Tab 4 holds the address entry; clearing started intents first makes follow pick up the
        // screen opened by this click.
        MainActivity main = TestKit.tab(4);
        TestKit.clearStarted();
        main.findViewById(R.id.rl_address_management).performClick();
        return follow(AddressManagementActivity.class);
    }

    /** Taps the rows of these names in the region sheet, one level after another. */
    static void pickRegion(Activity form, String... names) {
        form.findViewById(R.id.select_area_layout).performClick();
        for (String name : names) {
            // The sheet is looked up again for each name, because every tap loads the next level
            // into the same list.
            ListView list = find(dialog(), ListView.class);
            int position = -1;
            // Each row is rendered with getView to read its name; the last matching row wins, and
            // a missing name fails with that name as the message.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.contentEquals(((TextView) list.getAdapter().getView(i, null, list)).getText())) {
                    position = i;
                }
            }
            assertTrue(name, position >= 0);
            // performItemClick runs the sheet's item listener, which loads the next level or
            // closes the sheet after the final pick.
            list.performItemClick(null, position, position);
        }
    }

    private static <T> T find(View root, Class<T> type) {
        // Searches depth-first in child order and returns the first view of the given type, or
        // null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 新增地址 on the list, the form filled in and saved; returns the list the app opens then. */
    static AddressManagementActivity add(AddressManagementActivity list, String name, String phone, String detail, boolean isDefault, String... region) {
        // No post code is typed here, so the list later shows region and detail followed by the
        // separator and nothing else.
        click(list, "新增地址");
        AddAddressActivity form = follow(AddAddressActivity.class);
        type(form, R.id.et_name, name);
        type(form, R.id.et_telephone, phone);
        pickRegion(form, region);
        type(form, R.id.et_detail_address, detail);
        ((CheckBox) form.findViewById(R.id.iv_check)).setChecked(isDefault);
        click(form, "保存");
        // A finishing form means the save was accepted; follow then takes the list screen the app
        // opened.
        waitFor("saved", form::isFinishing);
        return follow(AddressManagementActivity.class);
    }

    /** The list row showing this receiver. */
    private static View row(Activity list, String name) {
        View v = findText(list, name);
        assertNotNull(name, v);
        // Climbs from the text view to the ListView's direct child, which is the whole row.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static boolean isDefault(Activity list, String name) {
        return ((CheckBox) row(list, name).findViewById(R.id.iv_check)).isChecked();
    }

    @Test
    public void addAnAddress() {
        TestKit.login();
        AddressManagementActivity list = openAddresses();
        click(list, "新增地址");
        AddAddressActivity form = follow(AddAddressActivity.class);
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_telephone, "13812345678");
        pickRegion(form, "浙江省", "杭州市", "西湖区", "北山街道");
        // The four picked names are joined without separators.
        assertEquals("浙江省杭州市西湖区北山街道", text(form, R.id.tv_select_area));
        type(form, R.id.et_detail_address, "文三路100号");
        type(form, R.id.et_code, "310000");
        ((CheckBox) form.findViewById(R.id.iv_check)).setChecked(true);
        click(form, "保存");
        waitFor("saved", form::isFinishing);

        AddressManagementActivity shown = follow(AddressManagementActivity.class);
        waitFor("listed", () -> findText(shown, "张三") != null);
        assertNotNull(findText(shown, "13812345678"));
        // The list shows region and detail joined, then three spaces and the post code.
        assertNotNull(findText(shown, "浙江省杭州市西湖区北山街道文三路100号   310000"));
        assertTrue(isDefault(shown, "张三"));
    }

    @Test
    public void theFormChecksNamePhoneRegionAndPostCode() {
        TestKit.login();
        click(openAddresses(), "新增地址");
        AddAddressActivity form = follow(AddAddressActivity.class);
        type(form, R.id.et_telephone, "13812345678");
        type(form, R.id.et_detail_address, "文三路100号");
        click(form, "保存");
        // Problems are reported one at a time in order: receiver, then phone, then region; a
        // seven-digit phone is refused.
        assertEquals("请填写收件人!", toast());
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_telephone, "1381234");
        click(form, "保存");
        assertEquals("联系方式格式有误,请重新填写!", toast());
        type(form, R.id.et_telephone, "13812345678");
        click(form, "保存");
        assertEquals("请选择地区!", toast());
        assertFalse(form.isFinishing());

        // a region without lower levels ends the sheet at that level
        pickRegion(form, "上海市");
        assertEquals("上海市", text(form, R.id.tv_select_area));
        // A new pick replaces the earlier one; the repeated name is taken first as the province
        // and then as the city of the same name.
        pickRegion(form, "北京市", "北京市", "西城区");
        assertEquals("北京市北京市西城区", text(form, R.id.tv_select_area));
        type(form, R.id.et_code, "01234");
        click(form, "保存");
        // A five-digit post code is refused and the form stays open.
        assertEquals("邮政编码格式有误!", toast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void editMakeDefaultAndDelete() {
        TestKit.login();
        AddressManagementActivity first = add(openAddresses(), "李四", "13900001111", "东大街1号", true, "北京市", "北京市", "东城区", "景山街道");
        add(first, "王五", "13900002222", "深南大道2号", false, "广东省", "深圳市", "福田区");
        // A separate list screen is built so that a reload can later be driven with pause and
        // resume.
        ActivityController<AddressManagementActivity> c = Robolectric.buildActivity(AddressManagementActivity.class).setup();
        AddressManagementActivity list = c.get();
        waitFor("list", () -> findText(list, "王五") != null);
        assertTrue(isDefault(list, "李四"));
        assertFalse(isDefault(list, "王五"));

        TestKit.clearStarted();
        findText(row(list, "王五"), "编辑").performClick();
        AddAddressActivity form = follow(AddAddressActivity.class);
        assertNotNull(findText(form, "编辑地址"));
        assertEquals("王五", text(form, R.id.et_name));
        // The edit form is filled from the saved address, with the three region levels shown as
        // joined names.
        assertEquals("广东省深圳市福田区", text(form, R.id.tv_select_area));
        assertEquals("深南大道2号", text(form, R.id.et_detail_address));
        type(form, R.id.et_name, "王小五");
        pickRegion(form, "上海市");
        click(form, "保存");
        waitFor("edited", form::isFinishing);
        assertEquals("编辑成功", toast());
        c.pause().resume();
        waitFor("new name", () -> findText(list, "王小五") != null);
        // The region became the single level while the detail stayed; no post code was saved, so
        // the line ends with the three spaces.
        assertNotNull(findText(list, "上海市深南大道2号   "));

        row(list, "王小五").findViewById(R.id.iv_check).performClick();
        TestKit.answered();
        // A freshly started list shows whether the default change was kept, not only shown on the
        // tapped checkbox.
        AddressManagementActivity fresh = TestKit.start(AddressManagementActivity.class);
        waitFor("reloaded", () -> findText(fresh, "王小五") != null);
        assertTrue(isDefault(fresh, "王小五"));
        assertNotNull(findText(fresh, "上海市深南大道2号   "));
        // Marking the edited address as default clears the earlier default.
        assertFalse(isDefault(fresh, "李四"));

        findText(row(list, "李四"), "删除").performClick();
        assertNotNull(findText(dialog(), "确定要删除地址吗?"));
        click(dialog(), "是");
        waitFor("deleted", () -> findText(list, "李四") == null);
        assertNotNull(findText(list, "王小五"));
        // Deleting opens no other screen.
        assertNull(nextStarted());
    }
}
