/*
 * Builds the app's SQLite schema through SQLiteOpenHelper. The constructor passes name, factory
 * and version unchanged to the superclass, and onCreate runs the six create statements held in
 * TableField.
 */
package com.talderex.naiping.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库和表
 *
 */
public class DBOpenHelper extends SQLiteOpenHelper {


    public DBOpenHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database does not yet exist, and onUpgrade
        // below does nothing. As a result, edits to TableField's create statements reach only
        // newly created databases.
        db.execSQL(TableField.CREATE_BANNER_SQL);
        db.execSQL(TableField.CREATE_BASE_DICT_SQL);
        db.execSQL(TableField.CREATE_ADDRESS_DICT_SQL);
        db.execSQL(TableField.CREATE_CATEGORY_DICT_SQL);

        db.execSQL(TableField.CREATE_USER_ADDRESS_SQL);
        db.execSQL(TableField.CREATE_SEARCH_HISTORY_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
