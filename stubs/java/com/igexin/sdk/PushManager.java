package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK. There is no push service behind it: initialize() hands the app
 * its client id the way the SDK does, by a broadcast (action 10002) to the app's push receiver,
 * and feedback on a message is only logged.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    /** The action the app's push receiver is declared for. */
    private static final String ACTION = "com.igexin.sdk.action.naiping";
    private static final int ACTION_GET_CLIENTID = 10002;
    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /** Sends the client id, made once per install and kept in the SDK's own preferences. */
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", ACTION_GET_CLIENTID);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent, "getui.permission.GetuiService." + context.getPackageName());
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.d(TAG, "feedback taskid=" + taskid + " messageid=" + messageid + " actionid=" + actionid);
        return true;
    }
}
