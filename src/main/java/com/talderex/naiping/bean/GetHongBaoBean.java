/*
 * Reply to a red-packet claim that carries only a result code and a message.
 */
package com.talderex.naiping.bean;

/**
 * Result of claiming a red packet; code "0" means accepted.
 */
public class GetHongBaoBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
