/*
 * Requests the score bid table and reports, through the listener, the id of the bid whose period
 * matches the requested one. Results arrive only through the listener; an error or a null response
 * produces no callback, and the listener itself may be null.
 */
package com.talderex.naiping.utils;

import com.talderex.naiping.bean.GetScoreBidBean;
import com.talderex.naiping.net.OKManager;

import okhttp3.Call;

public class GetScoreBidUtil {

    public interface GetScoreBidListener {
        void getScoreBidSuccess(boolean success, int score_bid);
    }

    public static void reqGetScoreBid(final int period, final GetScoreBidListener bidListener) {
        OKManager.getInstance().getAsyn(URLConstants.GETSCOREBID_URL, new OKManager.ResultCallback<GetScoreBidBean>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(GetScoreBidBean response) {
                if (response != null) {
                    // Only code "0" counts as success; any other code reports (false, 0).
                    if ("0".equals(response.code)) {
                        // Each of the five tiers is checked on its own, with no else. For example,
                        // period 90 with bid90.period equal to 90 reports (true, bid90.id). If
                        // several tiers share that period the listener fires once per match, and
                        // if none match it is never called.
                        if (period == response.data.bid30.period) {
                            int bid = response.data.bid30.id;
                            if (bidListener != null) {
                                bidListener.getScoreBidSuccess(true, bid);
                            }
                        }
                        if (period == response.data.bid60.period) {
                            int bid = response.data.bid60.id;
                            if (bidListener != null) {
                                bidListener.getScoreBidSuccess(true, bid);
                            }
                        }
                        if (period == response.data.bid90.period) {
                            int bid = response.data.bid90.id;
                            if (bidListener != null) {
                                bidListener.getScoreBidSuccess(true, bid);
                            }
                        }
                        if (period == response.data.bid180.period) {
                            int bid = response.data.bid180.id;
                            if (bidListener != null) {
                                bidListener.getScoreBidSuccess(true, bid);
                            }
                        }
                        if (period == response.data.bid360.period) {
                            int bid = response.data.bid360.id;
                            if (bidListener != null) {
                                bidListener.getScoreBidSuccess(true, bid);
                            }
                        }
                        // Returning here keeps a successful response from falling through to the
                        // failure report below.
                        return;
                    }
                    if (bidListener != null) {
                        bidListener.getScoreBidSuccess(false, 0);
                    }
                }
            }
        });
    }
}
