/*
 * Shows one flash-sale item. The bean given to newInstance is stored as JSON in the fragment
 * arguments, and initData reads it back, then fills the image, name, point prices, free-get text
 * and countdown and picks the status icon. The inherited onCreateView runs setContentView,
 * initView and initData in that order, so the views found in initView are ready when initData
 * writes to them. Tapping the item background opens the product detail for the item's cid.
 */
package com.talderex.naiping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.FlashSaleBean;
import com.talderex.naiping.utils.DateUtils;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.GsonUtil;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.SpannableStringUtils;

import java.util.ArrayList;

public class BuyingFragment extends BaseFragment {

    private ImageView iv_buying;
    private TextView good_name;
    private TextView tv_having_integral;
    private TextView tv_required_integral;
    private TextView tv_hour;
    private TextView tv_second;
    private TextView tv_minute;
    private ImageView icon_buy;
    /**
     * newInstance keeps it in the arguments as JSON, and initData reads it back from there, so a
     * fragment the system recreates has it too. initData and onClick read it without a null check.
     */
    private FlashSaleBean.FlashSalesListBean flashSalesListBean;
    private ImageView iv_sell_out;
    private TextView tv_free_get;


    public static Fragment newInstance(FlashSaleBean.FlashSalesListBean flashSalesListBean) {
        BuyingFragment buyingFragment = new BuyingFragment();
        // This direct assignment is replaced in initData by the copy read back from the arguments.
        buyingFragment.flashSalesListBean = flashSalesListBean;
        Bundle args = new Bundle();
        args.putString("flashSalesListBean", GsonUtil.object2Json(flashSalesListBean));
        buyingFragment.setArguments(args);
        return buyingFragment;
    }


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_buying_layout, container, false);
    }

    @Override
    protected void initView(View rootView) {
        iv_buying = (ImageView) rootView.findViewById(R.id.iv_buying);
        good_name = (TextView) rootView.findViewById(R.id.good_name);
        tv_having_integral = (TextView) rootView.findViewById(R.id.tv_having_integral);
        tv_required_integral = (TextView) rootView.findViewById(R.id.tv_required_integral);
        tv_hour = (TextView) rootView.findViewById(R.id.tv_hour);
        tv_second = (TextView) rootView.findViewById(R.id.tv_second);
        tv_minute = (TextView) rootView.findViewById(R.id.tv_minute);
        icon_buy = (ImageView) rootView.findViewById(R.id.icon_buying);
        iv_sell_out = (ImageView) rootView.findViewById(R.id.iv_sell_out);
        tv_free_get = (TextView) rootView.findViewById(R.id.tv_free_get);
        // Routes taps on item_bg_buying to onClick below; this works here because BaseFragment
        // stores contentView before calling initView.
        setOnClickListener(R.id.item_bg_buying);
    }

    @Override
    protected void initData() {
        flashSalesListBean = GsonUtil.json2T(getArguments().getString("flashSalesListBean"), FlashSaleBean.FlashSalesListBean.class);
        ArrayList<SpannableStringUtils.TextSetting> textSettingList = new ArrayList<>();
        // The actual points and the label 积分 become two pieces of one spannable string, which is
        // then bolded from index 0 to the length of the number; for cActualIntegral 1200 the text
        // is 1200积分 and only the four digits are bold.
        textSettingList.add(new SpannableStringUtils.TextSetting(String.valueOf(flashSalesListBean.cActualIntegral), 15, 0));
        textSettingList.add(new SpannableStringUtils.TextSetting("积分", 13, 0));
        SpannableString actualIntegral = SpannableStringUtils.getSpannableStr(textSettingList);
        tv_having_integral.setText(SpannableStringUtils.addStartEndContentStyle(actualIntegral, 0, String.valueOf(flashSalesListBean.cActualIntegral).length(), new StyleSpan(android.graphics.Typeface.BOLD)));
        // The original point price is turned into a string by concatenation before being passed to
        // getDeleteLineString.
        tv_required_integral.setText(SpannableStringUtils.getDeleteLineString(flashSalesListBean.cOriginalIntegral + ""));
        GlideUtils.loadBuyingImageUrl(getContext(), flashSalesListBean.cPreviewUrl, iv_buying);
        good_name.setText(flashSalesListBean.cName);
        // For investFreeMoney 500 the HTML is 投资<b><font color='#a5a5a5'>￥500</font></b>起免费拿, so
        // only the amount is bold and colored.
        tv_free_get.setText(Html.fromHtml(String.format("投资<b><font color='#a5a5a5'>%s</font></b>起免费拿", "￥" + flashSalesListBean.investFreeMoney)));
        DateUtils.setBuyingCountDown(tv_hour, tv_minute, tv_second, flashSalesListBean);
        // status is compared as a string: 1 shows the buying icon, with the sell-out mark visible
        // only when flashStatus is 1; 2 and 3 set their own icons and leave the sell-out mark as
        // the layout has it; any other value leaves the icon from the layout.
        if ("1".equals(flashSalesListBean.status)) {
            if (1 == flashSalesListBean.flashStatus) {
                icon_buy.setImageResource(R.drawable.icon_buying);
                iv_sell_out.setVisibility(View.VISIBLE);
            } else {
                icon_buy.setImageResource(R.drawable.icon_buying);
                iv_sell_out.setVisibility(View.GONE);
            }
        } else if ("2".equals(flashSalesListBean.status)) {
            icon_buy.setImageResource(R.drawable.icon_no_start);
        } else if ("3".equals(flashSalesListBean.status)) {
            icon_buy.setImageResource(R.drawable.icon_has_ended);
            // Ended items also swap the background of all three countdown fields.
            tv_hour.setBackgroundResource(R.drawable.icon_bg_buying_end);
            tv_minute.setBackgroundResource(R.drawable.icon_bg_buying_end);
            tv_second.setBackgroundResource(R.drawable.icon_bg_buying_end);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_bg_buying:
                // uid and clientId are read from stored preferences on each tap and passed with
                // the item's cid to jumpToProductDetail.
                String uid = PreferencesSaver.getStringAttr(getActivity(), "uid");
                String clientId = PreferencesSaver.getStringAttr(getActivity(), "clientId");
                JumpingWebUtils.getIntance(getActivity()).jumpToProductDetail(uid, clientId, flashSalesListBean.cid);
                break;
        }
    }
}
