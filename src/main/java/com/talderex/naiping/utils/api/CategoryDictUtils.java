/*
 * Fetches category dictionary changes since a given sync time and applies them to the local
 * category table. The asynchronous callback upserts each change record through the
 * CategoryDictManager obtained from App at construction. Unlike the banner sync, success shows no
 * toast; only a code other than "0" surfaces the server's message.
 */
package com.talderex.naiping.utils.api;

import com.talderex.naiping.App;
import com.talderex.naiping.bean.CategoryDictBean;
import com.talderex.naiping.db.manager.CategoryDictManager;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CategoryDictUtils {

    private List<CategoryDictBean.ChangeRecordsBean> changeRecordsInfo;

    private CategoryDictManager manager;

    public CategoryDictUtils() {
        manager = App.getInstance().getCategoryDictManager();
    }

    public void reqGetCategoryDictChanges(String lastSyncTime) {
        Map<String, String> map = new HashMap<>();
        map.put("lastSyncTime", lastSyncTime);
        OKManager.getInstance().postAsyn(URLConstants.CATEGORYDICT_LIST_URL, map, new OKManager.ResultCallback<CategoryDictBean>() {
            // A failed request is ignored, leaving the local table as it was.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(CategoryDictBean response) {
                if ("0".equals(response.code)) {
                    changeRecordsInfo = response.changeRecords;
                    // A success response without a change list is treated as nothing to apply, not
                    // as an error.
                    if (null != changeRecordsInfo) {
                        for (CategoryDictBean.ChangeRecordsBean vo : changeRecordsInfo) {
                            // 1 from isExist selects an update of the stored row; anything else
                            // inserts a new one.
                            if (manager.isExist(vo) == 1) {
                                manager.updateCategoryDictInfo(vo);
                            } else {
                                manager.insertCategoryDict(vo);
                            }
                        }
                    }
                } else {
                    ToastUtil.shortCenter(App.getInstance(), response.message);
                }
            }
        });
    }
}
