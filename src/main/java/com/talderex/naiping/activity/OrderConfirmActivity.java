/*
 * Drives the order confirmation screen for exchanging goods with points. It builds an items string
 * from the launching intent, posts it with the user id to fetch an order summary, and fills the
 * address, item preview and point price views from that summary. The summary also decides whether
 * the order is virtual, which selects the request the submit button sends and hides the address
 * area. A physical order needs an address id, taken from the summary or from an address chosen
 * elsewhere and delivered through a result intent or a sticky EventBus event. A successful
 * submission opens a follow-up screen with the order details. State shared between requests lives
 * in the items, strAid, isVirtualGoods and change-address fields.
 */
package com.talderex.naiping.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.mine.AddAddressActivity;
import com.talderex.naiping.activity.mine.AddressManagementActivity;
import com.talderex.naiping.bean.ConfirmOrderBean;
import com.talderex.naiping.bean.OrderConfirmBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.bean.VirtualOrderBean;
import com.talderex.naiping.event.RefreshAddressEvent;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.NPRequestParameters;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity {
    /**
     * Used as the request code when opening the success screen, and as the result code that
     * onActivityResult treats as a signal to close this screen.
     */
    public static final int CONFIRM_ORDER_CODE = 20;
    /**
     * Request code for the address picker, and also the result code whose extras carry the picked
     * address back.
     */
    public static final int ADDRESS_BACK_SUCCESS_CODE = 41;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address_detail;
    private TextView tv_exchange_goods_num;
    private LinearLayout ll_content;
    private TextView tv_commodity_price;
    private TextView tv_order_discount;
    private TextView tv_freight_price;
    private TextView tv_total;
    private String uid;
    /**
     * Item list sent with every request. It comes from the intent's item extra, or is built as
     * giftId-1 for a single gift.
     */
    private String items;
    private TextView tv_submit_order;
    private Button bt_add_address;
    private LinearLayout address_layout;
    /**
     * Recomputed by JudgeVirtualGoods on each summary response. It picks the submit endpoint and
     * hides the address views.
     */
    private boolean isVirtualGoods = false;
    /**
     * Address id posted on submission. It is set only in checkAddress, so it stays empty until a
     * summary containing an address arrives.
     */
    private String strAid;
    /**
     * Set when the user taps change address and not reset anywhere in this class. From then on,
     * summary requests send changeAid, and checkAddress shows the change fields instead of the
     * server's address.
     */
    private boolean isChangeAddress = false;
    /**
     * Filled from a RefreshAddressEvent in reFreshAddress. These fields are read by reqConfirmInfo
     * and checkAddress only while isChangeAddress is true.
     */
    private int changeAid;
    private String changeName;
    private String changeFullAddress;
    private String changePhone;
    /**
     * Parallel lists with one entry per ordered commodity, in response order. They are rebuilt on
     * each successful physical submission and passed as intent extras to the success screen.
     */
    private ArrayList<String> combinedSpecsList;
    private ArrayList<String> nameList;
    private ArrayList<String> currentIntegralList;
    private ArrayList<String> previewPicUrlList;
    private ArrayList<String> quantityList;

    @Override
    protected int getContentView() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initView() {
        setTitle("确认订单");
        setBackView();
        bt_add_address = (Button) findView(R.id.bt_add_address);
        address_layout = (LinearLayout) findView(R.id.address_layout);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_phone = (TextView) findView(R.id.tv_phone);
        tv_address_detail = (TextView) findView(R.id.tv_address_detail);
        tv_exchange_goods_num = (TextView) findView(R.id.tv_exchange_goods_num);
        ll_content = (LinearLayout) findView(R.id.ll_content);
        tv_commodity_price = (TextView) findView(R.id.tv_commodity_price);
        tv_order_discount = (TextView) findView(R.id.tv_order_discount);
        tv_freight_price = (TextView) findView(R.id.tv_freight_price);
        tv_total = (TextView) findView(R.id.tv_total);
        tv_submit_order = (TextView) findView(R.id.tv_submit_order);

        // Taps on these three views land in onClick. The image views built in
        // changeCommodityLayout also use this activity as their listener.
        setOnClickListener(R.id.tv_change_address, R.id.tv_submit_order, R.id.bt_add_address);
        // With the sticky subscriber below, registering here means a RefreshAddressEvent already
        // posted as sticky is delivered at once. onDestroy must unregister, or the bus keeps a
        // reference to this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        String giftId = getIntent().getStringExtra("giftId");
        //单品兑换
        items = getIntent().getStringExtra("item");
        // With no item extra, the gift id is paired with quantity one; for example, giftId 57
        // gives the items string 57-1.
        if (TextUtils.isEmpty(items)) {
            items = giftId + "" + "-" + 1;
        }
        // Must run after items is set, because reqConfirmInfo posts it.
        reqConfirmInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_address:
                // Set before the picker returns, so later summaries use the change fields even if
                // the user comes back without picking anything.
                isChangeAddress = true;
                Intent intent = new Intent(this, AddressManagementActivity.class);
                intent.putExtra("from_where", OrderConfirmActivity.class.getSimpleName());
                // The picker's reply is handled in onActivityResult, under the result code
                // ADDRESS_BACK_SUCCESS_CODE.
                startActivityForResult(intent, ADDRESS_BACK_SUCCESS_CODE);
                break;
            case R.id.bt_add_address:
                Intent intentAdd = new Intent(this, AddAddressActivity.class);
                intentAdd.putExtra("from_where", OrderConfirmActivity.class.getSimpleName());
                // Started without expecting a result, so nothing from this screen comes back
                // through onActivityResult.
                startActivity(intentAdd);
                break;
            case R.id.tv_submit_order:
                // Follows the outcome of the last summary's JudgeVirtualGoods. Before any summary
                // arrives the flag is false, so the physical path is used.
                if (isVirtualGoods) {
                    reqSumbitVirtual();
                } else {
                    reqSubmitOrder();
                }
                break;
        }
    }

    /**
     * 获取确认URL
     */
    private void reqConfirmInfo() {
        // The uid comes from saved preferences, not from the logged-in user object used at
        // submission. The aid is added only after the user has chosen to change address; otherwise
        // no aid is sent.
        showLoading();
        uid = PreferencesSaver.getStringAttr(getApplicationContext(), "uid");
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("items", items);
        if (isChangeAddress) {
            params.put("aid", changeAid + "");
        }
        // The callbacks run asynchronously and dismiss loading on both paths. Only a code equal to
        // the string 0 updates the views, and a null response does nothing further.
        OKManager.getInstance().postAsyn(URLConstants.CONFIRM_INFO_URL, params, new OKManager.ResultCallback<OrderConfirmBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(OrderConfirmBean response) {
                dismissLoading();
                if (response != null) {
                    if ("0".equals(response.code)) {
                        setData(response.orderSummary);
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), response.message);
                    }
                }
            }
        });
    }

    /**
     * 服务器返回地址是否为空判断
     *
     * @param orderSummary
     */
    private void checkAddress(OrderConfirmBean.OrderSummaryBean orderSummary) {
        // With no address, the add button shows and strAid is not touched, so a physical
        // submission is stopped by the empty check in reqSubmitOrder unless an earlier summary set
        // it.
        if (orderSummary.deliveryAddress == null) { //用户没有地址，输入按钮
            bt_add_address.setVisibility(View.VISIBLE);
            address_layout.setVisibility(View.GONE);
        } else {//用户有地址按钮,并且显示
            bt_add_address.setVisibility(View.GONE);
            address_layout.setVisibility(View.VISIBLE);

            OrderConfirmBean.OrderSummaryBean.DeliveryAddressBean deliveryAddress = orderSummary.deliveryAddress;
            if (deliveryAddress != null) {
                // After a change, the address shown and submitted comes from the event fields, not
                // from the summary. The summary must still contain an address for this branch to
                // run at all.
                if (isChangeAddress) {
                    strAid = changeAid + "";
                    tv_name.setText(changeName);
                    tv_phone.setText(changePhone);
                    tv_address_detail.setText(changeFullAddress);
                } else {
                    strAid = deliveryAddress.aid + "";
                    tv_name.setText(deliveryAddress.receiverName);
                    tv_phone.setText(deliveryAddress.phoneNumber);
                    // A server address shows the post code after two spaces; a changed address
                    // shows fullAddress only.
                    tv_address_detail.setText(deliveryAddress.fullAddress + "  " + deliveryAddress.postCode);
                }
            }
        }

        // Virtual orders hide both address views whatever the branch above did, so this must run
        // after it. strAid may still have been set above.
        if (isVirtualGoods) {
            bt_add_address.setVisibility(View.GONE);
            address_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数据
     *
     * @param orderSummary
     */
    private void setData(OrderConfirmBean.OrderSummaryBean orderSummary) {
        //判断是否是虚拟商品(默认是实体商品)
        JudgeVirtualGoods(orderSummary.commodities.commoditiesList);
        //用户地址
        checkAddress(orderSummary);
        //兑换商品数量
        tv_exchange_goods_num.setText("共" + orderSummary.commodities.totalCommoditiesNum + "件");
        //兑换商品图片
        changeCommodityLayout(orderSummary.commodities.commoditiesList);

        //设置价格
        setPriceData(orderSummary.orderPrice);

    }

    /**
     * 商品布局
     *
     * @param list
     */
    private void changeCommodityLayout(List<OrderConfirmBean.OrderSummaryBean.CommoditiesBean.CommoditiesListBean> list) {
        // Clearing first keeps repeated summaries, such as those after an address change, from
        // stacking extra layouts.
        ll_content.removeAllViews();
        if (list != null) {
            // The layout depends on the item count. One item shows image, name, specs times
            // quantity and points. Two items show two images with the third slot hidden. Three or
            // more show only the first three images, so a five-item order shows three. An empty or
            // null list leaves the area blank.
            if (list.size() == 1) {
                OrderConfirmBean.OrderSummaryBean.CommoditiesBean.CommoditiesListBean listBean = list.get(0);
                if (listBean != null) {
                    View ontLayout = View.inflate(this, R.layout.item_product_details_one, null);
                    ImageView iv_logo = (ImageView) ontLayout.findViewById(R.id.iv_logo);
                    TextView tv_name = (TextView) ontLayout.findViewById(R.id.tv_name);
                    TextView tv_desc = (TextView) ontLayout.findViewById(R.id.tv_desc);
                    TextView tv_point = (TextView) ontLayout.findViewById(R.id.tv_point);
                    GlideUtils.loadImage(this, listBean.previewPicUrl, iv_logo);
                    tv_name.setText(listBean.name);
                    // For example, specs Red with quantity 2 reads Red×2.
                    tv_desc.setText(listBean.combinedSpecs + "×" + listBean.quantity);
                    tv_point.setText(listBean.currentIntegral + "");
                    // Clicks reach onClick, whose switch has no case for the image ids, so a tap
                    // does nothing there.
                    iv_logo.setOnClickListener(this);
                    ll_content.addView(ontLayout);
                }
            } else if (list.size() == 2) {
                View twoLayout = View.inflate(this, R.layout.item_product_details_more, null);
                ImageView iv1 = (ImageView) twoLayout.findViewById(R.id.iv_1);
                ImageView iv2 = (ImageView) twoLayout.findViewById(R.id.iv_2);
                ImageView iv3 = (ImageView) twoLayout.findViewById(R.id.iv_3);
                // The multi-item layout is shared with the three-or-more case, which makes the
                // slot visible again, so the third slot must be hidden explicitly here.
                iv3.setVisibility(View.GONE);
                GlideUtils.loadImage(this, list.get(0).previewPicUrl, iv1);
                GlideUtils.loadImage(this, list.get(1).previewPicUrl, iv2);
                iv1.setOnClickListener(this);
                iv2.setOnClickListener(this);
                ll_content.addView(twoLayout);
            } else if (list.size() >= 3) {
                View twoLayout = View.inflate(this, R.layout.item_product_details_more, null);
                ImageView iv1 = (ImageView) twoLayout.findViewById(R.id.iv_1);
                ImageView iv2 = (ImageView) twoLayout.findViewById(R.id.iv_2);
                ImageView iv3 = (ImageView) twoLayout.findViewById(R.id.iv_3);
                iv3.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(this, list.get(0).previewPicUrl, iv1);
                GlideUtils.loadImage(this, list.get(1).previewPicUrl, iv2);
                GlideUtils.loadImage(this, list.get(2).previewPicUrl, iv3);
                iv1.setOnClickListener(this);
                iv2.setOnClickListener(this);
                iv3.setOnClickListener(this);
                ll_content.addView(twoLayout);
            }
        }
    }

    /**
     * Builds a launch intent that carries only a gift id, which initData turns into a
     * single-quantity items string.
     */
    public static Intent getIntent(Context context, String giftId) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("giftId", giftId);
        return intent;
    }

    /**
     * 设置价格
     *
     * @param orderPriceBean
     */
    private void setPriceData(OrderConfirmBean.OrderSummaryBean.OrderPriceBean orderPriceBean) {
        // Each of the four values is shown in bold and in one colour, followed by the points
        // label. The total has no spaces before the label. A null price object leaves the previous
        // texts in place.
        if (orderPriceBean != null) {
            tv_commodity_price.setText(Html.fromHtml(String.format("<b><font color='#ff5a3f'>%s</font></b>  积分", orderPriceBean.totalOriginalIntegrals + "")));
            tv_order_discount.setText(Html.fromHtml(String.format("<b><font color='#ff5a3f'>%s</font></b>  积分", orderPriceBean.totalDiscountIntegrals + "")));
            tv_freight_price.setText(Html.fromHtml(String.format("<b><font color='#ff5a3f'>%s</font></b>  积分", orderPriceBean.totalFreightIntegrals + "")));
            tv_total.setText(Html.fromHtml(String.format("<b><font color='#ff5a3f'>%s</font></b>积分", orderPriceBean.totalConsumedIntegrals + "")));
        }
    }

    /**
     * 实体商品提交订单地址
     */
    private void reqSubmitOrder() {
        // Physical submission needs both a logged-in user and a non-empty strAid. An empty aid
        // stops here with a toast and no request.
        showLoading();
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", userBean.user.id + "");
            params.put("items", items);
            if (TextUtils.isEmpty(strAid)) {
                ToastUtil.shortCenter(getApplicationContext(), "请填写收货地址");
                dismissLoading();
                return;
            } else {
                params.put("aid", strAid);
            }
            OKManager.getInstance().postAsyn(URLConstants.SUBMIT_ORDER_URL, params, new OKManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(String json) {
                    dismissLoading();
                    if (json != null) {
                        try {
                            // The code and message are read from the raw JSON first. The full body
                            // is parsed with Gson only when the code is the string 0.
                            JSONObject jsonObject = new JSONObject(json.toString());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("message");
                            if ("0".equals(code)) {
                                ConfirmOrderBean response = new Gson().fromJson(json.toString(), ConfirmOrderBean.class);
                                if (response != null) {
                                    combinedSpecsList = new ArrayList<>();
                                    nameList = new ArrayList<>();
                                    currentIntegralList = new ArrayList<>();
                                    previewPicUrlList = new ArrayList<>();
                                    quantityList = new ArrayList<>();
                                    // Maps each commodity id to its quantity, and a repeated cid
                                    // keeps the last quantity; for example, cid 7 with quantities
                                    // 1 then 3 maps 7 to 3. The map becomes the item extra through
                                    // NPRequestParameters.getItemParam.
                                    Map<Integer, Integer> itemsMap = new HashMap<>();
                                    List<ConfirmOrderBean.ResultBean.CommoditiesBean.CommoditiesListBean> commoditiesList = response.result.commodities.commoditiesList;
                                    if (commoditiesList != null && commoditiesList.size() > 0) {
                                        for (int i = 0; i < response.result.commodities.commoditiesList.size(); i++) {
                                            itemsMap.put(commoditiesList.get(i).cid, commoditiesList.get(i).quantity);

                                        }
                                    }

                                    Intent intent = new Intent(OrderConfirmActivity.this, ExchangeSuccessActivity.class);
                                    // Fills the five parallel lists in the same order, so index i
                                    // in each list refers to the same commodity.
                                    for (int i = 0; i < response.result.commodities.commoditiesList.size(); i++) {
                                        combinedSpecsList.add(response.result.commodities.commoditiesList.get(i).combinedSpecs);
                                        nameList.add(response.result.commodities.commoditiesList.get(i).name);
                                        currentIntegralList.add(response.result.commodities.commoditiesList.get(i).currentIntegral + "");
                                        previewPicUrlList.add(response.result.commodities.commoditiesList.get(i).previewPicUrl);
                                        quantityList.add(response.result.commodities.commoditiesList.get(i).quantity + "");
                                    }
                                    intent.putExtra("confirm_order_name", response.result.receiverName);
                                    intent.putExtra("confirm_order_phone", response.result.phoneNumber);
                                    intent.putExtra("confirm_order_fullAllAddress", response.result.fullAddress);
                                    intent.putExtra("confirm_order_num", response.result.commodities.totalCommoditiesNum + "");
                                    intent.putExtra("item", NPRequestParameters.getItemParam(itemsMap));
                                    intent.putExtra("isVirtualGoods", isVirtualGoods);
                                    intent.putExtra("combinedSpecs", combinedSpecsList);
                                    intent.putExtra("currentIntegral", currentIntegralList);
                                    intent.putExtra("name", nameList);
                                    intent.putExtra("previewPicUrl", previewPicUrlList);
                                    intent.putExtra("quantity", quantityList);
                                    // Started for a result, so that when the success screen
                                    // returns result code CONFIRM_ORDER_CODE this activity closes
                                    // too.
                                    startActivityForResult(intent, CONFIRM_ORDER_CODE);
                                }
                            } else {
                                ToastUtil.shortCenter(getApplicationContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the child's result code, not the request code. Any child returning 20 or
        // 41 triggers these branches.
        switch (resultCode) {
            case CONFIRM_ORDER_CODE:
                finish();
                break;
            case ADDRESS_BACK_SUCCESS_CODE:
                // The aid defaults to 0 when the extra is missing. The texts update immediately,
                // while strAid keeps its earlier value.
                int aid = data.getExtras().getInt("aid", 0);
                String name = data.getExtras().getString("confirm_order_name");
                String fullAddress = data.getExtras().getString("confirm_order_fullAllAddress");
                String phone = data.getExtras().getString("confirm_order_phone");
                tv_name.setText(name);
                tv_phone.setText(phone);
                tv_address_detail.setText(fullAddress);
                tv_name.setText(name);
                //获取新地址的运费
                reqCalculatedPrice(aid);
                break;
        }
    }

    /**
     * 计算运费
     *
     * @param aid
     */
    private void reqCalculatedPrice(int aid) {
        // Posts items with the chosen aid. The callbacks only dismiss loading, so the response
        // changes no view or field here.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("items", items);
        params.put("aid", aid + "");
        OKManager.getInstance().postAsyn(URLConstants.CALCULATE_URL, params, new OKManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
            }
        });

    }

    /**
     * 判断是否是虚拟商品（以最后一件商品为准）
     *
     * @param commoditiesListBeen
     */
    private void JudgeVirtualGoods(List<OrderConfirmBean.OrderSummaryBean.CommoditiesBean.CommoditiesListBean> commoditiesListBeen) {
        // Each pass overwrites the flag. For example, a virtual item (type 3, virtual 4) followed
        // by a physical one yields false, and an empty list leaves the flag unchanged.
        for (OrderConfirmBean.OrderSummaryBean.CommoditiesBean.CommoditiesListBean listBean : commoditiesListBeen) {
            // A missing commodityType or virtualType counts as physical.
            if (!TextUtils.isEmpty(listBean.commodityType) && !TextUtils.isEmpty(listBean.virtualType)) {
                if ("3".equals(listBean.commodityType) && "4".equals(listBean.virtualType)) {
                    isVirtualGoods = true;
                } else {
                    isVirtualGoods = false;
                }
            } else {
                isVirtualGoods = false;
            }
        }
    }

    /**
     * 虚拟商品提交订单URL
     */
    private void reqSumbitVirtual() {
        // Posts the same uid and items as the physical path. When strAid is empty a toast is
        // shown, but the request still goes out without an aid.
        Map<String, String> params = new HashMap<>();
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            params.put("uid", userBean.user.id + "");
            params.put("items", items);
            if (TextUtils.isEmpty(strAid)) {
                ToastUtil.shortCenter(getApplicationContext(), "请填写收货地址");
            } else {
                params.put("aid", strAid);
            }
            // A numeric code of 0 opens the virtual order details; any other code shows the
            // server's message.
            OKManager.getInstance().postAsyn(URLConstants.ORDER_VIRTUAL_SUBMIT_URL, params, new OKManager.ResultCallback<VirtualOrderBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(VirtualOrderBean response) {
                    dismissLoading();
                    if (response != null) {
                        if (response.code == 0) {
                            setVirtualOrder(response.result.orderDetail);
                        } else {
                            ToastUtil.shortCenter(getApplicationContext(), response.message);
                        }
                    }
                }
            });
        }
    }

    //跳转虚拟商品订单详情
    private void setVirtualOrder(VirtualOrderBean.ResultBean.OrderDetailBean orderDetail) {
        // Passes each detail field as a string argument to OrderVirtualActivity.getIntent, in the
        // order listed here. The numeric fields are converted by appending an empty string.
        startActivity(OrderVirtualActivity.getIntent(getApplicationContext(), orderDetail.cid + "", orderDetail.cname, orderDetail.coid, orderDetail.combinedKeys, orderDetail.combinedSpecs, orderDetail.createTime, orderDetail.exchangedDesc, orderDetail.jumpUrl, orderDetail.orderStatus + "", orderDetail.previewPicUrl, orderDetail.quantity + "", orderDetail.totalConsumedIntegrals + "", orderDetail.totalDiscountIntegrals + "", orderDetail.totalFreightIntegrals + "", orderDetail.totalOriginalIntegrals + ""));
    }

    /**
     * Sticky delivery on the main thread means the event is handled even if it was posted before
     * this activity registered, and the handler can touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reFreshAddress(RefreshAddressEvent event) {
        if (event != null) {
            // Stores the new address, then requests a fresh summary and a price calculation. The
            // summary sends changeAid only if isChangeAddress is already true; otherwise
            // checkAddress still shows the server's address.
            changeAid = event.getAid();
            changeName = event.getReceiverName();
            changeFullAddress = event.getFullAddress();
            changePhone = event.getPhoneNumber();
            reqConfirmInfo();
            reqCalculatedPrice(changeAid);
        }
    }
}
