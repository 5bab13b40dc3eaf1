/*
 * Binds each product in a topic's detail list to item_commodity_search. Each row shows a square
 * image half the screen wide, the title, points figures, a promotion badge, a recommendation
 * badge, the free-get investment line and the supplier icon. Which points and promotion badge
 * appear is chosen by promotionType together with promotionStatus, and the recommendation icon by
 * recommendType. Tapping a row opens the product detail for its cid, with uid and clientId read
 * from PreferencesSaver at tap time.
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
import com.talderex.naiping.bean.SpecialTopicDetailBean;
import com.talderex.naiping.recyclerAdapter.BaseRecyclerAdapter;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.SpannableStringUtils;

/**
 * 专题详情列表
 */
public class SpecialTopicDetailAdapter extends BaseRecyclerAdapter<SpecialTopicDetailBean.SpecialTopicDetail.TcsListBean> {

    public SpecialTopicDetailAdapter(Context context) {
        super(context, R.layout.item_commodity_search);
    }

    @Override
    public void onConvert(RecyclerViewHolder helper, int position) {
        ImageView iv_good = (ImageView) helper.findView(R.id.iv_good);
        ViewGroup.LayoutParams layoutParams = iv_good.getLayoutParams();
        // Width is half of App's screenWidth and height copies it, giving a square; with
        // screenWidth 1080 the image is 540 by 540, and integer division drops the half pixel of
        // an odd width.
        layoutParams.width = App.getInstance().screenWidth / 2;
        layoutParams.height = layoutParams.width;
        iv_good.setLayoutParams(layoutParams);
        TextView commodity_title = (TextView) helper.findView(R.id.commodity_title);//商品标题
        TextView tv_required_integral = (TextView) helper.findView(R.id.tv_required_integral);//所需积分
        TextView tv_having_integral = (TextView) helper.findView(R.id.tv_having_integral);//拥有积分
        ImageView iv_suppliername = (ImageView) helper.findView(R.id.iv_suppliername);//供应商图标
        ImageView iv_popular = (ImageView) helper.findView(R.id.iv_popular); //热销
        TextView tv_promotion_type = (TextView) helper.findView(R.id.tv_promotion_type);//促销类型
        TextView tv_free_get = (TextView) helper.findView(R.id.tv_free_get);//起免费拿


        helper.setOnClickListener(R.id.commodity_layout,position);

        SpecialTopicDetailBean.SpecialTopicDetail.TcsListBean mdata = list.get(position);
        // With a null entry nothing below runs, so the row keeps whatever its views already show.
        if (mdata != null) {
            GlideUtils.loadSearchImageUrl(context, mdata.cPreviewUrl, iv_good);
            commodity_title.setText(mdata.cName);//商品标题

            // A badge appears only when promotionStatus is 2; types 1, 2 and 3 show
            // currentIntegral with originalIntegral passed through getDeleteLineString, and type 1
            // labels discountRate with 折, so discountRate 8 reads 8折.
            if (mdata.promotionType ==1 && mdata.promotionStatus == 2) {//折扣
                tv_having_integral.setText(mdata.currentIntegral+"");//当前积分
                tv_required_integral.setText(SpannableStringUtils.getDeleteLineString(mdata.originalIntegral+""));//原始积分
                tv_promotion_type.setText(mdata.discountRate+"折");
                tv_promotion_type.setBackgroundResource(R.drawable.icon_discount);
                tv_promotion_type.setVisibility(View.VISIBLE);
            } else if ( mdata.promotionType ==2 && mdata.promotionStatus == 2) {//特价
                tv_having_integral.setText(mdata.currentIntegral+"");//当前积分
                tv_required_integral.setText(SpannableStringUtils.getDeleteLineString(mdata.originalIntegral+""));//原始积分
                tv_promotion_type.setText("特价");
                tv_promotion_type.setBackgroundResource(R.drawable.icon_special);
                tv_promotion_type.setVisibility(View.VISIBLE);

            } else if ( mdata.promotionType ==3 && mdata.promotionStatus == 2) { //限时抢购
                tv_having_integral.setText(mdata.currentIntegral+"");//当前积分
                tv_required_integral.setText(SpannableStringUtils.getDeleteLineString(mdata.originalIntegral+""));//原始积分
                tv_promotion_type.setText("限时抢购");
                tv_promotion_type.setBackgroundResource(R.drawable.icon_flash_sale);
                tv_promotion_type.setVisibility(View.VISIBLE);

            } else if ( mdata.promotionType ==4 && mdata.promotionStatus == 2) {//满减
                tv_having_integral.setText(mdata.currentIntegral+"");//当前积分
                // Full reduction shows no original points, so the text is cleared rather than left
                // over from a recycled row.
                tv_required_integral.setText("");
                tv_promotion_type.setBackgroundResource(R.drawable.icon_full_cut_search);
                tv_promotion_type.setText("满减");
                tv_promotion_type.setVisibility(View.VISIBLE);

            } else {
                // Any other type, or any status other than 2, hides the badge and shows only
                // currentIntegral.
                tv_promotion_type.setVisibility(View.GONE);
                tv_having_integral.setText(mdata.currentIntegral + "");//当前积分
                tv_required_integral.setText("");
            }


            // recommendType 1, 2 and 3 pick the new, hot and best-seller icons; any other value
            // hides the icon.
            if (1 == mdata.recommendType) { //新品
                iv_popular.setVisibility(View.VISIBLE);
                iv_popular.setImageResource(R.drawable.icon_new);
            } else if (2 == mdata.recommendType) { //热销
                iv_popular.setImageResource(R.drawable.icon_popular);
                iv_popular.setVisibility(View.VISIBLE);
            } else if (3 == mdata.recommendType) { //爆款
                iv_popular.setVisibility(View.VISIBLE);
                iv_popular.setImageResource(R.drawable.icon_explosion);
            } else {
                iv_popular.setVisibility(View.GONE);
            }
            // Html.fromHtml renders the ￥-prefixed investFreeMoney in bold #a5a5a5 inside the
            // sentence; investFreeMoney 100 shows ￥100 in bold between 投资 and 起免费拿.
            String price = "￥" + mdata.investFreeMoney;
            tv_free_get.setText(Html.fromHtml(String.format("投资<b><font color='#a5a5a5'>%s</font></b>起免费拿", price)));
            GlideUtils.loadSearchImageUrl(context, mdata.supplierIconUrl, iv_suppliername);//供应商
        }

        }

    @Override
    public void onPositionClick(View itemView, int position) {
        // Unlike SpecialAdapter, the view id is not checked, so any click routed here opens the
        // detail for the row's cid with the stored uid and clientId.
        String uid = PreferencesSaver.getStringAttr(context, "uid");
        String clientId = PreferencesSaver.getStringAttr(context, "clientId");
        JumpingWebUtils.getIntance(context).jumpToProductDetail(uid,clientId, list.get(position).cid);
    }
}
