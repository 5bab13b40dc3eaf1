/*
 * Carries msg, code and result plus a data object, created up front, holding bankName and account
 * strings.
 */
package com.talderex.naiping.bean;

public class RealNameInformationBean {

    public DataBean data = new DataBean();
    public String msg;
    public String code;
    public boolean result;

    public static class DataBean {

        public String bankName;
        public String account;
    }
}
