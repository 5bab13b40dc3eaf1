/*
 * Carries a code, a message and an int currentIntegrals that reads zero until set.
 */
package com.talderex.naiping.bean;

public class IntegralsBean {

    public String code;
    public String message;
    public int currentIntegrals;
}
