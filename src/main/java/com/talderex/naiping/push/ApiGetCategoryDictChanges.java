/*
 * On each push, handlePushMsg runs getCategoryDictChanges and then writes a debug log. The log
 * line runs after that method returns, on both the offline and the online path. Offline, a toast
 * is shown and nothing is requested.
 */
package com.talderex.naiping.push;

import android.text.TextUtils;

import com.talderex.naiping.App;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.api.CategoryDictUtils;

/**
 * Handles the category dictionary push by requesting dictionary changes newer than the category
 * dictionary manager's max sync time.
 */
public class ApiGetCategoryDictChanges implements PushMsgListener{

    private static final String TAG = "ApiGetCategoryDictChanges";
    /**
     * Recreated on every call, so no request state carries over between pushes.
     */
    private CategoryDictUtils dictUtils;

    @Override
    public void handlePushMsg(String callbackApiName) {
        TextUtils.equals(callbackApiName,"categoryDictChanges");
        getCategoryDictChanges();
        LogUtil.d(TAG,"更新分类字典表成功");
    }

    private void getCategoryDictChanges (){
        dictUtils = new CategoryDictUtils();
        if(!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())){
            ToastUtil.shortCenter(App.getInstance(),"网络连接不可用");
        }else{
            String lastSyncTime;
            long maxSyncTime = App.getInstance().getCategoryDictManager().getMaxSyncTime();
            // Zero maps to "0" and any other value maps to its decimal text, e.g. 1500 to "1500".
            if(0 == maxSyncTime){
                lastSyncTime = "0";
            }else{
                lastSyncTime = Long.toString(maxSyncTime);
            }
            dictUtils.reqGetCategoryDictChanges(lastSyncTime);
        }
    }
}
