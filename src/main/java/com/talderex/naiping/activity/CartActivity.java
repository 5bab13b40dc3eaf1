/*
 * Shows the shopping cart as one title row per supplier group, each followed by its item rows, and
 * lets the user select items, change quantities, remove items, clear the cart or go on to order
 * confirmation. onResume reads uid and clientId from preferences and calls reqCarList, whose
 * response replaces shoppingCartBean; refreshCartData then rebuilds every row and
 * reqCalculatedPrice asks the server for the total of the selected items. Selection lives only in
 * each commodity bean's isSelected flag, which the row listeners hold directly. The checkbox
 * handlers change those flags and then resync title boxes, the select-all image and the price.
 * Remove and clear reload the whole list on success, while a quantity change only asks for a new
 * price.
 */
package com.talderex.naiping.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.bean.CalculatedPriceBean;
import com.talderex.naiping.bean.NPBean;
import com.talderex.naiping.bean.ShoppingCartBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.event.RefreshProductDetailEvent;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.NPRequestParameters;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.CountLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * initView must run before any cart response is handled, because refreshCartData clears
 * swipeLayoutList, which initView creates, and writes into layout_contain.
 */
public class CartActivity extends BaseActivity {

    private TextView tv_edit;
    private TextView tv_price;
    private ImageView cb_select_all;
    private LinearLayout select_all_layout;
    /**
     * Counts taps on the edit button: an odd value means edit mode with every row swiped open, an
     * even value means normal mode.
     */
    private int count = 0;

    /**
     * Maps cid to quantity for items that were checked or had their count changed; unchecking an
     * item removes its cid.
     */
    private Map<Integer, Integer> confirmationMap = new HashMap<Integer, Integer>();
    private LinearLayout layout_contain;
    /**
     * Holds the SwipeLayout of every item row in display order; it is rebuilt on each refresh, and
     * edit mode opens or closes each entry.
     */
    private List<SwipeLayout> swipeLayoutList;

    /**
     * Holds the item views of the group currently being built; each group gets a new list, which
     * is then stored in viewMap.
     */
    private List<View> itemViews;

    /**
     * Direction of the last quantity step sent to the server, "1" for plus and "-1" for minus.
     */
    private String opType;
    /**
     * Maps a group index to that group's item views in the same order as its supplierCommodities,
     * so view i always belongs to bean i.
     */
    private Map<Integer, List<View>> viewMap = new HashMap<>();
    /**
     * Maps a group index to its title view, so refreshTitleView can recompute every title checkbox
     * from the model.
     */
    private Map<Integer, View> titleViewMap = new HashMap<>();
    /**
     * The clear-cart confirmation dialog; it is dismissed when the clear request gets a response.
     */
    private Dialog dialog;
    /**
     * Keyed by an item's position inside its group, not by cid, so items at the same position in
     * different groups share a key.
     */
    private Map<Integer, ShoppingCartBean.CartListBean.SupplierCommoditiesBean> commodityMap = new HashMap<>();
    /**
     * Replaced wholesale by each successful list response, so after a reload the selection is
     * whatever the new beans carry.
     */
    private ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
    /**
     * Set in setCartData, but refreshCartData reads shoppingCartBean.cartList rather than this
     * field.
     */
    private List<ShoppingCartBean.CartListBean> cartList;
    /**
     * uid and clientId are both re-read from preferences in each onResume, before the cart request
     * that uses them.
     */
    private String uid;
    private String clientId;

    @Override
    protected void initData() {
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the selection the image shows: when every item is selected a
                // tap clears them all, otherwise it selects them all.
                if (isCheckAllSelected()) {
                    cb_select_all.setImageResource(R.drawable.ic_cb_normal);
                    // cartList is null before the first successful response, so a tap then only
                    // changes the image.
                    if (shoppingCartBean.cartList != null) {
                        for (ShoppingCartBean.CartListBean cartListBean : shoppingCartBean.cartList) {
                            Iterator<ShoppingCartBean.CartListBean.SupplierCommoditiesBean> iterator = cartListBean.supplierCommodities.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().isSelected = false;
                            }
                        }
                    }

                } else {
                    cb_select_all.setImageResource(R.drawable.ic_cb_selected);
                    if (shoppingCartBean.cartList != null) {
                        for (ShoppingCartBean.CartListBean cartListBean : shoppingCartBean.cartList) {
                            Iterator<ShoppingCartBean.CartListBean.SupplierCommoditiesBean> iterator = cartListBean.supplierCommodities.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().isSelected = true;
                            }
                        }
                    }
                }
                // Rebuilding all rows makes the item and title boxes match the new flags, and the
                // price request then sends the new selection.
                refreshCartData();
                reqCalculatedPrice();
            }
        });
    }


    /**
     * Loads the cart; uid is added only when non-empty, leaving clientId alone to identify the
     * cart in that case.
     */
    private void reqCarList() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }

        params.put("clientId", clientId);
        OKManager.getInstance().postAsyn(URLConstants.CAR_LIST_URL, params, new OKManager.ResultCallback<ShoppingCartBean>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                ToastErrorUtil.showError(getApplicationContext());
            }

            @Override
            public void onResponse(ShoppingCartBean response) {
                dismissLoading();
                // A code of "0" means success, and any other code shows the server's message as a
                // toast.
                if ("0".equals(response.code)) {
                    if (response != null) {
                        // The model must be replaced before the rebuild, because refreshCartData
                        // and reqCalculatedPrice both read shoppingCartBean.
                        shoppingCartBean = response;
                        setCartData(response.cartList);
                        reqCalculatedPrice();
                    }
                } else {
                    ToastUtil.longCenter(getApplicationContext(), response.message);
                }
            }
        });
    }

    private void setCartData(List<ShoppingCartBean.CartListBean> cartList) {
        this.cartList = cartList;
        refreshCartData();
    }

    /**
     * Throws away every row and rebuilds from the model: for each group a title view, then one
     * item view per commodity. Listeners receive the bean itself, so later taps change the model
     * directly.
     */
    private void refreshCartData() {
        swipeLayoutList.clear();
        layout_contain.removeAllViews();
        viewMap.clear();
        titleViewMap.clear();
        // Reads shoppingCartBean.cartList without a null check, so it must only run once a cart
        // response has set it.
        for (int j = 0; j < shoppingCartBean.cartList.size(); j++) {
            final ShoppingCartBean.CartListBean cartListBean = shoppingCartBean.cartList.get(j);

            View titleView = View.inflate(getApplicationContext(), R.layout.fragment_shopping_cart, null);
            CheckBox title_cb = (CheckBox) titleView.findViewById(R.id.cb_cart_title);
            TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
            tv_title.setText(cartListBean.supplierName);
            // The title checkbox carries its group bean and group index as tags, so
            // MyCheckBoxTitleOnClick can find both from the clicked view.
            title_cb.setTag(R.id.tag_first, shoppingCartBean.cartList.get(j));
            title_cb.setTag(R.id.tag_second, j);
            title_cb.setOnClickListener(new MyCheckBoxTitleOnClick());
            layout_contain.addView(titleView);
            itemViews = new ArrayList<>();
            for (int i = 0; i < cartListBean.supplierCommodities.size(); i++) {
                View itemView = View.inflate(getApplicationContext(), R.layout.item_shopping_cart_detail, null);
                itemViews.add(itemView);
                TextView tv_point = (TextView) itemView.findViewById(R.id.tv_point);
                ImageView iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                TextView tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
                TextView tv_full_cut = (TextView) itemView.findViewById(R.id.tv_full_cut);

                GlideUtils.loadCartImageUrl(this, cartListBean.supplierCommodities.get(i).cPreviewUrl, iv_logo);
                // The integral value is turned into text by concatenation, so a number is never
                // passed to setText as a resource id.
                tv_point.setText(cartListBean.supplierCommodities.get(i).currentIntegral + "");
                tv_name.setText(cartListBean.supplierCommodities.get(i).cName);
                tv_desc.setText(cartListBean.supplierCommodities.get(i).combinedSpecs);
                final CountLayout countLayout = (CountLayout) itemView.findViewById(R.id.cl);
                countLayout.setCount(cartListBean.supplierCommodities.get(i).quantity);
                final SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_body);

                CheckBox item_cb = (CheckBox) itemView.findViewById(R.id.cb_cart_item);
                // The listener is attached before setChecked below, so checking a selected item
                // here already fires MyCheckBoxItemOnClick, which requests a price and refreshes
                // the title boxes already in titleViewMap.
                item_cb.setOnCheckedChangeListener(new MyCheckBoxItemOnClick());
                item_cb.setTag(R.id.tag_third, cartListBean.supplierCommodities.get(i));
                TextView tv_remove = (TextView) itemView.findViewById(R.id.action_remove);
                // The remove action gets this row's SwipeLayout and bean, so it can drop the row
                // from swipeLayoutList and clear the selection.
                tv_remove.setOnClickListener(new CarClickListener(swipeLayout,cartListBean.supplierCommodities.get(i)));
                iv_logo.setOnClickListener(new MyOnclickListener(cartListBean.supplierCommodities.get(i)));
                setFullCutData(cartListBean.supplierCommodities.get(i), tv_full_cut);

                // The title box is set from each item in turn, so after the loop it holds the last
                // item's state until it is recomputed from the whole group below.
                if (cartListBean.supplierCommodities.get(i).isSelected) {
                    item_cb.setChecked(true);
                    title_cb.setChecked(true);
                } else {
                    item_cb.setChecked(false);
                    title_cb.setChecked(false);
                }
                // Keeps the group bean and index j, so a count change resyncs only this group's
                // item checkboxes through viewMap.
                countLayout.setOnCountClickListener(new MyOnCountClickListener(cartListBean, j, cartListBean.supplierCommodities.get(i)));
                swipeLayoutList.add(swipeLayout);
                layout_contain.addView(itemView);
            }
            title_cb.setChecked(isCheckTitleView(j));
            // Entries are keyed by the group index j; both maps are emptied at the start of each
            // rebuild.
            viewMap.put(j, itemViews);
            titleViewMap.put(j, titleView);
        }
    }

    /**
     * Picks the promotion badge. A badge shows only when promotionStatus is 2, and promotionType 1
     * to 4 each pick their own text and background; any other case hides the view. Example: type 4
     * with eachFullAmount 100 and eachFullReduction 10 builds a label that puts 100 and 10 between
     * two fixed characters.
     */
    private void setFullCutData(ShoppingCartBean.CartListBean.SupplierCommoditiesBean commoditiesBean, TextView tv_full_cut) {
        if (commoditiesBean.promotionType == 1 && commoditiesBean.promotionStatus == 2) {
            // discountRate is followed by a fixed one-character suffix.
            tv_full_cut.setText(commoditiesBean.discountRate + "折");
            tv_full_cut.setBackgroundResource(R.drawable.icon_discount);
            tv_full_cut.setVisibility(View.VISIBLE);
        } else if (commoditiesBean.promotionType == 2 && commoditiesBean.promotionStatus == 2) {
            tv_full_cut.setText("特价");
            tv_full_cut.setBackgroundResource(R.drawable.icon_special);
            tv_full_cut.setVisibility(View.VISIBLE);
        } else if (commoditiesBean.promotionType == 3 && commoditiesBean.promotionStatus == 2) {
            tv_full_cut.setText("限时抢购");
            tv_full_cut.setBackgroundResource(R.drawable.icon_flash_sale);
            tv_full_cut.setVisibility(View.VISIBLE);
        } else if (commoditiesBean.promotionType == 4 && commoditiesBean.promotionStatus == 2) {
            tv_full_cut.setText("满" + commoditiesBean.eachFullAmount + "减" + commoditiesBean.eachFullReduction);
            tv_full_cut.setBackgroundResource(R.drawable.icon_full_cut_cart);
            tv_full_cut.setVisibility(View.VISIBLE);
        } else {
            tv_full_cut.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新title的check状态
     */
    private void refreshTitleView() {
        // Recomputes every group's title box from the model, not from the other checkboxes.
        for (Integer key : titleViewMap.keySet()) {
            CheckBox title_cb = (CheckBox) titleViewMap.get(key).findViewById(R.id.cb_cart_title);
            title_cb.setChecked(isCheckTitleView(key));
        }
    }

    /**
     * title下的商品是否全部选中
     */
    private boolean isCheckTitleView(int index) {
        // index must be a valid position in cartList; each title checkbox gets its index from
        // refreshCartData.
        boolean allSelected = true;
        if (shoppingCartBean.cartList != null) {
            ShoppingCartBean.CartListBean cartListBean = shoppingCartBean.cartList.get(index);
            for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommodity : cartListBean.supplierCommodities) {
                // An empty group leaves allSelected true, so a supplier with no items counts as
                // fully selected.
                allSelected &= supplierCommodity.isSelected;
            }
        } else {
            // With no cart data the group counts as not selected.
            allSelected = false;
        }
        return allSelected;

    }

    /**
     * 商品的选中状态
     */
    private void refreshsupplierCommodity(ShoppingCartBean.CartListBean cartListBean, int viewIndex) {
        // Sets one group's item checkboxes from the model flags. Each setChecked that changes a
        // box fires MyCheckBoxItemOnClick, which sends another price request and refreshes the
        // titles.
        List<View> views = viewMap.get(viewIndex);
        for (int i = 0; i < cartListBean.supplierCommodities.size(); i++) {
            CheckBox item_cb = (CheckBox) views.get(i).findViewById(R.id.cb_cart_item);
            if (cartListBean.supplierCommodities.get(i).isSelected) {
                item_cb.setChecked(true);
                // The key is the position i within this group.
                commodityMap.put(i, cartListBean.supplierCommodities.get(i));
            } else {
                item_cb.setChecked(false);
                commodityMap.remove(i);
            }
        }

        // After the group is synced, the select-all image is set from the flags of the whole cart.
        if (isCheckAllSelected()) {
            cb_select_all.setImageResource(R.drawable.ic_cb_selected);
        } else {
            cb_select_all.setImageResource(R.drawable.ic_cb_normal);
        }
    }

    /**
     * 全选
     */
    private boolean isCheckAllSelected() {
        // Returns true only when every item in every group is selected; a non-empty list that
        // holds no items also gives true. Example: flags true and false in one group give false.
        boolean allSelected = true;
        if (shoppingCartBean.cartList != null) {
            for (ShoppingCartBean.CartListBean cartListBean : shoppingCartBean.cartList) {
                for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommodity : cartListBean.supplierCommodities) {
                    allSelected &= supplierCommodity.isSelected;
                }
            }
        } else {
            allSelected = false;
        }
        return allSelected;
    }

    /**
     * 刷新积分
     */
    private void refreshPrice() {
        // Sums currentIntegral times quantity over the selected items. Example: 120 × 2 + 50 × 1 =
        // 290, shown as "290.00"; a total of zero or less is shown as 0.
        double amount = 0;
        for (ShoppingCartBean.CartListBean cartListBean : shoppingCartBean.cartList) {
            for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommodity : cartListBean.supplierCommodities) {
                if (supplierCommodity.isSelected) {
                    amount += supplierCommodity.currentIntegral * supplierCommodity.quantity;
                }
            }
        }
        if(amount<=0) {
            amount =0;
        }
        tv_price.setText(String.format("%.2f", amount));
    }

    /**
     * 清空购物车
     */
    private void reqCartClear() {
        // Checks connectivity first, so no request is made and only a toast is shown when offline.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.longCenter(App.getInstance(), "当前网络不可用");
        } else {
            showLoading();
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }

            // Reads clientId from preferences at call time rather than from the field.
            params.put("clientId", PreferencesSaver.getStringAttr(getApplicationContext(), "clientId"));
            OKManager.getInstance().postAsyn(URLConstants.CART_CLEAR_URL, params, new OKManager.ResultCallback<NPBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(NPBean response) {
                    // The dialog closes on any response, success or not; onError only hides the
                    // loading indicator.
                    dialog.dismiss();
                    dismissLoading();
                    if ("0".equals(response.code)) {
                        // After clearing, the cart is fetched again so the rows and price come
                        // from the server's state.
                        reqCarList();
                    } else {
                        ToastUtil.longCenter(getApplicationContext(), response.message);
                    }
                }
            });
        }
    }

    /**
     * 删除购物车项
     */
    private void reqRemoveCart(int cid) {
        // Removes one item by cid; on success the whole list reloads, which rebuilds the rows and
        // recomputes the price.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.longCenter(App.getInstance(), "当前网络不可用");
        } else {
            showLoading();
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }

            params.put("clientId", clientId);
            params.put("cid", cid + "");
            OKManager.getInstance().postAsyn(URLConstants.CART_REMOVE_URL, params, new OKManager.ResultCallback<NPBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(NPBean response) {
                    dismissLoading();
                    if ("0".equals(response.code)) {
                        reqCarList();
                    } else {
                        ToastUtil.longCenter(getApplicationContext(), response.message);
                    }
                }
            });
        }
    }

    /**
     * 更改数量
     */
    private void reqCartAdjust(int cid, String opType, int num) {
        // The local bean quantity has already been changed before this call; on success only the
        // price is requested again, with no reload of the list.
        LogUtil.d("数量", "num=" + num);
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.longCenter(App.getInstance(), "当前网络不可用");
        } else {
            showLoading();
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }

            params.put("clientId", PreferencesSaver.getStringAttr(getApplicationContext(), "clientId"));
            params.put("cid", cid + "");
            params.put("opType", opType);
            params.put("num", num + "");
            OKManager.getInstance().postAsyn(URLConstants.CART_ADJUST_URL, params, new OKManager.ResultCallback<NPBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(NPBean response) {
                    dismissLoading();
                    if ("0".equals(response.code)) {
                        reqCalculatedPrice();

                    } else {
                        ToastUtil.longCenter(getApplicationContext(), response.message);
                    }
                }
            });
        }
    }

    /**
     * 价格
     */
    private void reqCalculatedPrice() {

        // Builds a map of cid to quantity for the selected items, then sends it for pricing. With
        // no selected items it shows 0 and makes no request.
        Map<Integer, Integer> itemsMap = new HashMap<>();
        // The loop still needs shoppingCartBean.cartList to be non-null.
        if (shoppingCartBean != null) {
            for (ShoppingCartBean.CartListBean cartListBean : shoppingCartBean.cartList) {
                for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommodity : cartListBean.supplierCommodities) {
                    if (supplierCommodity.isSelected) {
                        itemsMap.put(supplierCommodity.cid, supplierCommodity.quantity);
                    }
                }
            }
        }
        if (itemsMap.isEmpty()) {
            tv_price.setText("0");
        } else {
            Map<String, String> params = new HashMap<>();
            // The same encoding of the items map is passed to OrderConfirmActivity at checkout.
            params.put("items", NPRequestParameters.getItemParam(itemsMap));
            params.put("aid", "");
            OKManager.getInstance().postAsyn(URLConstants.CALCULATE_URL, params, new OKManager.ResultCallback<CalculatedPriceBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(CalculatedPriceBean response) {
                    dismissLoading();
                    if (response != null) {
                        if ("0".equals(response.code)) {
                            // The server's total overwrites whatever price is shown.
                            tv_price.setText("" + response.totalConsumedIntegrals);
                        } else {
                            ToastUtil.longCenter(getApplicationContext(), response.message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on user taps and also on every setChecked that changes a box during a rebuild or
     * resync. Each run updates the bean, the select-all image, the price and the title boxes.
     */
    private class MyCheckBoxItemOnClick implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the bean of this row, set when the row is built.
            ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommoditiesBean = (ShoppingCartBean.CartListBean.SupplierCommoditiesBean) buttonView.getTag(R.id.tag_third);
            if (isChecked) {
                supplierCommoditiesBean.isSelected = true;
                confirmationMap.put(supplierCommoditiesBean.cid, supplierCommoditiesBean.quantity);

            } else {
                supplierCommoditiesBean.isSelected = false;
                confirmationMap.remove(supplierCommoditiesBean.cid);
                cb_select_all.setImageResource(R.drawable.ic_cb_normal);
            }

            if (isCheckAllSelected()) {
                cb_select_all.setImageResource(R.drawable.ic_cb_selected);
            } else {
                cb_select_all.setImageResource(R.drawable.ic_cb_normal);
            }

            // The price request goes first; then the title boxes are recomputed from the flags
            // just changed.
            reqCalculatedPrice();
            refreshTitleView();
        }

    }

    private class CarClickListener implements View.OnClickListener {
        /**
         * swipeLayout is this item's row in swipeLayoutList.
         */
        private SwipeLayout swipeLayout;
        private ShoppingCartBean.CartListBean.SupplierCommoditiesBean cartBean;

        public CarClickListener(SwipeLayout swipeLayout, ShoppingCartBean.CartListBean.SupplierCommoditiesBean cartBean) {
            this.swipeLayout = swipeLayout;
            this.cartBean = cartBean;
        }

        /**
         * Sends the removal, and without waiting for it drops the row from swipeLayoutList and
         * clears the bean's selection. The row view stays until the success reload rebuilds the
         * list.
         */
        @Override
        public void onClick(View v) {
            reqRemoveCart(cartBean.cid);
            swipeLayoutList.remove(swipeLayout);
            cartBean.isSelected = false;
            cb_select_all.setImageResource(R.drawable.ic_cb_normal);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.tv_clear == v.getId()) {
            // The listener treats button value 1 as confirmation to clear, and value 0 only closes
            // the dialog.
            dialog = NPDialogUtil.showTwoButtonDialog(this, "是否将购物车内商品清空?", "否", "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            dialog.dismiss();
                            break;
                        case 1:
                            reqCartClear();
                            break;
                        default:
                            break;
                    }
                }
            });

        } else if (R.id.tv_edit == v.getId()) {
            // Example: the first tap makes count 1, which is odd, so the label changes, the
            // select-all bar hides and every row opens to show its remove action; the second tap
            // makes it 2 and reverses this.
            count++;
            if (count % 2 == 0) {
                tv_edit.setText("编辑");
                select_all_layout.setVisibility(View.VISIBLE);
                for (SwipeLayout swipeLayout : swipeLayoutList) {
                    swipeLayout.close(true);
                }
            } else {
                tv_edit.setText("完成");
                select_all_layout.setVisibility(View.GONE);
                for (SwipeLayout swipeLayout : swipeLayoutList) {
                    swipeLayout.open(true);
                }
            }
        } else if (R.id.tv_fee == v.getId()) {
            // Checkout goes ahead only when this call returns a user.
            UserBean loginUserDoLogin = App.getInstance().getLoginUserDoLogin(this);
            if (loginUserDoLogin != null) {
                // Collects the selection the same way reqCalculatedPrice does, so the order covers
                // the items that were priced.
                Map<Integer, Integer> itemsMap = new HashMap<>();
                if (shoppingCartBean != null) {
                    for (ShoppingCartBean.CartListBean cartListBean : shoppingCartBean.cartList) {
                        for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommodity : cartListBean.supplierCommodities) {
                            if (supplierCommodity.isSelected) {
                                itemsMap.put(supplierCommodity.cid, supplierCommodity.quantity);
                            }
                        }
                    }
                }
                if (itemsMap.isEmpty()) {
                    ToastUtil.longCenter(getApplicationContext(), "请选择要兑换的商品");
                } else {
                    Intent intent = new Intent(this, OrderConfirmActivity.class);
                    intent.putExtra("item", NPRequestParameters.getItemParam(itemsMap));
                    startActivity(intent);
                    // Only the image is reset here; the model flags stay until onResume reloads
                    // the cart on return.
                    cb_select_all.setImageResource(R.drawable.ic_cb_normal);
                }
            }

        }else if(R.id.title_iv_back==v.getId()){
            finish();
            // The event is posted sticky, so a subscriber that registers after this activity
            // finishes still receives it; back-button presses post the same event.
            EventBus.getDefault().postSticky(new RefreshProductDetailEvent(true));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_car;
    }

    @Override
    protected void initView() {
        setTitle("购物车");
        setBackView();
        findView(R.id.title_iv_back).setVisibility(View.VISIBLE);
        select_all_layout = (LinearLayout) findView(R.id.select_all_layout);
        cb_select_all = (ImageView) findView(R.id.cb_select_all);
        tv_edit = (TextView) findView(R.id.tv_edit);
        tv_price = (TextView) findView(R.id.tv_price);
        setOnClickListener(R.id.tv_clear, R.id.tv_edit, R.id.tv_fee);
        layout_contain = (LinearLayout) findView(R.id.cart_layout);
        swipeLayoutList = new ArrayList<>();
        setOnClickListener(R.id.title_iv_back);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().postSticky(new RefreshProductDetailEvent(true));
    }

    /**
     * Moves the bean's quantity by one step, marks the item selected, resyncs its group's
     * checkboxes and then tells the server the step.
     */
    private class MyOnCountClickListener implements CountLayout.OnCountClickListener {

        private ShoppingCartBean.CartListBean cartListBean;
        private int index;
        private ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommoditiesBean;

        public MyOnCountClickListener(ShoppingCartBean.CartListBean cartListBean, int index, ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommoditiesBean) {
            this.cartListBean = cartListBean;
            this.index = index;
            this.supplierCommoditiesBean = supplierCommoditiesBean;
        }

        @Override
        public void onCountClick(int count, boolean isAdd) {
            if (isAdd) {
                opType = "1";
                supplierCommoditiesBean.quantity++;

            } else {
                opType = "-1";
                supplierCommoditiesBean.quantity--;
            }
            confirmationMap.put(supplierCommoditiesBean.cid, supplierCommoditiesBean.quantity);
            // Example: pressing plus on an unchecked item with quantity 2 sets it to 3 and selects
            // it; the resync checks its box, and that fires a price request before the server has
            // confirmed the change.
            supplierCommoditiesBean.isSelected = true;
            refreshsupplierCommodity(cartListBean, index);
            // The server is always sent a step of 1 together with the direction, not the new
            // quantity.
            reqCartAdjust(supplierCommoditiesBean.cid, opType, 1);
        }
    }

    /**
     * As an OnClickListener it runs after the CheckBox has toggled, so isChecked already gives the
     * new state.
     */
    private class MyCheckBoxTitleOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            ShoppingCartBean.CartListBean cartListBean = (ShoppingCartBean.CartListBean) cb.getTag(R.id.tag_first);
            Integer index = (Integer) cb.getTag(R.id.tag_second);
            if (cb.isChecked()) {
                for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommoditiesBean : cartListBean.supplierCommodities) {
                    supplierCommoditiesBean.isSelected = true;
                }
            } else {
                for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommoditiesBean : cartListBean.supplierCommodities) {
                    supplierCommoditiesBean.isSelected = false;
                }
            }
            // Resyncing the group sets each item box, and every box that changes fires
            // MyCheckBoxItemOnClick.
            refreshsupplierCommodity(cartListBean, index);
            reqCalculatedPrice();
        }
    }

    @Override
    protected void onResume() {
        // The cart reloads each time the activity returns to the front, for example after order
        // confirmation, so the rows reflect the server's current state.
        super.onResume();
        uid = PreferencesSaver.getStringAttr(getApplicationContext(), "uid");
        clientId = PreferencesSaver.getStringAttr(getApplicationContext(), "clientId");
        reqCarList();
    }

    /**
     * Opens the product detail for this item's cid, using the uid and clientId last read in
     * onResume.
     */
    private class MyOnclickListener implements View.OnClickListener {
     private ShoppingCartBean.CartListBean.SupplierCommoditiesBean commoditiesBean ;

        public MyOnclickListener(ShoppingCartBean.CartListBean.SupplierCommoditiesBean commoditiesBean){
            this.commoditiesBean =commoditiesBean;
        }

        @Override
        public void onClick(View v) {
            JumpingWebUtils.getIntance(CartActivity.this).jumpToProductDetail(uid,clientId,commoditiesBean.cid);
        }
    }
}
