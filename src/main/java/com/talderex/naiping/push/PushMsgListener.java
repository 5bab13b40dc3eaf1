/*
 * Handler contract; the receiver passes the payload's callbackApiName through unchanged.
 */
package com.talderex.naiping.push;

/**
 * 透传消息接口
 */

public interface PushMsgListener {

    void handlePushMsg(String callbackApiName);

}
