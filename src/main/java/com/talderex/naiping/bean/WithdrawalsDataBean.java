/*
 * Withdrawal data response: status fields plus a DataBean holding bank name, logo, account and
 * amounts.
 */
package com.talderex.naiping.bean;

public class WithdrawalsDataBean {
    public String code;
    public boolean result;
    public String msg;
    /**
     * Not created up front, unlike the nested beans elsewhere, so it stays null until assigned.
     */
    public DataBean data;

    public static class DataBean {
        public String bankName;
        public String logo;
        public String account;
        public double balance;
        public double oneDay;
        public double onePen;
    }
}
