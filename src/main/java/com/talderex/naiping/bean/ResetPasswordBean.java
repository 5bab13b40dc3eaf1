/*
 * Carries only msg, code and a result flag, with no data payload.
 */
package com.talderex.naiping.bean;

public class ResetPasswordBean {

    public String msg;
    public String code;
    public boolean result;
}
