/*
 * Reply with a code, a message and a list of investment items, each read through getters only.
 */
package com.talderex.naiping.bean;

import java.util.List;

/**
 * Recent investments scrolled on the home page.
 */
public class AutoScrollViewBean {

    private String code;
    private String msg;
    private List<AutoScrollViewItemBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AutoScrollViewItemBean> getData() {
        return data;
    }

    public static class AutoScrollViewItemBean {
        /**
         * Masked phone number of the investor.
         */
        private String mobile;
        private String title;
        /**
         * Period in days.
         */
        private String period;
        /**
         * A number, while period stays text.
         */
        private double amount;

        public String getMobile() {
            return mobile;
        }

        public String getTitle() {
            return title;
        }

        public String getPeriod() {
            return period;
        }

        public double getAmount() {
            return amount;
        }
    }
}
