/*
 * Keeps two SQLite tables on the device: Download rows hold a zip name, a URL and an integer
 * status for each clipart package, and NoelPath rows hold one path string each. SQLiteOpenHelper
 * creates both tables through onCreate on first open, and drops and rebuilds them on a version
 * change. Callers add rows with insertStatusDownload or insertPath. They read every row back with
 * the two getAll methods, and change a download's status by its id with updateDownloadURL.
 */
package com.drarorex.christmas.photo.frame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarorex.christmas.photo.frame.model.DownloadModel;

import java.util.ArrayList;
import java.util.List;

public class ChristmasDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ChristmasDB.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which discards
     * all stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DOWNLOAD = "Download";
    private static final String KEY_IDS = "ids";
    private static final String KEY_ZIP_NAME = "zip";
    private static final String KEY_URL = "url";
    private static final String KEY_STATUS = "status";

    private static final String TABLE_NOEL_PATH = "NoelPath";
    private static final String KEY_ID = "id";
    private static final String KEY_PATH = "path";

    /**
     * ids is an autoincrement key, so each inserted download gets a fresh id that
     * updateDownloadURL later matches on; zip, url and status carry no constraints, so duplicate
     * downloads are stored as separate rows.
     */
    private static final String DATABASE_CREATE_DOWNLOAD = "create table " +
            TABLE_DOWNLOAD + "(" + KEY_IDS + " integer primary key autoincrement, "
            + KEY_ZIP_NAME + " text," + KEY_URL + " text," + KEY_STATUS
            + " integer);";

    /**
     * Paths have no unique constraint, so inserting the same path twice stores two rows.
     */
    private static final String DATABASE_CREATE_NOEL = "create table " +
            TABLE_NOEL_PATH + "(" + KEY_ID + " integer primary key autoincrement, "
            + KEY_PATH + " text);";

    public ChristmasDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created, and makes both tables in the same
        // call.
        db.execSQL(DATABASE_CREATE_DOWNLOAD);
        db.execSQL(DATABASE_CREATE_NOEL);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops rather than migrates, so every download record and path is lost on any version
        // change before onCreate rebuilds empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOEL_PATH);
        // Create tables again
        onCreate(db);
    }

    /**
     * The model's id is not written; SQLite assigns a new one from the autoincrement key.
     */
    public void insertStatusDownload(DownloadModel downloadModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ZIP_NAME, downloadModel.getZipName());
        values.put(KEY_URL, downloadModel.getUrl());
        values.put(KEY_STATUS, downloadModel.getStatus());
        // Inserting Row
        db.insert(TABLE_DOWNLOAD, null, values);
    }

    /**
     * An empty table makes moveToFirst return false, so the result is an empty list rather than
     * null.
     */
    public List<DownloadModel> getAllDownloadURL() {
        List<DownloadModel> listDownload = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_DOWNLOAD;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                DownloadModel mDownloadModel = new DownloadModel();
                mDownloadModel.setZipName(c.getString(c.getColumnIndex(KEY_ZIP_NAME)));
                // The id read here is what updateDownloadURL needs to find this row again.
                mDownloadModel.setId(c.getInt(c.getColumnIndex(KEY_IDS)));
                mDownloadModel.setUrl(c.getString(c.getColumnIndex(KEY_URL)));
                mDownloadModel.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));

                // adding to list
                listDownload.add(mDownloadModel);
            } while (c.moveToNext());
        }
        c.close();
        return listDownload;
    }

    /**
     * Only the status column changes, and the model's zip name and URL are not written. The return
     * value is the number of rows matched, so 0 means no row has the model's id.
     */
    public int updateDownloadURL(DownloadModel downloadModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, downloadModel.getStatus());

        // updating row
        return db.update(TABLE_DOWNLOAD, values, KEY_IDS + " = ?",
                new String[]{String.valueOf(downloadModel.getId())});
    }

    public void insertPath(String path) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PATH, path);
        // Inserting Row
        db.insert(TABLE_NOEL_PATH, null, values);
    }

    /**
     * Returns the path strings in the order the cursor yields them; an empty table gives an empty
     * list.
     */
    public List<String> getAllPath() {
        List<String> listPath = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NOEL_PATH;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                listPath.add(c.getString(c.getColumnIndex(KEY_PATH)));
            } while (c.moveToNext());
        }
        c.close();
        return listPath;
    }
}
