/*
 * Carries msg, code and result plus a data object created up front.
 */
package com.talderex.naiping.bean;

public class RongBaoPayBean {

    public DataBean data = new DataBean();
    public String msg;
    public String code;
    public boolean result;

    public static class DataBean {

        public String requestId;
        /**
         * data, url, amount, orderid and payFail are typed Object, so callers must check and cast
         * before use.
         */
        public Object data;
        public Object url;
        public Object amount;
        public String type;
        public String mobile;
        public Object orderid;
        public Object payFail;
    }
}
