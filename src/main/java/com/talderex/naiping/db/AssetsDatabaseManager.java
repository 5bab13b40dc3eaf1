/*
 * Keeps one manager per application context, plus a map from database name to open SQLiteDatabase.
 * initManager must run first, or getManager returns null. getDatabase returns a cached open
 * database, or copies the named asset into the databases directory when the file is missing and
 * then opens it read-write. Both initManager and getDatabase are synchronized, so concurrent
 * callers share one open database per name.
 */
package com.talderex.naiping.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talderex.naiping.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开assets中的数据库
 * A database shipped in assets is copied once into the app's databases dir, then opened and kept
 * open for later calls.
 */
public class AssetsDatabaseManager {

    private static final String TAG = "AssetsDatabaseManager";
    private static AssetsDatabaseManager instance;
    private final Context context;
    /**
     * Keyed by asset name. An entry whose database has been closed is replaced on the next
     * getDatabase call.
     */
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * 初始化. Later calls with the same application keep the first manager and its open databases.
     */
    public static synchronized void initManager(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing application contexts lets activity contexts from the same app map to the same
        // manager.
        if (instance == null || instance.context != appContext) {
            instance = new AssetsDatabaseManager(appContext);
        }
    }

    /**
     * Null until initManager has been called.
     */
    public static AssetsDatabaseManager getManager() {
        return instance;
    }

    /**
     * 获取数据库, e.g. "naiping.db" from assets/naiping.db. Returns null when the asset cannot be
     * copied.
     */
    public synchronized SQLiteDatabase getDatabase(String dbName) {
        SQLiteDatabase db = databases.get(dbName);
        // A closed cached database is not returned; it is reopened below.
        if (db != null && db.isOpen()) {
            return db;
        }
        File dbFile = context.getDatabasePath(dbName);
        // An existing file is opened as it is. The asset is copied only when the file is absent.
        if (!dbFile.exists() && !copyAssetsToFile(dbName, dbFile)) {
            return null;
        }
        db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(dbName, db);
        return db;
    }

    private boolean copyAssetsToFile(String assetName, File dbFile) {
        // Creates the databases directory if it does not exist yet.
        dbFile.getParentFile().mkdirs();
        File tmp = new File(dbFile.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, and the loop also stops on 0.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            // Closed before the rename so every byte reaches the temporary file. Setting it to
            // null keeps finally from closing it a second time.
            out.close();
            out = null;
            // The copy is written to a temporary file first, so a half-copied file is never opened.
            return tmp.renameTo(dbFile);
        } catch (IOException e) {
            LogUtil.e(TAG, "数据库复制失败: " + assetName);
            // Removes the partial temporary file so the next attempt starts from an empty file.
            tmp.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Close errors are ignored because the outcome of the copy has already been decided.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
