/*
 * Shows the details of one virtual-goods order using only the string extras it was launched with.
 * The static getIntent puts the order fields into an Intent under fixed keys. initData reads them
 * back by the same keys into fields and calls setData. setData fills the views bound in initView,
 * loads the preview image, and calls setPriceData for the four point amounts. Of the two clickable
 * views, one opens the order's jumpUrl through JumpingWebUtils and the other closes the screen.
 */
package com.talderex.naiping.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.JumpingWebUtils;

/**
 * 订单明细
 */

public class OrderVirtualActivity extends BaseActivity {

    /**
     * Bound once in initView; after that, only setData and setPriceData write to these views.
     */
    private ImageView iv_logo;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_point;
    private TextView tv_commodity_price;
    private TextView tv_order_discount;
    private TextView tv_freight_price;
    private TextView tv_total;
    private TextView tv_go;
    private TextView tv_receive_address;//兑换地址
    private TextView tv_receive_code;//兑换码
    private TextView tv_order_number;
    private TextView tv_order_time;
    private TextView tv_order_status;

    /**
     * Copied from the launching Intent in initData. All amounts stay as strings and are shown
     * as-is, with no parsing or arithmetic.
     */
    private String cname;
    private String coid;
    private String combinedKeys;
    private String combinedSpecs;
    private String createTime;
    private String exchangedDesc;
    private String jumpUrl;
    private String previewPicUrl;
    private String quantity;
    private String totalConsumedIntegrals;
    private String totalDiscountIntegrals;
    private String totalFreightIntegrals;
    private String totalOriginalIntegrals;

    @Override
    protected int getContentView() {
        return R.layout.activity_virtual_goods;
    }


    @Override
    protected void initView() {
        setTitle("订单明细");
        setBackView();
        tv_order_time = (TextView) findView(R.id.tv_order_time);
        tv_order_number = (TextView) findView(R.id.tv_order_number);
        tv_order_status = (TextView) findView(R.id.tv_order_status);
        tv_receive_code = (TextView) findView(R.id.tv_receive_code);
        tv_receive_address = (TextView) findView(R.id.tv_receive_address);
        tv_go = (TextView) findView(R.id.tv_go);
        iv_logo = (ImageView) findView(R.id.iv_logo);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_desc = (TextView) findView(R.id.tv_desc);
        tv_point = (TextView) findView(R.id.tv_point);
        tv_commodity_price = (TextView) findView(R.id.tv_commodity_price);
        tv_order_discount = (TextView) findView(R.id.tv_order_discount);
        tv_freight_price = (TextView) findView(R.id.tv_freight_price);
        tv_total = (TextView) findView(R.id.tv_total);
        // tv_again_order has no field because it is only clicked, never updated, so registering
        // its listener here is enough.
        setOnClickListener(R.id.tv_go, R.id.tv_again_order);
    }

    @Override
    protected void initData() {
        // Each key read here must match a key written by the static getIntent; a key with no
        // matching extra leaves its field null.
        Intent intent = getIntent();
        cname = intent.getStringExtra("cname");
        coid = intent.getStringExtra("coid");
        combinedKeys = intent.getStringExtra("combinedKeys");
        combinedSpecs = intent.getStringExtra("combinedSpecs");
        createTime = intent.getStringExtra("createTime");
        exchangedDesc = intent.getStringExtra("exchangedDesc");
        jumpUrl = intent.getStringExtra("jumpUrl");
        previewPicUrl = intent.getStringExtra("previewPicUrl");
        quantity = intent.getStringExtra("quantity");
        totalConsumedIntegrals = intent.getStringExtra("totalConsumedIntegrals");
        totalDiscountIntegrals = intent.getStringExtra("totalDiscountIntegrals");
        totalFreightIntegrals = intent.getStringExtra("totalFreightIntegrals");
        totalOriginalIntegrals = intent.getStringExtra("totalOriginalIntegrals");

        // setData writes into the views, so it depends on initView having bound them first.
        setData();
    }

    private void setData() {
        tv_order_time.setText(createTime);
        tv_order_number.setText(coid);

        // The redemption code gets a fixed label in front of it; for example, combinedKeys "ABC"
        // displays as "兑换码:ABC".
        tv_receive_code.setText("兑换码:" + combinedKeys);
        tv_receive_address.setText(exchangedDesc);
        
        GlideUtils.loadImage(this,previewPicUrl,iv_logo);
        tv_name.setText(cname);
        // Joins the spec text and the quantity with a multiplication sign; for example, specs
        // "Red" and quantity "2" display as "Red×2".
        tv_desc.setText(combinedSpecs + "×" + quantity);
        // tv_point and tv_total both show totalConsumedIntegrals, the first as plain text and the
        // second as formatted HTML.
        tv_point.setText(totalConsumedIntegrals);
        setPriceData();
    }

    private void setPriceData() {
        // Each amount is wrapped in bold, coloured HTML and rendered by Html.fromHtml. For
        // example, "120" shows as a bold coloured 120, then two spaces and the points label. The
        // value goes in without escaping, so any markup characters in it are treated as HTML.
        tv_commodity_price.setText(Html.fromHtml(String.format("<b><font color='#ff5a3f'>%s</font></b>  积分", totalOriginalIntegrals)));
        tv_order_discount.setText(Html.fromHtml(String.format("<b><font color='#ff5a3f'>%s</font></b>  积分", totalDiscountIntegrals)));
        tv_freight_price.setText(Html.fromHtml(String.format("<b><font color='#ff5a3f'>%s</font></b>  积分", totalFreightIntegrals)));
        // Unlike the three lines above, the total has no spaces between the amount and the label.
        tv_total.setText(Html.fromHtml(String.format("<b><font color='#ff5a3f'>%s</font></b>积分",totalConsumedIntegrals)));
    }

    /**
     * Builds the launch Intent for this screen, storing each argument as its own extra. The name
     * argument is stored under the key cname, which is the key initData reads it back from.
     */
    public static Intent getIntent(Context context,String cid,String name,String coid ,String combinedKeys
            ,String combinedSpecs ,String createTime , String exchangedDesc ,String jumpUrl, String orderStatus ,
                                   String previewPicUrl ,String quantity,String totalConsumedIntegrals,String totalDiscountIntegrals,
                                   String totalFreightIntegrals,String totalOriginalIntegrals) {
        Intent intent = new Intent(context,OrderVirtualActivity.class);
        intent.putExtra("cid",cid);
        intent.putExtra("cname",name);
        intent.putExtra("coid",coid);
        intent.putExtra("combinedKeys",combinedKeys);
        intent.putExtra("combinedSpecs",combinedSpecs);
        intent.putExtra("createTime",createTime);
        intent.putExtra("exchangedDesc",exchangedDesc);
        intent.putExtra("jumpUrl",jumpUrl);
        intent.putExtra("orderStatus",orderStatus);
        intent.putExtra("previewPicUrl",previewPicUrl);
        intent.putExtra("quantity",quantity);
        intent.putExtra("totalConsumedIntegrals",totalConsumedIntegrals);
        intent.putExtra("totalDiscountIntegrals",totalDiscountIntegrals);
        intent.putExtra("totalFreightIntegrals",totalFreightIntegrals);
        intent.putExtra("totalOriginalIntegrals",totalOriginalIntegrals);
        return intent;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the order's jumpUrl to JumpingWebUtils to open the redemption site.
            case R.id.tv_go://进入网站
                JumpingWebUtils.getIntance(this).jumpToVirtualAddress(jumpUrl);

                break;
            case R.id.tv_again_order:
                // Closes this screen and returns to whatever launched it.
                finish();
                break;
        }

    }
}
