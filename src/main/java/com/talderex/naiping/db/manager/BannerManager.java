/*
 * Stores and reads home-page banner records in the SQLite table banner, mapping each
 * BannerBean.ChangeRecordsBean field to the column of the same name. Single and batch inserts and
 * an update keyed on id each run in their own transaction, which commits only when no exception
 * reaches the catch. Reads return the top three active banners, a row count for one id, and the
 * largest stored syncTime. The database handle is taken once from DBUtils in the constructor and
 * used by every method.
 */
package com.talderex.naiping.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talderex.naiping.bean.BannerBean;
import com.talderex.naiping.db.DBUtils;
import com.talderex.naiping.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首頁banner管理
 */


public class BannerManager {
    private static final String TAG = "BannerManager";
    private SQLiteDatabase db;

    public BannerManager(Context context) {
        db = DBUtils.getDBInstance(context);
    }

    /**
     * 插入banner一条数据
     *
     * @param bannerInfo
     */
    public void insertBanner(BannerBean.ChangeRecordsBean bannerInfo) {
        // A null record is ignored, and no transaction is opened.
        if (bannerInfo != null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("id", bannerInfo.id);
                cv.put("picSavedPath", bannerInfo.picSavedPath);
                cv.put("url", bannerInfo.url);
                cv.put("createTime", bannerInfo.createTime);
                cv.put("sort", bannerInfo.sort);
                cv.put("flag", bannerInfo.flag);
                cv.put("syncTime", bannerInfo.syncTime);
                // SQLiteDatabase.insert reports a rejected row by returning -1 rather than
                // throwing. The result is not checked, so such a row is skipped and the
                // transaction still commits.
                db.insert("banner", null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // An exception skips setTransactionSuccessful, so endTransaction rolls the write
                // back. The error is only logged and not rethrown, so the caller cannot tell the
                // write failed.
                LogUtil.e(TAG, "数据库操作异常:");
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 插入banner多条数据
     *
     * @param bannerList
     */
    public void insertBanner(List<BannerBean.ChangeRecordsBean> bannerList) {
        // One transaction covers the whole list. A null element throws inside the loop and rolls
        // back every row already inserted in this call. An empty list commits an empty
        // transaction.
        if (bannerList != null) {
            db.beginTransaction();
            try {
                for (BannerBean.ChangeRecordsBean bannerInfo : bannerList) {
                    ContentValues cv = new ContentValues();
                    cv.put("id", bannerInfo.id);
                    cv.put("picSavedPath", bannerInfo.picSavedPath);
                    cv.put("url", bannerInfo.url);
                    cv.put("createTime", bannerInfo.createTime);
                    cv.put("sort", bannerInfo.sort);
                    cv.put("flag", bannerInfo.flag);
                    cv.put("syncTime", bannerInfo.syncTime);
                    db.insert("banner", null, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, "数据库操作异常:");
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 更新banner数据
     *
     * @param bannerInfo
     */
    public void updateBannerInfo(BannerBean.ChangeRecordsBean bannerInfo) {
        if (bannerInfo != null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("picSavedPath", bannerInfo.picSavedPath);
                cv.put("url", bannerInfo.url);
                cv.put("createTime", bannerInfo.createTime);
                cv.put("sort", bannerInfo.sort);
                cv.put("flag", bannerInfo.flag);
                cv.put("syncTime", bannerInfo.syncTime);
                String where = "id=?";
                String[] whereValue = {String.valueOf(bannerInfo.id)};
                // id is left out of cv and only selects the row. If no row has this id, nothing
                // changes and no error is raised.
                db.update("banner", cv, where, whereValue);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, "数据库操作异常:");
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 获取轮播图相关数据
     *
     * @return List<BannerBean.ChangeRecordsBean>
     * Cursor 数据游标的管理
     */
    public List<BannerBean.ChangeRecordsBean> getBannerList() {
        List<BannerBean.ChangeRecordsBean> mBannerList = new ArrayList<BannerBean.ChangeRecordsBean>();
        // Only rows with flag=1 count, ordered by highest sort and capped at three. For example,
        // sorts 5, 9, 1, 7 yield 9, 7, 5. A table with no active rows gives an empty list.
        Cursor cursor = db.rawQuery("select * from banner where flag=1 order by sort desc limit 3", null);
        while (cursor.moveToNext()) {
            BannerBean.ChangeRecordsBean bannerInfo = new BannerBean.ChangeRecordsBean();
            bannerInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
            bannerInfo.picSavedPath = cursor.getString(cursor
                    .getColumnIndex("picSavedPath"));
            bannerInfo.url = cursor.getString(cursor
                    .getColumnIndex("url"));
            bannerInfo.createTime = cursor.getLong(cursor
                    .getColumnIndex("createTime"));
            bannerInfo.sort = cursor.getInt(cursor
                    .getColumnIndex("sort"));
            bannerInfo.flag = cursor.getInt(cursor
                    .getColumnIndex("flag"));
            bannerInfo.syncTime = cursor.getLong(cursor
                    .getColumnIndex("syncTime"));
            mBannerList.add(bannerInfo);
        }
        cursor.close();
        LogUtil.d(TAG,""+mBannerList.size());

        return mBannerList;
    }

    /**
     * 判断数据库是否存在当前的轮播图数据
     *
     * @param bannerInfo
     * @return count
     */
    public int isExist(BannerBean.ChangeRecordsBean bannerInfo) {
        int count = 0;
        // The result is a count, not a boolean: 0 when the id is absent. A null argument throws
        // NullPointerException before the query runs.
        Cursor cursor = db.rawQuery("select count(*) from banner"
                + " where id=?", new String[]{String.valueOf(bannerInfo.id)});
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取最大同步时间
     *
     * @return long
     */
    public long getMaxSyncTime() {
        long maxSyncTime = 0L;
        // An aggregate query always yields one row, so moveToFirst succeeds even on an empty
        // table. There MAX gives SQL NULL, and how getLong reads that NULL is left to the Cursor
        // implementation.
        Cursor c = db.rawQuery("select MAX(syncTime) from banner", null);
        if (c.moveToFirst()) {
            maxSyncTime = c.getLong(0);
        }
        c.close();
        return maxSyncTime;
    }
}
