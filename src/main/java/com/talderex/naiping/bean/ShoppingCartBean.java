/*
 * Holds a cart as a list of supplier groups, each with a supplier name and its commodities; both
 * lists start empty. Each commodity row carries both server data and the view flags isSelected,
 * isEdit and isOpen.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartBean {

    public String code;
    public String message;
    public List<CartListBean> cartList = new ArrayList<>();

    public static class CartListBean {

        public String supplierName;
        public List<SupplierCommoditiesBean> supplierCommodities = new ArrayList<>();

        public static class SupplierCommoditiesBean {

            public String cPreviewUrl;
            public String combinedSpecs;
            public String cName;
            public int quantity;
            public int currentIntegral;
            public int cid;
            public int promotionStatus;//促销状态
            public int promotionType;//促销类型
            /**
             * eachFullAmount and eachFullReduction are strings while discountRate is a double, so
             * the first two need parsing before arithmetic.
             */
            public String eachFullAmount;
            public String eachFullReduction;
            public double discountRate;//折扣比例
            public long addTime;
            public boolean isSelected;//是否被选择
            public boolean isEdit;//是否进入编辑
            public boolean isOpen;//是否出现编辑菜单

            /**
             * Builds a one-line dump of selected fields; currentIntegral is printed under the
             * label totalIntegrals, and the promotion fields and discountRate are left out.
             */
            @Override
            public String toString() {
                return "SupplierCommoditiesBean{" +
                        "cPreviewUrl='" + cPreviewUrl + '\'' +
                        ", combinedSpecs='" + combinedSpecs + '\'' +
                        ", totalIntegrals=" + currentIntegral +
                        ", cName='" + cName + '\'' +
                        ", quantity=" + quantity +
                        ", cid=" + cid +
                        ", addTime=" + addTime +
                        ", isSelected=" + isSelected +
                        ", isEdit=" + isEdit +
                        ", isOpen=" + isOpen +
                        '}';
            }
        }
    }
}
