/*
 * One page of the user's red packets. code and msg wrap a DataBean, whose datas list holds the
 * items. Here figure is text, while InvestmentSuccessBean keeps it as an int. flhb is the only
 * field with a setter, so a packet's state can be changed in place after the reply is read.
 */
package com.talderex.naiping.bean;

import java.util.List;

/**
 * One page of the user's red packets.
 */
public class MyRedPackageBean {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemBean> datas;

        public List<ItemBean> getDatas() {
            return datas;
        }

        /**
         * flhb is the state: 0 待激活, 1 待提现, 2 已到账, 3 已过期, 4/6 领取失败, 5 即将到账.
         */
        public static class ItemBean {
            /**
             * Amount as decimal text, e.g. "5" or "8.88".
             */
            private String figure;
            private String prizename;
            /**
             * Epoch milliseconds.
             */
            private long addtime;
            /**
             * State code kept as text, so it is compared as a string such as "0" or "5".
             */
            private String flhb;
            private int validityDay;
            /**
             * Rule text for the packet, shown as given.
             */
            private String redPacketRule;
            private int userId;
            private int id;

            public String getFigure() {
                return figure;
            }

            public String getPrizename() {
                return prizename;
            }

            public long getAddtime() {
                return addtime;
            }

            public String getFlhb() {
                return flhb;
            }

            /**
             * Lets a caller change a packet's state in place without rebuilding the list.
             */
            public void setFlhb(String flhb) {
                this.flhb = flhb;
            }

            public int getValidityDay() {
                return validityDay;
            }

            public String getRedPacketRule() {
                return redPacketRule;
            }

            public int getUserId() {
                return userId;
            }

            public int getId() {
                return id;
            }
        }
    }
}
