/*
 * Caches one writable database in static fields, opened through DBOpenHelper at version 1 and
 * shared by all callers. getDBInstance opens it again when it is missing, closed, or tied to
 * another application context. It is synchronized so that concurrent first calls open it only
 * once.
 */
package com.talderex.naiping.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库实例
 * One writable database for the tables DBOpenHelper creates, shared by the table managers. It is
 * a separate file from the address database copied from assets.
 */
public class DBUtils {

    private static final String DB_NAME = "naiping_local.db";
    private static final int DB_VERSION = 1;
    private static SQLiteDatabase db;
    private static Context dbContext;

    /**
     * Opens the database on first use (creating its tables) and returns the same instance after
     * that, as long as it is open and belongs to the same application.
     */
    public static synchronized SQLiteDatabase getDBInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Any of these three cases opens a new helper and replaces the cached database and
        // context.
        if (db == null || !db.isOpen() || dbContext != appContext) {
            dbContext = appContext;
            db = new DBOpenHelper(appContext, DB_NAME, null, DB_VERSION).getWritableDatabase();
        }
        return db;
    }
}
