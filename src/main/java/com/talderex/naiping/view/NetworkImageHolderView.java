/*
 * Implements ConvenientBanner's Holder: createView builds one ImageView per page, and UpdateUI
 * fills it for each position, so createView must run before UpdateUI. The image address is picked
 * by the runtime type of the data and handed to GlideUtils together with a default banner
 * drawable.
 */
package com.talderex.naiping.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.talderex.naiping.R;
import com.talderex.naiping.bean.BannerBean;
import com.talderex.naiping.bean.BannerListBean;
import com.talderex.naiping.bean.HomeBannerNewBean;
import com.talderex.naiping.utils.GlideUtils;

/**
 * One page of a banner: the entry's picture, filling the page. It shows each kind of banner
 * entry: a BannerListBean.BannersList or HomeBannerNewBean.BannersListBean (picUrl), or a cached
 * BannerBean.ChangeRecordsBean (picSavedPath).
 */
public class NetworkImageHolderView implements Holder {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the picture to the page size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Object data) {
        // Stays null when the data is none of the three types, and it is passed on to loadImage as
        // it is.
        String url = null;
        if (data instanceof BannerListBean.BannersList) {
            url = ((BannerListBean.BannersList) data).picUrl;
        } else if (data instanceof HomeBannerNewBean.BannersListBean) {
            url = ((HomeBannerNewBean.BannersListBean) data).picUrl;
        } else if (data instanceof BannerBean.ChangeRecordsBean) {
            url = ((BannerBean.ChangeRecordsBean) data).picSavedPath;
        }
        GlideUtils.loadImage(context, url, imageView, R.drawable.icon_default_banner);
    }
}
