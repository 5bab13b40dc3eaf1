/*
 * Reply to a banner sync request. It has public fields with no getters, and one record per changed
 * banner row.
 */
package com.talderex.naiping.bean;

import java.util.List;

/**
 * Banner changes since lastSyncTime. changeRecords may be null when nothing changed.
 */
public class BannerBean {
    public String code;
    public String message;
    /**
     * Treat null as an empty set of changes.
     */
    public List<ChangeRecordsBean> changeRecords;

    /**
     * One banner row, stored as it is in the local banner table. flag 1 marks a banner to show.
     */
    public static class ChangeRecordsBean {
        public int id;
        public String picSavedPath;
        public String url;
        public long createTime;
        public int sort;
        public int flag;
        public long syncTime;
    }
}
