/*
 * Carries msg, code, a result flag and a single string as data.
 */
package com.talderex.naiping.bean;

public class RealNameAucthenBean {

    public String msg;
    public String code;
    public String data;
    public boolean result;
}
