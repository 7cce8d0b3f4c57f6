/*
 * Each call opens a new DBHelper, runs one query or delete on the alarm_record table, and closes
 * the database. Reads filter by activeUser and page with LIMIT and OFFSET; deletes go by user or
 * by row id. The table is created at version 1, and onUpgrade does nothing.
 */
package com.zendevo.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera section's local store: the alarm records of each user (column activeUser).
 */
public class DataManager {

    private static final String DB_NAME = "zendevo.db";

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // alarmTime is stored as INTEGER but read back as a string into AlarmRecord.
            db.execSQL("CREATE TABLE alarm_record (id INTEGER PRIMARY KEY AUTOINCREMENT, activeUser TEXT,"
                    + " deviceId TEXT, alarmTime INTEGER, alarmPictruePath TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The user's alarm records, newest first.
     *
     * @param page {offset, count}
     */
    public static List<AlarmRecord> findAlarmRecordByActiveUser(Context context, String userId, int[] page) {
        List<AlarmRecord> records = new ArrayList<AlarmRecord>();
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        // Ties in alarmTime fall back to the newer id, giving a stable order for paging; page {20,
        // 10} returns rows 21 to 30 of that order.
        Cursor c = db.rawQuery("SELECT id, deviceId, alarmTime, alarmPictruePath FROM alarm_record"
                        + " WHERE activeUser = ? ORDER BY alarmTime DESC, id DESC LIMIT ? OFFSET ?",
                new String[]{userId, String.valueOf(page[1]), String.valueOf(page[0])});
        while (c.moveToNext()) {
            AlarmRecord record = new AlarmRecord();
            record.id = c.getInt(0);
            record.deviceId = c.getString(1);
            record.alarmTime = c.getString(2);
            record.alarmPictruePath = c.getString(3);
            records.add(record);
        }
        // The cursor and the database are closed here; the caller gets plain objects.
        c.close();
        db.close();
        return records;
    }

    public static void clearAlarmRecord(Context context, String userId) {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        // Removes every record of this user; other users' rows stay.
        db.delete("alarm_record", "activeUser = ?", new String[]{userId});
        db.close();
    }

    public static void deleteAlarmRecordById(Context context, int id) {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        // id is the primary key, so at most one row is removed.
        db.delete("alarm_record", "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }
}
