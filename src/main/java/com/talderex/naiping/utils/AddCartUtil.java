/*
 * Posts an add-to-cart request and reports the result through AddCartListener. When the network is
 * down it shows a centered toast and sends nothing. Otherwise it sends uid (only when one is
 * stored), clientId, cid and quantity asynchronously through OKManager. The response code then
 * decides what the listener receives.
 */
package com.talderex.naiping.utils;

import android.text.TextUtils;

import com.talderex.naiping.App;
import com.talderex.naiping.bean.AddCartBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * AddCartUtil 添加至购物车工具类
 */
public class AddCartUtil {

    /**
     * 添加至购物车
     * @param quantity 购买数量
     */
    public static void reqCartAdd(String cid, String quantity, final AddCartListener addCartListener) {
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // uid is sent only when a non-empty value is stored in preferences. clientId is always
        // sent, even when empty.
        if (!TextUtils.isEmpty(PreferencesSaver.getStringAttr(App.getInstance(), "uid"))) {
            params.put("uid", PreferencesSaver.getStringAttr(App.getInstance(), "uid"));
        }
        params.put("clientId", PreferencesSaver.getStringAttr(App.getInstance(), "clientId"));
        params.put("cid", cid);
        params.put("quantity", quantity);
        OKManager.getInstance().postAsyn(URLConstants.CART_ADD_URL, params, new OKManager.ResultCallback<AddCartBean>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(AddCartBean response) {
                // A code of "0" passes true and the server's cartNum. Any other code passes false
                // and 0.
                if ("0".equals(response.code)) {
                    if (addCartListener != null) {
                        addCartListener.addCart(true, response.cartNum);
                    }
                } else {
                    if (addCartListener != null) {
                        addCartListener.addCart(false, 0);
                    }
                }
            }
        });
    }

    /**
     * addCartListener 添加至购物车监听器
     */
    public interface AddCartListener {

        /**
         * isAdd tells whether the server accepted the item. num is response.cartNum on success and
         * 0 otherwise.
         */
        void addCart(boolean isAdd, int num);
    }
}
