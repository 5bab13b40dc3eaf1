/*
 * Carries msg, code and result plus data, created up front, holding access_token and an int
 * expires_in.
 */
package com.talderex.naiping.bean;

public class TokenBean {

    public DataBean data = new DataBean();
    public String msg;
    public String code;
    public boolean result;

    public static class DataBean {

        public String access_token;
        public int expires_in;
    }
}
