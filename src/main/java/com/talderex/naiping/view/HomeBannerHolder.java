package com.talderex.naiping.view;

/**
 * One page of the home banner: the HomeBannerNewBean.BannersListBean's picture, shown as
 * NetworkImageHolderView shows it.
 */
public class HomeBannerHolder extends NetworkImageHolderView {
}
