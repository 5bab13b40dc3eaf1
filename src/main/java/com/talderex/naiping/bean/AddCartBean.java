/*
 * Holds an add-to-cart reply: a code, a message and an int cartNum that stays 0 until it is set.
 */
package com.talderex.naiping.bean;

public class AddCartBean {

    public String code;
    public String message;
    public int cartNum;
}
