/*
 * Shows favourite products with name, spec times quantity, points and date added, and routes taps
 * on three views by their id. The add-to-cart and remove buttons pass the item's cid (and its
 * quantity when adding) to an optional AddCartRemoveFavoriteListener. Tapping the image opens
 * product detail with the stored uid and clientId.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.FavoriteListBean;
import com.talderex.naiping.recyclerAdapter.BaseRecyclerAdapter;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.PreferencesSaver;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteAdapter extends BaseRecyclerAdapter<FavoriteListBean.FavoriteList> {

    private AddCartRemoveFavoriteListener addCartRemoveFavoriteListener;

    public void setAddCartRemoveFavoriteListener(AddCartRemoveFavoriteListener addCartRemoveFavoriteListener) {
        this.addCartRemoveFavoriteListener = addCartRemoveFavoriteListener;
    }

    public FavoriteAdapter(Context context) {
        super(context, R.layout.item_favorite);
    }

    @Override
    public void onConvert(RecyclerViewHolder holder, int position) {
        FavoriteListBean.FavoriteList favoriteList = list.get(position);
        if (favoriteList != null) {
            ImageView iv_logo = (ImageView) holder.findView(R.id.iv_logo);
            TextView tv_favorites_time = (TextView) holder.findView(R.id.tv_favorites_time);
            holder.setText(R.id.tv_name, favoriteList.cName);
            // Spec and quantity are joined with "x": "Red" and 2 show as "Redx2".
            holder.setText(R.id.tv_desc, favoriteList.combinedSpecs + "x" + favoriteList.quantity);
            holder.setText(R.id.tv_point, "" + favoriteList.currentIntegral);
            GlideUtils.loadFavoriteImageUrl(context, favoriteList.cPreviewUrl, iv_logo);
            // All three views share onPositionClick, which tells them apart by view id.
            holder.setOnClickListener(R.id.tv_cart_add, position);
            holder.setOnClickListener(R.id.tv_cart_remove, position);
            holder.setOnClickListener(R.id.iv_logo, position);
            formatDate(tv_favorites_time, list.get(position).addTime, "yyyy-MM-dd");
        }

    }

    @Override
    public void onPositionClick(View v, int position) {
        // Taps on any other id do nothing, and with no listener set the cart buttons do nothing
        // either.
        switch (v.getId()) {
            case R.id.tv_cart_add:
                if (addCartRemoveFavoriteListener != null) {
                    addCartRemoveFavoriteListener.addCart(list.get(position).cid, list.get(position).quantity);
                }
                break;
            case R.id.tv_cart_remove:
                if (addCartRemoveFavoriteListener != null) {
                    addCartRemoveFavoriteListener.removeFavorite(list.get(position).cid);
                }
                break;
            case R.id.iv_logo:
                String uid = PreferencesSaver.getStringAttr(context, "uid");
                String clientId = PreferencesSaver.getStringAttr(context, "clientId");
                JumpingWebUtils.getIntance(context).jumpToProductDetail(uid, clientId, list.get(position).cid);
                break;
        }
    }

    public interface AddCartRemoveFavoriteListener {
        void addCart(int cid, int quantity);

        void removeFavorite(int cid);
    }

    /**
     * time is epoch milliseconds, formatted in the default locale and time zone; any exception
     * leaves the field empty.
     */
    private void formatDate(TextView tv, long time, String pattern) {
        SimpleDateFormat formate = new SimpleDateFormat(pattern);
        try {
            tv.setText(formate.format(new Date(time)));
        } catch (Exception e) {
            tv.setText("");
        }
    }
}
