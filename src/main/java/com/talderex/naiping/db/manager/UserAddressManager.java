/*
 * Saves and lists user delivery addresses in the SQLite table user_address, with one column per
 * AddAddressBean.UserAddressBean field. The fields are uid, receiver, phone, post code, default
 * marker, four address codes, free-text address and full address. insertUserAddress writes a row
 * in its own transaction, rolling back and logging if an exception is caught. getUserAddressList
 * reads every row back with no filter or ordering, and getMaxSyncTime queries the largest syncTime
 * in the table.
 */
package com.talderex.naiping.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talderex.naiping.bean.AddAddressBean;
import com.talderex.naiping.db.DBUtils;
import com.talderex.naiping.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户地址管理
 */

public class UserAddressManager {
    private static final String TAG = "UserAddressManager";

    private SQLiteDatabase db;

    public UserAddressManager(Context context) {
        db = DBUtils.getDBInstance(context);
    }

    /**
     * 插入用户地址数据
     *
     * @param addressBean
     */
    public void insertUserAddress(AddAddressBean.UserAddressBean addressBean) {
        // A null address is ignored without opening a transaction.
        if (addressBean != null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("uid", addressBean.uid);
                cv.put("receiverName", addressBean.receiverName);
                cv.put("phoneNumber", addressBean.phoneNumber);
                cv.put("postCode", addressBean.postCode);
                cv.put("isDefault", addressBean.isDefault);
                cv.put("firstAddressCode", addressBean.firstAddressCode);
                cv.put("secondAddressCode", addressBean.secondAddressCode);
                cv.put("thirdAddressCode", addressBean.thirdAddressCode);
                cv.put("fourthAddressCode", addressBean.fourthAddressCode);
                cv.put("otherAddress", addressBean.otherAddress);
                cv.put("fullAddress", addressBean.fullAddress);
                // insert returns -1 on a rejected row rather than throwing. That value is
                // unchecked, so the transaction commits with no row added.
                db.insert("user_address", null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // A caught exception leaves the transaction unmarked, so endTransaction rolls it
                // back. The exception is swallowed after logging.
                LogUtil.e(TAG, "数据库操作异常:");
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 更新用户地址（当前只组装数据，未写入数据库）
     *
     * @param addressBean
     */
    public void updateUserAddress(AddAddressBean.UserAddressBean addressBean) {
        if (addressBean != null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("uid", addressBean.uid);
                cv.put("receiverName", addressBean.receiverName);
                cv.put("phoneNumber", addressBean.phoneNumber);
                cv.put("postCode", addressBean.postCode);
                cv.put("isDefault", addressBean.isDefault);
                cv.put("firstAddressCode", addressBean.firstAddressCode);
                cv.put("secondAddressCode", addressBean.secondAddressCode);
                cv.put("thirdAddressCode", addressBean.thirdAddressCode);
                cv.put("fourthAddressCode", addressBean.fourthAddressCode);
                cv.put("otherAddress", addressBean.otherAddress);
                cv.put("fullAddress", addressBean.fullAddress);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, "数据库操作异常:");
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 获取用户地址相关数据
     *
     *             Cursor 数据游标的管理
     */
    public List<AddAddressBean.UserAddressBean> getUserAddressList() {
        List<AddAddressBean.UserAddressBean> mAddressList = new ArrayList<AddAddressBean.UserAddressBean>();
        // Rows for every uid are returned. Without ORDER BY the order is whatever SQLite yields,
        // so callers must not rely on it. An empty table gives an empty list.
        Cursor cursor = db.rawQuery("select * from user_address", null);
        while (cursor.moveToNext()) {
            AddAddressBean.UserAddressBean userAddres = new AddAddressBean.UserAddressBean();
            userAddres.uid = cursor.getInt(cursor.getColumnIndex("uid"));
            userAddres.receiverName = cursor.getString(cursor.getColumnIndex("receiverName"));
            userAddres.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
            userAddres.postCode = cursor.getString(cursor.getColumnIndex("postCode"));
            // isDefault comes back as an int, so callers compare it numerically rather than as a
            // boolean.
            userAddres.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault"));
            userAddres.firstAddressCode = cursor.getInt(cursor.getColumnIndex("firstAddressCode"));
            userAddres.secondAddressCode = cursor.getInt(cursor.getColumnIndex("secondAddressCode"));
            userAddres.thirdAddressCode = cursor.getInt(cursor.getColumnIndex("thirdAddressCode"));
            userAddres.fourthAddressCode = cursor.getInt(cursor.getColumnIndex("fourthAddressCode"));
            userAddres.otherAddress = cursor.getString(cursor.getColumnIndex("otherAddress"));
            userAddres.fullAddress = cursor.getString(cursor.getColumnIndex("fullAddress"));
            mAddressList.add(userAddres);
        }
        cursor.close();
        // Logs only how many rows were loaded.
        LogUtil.d(TAG,""+mAddressList.size());

        return mAddressList;
    }

    /**
     * 判断数据库是否存在当前的用户地址数据（当前始终返回0）
     *
     * @param addressBean
     */
    public int isExist(AddAddressBean.UserAddressBean addressBean) {
        int count = 0;
        return count;
    }

    /**
     * 获取最大同步时间
     *
     * @return long
     */
    public long getMaxSyncTime() {
        long maxSyncTime = 0L;
        // The aggregate always returns one row, so moveToFirst succeeds. On an empty table the
        // value is SQL NULL, and what getLong returns for it depends on the Cursor implementation.
        Cursor c = db.rawQuery("select MAX(syncTime) from user_address", null);
        if (c.moveToFirst()) {
            maxSyncTime = c.getLong(0);
        }
        c.close();
        return maxSyncTime;
    }
}
