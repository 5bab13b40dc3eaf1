/*
 * Wraps one investment's details in data next to code, msg and result; data is created up front,
 * so a new instance has a non-null record with zeroed numbers and null strings.
 */
package com.talderex.naiping.bean;

public class InvestmentDetailsBean {

    public DataBean data = new DataBean();
    public String code;
    public String msg;
    public boolean result;

    public static class DataBean {
        public long endDate;
        public double benefit;//利息
        public double benxi;
        public String ticketType;
        public String ticketApr;//已使用的加息券
        public String investTime;
        /**
         * score, addIncome and ticketApr are strings, not numbers, so arithmetic on them needs
         * parsing first.
         */
        public String score;
        public String addIncome;
        public double amount;
        public int average_invest_amount;
        public int bidId;
        public int period;
        public int platform_type;
        public double apr;//利率
        public int id;
        public int userId;
        public String incomeEndTime;
        public long time;
        public String title;
    }
}
