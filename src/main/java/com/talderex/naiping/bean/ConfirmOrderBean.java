/*
 * Holds an order confirmation reply: a code and message at the top, then a result with receiver
 * details and a group of commodities holding a total count and a list of item rows. The result,
 * the group and its list are all created up front, so result.commodities.commoditiesList leads to
 * an empty list rather than null. totalCommoditiesNum is stored apart from the list and is not
 * counted from it.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderBean {

    public String code;
    public String message;

    public ResultBean result = new ResultBean();

    public static class ResultBean {
        public String receiverName;
        public String postCode;
        public String phoneNumber;
        public String fullAddress;
        public CommoditiesBean commodities = new CommoditiesBean();
        public String return_result;
        public static class CommoditiesBean {
            public int totalCommoditiesNum;
            public List<CommoditiesListBean> commoditiesList = new ArrayList<>();

            public static class CommoditiesListBean {
                public int cid;
                public String name;
                public String previewPicUrl;
                public int currentIntegral;
                public int quantity;
                public String combinedSpecs;
                public int commodityType;
            }
        }
    }
}
