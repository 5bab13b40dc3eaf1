/*
 * Order response nested three levels deep: code and message at the top, then result, then
 * orderDetail with status, integral totals, specs and a preview picture URL. Both nested levels
 * are created with their parent, so result.orderDetail can be read on a fresh bean without null
 * checks.
 */
package com.talderex.naiping.bean;

public class VirtualOrderBean {
    /**
     * Unlike most beans in this package, code is an int here, so checks on it compare numbers, not
     * strings.
     */
    public int code;
    public ResultBean result = new ResultBean();
    public String message;

    public static class ResultBean {
        public OrderDetailBean orderDetail = new OrderDetailBean();

        public static class OrderDetailBean {
            public String jumpUrl;
            public int orderStatus;
            public int totalDiscountIntegrals;
            public int totalOriginalIntegrals;
            public String coid;
            public int totalFreightIntegrals;
            public String exchangedDesc;
            public int totalConsumedIntegrals;
            public String createTime;
            public String cname;
            public int cid;
            public String previewPicUrl;
            public int quantity;
            public String combinedKeys;
            public String combinedSpecs;
        }
    }
}
