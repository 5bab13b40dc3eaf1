/*
 * Carries msg, code and result plus a data record of balance, limits and bank details.
 */
package com.talderex.naiping.bean;

public class RechargeDataBean {

    public String msg;
    public String code;
    /**
     * No initializer, so data is null until assigned.
     */
    public DataBean data;
    public boolean result;

    public static class DataBean {

        public double balance;
        public double oneDay;//每日限额
        public double onePen;//每笔限额
        public String bankName;
        public String account;
        public String logo;
    }
}
