/*
 * Holds a commodity search reply: a code, a message and a list of result rows that starts out
 * empty. Each row keeps its prices as ints, its discountRate as a double, its promotion and supply
 * codes as ints, and eachFullAmount and eachFullReduction as Strings, so no arithmetic happens
 * here.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class CommoditySearchBean {

    public String code;
    public String message;
    public List<CommoditiesList> commoditiesList = new ArrayList<>();

    public static class CommoditiesList {

        public int cid;
        public String cName;
        public String cPreviewUrl;
        public int currentIntegral;
        public int originalIntegral;
        public String supplierIconUrl;
        public String supplierName;
        public int recommendType;
        public int promotionType;
        public int promotionStatus;
        public int supplyType;
        public int investFreeMoney;
        /**
         * discountRate is the only floating-point field in a row, so any mix with the int integral
         * prices needs an explicit conversion.
         */
        public double discountRate;
        public String eachFullAmount;
        public String eachFullReduction;

    }
}
