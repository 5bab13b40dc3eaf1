/*
 * Carries only a code and a message string.
 */
package com.talderex.naiping.bean;

public class NPBean {

    public String code;
    public String message;
}
