/*
 * Holds two Strings, a message type and a callback API name, with no logic around them.
 */
package com.talderex.naiping.bean;

public class ExtrasBean {

    public String messageType;
    public String callbackApiName;

}
