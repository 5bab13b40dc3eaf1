/*
 * Carries code, msg, result and a flat list of message rows with no paging fields; the list starts
 * empty rather than null.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsMessageDataBean {

    public String code;
    public String msg;
    public boolean result;
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {

        public int status;
        public String name;
        public int id;
        public long addTime;
        public long showTime;
    }
}
