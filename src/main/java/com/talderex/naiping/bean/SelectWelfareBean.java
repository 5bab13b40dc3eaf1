/*
 * Holds a ticket count and a ticket list under data, with msg, code and result alongside; both
 * start non-null.
 */
package com.talderex.naiping.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectWelfareBean{

    public String msg;
    public String code;
    public DataBean data = new DataBean();
    public boolean result;

    public static class DataBean {

        public int ticketCount;
        public List<TicketsBean> tickets = new ArrayList<>();

        /**
         * Only this class is Serializable, so single tickets can go through Java serialization
         * while SelectWelfareBean and DataBean cannot; with no serialVersionUID declared, changing
         * its fields changes the computed id.
         */
        public static class TicketsBean implements Serializable {

            public double apr;
            public int day;
            public String desc;
            public int id;
            public int ticketType;
            public long time;
            public int type;
        }
    }
}
