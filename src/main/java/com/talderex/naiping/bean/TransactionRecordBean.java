/*
 * Holds one page of transaction rows under data, with total, offset and size describing the page.
 */
package com.talderex.naiping.bean;

import java.util.List;

public class TransactionRecordBean {

    /**
     * Neither data nor datas has an initializer, unlike most paged beans here, so both are null
     * until assigned and must be checked before iterating.
     */
    public DataBean data;
    public String msg;
    public String code;
    public boolean result;

    public static class DataBean {

        public int total;
        public int offset;
        public int size;
        public List<DatasBean> datas;

        public static class DatasBean {

            public String addIncome;
            public int average_invest_amount;
            public int bidId;
            public int id;
            public String rechangeTime;//充值处理时间
            public boolean ifLottery;
            public int period;
            public int platform_type;
            public long time;
            public int userId;
            public String title;
            public double amount;
            public double apr;
            public String bill_status;
            public long endDate;
            public boolean isCompleted;
            public double benefit;
            /**
             * score and addIncome are strings while amount, apr and benefit are doubles, so the
             * strings need parsing before arithmetic.
             */
            public String score;//使用的积分
            public String ticketType;//使用的卡券
            public int status;
        }
    }
}
