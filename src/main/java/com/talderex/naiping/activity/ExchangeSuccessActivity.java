/*
 * Shows the result of a points exchange: the item count, the recipient's name, phone and address,
 * and the exchanged products, all taken from the launching intent. The product data comes as
 * parallel string lists, where each index describes one product. changeCommodityLayout turns them
 * into one of two layouts, and taps on those product images come back to onClick. There they open
 * a detail page built from the raw "item" string. The two buttons return to a fragment of an
 * earlier screen, chosen by index.
 */
package com.talderex.naiping.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.LogUtil;

import java.util.ArrayList;

/**
 * 兑换成功
 */
public class ExchangeSuccessActivity extends BaseActivity {

    private TextView tv_num;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address_detail;
    /**
     * The product lists are parallel: index i in each list belongs to the same product, so all of
     * them are read at the same indices.
     */
    private ArrayList<String> combinedSpecsList;
    private ArrayList<String> currentIntegralList;
    private ArrayList<String> nameList;
    private ArrayList<String> previewPicUrlList;
    private ArrayList<String> quantityList;
    private LinearLayout ll_content;
    /**
     * Not split into lists; it is passed unchanged to the detail page when a product image is
     * tapped.
     */
    private String items;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_success;
    }

    @Override
    protected void initView() {
        tv_num = (TextView) findView(R.id.tv_num);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_phone = (TextView) findView(R.id.tv_phone);
        tv_address_detail = (TextView) findView(R.id.tv_address_detail);
        ll_content = (LinearLayout) findView(R.id.ll_content);
        setOnClickListener(R.id.tv_continue_exchange, R.id.tv_earn_score);
    }

    @Override
    protected void initData() {
        setTitle("兑换成功");
        setBackView();
        String name = getIntent().getStringExtra("confirm_order_name");
        String phone = getIntent().getStringExtra("confirm_order_phone");
        String fullAddress = getIntent().getStringExtra("confirm_order_fullAllAddress");
        String num = getIntent().getStringExtra("confirm_order_num");
        items = getIntent().getStringExtra("item");
        combinedSpecsList = getIntent().getStringArrayListExtra("combinedSpecs");
        currentIntegralList = getIntent().getStringArrayListExtra("currentIntegral");
        nameList = getIntent().getStringArrayListExtra("name");
        previewPicUrlList = getIntent().getStringArrayListExtra("previewPicUrl");
        quantityList = getIntent().getStringArrayListExtra("quantity");
        // The count comes as a string and is shown without parsing, e.g. "3" shows "共3件".
        tv_num.setText("共" + num + "件");
        tv_name.setText(name);
        tv_phone.setText(phone);
        tv_address_detail.setText(fullAddress);
        changeCommodityLayout();
        LogUtil.d("数据", "items = " + items);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue_exchange:
                // Both buttons finish with ActivityUtils.finishToFragment and differ only in the
                // index passed.
                ActivityUtils.finishToFragment(this, 3);
                break;
            case R.id.tv_earn_score:
                ActivityUtils.finishToFragment(this, 1);
                break;
            // These image ids are only set to call back here by changeCommodityLayout. Any product
            // image opens the same page for all items.
            case R.id.iv_logo:
            case R.id.iv_1:
            case R.id.iv_2:
            case R.id.iv_3:
                JumpingWebUtils.getIntance(this).jumpToMultipleDetail(items);
                break;
        }
    }

    /**
     * 显示商品列表
     */
    private void changeCommodityLayout() {
        // Old rows are cleared first so a second call does not stack layouts.
        ll_content.removeAllViews();
        // A null or empty picture list adds no product views, and the other lists are not read.
        if (previewPicUrlList != null) {
            // With one product, the first entry of every list is read, so all five lists must be
            // non-null and non-empty. It shows the full row, e.g. specs "Red", quantity "2" gives
            // "Red×2".
            if (previewPicUrlList.size() == 1) {
                String combinedSpecs = combinedSpecsList.get(0);
                String name = nameList.get(0);
                String currentIntegral = currentIntegralList.get(0);
                String previewPicUr = previewPicUrlList.get(0);
                String quantity = quantityList.get(0);
                View ontLayout = View.inflate(this, R.layout.item_product_details_one, null);
                ImageView iv_logo = (ImageView) ontLayout.findViewById(R.id.iv_logo);
                TextView tv_name = (TextView) ontLayout.findViewById(R.id.tv_name);
                TextView tv_desc = (TextView) ontLayout.findViewById(R.id.tv_desc);
                TextView tv_point = (TextView) ontLayout.findViewById(R.id.tv_point);

                GlideUtils.loadImage(this, previewPicUr, iv_logo);
                tv_name.setText(name);
                tv_desc.setText(combinedSpecs + "×" + quantity);
                tv_point.setText(currentIntegral + "");

                iv_logo.setOnClickListener(this);
                ll_content.addView(ontLayout);
            } else if (previewPicUrlList.size() == 2) {
                View twoLayout = View.inflate(this, R.layout.item_product_details_more, null);
                ImageView iv1 = (ImageView) twoLayout.findViewById(R.id.iv_1);
                ImageView iv2 = (ImageView) twoLayout.findViewById(R.id.iv_2);
                ImageView iv3 = (ImageView) twoLayout.findViewById(R.id.iv_3);

                iv3.setVisibility(View.GONE);

                GlideUtils.loadImage(this, previewPicUrlList.get(0), iv1);
                GlideUtils.loadImage(this, previewPicUrlList.get(1), iv2);

                iv1.setOnClickListener(this);
                iv2.setOnClickListener(this);

                ll_content.addView(twoLayout);
            } else if (previewPicUrlList.size() >= 3) {
                View twoLayout = View.inflate(this, R.layout.item_product_details_more, null);
                ImageView iv1 = (ImageView) twoLayout.findViewById(R.id.iv_1);
                ImageView iv2 = (ImageView) twoLayout.findViewById(R.id.iv_2);
                ImageView iv3 = (ImageView) twoLayout.findViewById(R.id.iv_3);

                iv3.setVisibility(View.VISIBLE);

                GlideUtils.loadImage(this, previewPicUrlList.get(0), iv1);
                GlideUtils.loadImage(this, previewPicUrlList.get(1), iv2);
                GlideUtils.loadImage(this, previewPicUrlList.get(2), iv3);

                iv1.setOnClickListener(this);
                iv2.setOnClickListener(this);
                iv3.setOnClickListener(this);

                ll_content.addView(twoLayout);
            }
        }
    }
}
