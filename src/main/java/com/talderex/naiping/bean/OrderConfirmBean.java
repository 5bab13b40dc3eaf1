/*
 * Describes an order summary: the commodities being ordered, their integral price totals and an
 * optional delivery address, under a code and message.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmBean {

    public String code;
    public String message;
    public OrderSummaryBean orderSummary = new OrderSummaryBean();

    public static class OrderSummaryBean {

        public CommoditiesBean commodities = new CommoditiesBean();
        public OrderPriceBean orderPrice = new OrderPriceBean();
        /**
         * Unlike commodities and orderPrice, deliveryAddress has no initializer, so it stays null
         * until assigned and readers must check before using it.
         */
        public DeliveryAddressBean deliveryAddress;

        public static class CommoditiesBean {

            /**
             * Stored separately from commoditiesList; nothing here derives it, so two list entries
             * with quantity 3 each could carry 2, 6 or any other value.
             */
            public int totalCommoditiesNum;
            public List<CommoditiesListBean> commoditiesList = new ArrayList<>();

            public static class CommoditiesListBean {

                public String combinedSpecs;
                public int currentIntegral;
                public String name;
                public int quantity;
                public int cid;
                public String previewPicUrl;
                public String commodityType;
                public String virtualType;
            }
        }

        public static class OrderPriceBean {

            /**
             * Four independent int totals; no relation among them is computed or checked in this
             * class.
             */
            public int totalConsumedIntegrals;
            public int totalDiscountIntegrals;
            public int totalFreightIntegrals;
            public int totalOriginalIntegrals;
        }

        public static class DeliveryAddressBean {

            public int aid;
            public String codes;
            public String fullAddress;
            public String phoneNumber;
            public String postCode;
            public String receiverName;
        }
    }
}
