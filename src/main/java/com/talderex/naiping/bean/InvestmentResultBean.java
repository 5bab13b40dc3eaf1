/*
 * Reply to an investment submission. code, msg and descr describe the outcome, and data gives the
 * bid type and the new investment record.
 */
package com.talderex.naiping.bean;

/**
 * Result of submitting an investment. On failure descr carries the error key, e.g.
 * "sys.invest.naiping.error.account_balance".
 */
public class InvestmentResultBean {

    private String code;
    private String msg;
    private String descr;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDescr() {
        return descr;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 3 cash bid, 16 points bid.
         */
        private int bidType;
        private InverstsBean inversts;

        public int getBidType() {
            return bidType;
        }

        public InverstsBean getInversts() {
            return inversts;
        }

        /**
         * The investment record that was created.
         */
        public static class InverstsBean {
            /**
             * Stays 0 if the reply leaves it out.
             */
            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
