/*
 * Holds one special topic: its id, name, banner, share texts, guide and link settings, plus a list
 * of commodity rows; the topic object and its list start non-null.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicDetailBean {

    public SpecialTopicDetail specialTopicDetail = new SpecialTopicDetail();
    public String code;
    public String message;

    public static class SpecialTopicDetail {

        public int tid;
        public String tName;
        public String inBannerUrl;
        public String wechatShareTitle;
        public String wechatShareDesc;
        public String wechatShareSavedPath;
        /**
         * isWechatGuideShow is a String, not a boolean, so tests on it compare text.
         */
        public String isWechatGuideShow;
        public String guideShowButton;
        public String linkType;
        public String linkUrl;

        public List<TcsListBean> tcsList = new ArrayList<>();

        /**
         * Shares its simple name with TopicListBean's nested TcsListBean but is a different,
         * larger class with price, promotion and supplier fields, so imports must say which one is
         * meant.
         */
        public static class TcsListBean {

            public int cid;
            public String cPreviewUrl;
            public String cName;
            public int currentIntegral;
            public int originalIntegral;
            public int supplyType;
            public int recommendType;
            public String supplierName;
            public String investFreeMoney;
            public int promotionStatus;
            public int promotionType;
            public double discountRate;
            public String eachFullAmount;
            public String eachFullReduction;
            public String supplierIconUrl;
        }
    }
}
