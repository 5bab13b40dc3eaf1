/*
 * Reply listing banks behind a status and a message. Each bank has a name and two limits, all kept
 * as text.
 */
package com.talderex.naiping.bean;

import java.util.List;

/**
 * Supported banks. status "1" means the list is valid.
 */
public class BankBean {

    private String status;
    private String msg;
    /**
     * Read together with status, since only status "1" marks the list as valid.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A bank with its per-payment and per-day limits, as display text.
     */
    public static class DataBean {
        private String bankName;
        private String onePen;
        private String oneDay;

        public String getBankName() {
            return bankName;
        }

        public String getOnePen() {
            return onePen;
        }

        public String getOneDay() {
            return oneDay;
        }
    }
}
