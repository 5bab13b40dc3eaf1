/*
 * Holds one page of investment records: total, offset and size describe the page, and datas
 * carries the rows.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class InvestmentRecordBean {

    /**
     * Has no initializer, unlike datas inside it, so data is null until assigned and reading
     * data.datas on a bare instance throws a NullPointerException.
     */
    public DataBean data;
    public String msg;
    public String code;
    public boolean result;

    public static class DataBean {

        public int total;
        public int offset;
        public int size;
        public List<DatasBean> datas = new ArrayList<>();

        public static class DatasBean {

            public int id;
            public int userId;
            public int bidId;
            public int period;
            public long time;
            public String title;
            public double apr;
            public double amount;
            public double benefit;
            public int platform_type;
            public int average_invest_amount;
            public boolean ifLottery;
        }
    }
}
