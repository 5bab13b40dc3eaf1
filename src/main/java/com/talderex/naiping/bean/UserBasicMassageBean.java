/*
 * Carries msg, code and result plus a data record of counts, amounts and a balance for one user.
 */
package com.talderex.naiping.bean;

public class UserBasicMassageBean {

    public String msg;
    public String code;
    /**
     * No initializer, so data is null until assigned; inside it favoriteNum and exchangeNum are
     * strings while the other counts are ints.
     */
    public DataBean data;
    public boolean result;

    public static class DataBean {

        public int invsetNumber;
        public int inviteNumber;
        public double addUpIncomeAmount;
        public double yesterdayIncomeAmount;
        public int score;
        public double investAmount;
        public int redPacketNumber;
        public int ticketNumber;
        public String favoriteNum;
        public String mobile;
        public int scoreConvertNumber;
        public String exchangeNum;
        public double balance;
    }
}
