/*
 * Carries a code, a message and a list of banners, each a picture URL paired with a jump URL, with
 * the list starting empty.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerNewBean {

    public String code;
    public String message;
    public List<BannersListBean> bannersList = new ArrayList<>();

    public static class BannersListBean {

        public String picUrl;
        public String jumpUrl;
    }
}
