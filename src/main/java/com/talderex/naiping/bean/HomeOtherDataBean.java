/*
 * Reply that wraps the home page totals in a DataBean behind code and msg.
 */
package com.talderex.naiping.bean;

/**
 * Home page totals: registered users and total amount invested.
 */
public class HomeOtherDataBean {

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
         * Registered users, as integer text.
         */
        private String number;
        /**
         * A number, while the user count stays text.
         */
        private double amount;

        public String getNumber() {
            return number;
        }

        public double getAmount() {
            return amount;
        }
    }
}
