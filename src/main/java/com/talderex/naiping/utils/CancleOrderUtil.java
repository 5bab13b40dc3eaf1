/*
 * Sends a cancel request for order coid on behalf of uid through OKManager, then reports to
 * CancleOrderListener whether the server accepted it.
 */
package com.talderex.naiping.utils;

import com.talderex.naiping.bean.NPBean;
import com.talderex.naiping.net.OKManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * cancleorder订单取消
 */

public class CancleOrderUtil {
    public static void reqCancleOrder(final String coid,final String uid,final CancleOrderListener cancleOrderListener){
        Map<String, String> params = new HashMap<>();
        params.put("coid",coid);//订单号
        params.put("uid",uid);
        OKManager.getInstance().postAsyn(URLConstants.CANCEL_ORDER_URL, params, new OKManager.ResultCallback<NPBean>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(NPBean response) {
                // A null response triggers no callback. Otherwise code "0" reports true and any
                // other code reports false.
                if(response != null){
                    if("0".equals(response.code)){
                        if(cancleOrderListener != null){
                            cancleOrderListener.cancleorder(true);
                        }
                    }else {
                        if (cancleOrderListener != null) {
                            cancleOrderListener.cancleorder(false);
                        }
                    }
                }
            }
        });
    }

    /**
     *  取消订单的监听器
     */
    public interface CancleOrderListener{

        /**
         * isCancle is true only when the server answered with code "0".
         */
        void cancleorder(boolean isCancle);
    }
}
