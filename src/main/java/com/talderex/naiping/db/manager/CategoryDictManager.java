package com.talderex.naiping.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talderex.naiping.bean.CategoryDictBean;
import com.talderex.naiping.db.DBUtils;
import com.talderex.naiping.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首頁分类管理
 */


public class CategoryDictManager {
    private static final String TAG = "CategoryDictManager";
    private SQLiteDatabase db;

    public CategoryDictManager(Context context) {
        db = DBUtils.getDBInstance(context);
    }

    /**
     * 插入首页分类数据
     *
     * @param bannerInfo
     */
    public void insertCategoryDict(CategoryDictBean.ChangeRecordsBean bannerInfo) {
        if (bannerInfo != null) {
            // The transaction makes the insert all-or-nothing. endTransaction in finally rolls
            // back unless setTransactionSuccessful was reached.
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("parentId", bannerInfo.parentId);
                // The id is taken from the bean and stored as given, so a duplicate id here
                // depends on the table's constraints.
                cv.put("id", bannerInfo.id);
                cv.put("ename", bannerInfo.ename);
                cv.put("name", bannerInfo.name);
                cv.put("iconSavedPath", bannerInfo.iconSavedPath);
                cv.put("sort", bannerInfo.sort);
                cv.put("flag", bannerInfo.flag);
                cv.put("createTime", bannerInfo.createTime);
                cv.put("syncTime", bannerInfo.syncTime);
                db.insert("category_dict", null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is logged and swallowed. The caller cannot tell that nothing was
                // stored.
                LogUtil.e(TAG, "数据库操作异常:");
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 插入首页分类多条数据
     *
     * @param bannerList
     */
    public void insertCategoryDictList(List<CategoryDictBean.ChangeRecordsBean> bannerList) {
        if (bannerList != null) {
            // One transaction covers the whole list. An exception on any element, for example a
            // null entry, rolls back every row already inserted in this call. An empty list writes
            // nothing.
            db.beginTransaction();
            try {
                for (CategoryDictBean.ChangeRecordsBean bannerInfo : bannerList) {
                    ContentValues cv = new ContentValues();
                    cv.put("parentId", bannerInfo.parentId);
                    cv.put("id", bannerInfo.id);
                    cv.put("ename", bannerInfo.ename);
                    cv.put("name", bannerInfo.name);
                    cv.put("iconSavedPath", bannerInfo.iconSavedPath);
                    cv.put("sort", bannerInfo.sort);
                    cv.put("flag", bannerInfo.flag);
                    cv.put("createTime", bannerInfo.createTime);
                    cv.put("syncTime", bannerInfo.syncTime);
                    db.insert("category_dict", null, cv);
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
     * 更新首页分类数据
     *
     * @param bannerInfo
     */
    public void updateCategoryDictInfo(CategoryDictBean.ChangeRecordsBean bannerInfo) {
        if (bannerInfo != null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("parentId", bannerInfo.parentId);
                // id is written back with the same value the where clause matches, so the key
                // stays as it was.
                cv.put("id", bannerInfo.id);
                cv.put("ename", bannerInfo.ename);
                cv.put("name", bannerInfo.name);
                cv.put("iconSavedPath", bannerInfo.iconSavedPath);
                cv.put("sort", bannerInfo.sort);
                cv.put("flag", bannerInfo.flag);
                cv.put("createTime", bannerInfo.createTime);
                cv.put("syncTime", bannerInfo.syncTime);
                String where = "id=?";
                String[] whereValue = {String.valueOf(bannerInfo.id)};
                // An id with no matching row changes nothing and raises no error.
                db.update("category_dict", cv, where, whereValue);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, "数据库操作异常:");
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 获取首页分类数据
     *
     * @return List<CategoryDictBean.ChangeRecordsBean>
     * Cursor 数据游标的管理
     */
    public List<CategoryDictBean.ChangeRecordsBean> getCategoryDictList() {
        List<CategoryDictBean.ChangeRecordsBean> mBannerList = new ArrayList<CategoryDictBean.ChangeRecordsBean>();
        // Only rows with flag 1 and parentId 0 are returned, highest sort first, at most 8. With
        // no such rows the list is empty.
        Cursor cursor = db.rawQuery("select * from category_dict where flag=1 and parentId=0 order by sort desc limit 8", null);
        while (cursor.moveToNext()) {
            CategoryDictBean.ChangeRecordsBean bannerInfo = new CategoryDictBean.ChangeRecordsBean();
            bannerInfo.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
            bannerInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
            bannerInfo.parentId = cursor.getInt(cursor.getColumnIndex("parentId"));
            bannerInfo.ename = cursor.getString(cursor.getColumnIndex("ename"));
            bannerInfo.name = cursor.getString(cursor.getColumnIndex("name"));
            bannerInfo.iconSavedPath = cursor.getString(cursor.getColumnIndex("iconSavedPath"));
            bannerInfo.sort = cursor.getInt(cursor.getColumnIndex("sort"));
            bannerInfo.flag = cursor.getInt(cursor.getColumnIndex("flag"));
            bannerInfo.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            bannerInfo.syncTime = cursor.getLong(cursor.getColumnIndex("syncTime"));
            mBannerList.add(bannerInfo);
        }
        cursor.close();

        return mBannerList;
    }

    /**
     * 判断数据库是否存在当首页分类数据
     *
     * @param bannerInfo
     * @return count
     */
    public int isExist(CategoryDictBean.ChangeRecordsBean bannerInfo) {
        int count = 0;
        // Returns how many rows carry this id, so 0 means absent. bannerInfo must not be null,
        // since its id is read directly.
        Cursor cursor = db.rawQuery("select count(*) from category_dict"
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
        // MAX on an empty table yields one NULL row, which the cursor reads as 0. So an empty
        // table gives 0.
        Cursor c = db.rawQuery("select MAX(syncTime) from category_dict", null);
        if (c.moveToFirst()) {
            maxSyncTime = c.getLong(0);
        }
        c.close();
        return maxSyncTime;
    }
}
