/*
 * Sends follow and unfollow requests for a goods id through OKManager and reports the result to a
 * listener. Both requests post uid and cid, and the follow request also posts quantity. A network
 * error reports false. A response with code "0" reports true, and any other code reports false. A
 * null response reports nothing, so a caller waiting on the listener gets no answer in that case.
 */
package com.talderex.naiping.utils;

import com.talderex.naiping.bean.NPBean;
import com.talderex.naiping.net.OKManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * FavoriteUtil 关注操作
 */
public class FavoriteUtil {

    /**
     * 关注
     * @param cid 商品Id
     */
    public static void reqAddFavorite(String uid, String cid, String quantity,
                                      final AddFavoriteListener favoriteListener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        params.put("quantity", quantity);
        OKManager.getInstance().postAsyn(URLConstants.ADD_FAVORITE_URL, params, new OKManager.ResultCallback<NPBean>() {
            @Override
            public void onError(Call call, Exception e) {
                // Transport errors still reach the listener with false, unlike the cart and cancel
                // helpers, whose onError does nothing.
                if (favoriteListener != null) {
                    favoriteListener.addFavorite(false);
                }
            }

            @Override
            public void onResponse(NPBean response) {
                // A null response skips the listener entirely.
                if (response != null) {
                    if ("0".equals(response.code)) {
                        if (favoriteListener != null) {
                            favoriteListener.addFavorite(true);
                        }
                    } else {
                        if (favoriteListener != null) {
                            favoriteListener.addFavorite(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消关注
     * @param cid 商品Id
     */
    public static void reqRemoveFavorite(String uid, String cid, final RemoveFavoriteListener removeListener) {
        // Removal sends no quantity, only uid and cid.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        OKManager.getInstance().postAsyn(URLConstants.FAVORITE_REMOVE_URL, params, new OKManager.ResultCallback<NPBean>() {
            @Override
            public void onError(Call call, Exception e) {
                if (removeListener != null) {
                    removeListener.removeFavorite(false);
                }
            }

            @Override
            public void onResponse(NPBean response) {
                if (response != null) {
                    if ("0".equals(response.code)) {
                        if (removeListener != null) {
                            removeListener.removeFavorite(true);
                        }
                    } else {
                        if (removeListener != null) {
                            removeListener.removeFavorite(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * addFavoriteListener 添加关注监听器
     */
    public interface AddFavoriteListener {

        /**
         * isAdd is true only when the response code is "0".
         */
        void addFavorite(boolean isAdd);
    }

    /**
     * removeFavoriteListener 移除关注监听器
     */
    public interface RemoveFavoriteListener {

        /**
         * isRemove is true only when the response code is "0". A network error gives false, and a
         * null response gives no call.
         */
        void removeFavorite(boolean isRemove);
    }

}
