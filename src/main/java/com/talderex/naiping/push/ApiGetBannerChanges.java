/*
 * Responds to a push by requesting banner changes from the server. With no network it shows a
 * short centred toast; otherwise it reads the banner manager's max sync time and passes it to
 * BannerUtils as a string.
 */
package com.talderex.naiping.push;

import android.text.TextUtils;

import com.talderex.naiping.App;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.api.BannerUtils;

public class ApiGetBannerChanges implements PushMsgListener{

    private static final String TAG = "ApiGetBannerChanges";
    /**
     * Replaced with a new BannerUtils on each call, before the network check runs.
     */
    private BannerUtils bannerUtils;

    @Override
    public void handlePushMsg(String callbackApiName) {
        TextUtils.equals(callbackApiName,"getBannerChanges");
        getBannerChanges();
        LogUtil.d(TAG,"更新banner表成功");
    }

    private void getBannerChanges (){
        bannerUtils = new BannerUtils();
        if(!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())){
            ToastUtil.shortCenter(App.getInstance(),"网络连接不可用");
        }else{
            String lastSyncTime;
            long maxSyncTime = App.getInstance().getBannerManager().getMaxSyncTime();
            // A max sync time of 0 is sent as "0", and 1500 becomes "1500".
            if(0 == maxSyncTime){
                lastSyncTime = "0";
            }else{
                lastSyncTime = Long.toString(maxSyncTime);
            }
            bannerUtils.reqGetBannerChanges(lastSyncTime);
        }
    }
}
