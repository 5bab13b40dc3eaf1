/*
 * Holds a favorites reply: a code, a message and a list that starts out empty. Each entry keeps a
 * commodity id, name, preview link, int price, supplier, quantity, type, specs and a long addTime.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListBean {

    public String code;
    public String message;
    public List<FavoriteList> favoriteList = new ArrayList<>();

    public static class FavoriteList {

        public int cid;
        public String cName;
        public String cPreviewUrl;
        public int currentIntegral;
        public String supplierName;
        public long addTime;
        public int quantity;
        public int commodityType;
        public String combinedSpecs;

    }
}
