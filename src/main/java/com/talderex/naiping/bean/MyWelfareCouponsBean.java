/*
 * Holds one page of coupon rows under data, with total, offset and size describing the page; data
 * and datas start non-null.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class MyWelfareCouponsBean {

    public DataBean data = new DataBean();
    public String msg;
    public String code;
    public boolean result;

    public static class DataBean {

        public int total;
        public int offset;
        public int size;
        public List<DatasBean> datas = new ArrayList<>();

        public static class DatasBean {

            public int status;
            public double apr;
            public String descr;
            public String investCondition;
            /**
             * expire is a long and expireTime a string; they are separate fields and nothing here
             * keeps them in agreement.
             */
            public long expire;
            public long time;
            public int validityDay;
            public int id;
            public int period;
            public String expireTime;
        }
    }
}
