/*
 * Reads the integer "action" extra and branches on it. 10001 carries a transparent payload: the
 * payload is acknowledged to the push service and, if it parses as an "Api" message, routed to the
 * handler registered in PushMsgPool under its callbackApiName. 10002 stores the client ID in
 * preferences, and 10007 logs the online state. 10009 maps a tag-setting result code to a message
 * that is only logged. Any other action is ignored.
 */
package com.talderex.naiping.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.talderex.naiping.bean.ExtrasBean;
import com.talderex.naiping.push.PushMsgListener;
import com.talderex.naiping.push.PushMsgPool;
import com.talderex.naiping.utils.PreferencesSaver;

/**
 * 继承 BroadcastReceiver, 处理个推 SDK 发来的广播。
 */
public class MYGePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageId = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageId, 90001);
                // Only printed; the payload handling below runs whether or not the feedback call
                // succeeded.
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                // A missing payload skips parsing, dispatch and the payload log.
                if (payload != null) {
                    // The payload is decoded with the platform default charset and then parsed as
                    // JSON into ExtrasBean. An empty or non-JSON payload carries no message type.
                    String data = new String(payload);
                    Gson gson = new Gson();
                    ExtrasBean extrasBean = null;
                    try {
                        // A JsonSyntaxException is swallowed, leaving extrasBean null.
                        extrasBean = gson.fromJson(data,ExtrasBean.class);
                    } catch (JsonSyntaxException e) {
                    }
                    // TextUtils.equals returns false for a null messageType. So extrasBean is
                    // dereferenced below only when it is non-null and its type is exactly "Api".
                    String messageType = extrasBean == null ? null : extrasBean.messageType;
                    if(TextUtils.equals(messageType,"Api")){
                        String callbackApiName = extrasBean.callbackApiName;
                        // A callbackApiName with no registered handler, including null, yields
                        // null, and the message is then dropped without notice.
                        PushMsgListener msgListener =
                                PushMsgPool.getMessageReceiverImpl(callbackApiName);
                        if(null != msgListener){
                            //处理消息
                            msgListener.handlePushMsg(callbackApiName);
                        }
                    }
                    // Logged after dispatch has returned, for every non-null payload.
                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                }

                break;

            case 10002:
                // 获取 ClientID（CID）
                String cid = bundle.getString("clientid");
                // Each new client ID overwrites the value stored under "clientId".
                PreferencesSaver.setStringAttr(context,"clientId",cid);
                break;

            case 10007:
                // The online state is only logged, not stored.
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + online);
                break;

            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");
                // Default text, kept for any code not listed below.
                String text = "设置标签失败, 未知异常";
                // The code arrives as a string; a missing or non-numeric value makes
                // Integer.valueOf throw before anything is logged.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                Log.d("GetuiSdkDemo", "settag result sn = " + text);
                break;
            default:
                break;
        }
    }
}
