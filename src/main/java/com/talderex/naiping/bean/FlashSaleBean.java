/*
 * Holds a flash-sale reply; unlike most list beans here, flashSalesList is not initialized and
 * stays null until it is assigned.
 */
package com.talderex.naiping.bean;

import java.util.List;

public class FlashSaleBean {

    public String code;
    public String message;
    public List<FlashSalesListBean> flashSalesList;

    public static class FlashSalesListBean {

        public int cid;
        public String cName;
        public String cPreviewUrl;
        /**
         * A String status and an int flashStatus are kept side by side, and nothing here links the
         * two.
         */
        public String status;
        public int distanceTime;
        public int flashStatus;
        public int cActualIntegral;
        public long endTime;
        public int supplyType;
        public int cOriginalIntegral;
        /**
         * investFreeMoney is a String here but an int in CommoditySearchBean rows.
         */
        public String investFreeMoney;

    }
}
