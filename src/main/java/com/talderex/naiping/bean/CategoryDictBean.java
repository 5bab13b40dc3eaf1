/*
 * Reply to a category sync request. It has public fields with no getters, and one record per
 * changed category row.
 */
package com.talderex.naiping.bean;

import java.util.List;

/**
 * Category changes since lastSyncTime. changeRecords may be null when nothing changed.
 */
public class CategoryDictBean {
    public String code;
    public String message;
    /**
     * Treat null as an empty set of changes.
     */
    public List<ChangeRecordsBean> changeRecords;

    /**
     * One category row, stored as it is in the local category_dict table.
     */
    public static class ChangeRecordsBean {
        public int categoryId;
        public int parentId;
        public int id;
        public String ename;
        public String name;
        public String iconSavedPath;
        public int sort;
        public int flag;
        public long createTime;
        public long syncTime;
    }
}
