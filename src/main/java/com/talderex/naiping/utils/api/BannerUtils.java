/*
 * Asks the server for banner changes since a given sync time and mirrors them into the local
 * banner table. reqGetBannerChanges posts the time as its single form field. The asynchronous
 * callback upserts each returned change record through the BannerManager taken from App at
 * construction, then shows a toast.
 */
package com.talderex.naiping.utils.api;

import com.talderex.naiping.App;
import com.talderex.naiping.bean.BannerBean;
import com.talderex.naiping.db.manager.BannerManager;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BannerUtils {

    /**
     * Holds the change list of the latest successful response; each success replaces it.
     */
    private List<BannerBean.ChangeRecordsBean> changeRecordsInfo;
    private BannerManager manager;

    public BannerUtils() {
        manager = App.getInstance().getBannerManager();
    }

    public void reqGetBannerChanges(String lastSyncTime) {
        Map<String, String> map = new HashMap<>();
        map.put("lastSyncTime", lastSyncTime);
        OKManager.getInstance().postAsyn(URLConstants.BANNER_URL, map, new OKManager.ResultCallback<BannerBean>() {
            // Network failures are dropped silently: nothing is written and no toast appears.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(BannerBean response) {
                if ("0".equals(response.code)) {
                    changeRecordsInfo = response.changeRecords;
                    if (null != changeRecordsInfo) {
                        for (BannerBean.ChangeRecordsBean vo : changeRecordsInfo) {
                            // isExist returning 1 means the row is already stored, so it is
                            // updated; any other value inserts it.
                            if (manager.isExist(vo) == 1) {
                                manager.updateBannerInfo(vo);
                            } else {
                                manager.insertBanner(vo);
                            }
                        }
                    }
                    ToastUtil.shortCenter(App.getInstance(), "更新banner表成功");
                } else {
                    ToastUtil.shortCenter(App.getInstance(), response.message);
                }
            }
        });
    }
}
