/*
 * Response holder with code and msg strings, a result flag and a boolean data value.
 */
package com.talderex.naiping.bean;

public class VerifyPhoneBean {
    public String code;
    public String msg;
    public boolean result;
    public boolean data;
}
