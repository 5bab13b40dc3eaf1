/*
 * Carries msg, code and result plus a data object, created up front, whose only field is the
 * payFail string.
 */
package com.talderex.naiping.bean;

public class RongBaoCodeBean {

    public DataBean data = new DataBean();
    public String msg;
    public String code;
    public boolean result;

    public static class DataBean {

        public String payFail;
    }
}
