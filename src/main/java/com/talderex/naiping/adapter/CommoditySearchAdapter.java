/*
 * Renders search results as product cards and opens product detail when a card is tapped.
 * onConvert sizes the image from the screen width and fills in the title, points and supplier
 * icon. It then picks a promotion badge and a recommendation badge from numeric codes. Taps reach
 * onPositionClick because the card layout is registered with the row position, and the tap passes
 * the stored uid and clientId with the item's cid to JumpingWebUtils.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.bean.CommoditySearchBean;
import com.talderex.naiping.recyclerAdapter.BaseRecyclerAdapter;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.SpannableStringUtils;

public class CommoditySearchAdapter extends BaseRecyclerAdapter<CommoditySearchBean.CommoditiesList> {

    public CommoditySearchAdapter(Context context) {
        super(context, R.layout.item_commodity_search);
    }

    @Override
    public void onPositionClick(View view, int position) {
        String uid = PreferencesSaver.getStringAttr(context, "uid");
        String clientId = PreferencesSaver.getStringAttr(context, "clientId");
        // uid and clientId are read from preferences on each tap, so the values current at click
        // time are used.
        JumpingWebUtils.getIntance(context).jumpToProductDetail(uid, clientId, list.get(position).cid);
    }

    @Override
    public void onConvert(RecyclerViewHolder recyclerViewHolder, int position) {

        ImageView imageView = (ImageView) recyclerViewHolder.findView(R.id.iv_good);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The image is square at half the screen width: a 1080-pixel screen gives 540 by 540.
        layoutParams.width = App.getInstance().screenWidth / 2;
        layoutParams.height = layoutParams.width;
        imageView.setLayoutParams(layoutParams);

        TextView commodity_title = (TextView) recyclerViewHolder.findView(R.id.commodity_title);
        TextView tv_required_integral = (TextView) recyclerViewHolder.findView(R.id.tv_required_integral);
        TextView tv_having_integral = (TextView) recyclerViewHolder.findView(R.id.tv_having_integral);
        ImageView iv_suppliername = (ImageView) recyclerViewHolder.findView(R.id.iv_suppliername);
        ImageView iv_popular = (ImageView) recyclerViewHolder.findView(R.id.iv_popular);

        TextView tv_promotion_type = (TextView) recyclerViewHolder.findView(R.id.tv_promotion_type);
        TextView tv_free_get = (TextView) recyclerViewHolder.findView(R.id.tv_free_get);

        // Registers the card so a tap is delivered to onPositionClick with this position.
        recyclerViewHolder.setOnClickListener(R.id.commodity_layout, position);

        CommoditySearchBean.CommoditiesList commoditiesList = list.get(position);
        // A null entry leaves every view as the recycled holder had it.
        if (commoditiesList != null) {
            GlideUtils.loadSearchImageUrl(context, commoditiesList.cPreviewUrl, imageView);
            commodity_title.setText(Html.fromHtml(commoditiesList.cName));
            // A badge shows only when promotionStatus is 2; types 1 to 3 show the current points
            // next to the original points struck through.
            if (commoditiesList.promotionType == 1 && commoditiesList.promotionStatus == 2) {
                //折扣
                tv_having_integral.setText("" + commoditiesList.currentIntegral);
                tv_required_integral.setText(SpannableStringUtils.getDeleteLineString("" + commoditiesList.originalIntegral));
                // discountRate is followed by the character 折, so 8 shows as "8折".
                tv_promotion_type.setText(commoditiesList.discountRate + "折");
                tv_promotion_type.setBackgroundResource(R.drawable.icon_discount);
                tv_promotion_type.setVisibility(View.VISIBLE);

            } else if (commoditiesList.promotionType == 2 && commoditiesList.promotionStatus == 2) {
                //特价
                tv_having_integral.setText("" + commoditiesList.currentIntegral);
                tv_required_integral.setText(SpannableStringUtils.getDeleteLineString("" + commoditiesList.originalIntegral));
                tv_promotion_type.setText("特价");
                tv_promotion_type.setBackgroundResource(R.drawable.icon_special);
                tv_promotion_type.setVisibility(View.VISIBLE);

            } else if (commoditiesList.promotionType == 3 && commoditiesList.promotionStatus == 2) {
                //限时抢购
                tv_having_integral.setText("" + commoditiesList.currentIntegral);
                tv_required_integral.setText(SpannableStringUtils.getDeleteLineString("" + commoditiesList.originalIntegral));
                tv_promotion_type.setText("限时抢购");
                tv_promotion_type.setBackgroundResource(R.drawable.icon_flash_sale);
                tv_promotion_type.setVisibility(View.VISIBLE);

            } else if (commoditiesList.promotionType == 4  && commoditiesList.promotionStatus == 2) {
                //满减
                tv_having_integral.setText("" + commoditiesList.currentIntegral);
                // Type 4 has no original price, so the field is cleared to stop a recycled row's
                // text from showing.
                tv_required_integral.setText("");
                tv_promotion_type.setBackgroundResource(R.drawable.icon_full_cut_search);
                tv_promotion_type.setText("满减");
                tv_promotion_type.setVisibility(View.VISIBLE);

            } else {
                // Any other type or status hides the badge and clears the original points.
                tv_promotion_type.setVisibility(View.GONE);
                tv_having_integral.setText("" + commoditiesList.currentIntegral);
                tv_required_integral.setText("");
            }
            // recommendType values 1, 2 and 3 select the new, popular and explosion icons; any
            // other value hides the icon so a recycled row keeps no old badge.
            if (1 == commoditiesList.recommendType) {
                iv_popular.setVisibility(View.VISIBLE);
                iv_popular.setImageResource(R.drawable.icon_new);
            } else if (2 == commoditiesList.recommendType) {
                iv_popular.setImageResource(R.drawable.icon_popular);
                iv_popular.setVisibility(View.VISIBLE);
            } else if (3 == commoditiesList.recommendType) {
                iv_popular.setVisibility(View.VISIBLE);
                iv_popular.setImageResource(R.drawable.icon_explosion);
            } else {
                iv_popular.setVisibility(View.GONE);
            }
            // investFreeMoney gets a full-width yen sign and is set as bold grey text inside the
            // HTML template: 100 becomes "￥100".
            tv_free_get.setText(Html.fromHtml(String.format("投资<b><font color='#a5a5a5'>%s</font></b>起免费拿", "￥" + commoditiesList.investFreeMoney)));
            GlideUtils.loadSearchImageUrl(context, commoditiesList.supplierIconUrl, iv_suppliername);

        }

    }
}
