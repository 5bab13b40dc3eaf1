/*
 * Holds a response code, a message and the current integral count as an int.
 */
package com.talderex.naiping.bean;

/**
 * 返回用户积分
 *
 */
public class UserIntegralsBean {
    public String code;
    public String message;
    public int currentIntegrals;
}
