/*
 * Holds a reply whose data payload is a single String, along with msg, code and a result flag.
 */
package com.talderex.naiping.bean;

public class ContactBean {

    public String data;
    public String msg;
    public String code;
    public boolean result;
}
