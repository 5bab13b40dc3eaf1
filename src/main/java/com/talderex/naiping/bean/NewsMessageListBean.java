/*
 * Holds a paged message list: data gives total, offset and size plus the rows, and both data and
 * datas start non-null.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsMessageListBean {

    public DataBean data = new DataBean();
    public String code;
    public String msg;
    public boolean result;

    public static class DataBean {

        public int total;
        public int offset;
        public int size;
        public List<DatasBean> datas = new ArrayList<>();

        public static class DatasBean {

            public int status;
            public String name;
            public int id;
            public long addTime;
            public long showTime;
            /**
             * imgTitle and platform are what these rows add over NewsMessageDataBean.DataBean,
             * whose other five fields match.
             */
            public String imgTitle;
            public String platform;
        }
    }
}
