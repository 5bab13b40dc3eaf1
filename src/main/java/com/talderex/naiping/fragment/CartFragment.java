/*
 * Shows the shopping cart as views built in code: each supplier gets a title row with a check box,
 * followed by one swipeable row per commodity with its own check box, count control and remove
 * action. Selection is kept on the isSelected flags of the beans inside shoppingCartBean. Check
 * box listeners write those flags, and refreshCartData, refreshTitleView, refreshsupplierCommodity
 * and refreshPrice read them back to set the boxes and the total. confirmationMap mirrors the
 * selected commodities as cid to quantity and is passed on when the fee button is tapped. Listing,
 * clearing, removing and adjusting go through OKManager; a successful clear or remove reloads the
 * list.
 */
package com.talderex.naiping.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.bean.CommoditiesNumBean;
import com.talderex.naiping.bean.NPBean;
import com.talderex.naiping.bean.ShoppingCartBean;
import com.talderex.naiping.callback.CallBackDialog;
import com.talderex.naiping.dialog.CommonDialog;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.CountLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CartFragment extends BaseFragment {

    private LinearLayout select_all_layout;
    private TextView tv_edit;
    private TextView tv_price;

    private CheckBox cb_select_all;
    /**
     * Counts taps on the edit button, and its parity picks the mode: after an odd number of taps
     * the select-all bar is hidden, after an even number it is shown.
     */
    private int count = 0;
    /**
     * Every row, title box and total is built from this bean. The listeners hold references to its
     * inner beans, so their changes to isSelected and quantity are what later refreshes read. It
     * is replaced on each list load.
     */
    private ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
    /**
     * The supplier list from the most recent successful list response, as passed to setCartData.
     */
    private List<ShoppingCartBean.CartListBean> cartList;
    /**
     * Direction of the latest count change, set in onCountClick just before it is sent with
     * reqCartAdjust.
     */
    private String opType;
    private LinearLayout layout_contain;
    /**
     * One SwipeLayout per commodity row, in display order. It is rebuilt by refreshCartData, and
     * the edit button toggles each entry.
     */
    private List<SwipeLayout> swipeLayoutList;
    /**
     * Keys are cids, so two commodities with the same cid share one entry. Checking a box or
     * changing a count puts an entry; unchecking removes it.
     */
    private Map<Integer, Integer> confirmationMap = new HashMap<>();//存放订单cid和数量的集合
    //存放商户view的集合
    private List<View> itemViews;
    /**
     * Maps a supplier's index in shoppingCartBean.cartList to that supplier's item views in order,
     * so refreshsupplierCommodity can reach each item box by commodity index.
     */
    private Map<Integer, List<View>> viewMap = new HashMap<>();
    /**
     * Maps a supplier's index to its title row, which refreshTitleView walks to reset every title
     * box.
     */
    private Map<Integer, View> titleViewMap = new HashMap<>();

    /**
     * Written only by refreshsupplierCommodity, keyed by a commodity's index inside its supplier
     * rather than by cid.
     */
    private Map<Integer, ShoppingCartBean.CartListBean.SupplierCommoditiesBean> commodityMap = new HashMap<>();//存放商品的集合

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the returned root is not attached to any container here.
        return inflater.inflate(R.layout.fragment_car, null);
    }


    @Override
    protected void initView(View view) {
        // swipeLayoutList is created in this method, so it has to run before any refreshCartData
        // call. Clear, edit and fee taps all reach this fragment's onClick.
        select_all_layout = (LinearLayout) findView(R.id.select_all_layout);
        cb_select_all = (CheckBox) findView(R.id.cb_select_all);
        tv_edit = (TextView) findView(R.id.tv_edit);
        tv_price = (TextView) findView(R.id.tv_price);
        setOnClickListener(R.id.tv_clear, R.id.tv_edit, R.id.tv_fee);
        layout_contain = (LinearLayout) findView(R.id.cart_layout);
        swipeLayoutList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // The list request is asynchronous, so the select-all listener below is in place before
        // any rows exist.
        reqCarList();
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click listener, so the setChecked calls in refreshsupplierCommodity do not run
                // this. A tap overwrites the selection of every commodity in every supplier with the
                // box's new state and rebuilds all rows.
                boolean isChecked = cb_select_all.isChecked();
                if (shoppingCartBean.cartList != null) {
                    for (ShoppingCartBean.CartListBean cartListBean : shoppingCartBean.cartList) {
                        for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommodity : cartListBean.supplierCommodities) {
                            supplierCommodity.isSelected = isChecked;
                        }
                    }
                }
                refreshCartData();
                refreshPrice();
            }
        });
    }

    /**
     * 请求购物车列表
     */
    private void reqCarList() {
        ((MainActivity) mActivity).showLoading();
        // uid is sent only when one is stored; clientId is always sent. On code "0" the cart list
        // goes to setCartData, and any other code shows the server's message. The loading
        // indicator is hidden on both success and error.
        Map<String, String> params = new HashMap<String, String>();
        String uid = PreferencesSaver.getStringAttr(getContext(), "uid");
        String client = PreferencesSaver.getStringAttr(getContext(), "clientId");
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("clientId", client);

        OKManager.getInstance().postAsyn(URLConstants.CAR_LIST_URL, params, new OKManager.ResultCallback<ShoppingCartBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ((MainActivity) mActivity).dismissLoading();
            }

            @Override
            public void onResponse(ShoppingCartBean response) {
                if ("0".equals(response.code)) {
                    if (response != null) {
                        setCartData(response.cartList);
                    }
                } else {
                    ToastUtil.shortCenter(getActivity(), response.message);
                }
                ((MainActivity) mActivity).dismissLoading();
            }
        });

    }

    private void setCartData(List<ShoppingCartBean.CartListBean> cartList) {
        // Only shoppingCartBean feeds the views and the total; the field set here keeps the
        // response list.
        this.cartList = cartList;
        shoppingCartBean = new ShoppingCartBean();

        //for  5个商户
        for (int i = 0; i < 5; i++) {

            ShoppingCartBean.CartListBean cartListBean = new ShoppingCartBean.CartListBean();
            cartListBean.supplierName = "京东" + i;

            //for  two商品
            for (int j = 0; j < 2; j++) {
                ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommoditiesBean = new ShoppingCartBean.CartListBean.SupplierCommoditiesBean();
                supplierCommoditiesBean.currentIntegral = i * 1000;
                supplierCommoditiesBean.cid = j;
                cartListBean.supplierCommodities.add(supplierCommoditiesBean);
            }
            shoppingCartBean.cartList.add(cartListBean);
        }
        // Rows are rebuilt before the total is set. While they are rebuilt, setChecked(true) on a
        // selected item fires MyCheckBoxItemOnClick, which already updates the price and title
        // boxes; refreshPrice then sets the final total.
        refreshCartData();
        refreshPrice();
    }

    /**
     * Handles the remove action of one commodity row. It asks the server to drop the commodity by
     * cid and takes the row out of swipeLayoutList at once, whatever the answer. The views stay
     * until the reload that follows a successful removal.
     */
    private class CarClickListener implements View.OnClickListener {
        private int position;
        private SwipeLayout swipeLayout;
        private ShoppingCartBean.CartListBean.SupplierCommoditiesBean cartBean;

        /**
         * position is the index of the commodity inside its own supplier's list, not inside the
         * flat swipeLayoutList; swipeLayout is the commodity's row in swipeLayoutList.
         */
        public CarClickListener(int position, SwipeLayout swipeLayout, ShoppingCartBean.CartListBean.SupplierCommoditiesBean cartBean) {
            this.position = position;
            this.swipeLayout = swipeLayout;
            this.cartBean = cartBean;
        }

        @Override
        public void onClick(View v) {
            // Shows the commodity's index within its supplier, not its position on screen.
            ToastUtil.shortCenter(getActivity(), "点击了" + position);
            reqRemoveCart(cartBean.cid);
            swipeLayoutList.remove(swipeLayout);

        }
    }

    /**
     * Rebuilds layout_contain from shoppingCartBean. Supplier j's title comes first, then its
     * commodities, and index j is stored in viewMap and titleViewMap for the partial refreshes.
     */
    private void refreshCartData() {
        // All are emptied first because the whole list is rebuilt from shoppingCartBean on every
        // call; setChecked on the new item boxes puts the selected ones back into confirmationMap.
        swipeLayoutList.clear();
        layout_contain.removeAllViews();
        viewMap.clear();
        titleViewMap.clear();
        confirmationMap.clear();
        for (int j = 0; j < shoppingCartBean.cartList.size(); j++) {
            ShoppingCartBean.CartListBean cartListBean = shoppingCartBean.cartList.get(j);
            View titleView = View.inflate(getActivity(), R.layout.fragment_shopping_cart, null);
            CheckBox title_cb = (CheckBox) titleView.findViewById(R.id.cb_cart_title);
            TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
            tv_title.setText(cartListBean.supplierName);
            // The title box carries its supplier bean and index, so one shared listener class can
            // act on any supplier.
            title_cb.setTag(R.id.tag_first, shoppingCartBean.cartList.get(j));
            title_cb.setTag(R.id.tag_second, j);
            title_cb.setOnClickListener(new MyCheckBoxTitleOnClick());
            layout_contain.addView(titleView);
            itemViews = new ArrayList<View>();
            for (int i = 0; i < cartListBean.supplierCommodities.size(); i++) {
                View itemView = View.inflate(getActivity(), R.layout.item_shopping_cart_detail, null);
                itemViews.add(itemView);
                TextView tv_point = (TextView) itemView.findViewById(R.id.tv_point);
                tv_point.setText("" + cartListBean.supplierCommodities.get(i).currentIntegral);
                CountLayout countLayout = (CountLayout) itemView.findViewById(R.id.cl);
                SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_body);
                CheckBox item_cb = (CheckBox) itemView.findViewById(R.id.cb_cart_item);
                // The listener is attached before setChecked below, so checking a selected item
                // here runs MyCheckBoxItemOnClick and puts its cid back into confirmationMap.
                item_cb.setOnCheckedChangeListener(new MyCheckBoxItemOnClick());
                // Read back by MyCheckBoxItemOnClick to find which bean the box controls.
                item_cb.setTag(R.id.tag_third, cartListBean.supplierCommodities.get(i));
                TextView tv_remove = (TextView) itemView.findViewById(R.id.action_remove);
                tv_remove.setOnClickListener(new CarClickListener(i, swipeLayout, cartListBean.supplierCommodities.get(i)));
                // The title box is set on every item, so after the loop it shows the state of the
                // supplier's last commodity until it is recomputed from the whole supplier below.
                if (cartListBean.supplierCommodities.get(i).isSelected) {
                    item_cb.setChecked(true);
                    title_cb.setChecked(true);
                } else {
                    item_cb.setChecked(false);
                    title_cb.setChecked(false);
                }

                //修改计数,全部刷新
                countLayout.setOnCountClickListener(new MyOnCountClickListener(cartListBean, j, cartListBean.supplierCommodities.get(i)));
                swipeLayoutList.add(swipeLayout);
                layout_contain.addView(itemView);
            }
            // With two commodities where only the second is selected, the loop leaves the title
            // checked from the last item, and this line unchecks it. If only the first is
            // selected, the loop leaves it unchecked and isCheckTitleView also returns false.
            title_cb.setChecked(isCheckTitleView(j));
            viewMap.put(j, itemViews);
            titleViewMap.put(j, titleView);
        }
    }

    /**
     * Title boxes use click listeners, so setting them here runs no handler and cannot change any
     * selection.
     */
    private void refreshTitleView() {
        for (Integer key : titleViewMap.keySet()) {
            CheckBox title_cb = (CheckBox) titleViewMap.get(key).findViewById(R.id.cb_cart_title);
            title_cb.setChecked(isCheckTitleView(key));
        }
    }

    /**
     * Returns true only if every commodity of the supplier at index is selected. A supplier with
     * no commodities gives true, and a null list gives false. An index outside the list throws.
     */
    private boolean isCheckTitleView(int index) {
        boolean temp = true;
        if (shoppingCartBean.cartList != null) {
            ShoppingCartBean.CartListBean cartListBean = shoppingCartBean.cartList.get(index);
            for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommodity : cartListBean.supplierCommodities) {
                temp &= supplierCommodity.isSelected;
            }
        } else {
            temp = false;
        }
        return temp;
    }

    /**
     * Copies one supplier's flags onto its item boxes through viewMap, so viewIndex must have been
     * stored by refreshCartData. Each setChecked that changes a box fires MyCheckBoxItemOnClick,
     * which updates confirmationMap, the price and the titles.
     */
    private void refreshsupplierCommodity(ShoppingCartBean.CartListBean cartListBean, int viewIndex) {
        List<View> views = viewMap.get(viewIndex);
        for (int i = 0; i < cartListBean.supplierCommodities.size(); i++) {
            CheckBox item_cb = (CheckBox) views.get(i).findViewById(R.id.cb_cart_item);
            if (cartListBean.supplierCommodities.get(i).isSelected) {
                item_cb.setChecked(true);
                commodityMap.put(i, cartListBean.supplierCommodities.get(i));
            } else {
                item_cb.setChecked(false);
                commodityMap.remove(i);
            }
        }
        // The select-all box has only a click listener, so setting it here does not reapply the
        // selection to every commodity.
        if (isCheckAllSelected()) {
            cb_select_all.setChecked(true);
        } else {
            cb_select_all.setChecked(false);
        }
    }

    /**
     * True only when every commodity of every supplier is selected. An empty supplier list also
     * gives true, and a null list gives false.
     */
    private boolean isCheckAllSelected() {
        boolean temp = true;
        if (shoppingCartBean.cartList != null) {
            for (ShoppingCartBean.CartListBean cartListBean : shoppingCartBean.cartList) {
                for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommodity : cartListBean.supplierCommodities) {
                    temp &= supplierCommodity.isSelected;
                }
            }
        } else {
            temp = false;
        }
        return temp;
    }

    /**
     * 刷新价格
     */
    private void refreshPrice() {
        // Sums currentIntegral times quantity over the selected commodities only. For example,
        // selected items worth 1000 with quantity 2 and 2000 with quantity 1 show 4000.00.
        double amount = 0d;
        for (ShoppingCartBean.CartListBean cartListBean : shoppingCartBean.cartList) {
            for (ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommodity : cartListBean.supplierCommodities) {
                if (supplierCommodity.isSelected) {
                    amount += supplierCommodity.currentIntegral * supplierCommodity.quantity;
                }
            }
        }
        // A negative sum, for example from a quantity lowered below zero, is shown as 0.00.
        if (amount <= 0) {
            amount = 0d;
        }
        // String.format without a locale uses the device's default, so the decimal separator
        // follows the device settings.
        tv_price.setText(String.format("%.2f", amount));
    }

    /**
     * Uses a click listener rather than a checked-change listener, so only taps run it, not
     * setChecked from the refresh methods. It gives every commodity of the tapped supplier the
     * box's new state, then lets refreshsupplierCommodity push that state to the item boxes.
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
            refreshsupplierCommodity(cartListBean, index);
        }
    }

    /**
     * Runs both for taps and for setChecked calls made by the refresh methods. It keeps the bean's
     * flag and confirmationMap in step with the box, then refreshes the total and every title box.
     */
    private class MyCheckBoxItemOnClick implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ShoppingCartBean.CartListBean.SupplierCommoditiesBean supplierCommoditiesBean = (ShoppingCartBean.CartListBean.SupplierCommoditiesBean) buttonView.getTag(R.id.tag_third);
            if (isChecked) {
                supplierCommoditiesBean.isSelected = true;
                confirmationMap.put(supplierCommoditiesBean.cid, supplierCommoditiesBean.quantity);
                LogUtil.d("数据3", "cid=" + supplierCommoditiesBean.cid + "num=" + supplierCommoditiesBean.quantity);
                LogUtil.d("数据3", "参数map的大小=" + confirmationMap.size());
            } else {
                supplierCommoditiesBean.isSelected = false;
                // This loop only logs the entries that are present before the removal below.
                for (Integer cid : confirmationMap.keySet()) {
                    LogUtil.d("数据", "remove的大小cid=" + cid + ",num=" + confirmationMap.get(cid));
                }
                confirmationMap.remove(supplierCommoditiesBean.cid);
            }

            refreshPrice();//刷新价格
            refreshTitleView();
        }
    }

    /**
     * index is the supplier's position in shoppingCartBean.cartList, used to find its views in
     * viewMap.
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
            // The count passed in is not used; the bean's quantity changes by exactly one per tap,
            // with no lower bound here.
            if (isAdd) {
                opType = "1";
                supplierCommoditiesBean.quantity++;
            } else {
                opType = "-1";
                supplierCommoditiesBean.quantity--;
            }
            // The entry is stored even if the commodity was unselected, because the line below
            // selects it.
            confirmationMap.put(supplierCommoditiesBean.cid, supplierCommoditiesBean.quantity);
            LogUtil.d("数据", "cid=" + supplierCommoditiesBean.cid + "num=" + supplierCommoditiesBean.quantity);
            LogUtil.d("数据", "参数map的大小=" + confirmationMap.size());
            // Selecting before refreshsupplierCommodity makes its box checked, which fires the
            // item listener and refreshes titles and price.
            supplierCommoditiesBean.isSelected = true;
            refreshsupplierCommodity(cartListBean, index);
            // opType is "1" for an increase and "-1" for a decrease; each tap changes the count by
            // one, sent as num.
            reqCartAdjust(supplierCommoditiesBean.cid, opType, 1);
            // The adjust request is sent without waiting for an answer, and the list is not
            // reloaded afterwards, so the local quantity stays as changed even if the server
            // rejects it.
            refreshPrice();//刷新价格
        }
    }

    /**
     * 请求清空购物车
     */
    private void reqCartClear() {

        // Without a network only a toast is shown and nothing is sent. Otherwise uid (when stored)
        // and clientId are posted, and a success reloads the whole list.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
        } else {
            ((MainActivity) mActivity).showLoading();
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(PreferencesSaver.getStringAttr(getContext(), "uid"))) {
                params.put("uid", PreferencesSaver.getStringAttr(getContext(), "uid"));
            }
            params.put("clientId", PreferencesSaver.getStringAttr(getContext(), "clientId"));

            OKManager.getInstance().postAsyn(URLConstants.CART_CLEAR_URL, params, new OKManager.ResultCallback<NPBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    ((MainActivity) mActivity).dismissLoading();
                }

                @Override
                public void onResponse(NPBean response) {
                    if (!"0".equals(response.code)) {
                        ToastUtil.shortCenter(getActivity(), response.message);
                    } else {
                        reqCarList();
                    }
                    ((MainActivity) mActivity).dismissLoading();
                }
            });
        }
    }

    /**
     * 请求删除购物车物品
     */
    private void reqRemoveCart(int cid) {

        // Same checks and parameters as the clear request, plus the commodity's cid. A success
        // reloads the list, which rebuilds all rows.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
        } else {
            ((MainActivity) mActivity).showLoading();
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(PreferencesSaver.getStringAttr(getContext(), "uid"))) {
                params.put("uid", PreferencesSaver.getStringAttr(getContext(), "uid"));
            }
            params.put("clientId", PreferencesSaver.getStringAttr(getContext(), "clientId"));
            params.put("cid", cid + "");

            OKManager.getInstance().postAsyn(URLConstants.CART_REMOVE_URL, params, new OKManager.ResultCallback<NPBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    ((MainActivity) mActivity).dismissLoading();
                }

                @Override
                public void onResponse(NPBean response) {
                    if (!"0".equals(response.code)) {
                        ToastUtil.shortCenter(getActivity(), response.message);
                    } else {
                        reqCarList();
                    }
                    ((MainActivity) mActivity).dismissLoading();
                }
            });
        }
    }

    /**
     * 请求购物车调整
     */
    private void reqCartAdjust(int cid, String opType, int num) {

        // Sends cid, the direction in opType and the step in num. A success only hides the loading
        // indicator, and an error code shows the server's message.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
        } else {
            ((MainActivity) mActivity).showLoading();
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(PreferencesSaver.getStringAttr(getContext(), "uid"))) {
                params.put("uid", PreferencesSaver.getStringAttr(getContext(), "uid"));
            }
            params.put("clientId", PreferencesSaver.getStringAttr(getContext(), "clientId"));
            params.put("cid", cid + "");
            params.put("opType", opType);
            params.put("num", num + "");

            OKManager.getInstance().postAsyn(URLConstants.CART_ADJUST_URL, params, new OKManager.ResultCallback<NPBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    ((MainActivity) mActivity).dismissLoading();
                }

                @Override
                public void onResponse(NPBean response) {
                    if (!"0".equals(response.code)) {
                        ToastUtil.shortCenter(getActivity(), response.message);
                    }
                    ((MainActivity) mActivity).dismissLoading();
                }
            });
        }
    }

    /**
     * 查询购物车内商品个数请求
     */
    private void reqCommoditiesNum() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("clientId", PreferencesSaver.getStringAttr(getContext(), "clientId"));

        OKManager.getInstance().postAsyn(URLConstants.COMMODITIESNUM_URL, params, new OKManager.ResultCallback<CommoditiesNumBean>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(CommoditiesNumBean response) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clearing runs only after the user confirms in CommonDialog, whose finish callback starts
        // reqCartClear.
        if (R.id.tv_clear == v.getId()) {
            CommonDialog.getInstance().initialize(getActivity());
            CommonDialog.getInstance().showDialog("是否要将购物车内商品清空", new CallBackDialog() {
                @Override
                public void finish() {
                    reqCartClear();
                }
            });
        } else if (R.id.tv_edit == v.getId()) {
            // The first tap makes count 1, which is odd: the label changes, the select-all bar
            // hides and toggle() is called on every row. The second tap makes count 2, which shows
            // the bar again without toggling any row.
            count++;
            if (count % 2 == 0) {
                tv_edit.setText("编辑");
                select_all_layout.setVisibility(View.VISIBLE);
            } else {
                tv_edit.setText("完成");
                select_all_layout.setVisibility(View.GONE);
                for (SwipeLayout swipeLayout : swipeLayoutList) {
                    swipeLayout.toggle();
                }
            }
        } else if (R.id.tv_fee == v.getId()) {
            // confirmationMap is assigned only at its declaration. An empty map shows a prompt,
            // and otherwise its cid-to-quantity entries are handed to JumpingWebUtils for the
            // confirmation page.
            if (confirmationMap != null) {
                if (confirmationMap.size() == 0) {
                    ToastUtil.shortCenter(getActivity(), "请选择兑换商品");
                } else {
                    JumpingWebUtils.getIntance(getActivity()).jumpToConfirmation(confirmationMap);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
