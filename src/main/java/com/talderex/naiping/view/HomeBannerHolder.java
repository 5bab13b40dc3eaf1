package com.talderex.naiping.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.talderex.naiping.R;
import com.talderex.naiping.bean.HomeBannerNewBean;
import com.talderex.naiping.utils.GlideUtils;

/**
 * One page of the home banner: the banner's picture, filling the page.
 */
public class HomeBannerHolder implements Holder<HomeBannerNewBean.BannersListBean> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeBannerNewBean.BannersListBean data) {
        GlideUtils.loadImage(context, data.picUrl, imageView, R.drawable.icon_default_banner);
    }
}
