/*
 * Carries code, msg, a result flag and a boolean data value.
 */
package com.talderex.naiping.bean;

public class IsRealNameBean {

    public String code;
    public String msg;
    public boolean result;
    public boolean data;
}
