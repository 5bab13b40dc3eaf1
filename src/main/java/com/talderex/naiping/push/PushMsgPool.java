/*
 * Static name-to-handler registry, filled by the static initializer when the class is first used;
 * MYGePushReceiver looks up handlers here.
 */
package com.talderex.naiping.push;

import java.util.HashMap;
import java.util.Map;

/**
 *  管理每一个透传消息，后期需要处理新的透传消息可将新的透传消息处理类放入beanMap中即可
 *  registerReceiver用于注册每个透传方法，
 *  getMessageReceiverImpl用于获取每个透传消息方法
 */

public class PushMsgPool {

    private static Map<String,PushMsgListener> beanMap =
            new HashMap<String, PushMsgListener>();

    /**
     * 注册透传方法
     * @param receiverName
     * @param receiverImpl
     */
    public static void registerReceiver(String receiverName,PushMsgListener receiverImpl){
        // A second registration under the same name replaces the earlier handler.
        beanMap.put(receiverName,receiverImpl);
    }

    public static PushMsgListener getMessageReceiverImpl(String receiverName){
        // Returns null for unregistered names, so callers must check the result.
        return beanMap.get(receiverName);
    }

    public static boolean isContain(String key){
        return beanMap.containsKey(key);
    }


    static {
        // These keys must equal the payload's callbackApiName for dispatch to reach these
        // handlers.
        registerReceiver("bannerChanges",new ApiGetBannerChanges());
        registerReceiver("categoryDictChanges",new ApiGetCategoryDictChanges());
    }

}
