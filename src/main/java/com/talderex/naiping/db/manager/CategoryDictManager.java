/*
 * Keeps the home-page category dictionary in the SQLite table category_dict, writing parentId, id,
 * both names, icon path, sort, flag and the two timestamps of a
 * CategoryDictBean.ChangeRecordsBean. Single and batch inserts and an id-keyed update each run in
 * their own transaction, which is rolled back and only logged when an exception is caught.
 * getCategoryDictList gives the home page at most eight active top-level entries. isExist and
 * getMaxSyncTime report whether an id is stored and the newest stored syncTime.
 */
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
     * @param categoryInfo
     */
    public void insertCategoryDict(CategoryDictBean.ChangeRecordsBean categoryInfo) {
        // Passing null does nothing, and no transaction is started.
        if (categoryInfo != null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("parentId", categoryInfo.parentId);
                cv.put("id", categoryInfo.id);
                cv.put("ename", categoryInfo.ename);
                cv.put("name", categoryInfo.name);
                cv.put("iconSavedPath", categoryInfo.iconSavedPath);
                cv.put("sort", categoryInfo.sort);
                cv.put("flag", categoryInfo.flag);
                cv.put("createTime", categoryInfo.createTime);
                cv.put("syncTime", categoryInfo.syncTime);
                // A row the database rejects makes insert return -1 instead of throwing. That
                // value is ignored, so the transaction still commits.
                db.insert("category_dict", null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Reaching here skips setTransactionSuccessful, so endTransaction discards the
                // write. Nothing is rethrown, so callers see no failure.
                LogUtil.e(TAG, "数据库操作异常:");
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 插入首页分类多条数据
     *
     * @param categoryList
     */
    public void insertCategoryDictList(List<CategoryDictBean.ChangeRecordsBean> categoryList) {
        // All rows share one transaction. If any element is null, the loop throws and every row
        // inserted so far in this call is rolled back. An empty list simply commits nothing.
        if (categoryList != null) {
            db.beginTransaction();
            try {
                for (CategoryDictBean.ChangeRecordsBean categoryInfo : categoryList) {
                    ContentValues cv = new ContentValues();
                    cv.put("parentId", categoryInfo.parentId);
                    cv.put("id", categoryInfo.id);
                    cv.put("ename", categoryInfo.ename);
                    cv.put("name", categoryInfo.name);
                    cv.put("iconSavedPath", categoryInfo.iconSavedPath);
                    cv.put("sort", categoryInfo.sort);
                    cv.put("flag", categoryInfo.flag);
                    cv.put("createTime", categoryInfo.createTime);
                    cv.put("syncTime", categoryInfo.syncTime);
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
     * @param categoryInfo
     */
    public void updateCategoryDictInfo(CategoryDictBean.ChangeRecordsBean categoryInfo) {
        if (categoryInfo != null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("parentId", categoryInfo.parentId);
                // Unlike the banner update, id is written back here too. Because the WHERE clause
                // matches that same id, the key value stays the same.
                cv.put("id", categoryInfo.id);
                cv.put("ename", categoryInfo.ename);
                cv.put("name", categoryInfo.name);
                cv.put("iconSavedPath", categoryInfo.iconSavedPath);
                cv.put("sort", categoryInfo.sort);
                cv.put("flag", categoryInfo.flag);
                cv.put("createTime", categoryInfo.createTime);
                cv.put("syncTime", categoryInfo.syncTime);
                String where = "id=?";
                String[] whereValue = {String.valueOf(categoryInfo.id)};
                // An id with no matching row updates zero rows silently, so this never adds a
                // missing entry.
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
        List<CategoryDictBean.ChangeRecordsBean> mCategoryList = new ArrayList<CategoryDictBean.ChangeRecordsBean>();
        // parentId=0 limits the list to top-level entries and flag=1 to active ones. Up to eight
        // are returned by descending sort; for example, ten such rows with sorts 1 to 10 yield
        // sorts 10 down to 3.
        Cursor cursor = db.rawQuery("select * from category_dict where flag=1 and parentId=0 order by sort desc limit 8", null);
        while (cursor.moveToNext()) {
            CategoryDictBean.ChangeRecordsBean categoryInfo = new CategoryDictBean.ChangeRecordsBean();
            categoryInfo.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
            categoryInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
            categoryInfo.parentId = cursor.getInt(cursor.getColumnIndex("parentId"));
            categoryInfo.ename = cursor.getString(cursor.getColumnIndex("ename"));
            categoryInfo.name = cursor.getString(cursor.getColumnIndex("name"));
            categoryInfo.iconSavedPath = cursor.getString(cursor.getColumnIndex("iconSavedPath"));
            categoryInfo.sort = cursor.getInt(cursor.getColumnIndex("sort"));
            categoryInfo.flag = cursor.getInt(cursor.getColumnIndex("flag"));
            categoryInfo.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            categoryInfo.syncTime = cursor.getLong(cursor.getColumnIndex("syncTime"));
            mCategoryList.add(categoryInfo);
        }
        cursor.close();

        return mCategoryList;
    }

    /**
     * 判断数据库是否存在当首页分类数据
     *
     * @param categoryInfo
     * @return count
     */
    public int isExist(CategoryDictBean.ChangeRecordsBean categoryInfo) {
        int count = 0;
        // Returns how many rows carry this id, so 0 means absent. categoryInfo must not be null,
        // since its id is read directly.
        Cursor cursor = db.rawQuery("select count(*) from category_dict"
                + " where id=?", new String[]{String.valueOf(categoryInfo.id)});
        // count(*) always produces one row, so this branch runs whenever the query succeeds.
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
        // Even on an empty table this aggregate returns one row, holding SQL NULL. The Cursor
        // implementation decides what getLong gives for that NULL, so 0L here only covers a
        // missing row.
        Cursor c = db.rawQuery("select MAX(syncTime) from category_dict", null);
        if (c.moveToFirst()) {
            maxSyncTime = c.getLong(0);
        }
        c.close();
        return maxSyncTime;
    }
}
