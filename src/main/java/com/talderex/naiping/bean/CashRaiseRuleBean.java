/*
 * Holds a reply made of code, msg, a result flag and a data payload that is created up front,
 * whose source is an int while money and score are Strings.
 */
package com.talderex.naiping.bean;

public class CashRaiseRuleBean {

    public DataBean data = new DataBean();
    public String msg;
    public String code;
    public boolean result;

    public static class DataBean {

        public int source;
        public String money;
        public String score;

    }
}
