/*
 * Wraps one writable SQLite database opened through DBHelper, which creates six tables at version
 * 1. Each insert maps an entity's getters onto columns. Most inserts use CONFLICT_REPLACE against
 * the table's primary key, while warning has no key and simply appends. The list queries rebuild
 * entities by column index and order by rowid, so the order of each column array must match the
 * setters that read it.
 */
package com.elvavik.atlas.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvavik.atlas.entity.GWList;
import com.elvavik.atlas.entity.GWMember;
import com.elvavik.atlas.entity.Hint;
import com.elvavik.atlas.entity.Notice;
import com.elvavik.atlas.entity.UserInfo;
import com.elvavik.atlas.entity.Warning;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store: the last gateway list, notices, members, the user's profile, pushed
 * messages and unread alarms.
 */
public class DBManager {

    private final SQLiteDatabase db;

    public DBManager(Context context) {
        // On first use, getWritableDatabase creates the file and runs DBHelper.onCreate.
        db = new DBHelper(context).getWritableDatabase();
    }

    /** Empties one of the tables. */
    public void clearTable(String table) {
        // A null where clause deletes every row of the named table.
        db.delete(table, null, null);
    }

    public void insertGWDevice(GWList gw) {
        ContentValues values = new ContentValues();
        values.put("id", gw.getId());
        values.put("gwmac", gw.getGwmac());
        values.put("devicename", gw.getDevicename());
        values.put("isHost", gw.getIsHost());
        values.put("isonline", gw.getIsonline());
        values.put("devicestatus", gw.getDevicestatus());
        values.put("alarmnum", gw.getAlarmnum());
        values.put("effectivedata", gw.getEffectivedata());
        values.put("address", gw.getAddress());
        values.put("temperature", gw.getTemperature());
        values.put("humidity", gw.getHumidity());
        values.put("days", gw.getDays());
        values.put("lang", gw.getLang());
        // id is an INTEGER PRIMARY KEY, so it is the rowid itself; a gateway arriving again
        // overwrites its row under the same id.
        db.insertWithOnConflict("gw_device_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores a notice; one seen again replaces the earlier copy and becomes the newest. */
    public void insertNotice(Notice notice) {
        ContentValues values = new ContentValues();
        values.put("id", notice.getId());
        values.put("title", notice.getTitle());
        // REPLACE deletes the conflicting row and inserts a fresh one with a new, larger rowid.
        // That is why a notice seen again sorts last in getNotices.
        db.insertWithOnConflict("notice", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored notices, oldest first. */
    public List<Notice> getNotices() {
        List<Notice> notices = new ArrayList<Notice>();
        // rowid order is insertion order here, because notice's key is text and rowid is a
        // separate column.
        Cursor c = db.query("notice", new String[]{"id", "title"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            Notice notice = new Notice();
            notice.setId(c.getString(0));
            notice.setTitle(c.getString(1));
            notices.add(notice);
        }
        c.close();
        return notices;
    }

    public void insertGWMember(GWMember member) {
        ContentValues values = new ContentValues();
        values.put("id", member.getId());
        values.put("name", member.getName());
        values.put("tel", member.getTel());
        values.put("no", member.getNo());
        db.insertWithOnConflict("gw_member", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<GWMember> getGWMembers() {
        List<GWMember> members = new ArrayList<GWMember>();
        Cursor c = db.query("gw_member", new String[]{"id", "name", "tel", "no"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            GWMember member = new GWMember();
            member.setId(c.getString(0));
            member.setName(c.getString(1));
            member.setTel(c.getString(2));
            member.setNo(c.getString(3));
            members.add(member);
        }
        c.close();
        return members;
    }

    /** Stores the profile of a phone, replacing its earlier one. */
    public void insertUserInfo(UserInfo info) {
        ContentValues values = new ContentValues();
        values.put("phoneMac", info.getPhoneMac());
        values.put("userName", info.getUserName());
        values.put("phoneNum", info.getPhoneNum());
        db.insertWithOnConflict("user_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<UserInfo> getUserInfos() {
        List<UserInfo> infos = new ArrayList<UserInfo>();
        // The column order differs from insertUserInfo. The constructor receives userName,
        // phoneNum, phoneMac, in that order.
        Cursor c = db.query("user_info", new String[]{"userName", "phoneNum", "phoneMac"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            infos.add(new UserInfo(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return infos;
    }

    public void insertHint(Hint hint) {
        ContentValues values = new ContentValues();
        values.put("id", hint.getId());
        values.put("gwid", hint.getGwid());
        values.put("type", hint.getType());
        values.put("title", hint.getTitle());
        values.put("content", hint.getContent());
        values.put("extend", hint.getExtend());
        values.put("publishtime", hint.getPublishtime());
        values.put("gwname", hint.getGwname());
        // Here id is an INTEGER PRIMARY KEY and so equals the rowid.
        db.insertWithOnConflict("hint", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** True when no message with this id has been stored yet. */
    public boolean isNewMsg(String id) {
        // moveToFirst is false on an empty cursor, so an id that has never been stored returns
        // true.
        Cursor c = db.query("hint", new String[]{"id"}, "id = ?", new String[]{id}, null, null, null);
        boolean seen = c.moveToFirst();
        c.close();
        return !seen;
    }

    public void insertWarning(Warning warning) {
        ContentValues values = new ContentValues();
        values.put("deviceid", warning.getDeviceid());
        values.put("gwid", warning.getGwid());
        values.put("deviceno", warning.getDeviceno());
        values.put("typeno", warning.getTypeno());
        // Without a key, the same alarm inserted twice is stored twice, and each copy is returned.
        db.insert("warning", null, values);
    }

    /** The unread alarms of one gateway: args holds its id. */
    public List<Warning> getWarningsByArgs(String[] args) {
        List<Warning> warnings = new ArrayList<Warning>();
        // args must hold exactly one value, for the single placeholder.
        Cursor c = db.query("warning", new String[]{"deviceid", "gwid", "deviceno", "typeno"}, "gwid = ?", args,
                null, null, "rowid");
        while (c.moveToNext()) {
            Warning warning = new Warning();
            warning.setDeviceid(c.getString(0));
            warning.setGwid(c.getString(1));
            warning.setDeviceno(c.getString(2));
            warning.setTypeno(c.getString(3));
            warnings.add(warning);
        }
        c.close();
        return warnings;
    }

    /** The pushed messages, newest first. */
    public List<Hint> getHints() {
        List<Hint> hints = new ArrayList<Hint>();
        Cursor c = db.query("hint", new String[]{"id", "gwid", "type", "title", "content", "extend", "publishtime",
                "gwname"}, null, null, null, null, "rowid DESC");
        while (c.moveToNext()) {
            Hint hint = new Hint();
            hint.setId(c.getInt(0));
            hint.setGwid(c.getString(1));
            hint.setType(c.getString(2));
            hint.setTitle(c.getString(3));
            hint.setContent(c.getString(4));
            hint.setExtend(c.getString(5));
            hint.setPublishtime(c.getString(6));
            hint.setGwname(c.getString(7));
            hints.add(hint);
        }
        c.close();
        return hints;
    }

    public void deleteHint(int id) {
        // The id is bound as text. The column's INTEGER affinity converts "5" back to a number
        // before comparing, so it still matches.
        db.delete("hint", "id = ?", new String[]{String.valueOf(id)});
    }

    /** The gateway's alarms have been read: they are no longer unread. */
    public void deleteWarnings(String gwid) {
        // Removes every alarm row of that gateway.
        db.delete("warning", "gwid = ?", new String[]{gwid});
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // onCreate runs only when zksmart.db does not yet exist; onUpgrade would run only for
            // a stored version lower than 1.
            super(context, "zksmart.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE gw_device_list (id INTEGER PRIMARY KEY, gwmac TEXT, devicename TEXT, isHost TEXT,"
                    + " isonline TEXT, devicestatus TEXT, alarmnum TEXT, effectivedata TEXT, address TEXT,"
                    + " temperature TEXT, humidity TEXT, days TEXT, lang TEXT)");
            db.execSQL("CREATE TABLE notice (id TEXT PRIMARY KEY, title TEXT)");
            db.execSQL("CREATE TABLE gw_member (id TEXT PRIMARY KEY, name TEXT, tel TEXT, no TEXT)");
            db.execSQL("CREATE TABLE user_info (phoneMac TEXT PRIMARY KEY, userName TEXT, phoneNum TEXT)");
            db.execSQL("CREATE TABLE hint (id INTEGER PRIMARY KEY, gwid TEXT, type TEXT, title TEXT, content TEXT,"
                    + " extend TEXT, publishtime TEXT, gwname TEXT)");
            // warning has no primary key, which is why insertWarning uses a plain insert.
            db.execSQL("CREATE TABLE warning (deviceid TEXT, gwid TEXT, deviceno TEXT, typeno TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
