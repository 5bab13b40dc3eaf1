/*
 * Reply shown after an investment succeeds. It gives the income time as text and a list of red
 * packets, each read through getters only.
 */
package com.talderex.naiping.bean;

import java.util.List;

/**
 * Details shown after a successful investment, with any red packet it earned.
 */
public class InvestmentSuccessBean {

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
        private String incomeTime;
        /**
         * May hold several packets, or none.
         */
        private List<RedpacketBean> redpacket;

        public String getIncomeTime() {
            return incomeTime;
        }

        public List<RedpacketBean> getRedpacket() {
            return redpacket;
        }

        public static class RedpacketBean {
            /**
             * Amount in yuan; stays -1 when the reply has none.
             */
            private int figure = -1;
            /**
             * Shown with the packet, next to figure and addtime.
             */
            private String prizename;
            /**
             * Epoch milliseconds.
             */
            private long addtime;
            /**
             * A whole number, stored alongside addtime.
             */
            private int validityDay;
            /**
             * userId and id stay 0 if missing, as int fields default to 0.
             */
            private int userId;
            private int id;

            public int getFigure() {
                return figure;
            }

            public String getPrizename() {
                return prizename;
            }

            public long getAddtime() {
                return addtime;
            }

            public int getValidityDay() {
                return validityDay;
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
