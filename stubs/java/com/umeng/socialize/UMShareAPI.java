package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.Log;

/**
 * Stand-in for the Umeng share SDK entry point. Shares finish inside ShareAction.open here, so no
 * platform app hands a result back through onActivityResult; it is only logged.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("umeng_share", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }
}
