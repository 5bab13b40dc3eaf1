/*
 * Reply to a red-packet activation, read through getters only. code and msg describe the result,
 * and data names the bid platform with the amount and period.
 */
package com.talderex.naiping.bean;

/**
 * Result of activating a red packet: the platform whose bid it applies to (the one that is not
 * null) with the amount and that platform's period.
 */
public class ActivateHongBaoBean {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Points platform (16) and cash platform (3); only tested for null.
         */
        private Object platForm16;
        /**
         * Tested for null in the same way as platForm16.
         */
        private Object platForm3;
        /**
         * The amount is kept as text.
         */
        private String amount;
        /**
         * period16 goes with platForm16, and period3 goes with platForm3.
         */
        private String period16;
        private String period3;

        public Object getPlatForm16() {
            return platForm16;
        }

        public Object getPlatForm3() {
            return platForm3;
        }

        public String getAmount() {
            return amount;
        }

        public String getPeriod16() {
            return period16;
        }

        public String getPeriod3() {
            return period3;
        }
    }
}
