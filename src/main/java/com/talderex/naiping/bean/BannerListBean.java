/*
 * Holds a banner reply: a code, a message and a list that starts out empty, where each entry pairs
 * a picture URL with a jump URL.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class BannerListBean {
    public String code;
    public String message;
    public List<BannersList> bannersList = new ArrayList<>();


    public static class BannersList {

        public String picUrl;
        public String jumpUrl;
    }
}
