/*
 * Holds one page of integral records under data, with msg, code and result alongside; data and its
 * list start non-null.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralBean {

    public DataBean data = new DataBean();
    public String msg;
    public String code;
    public boolean result;

    public static class DataBean {

        public int offset;
        public int size;
        public int total;
        public List<DatasBean> datas = new ArrayList<>();

        public static class DatasBean {

            public int flag;
            /**
             * Starts at -1 rather than 0, so a row whose score was never assigned differs from a
             * real score of zero.
             */
            public int score = -1;
            public String info;
            public long time;
        }
    }
}
