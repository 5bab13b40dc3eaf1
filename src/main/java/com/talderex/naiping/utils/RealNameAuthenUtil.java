/*
 * Asks the server whether the logged-in user has completed real-name verification, and reports the
 * answer through a two-method listener. The id of App's login user is sent as the request
 * argument. The boolean data field of the reply chooses between realName and noRealName.
 */
package com.talderex.naiping.utils;

import com.talderex.naiping.App;
import com.talderex.naiping.bean.IsRealNameBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;

import okhttp3.Call;

/**
 * Desc   : 验证是否实名的工具类
 */

public class RealNameAuthenUtil {

    /**
     * 验证是否实名的工具
     *
     * @param listener
     */
    public static void reqIsRealName(final OnRealNameAuthenListener listener) {
        UserBean userBean = App.getInstance().getLoginUser();
        // With no logged-in user no request is sent, and the listener is never called.
        if (userBean != null) {
            // The numeric id is turned into a string by concatenating it with "".
            String uid = userBean.user.id + "";
            OKManager.getInstance().getAsyn(URLConstants.ISEXISTREALITYNAME_URL, new OKManager.ResultCallback<IsRealNameBean>() {


                // On failure neither listener method runs; the user is shown the network error.
                @Override
                public void onError(Call call, Exception e) {
                    ToastErrorUtil.showError(App.getInstance());
                }

                @Override
                public void onResponse(IsRealNameBean response) {
                    // A null reply calls neither listener method. The listener itself is checked
                    // for null before each call, so passing null is allowed.
                    if (response != null) {

                        if (response.data) {
                            if (listener != null) {
                                listener.realName();
                            }
                        } else {
                            if (listener != null) {
                                listener.noRealName();
                            }
                        }

                    }
                }
            }, uid);
        }

    }


    public interface OnRealNameAuthenListener {
        /**
         * 已经实名了
         */
        void realName();

        /**
         * 没有实名
         */
        void noRealName();
    }

}
