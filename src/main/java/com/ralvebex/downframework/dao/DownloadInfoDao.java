/*
 * Stores and reads app download records in the SQLite table tb_point_download, with rows matched
 * by their url column. Callers pass either AppInfo objects or loose field values. The AppInfo
 * overloads unpack the fields and delegate to the field overloads, which build ContentValues and
 * run a single query, insert, update or delete. Each database method opens the writable database
 * from the shared helper, wraps its work in its own transaction and ends it in finally. Any
 * exception is printed and turned into false, null or a partial list instead of being thrown.
 * Nothing here checks that a URL appears in only one row.
 */
package com.ralvebex.downframework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvebex.downframework.data.database.CommonDBHelper;
import com.ralvebex.downframework.data.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoDao {

    /**
     * Comes from CommonDBHelper.getInstance(context). Every method asks it for the writable
     * database on each call instead of keeping a database reference.
     */
    private CommonDBHelper dbHelper;

    public DownloadInfoDao(Context context) {
        super();
        dbHelper = CommonDBHelper.getInstance(context);
    }

    /**
     * Returns every row as an AppInfo, in whatever order the query yields, since there is no ORDER
     * BY. An empty table gives an empty list, never null. If an exception occurs mid-read, the
     * rows read so far are returned, because list is also returned after the catch.
     */
    public List<AppInfo> queryAll() {

        List<AppInfo> list = new ArrayList<AppInfo>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = null;

        try {
            // The transaction is committed by setTransactionSuccessful plus endTransaction in
            // finally. The return inside try still runs the finally block first, so the cursor is
            // closed and the transaction ended.
            db.beginTransaction();
            // A null projection selects all columns, which is what lets the loop below read them
            // by position.
            cursor = db.query("tb_point_download", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                AppInfo down = new AppInfo();
                // Columns are read by index, so these numbers are tied to the table's column
                // order. Column 0 is not read, status is column 5 while start and end are 6 and 7,
                // and icon (9) comes before appname (10). Adding or reordering table columns
                // shifts these indexes and must be mirrored here and in queryByUrl.
                down.setUrl(cursor.getString(1));
                down.setTotalsize(cursor.getLong(2));
                down.setDownloadedsize(cursor.getLong(3));
                down.setProgress(cursor.getInt(4));
                down.setStart(cursor.getLong(6));
                down.setEnd(cursor.getLong(7));
                down.setDownStatus(cursor.getInt(5));
                down.setAppid(cursor.getInt(8));
                down.setAppName(cursor.getString(10));
                down.setAppPackageName(cursor.getString(11));
                down.setIcon(cursor.getString(9));
                down.setApkSavedPath(cursor.getString(12));
                down.setVersion(cursor.getString(13));
                down.setVersionCode(cursor.getInt(14));
                down.setAppStatus(cursor.getInt(15));
                down.setInstallDate(cursor.getString(16));
                down.setTimeseconds(cursor.getInt(17));
                down.setClickCount(cursor.getInt(18));
                down.setClickCount1(cursor.getInt(19));
                down.setDraw(cursor.getInt(20));
                list.add(down);
            }
            db.setTransactionSuccessful();
            return list;
        } catch (Exception e) {
            // The exception is swallowed, so the caller cannot tell a failed read from a shorter
            // table.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.endTransaction();
        }
        return list;
    }

    /**
     * Returns the row whose url equals the argument. It returns null when none matches or when the
     * query fails before the first row. If several rows share the URL, the loop replaces down on
     * each pass, so the last row from the cursor wins.
     */
    public AppInfo queryByUrl(String url) {

        AppInfo down = null;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = null;

        try {
            db.beginTransaction();
            // The URL is a bound argument, so quotes or other SQL characters in it need no
            // escaping.
            cursor = db.query("tb_point_download", null, "url=?", new String[]{url}, null, null, null);
            while (cursor.moveToNext()) {
                down = new AppInfo();
                down.setUrl(cursor.getString(1));
                down.setTotalsize(cursor.getLong(2));
                down.setDownloadedsize(cursor.getLong(3));
                down.setProgress(cursor.getInt(4));
                down.setStart(cursor.getLong(6));
                down.setEnd(cursor.getLong(7));
                down.setDownStatus(cursor.getInt(5));
                down.setAppid(cursor.getInt(8));
                down.setAppName(cursor.getString(10));
                down.setAppPackageName(cursor.getString(11));
                down.setIcon(cursor.getString(9));
                down.setApkSavedPath(cursor.getString(12));
                down.setVersion(cursor.getString(13));
                down.setVersionCode(cursor.getInt(14));
                down.setAppStatus(cursor.getInt(15));
                down.setInstallDate(cursor.getString(16));
                down.setTimeseconds(cursor.getInt(17));
                down.setClickCount(cursor.getInt(18));
                down.setClickCount1(cursor.getInt(19));
                down.setDraw(cursor.getInt(20));
            }
            db.setTransactionSuccessful();
            return down;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.endTransaction();
        }
        return down;
    }


    /**
     * Passes the AppInfo fields except installDate and timeseconds, which it does not read.
     * timeseconds is instead set to the current time in getContentValues.
     */
    public boolean insert(AppInfo appInfo) {
        return insert(appInfo.getUrl(), appInfo.getTotalsize(), appInfo.getDownloadedsize(), appInfo.getProgress(), appInfo.getStart(),
                appInfo.getEnd(), appInfo.getDownStatus(), appInfo.getAppid(), appInfo.getIcon(),
                appInfo.getAppName(), appInfo.getAppPackageName(), appInfo.getApkSavedPath(),
                appInfo.getVersion(), appInfo.getVersionCode(), appInfo.getAppStatus(), appInfo.getClickCount(),appInfo.getClickCount1(),appInfo.getDraw());
    }

    /**
     * Inserts one new row and reports whether SQLite returned a positive row id.
     * SQLiteDatabase.insert returns -1 on failure, and a thrown exception leaves id at 0, so both
     * cases give false. Inserting an existing URL is not checked here.
     */
    public boolean insert(String url, long totalsize, long downloadedsize, int progress, long start, long end, int status,
                          int appid, String icon, String appname, String apppackagename, String apksavedpath,
                          String version, int versioncode, int appstatus,int clickcount ,int clickcount1,int draw) {
        long id = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = getContentValues(url, totalsize, downloadedsize, progress, start, end, status,
                    appid, icon, appname, apppackagename, apksavedpath, version, versioncode, appstatus,
                    clickcount, clickcount1 ,draw);
            // The null nullColumnHack is never needed, because getContentValues never returns
            // empty values.
            id = db.insert("tb_point_download", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id > 0;
    }

    /**
     * Maps the arguments to column names and is shared by insert and the full update, so both
     * write the same set of columns. These names must stay consistent with the column positions
     * read in the queries.
     */
    private ContentValues getContentValues(String url, long totalsize, long downloadedsize, int progress, long start, long end, int status,
                                           int appid, String icon, String appname, String apppackagename, String apksavedpath,
                                           String version, int versioncode, int appstatus, int clickcount, int clickcount1, int draw) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("totalsize", totalsize);
        values.put("downloadedsize", downloadedsize);
        values.put("progress", progress);
        values.put("start", start);
        values.put("end", end);
        values.put("status", status);
        values.put("appid", appid);
        values.put("icon", icon);
        values.put("appname", appname);
        values.put("apppackagename", apppackagename);
        values.put("apksavedpath", apksavedpath);
        values.put("version", version);
        values.put("versioncode", versioncode);
        values.put("appstatus", appstatus);
        // timeseconds is never taken from the caller; it is the current Unix time in whole
        // seconds. For example, 1,234,567 ms becomes 1,234 after the integer division.
        values.put("timeseconds", System.currentTimeMillis() / 1000);
        values.put("clickcount", clickcount);
        values.put("clickcount1", clickcount1);
        values.put("draw", draw);
        return values;
    }


    /**
     * Overwrites the whole row for info's URL by delegating to the field overload.
     */
    public boolean updateAppInfo(AppInfo info) {
        return updateAppInfo(info.getUrl(), info.getTotalsize(), info.getDownloadedsize(),
                info.getProgress(), info.getStart(),
                info.getEnd(), info.getDownStatus(), info.getAppid(),
                info.getIcon(), info.getAppName(),
                info.getAppPackageName(), info.getApkSavedPath(),
                info.getVersion(), info.getVersionCode(), info.getAppStatus(),info.getClickCount(),info.getClickCount1(),info.getDraw());
    }


    /**
     * Rewrites every column of the rows matching url, including url itself with the same value,
     * and resets timeseconds to now. Returns true when at least one row changed. An unknown URL
     * updates nothing and yields false; no row is inserted.
     */
    public boolean updateAppInfo(String url, long totalsize, long downloadedsize, int progress, long start, long end, int status,
                                 int appid, String icon, String appname, String apppackagename, String apksavedpath,
                                 String version, int versioncode, int appstatus, int clickcount, int clickcount1, int draw) {
        long result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = getContentValues(url, totalsize, downloadedsize, progress, start, end, status,
                    appid, icon, appname, apppackagename, apksavedpath, version, versioncode, appstatus ,clickcount,clickcount1,draw);
            // db.update returns the number of affected rows. If the URL is duplicated, every
            // matching row receives the same values.
            result = db.update("tb_point_download", values, "url=?", new String[]{url});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result > 0;
    }

    /**
     * 更新URL下数据，值为0的字段不更新
     *
     * @param url
     * @param downloadedsize
     * @param totalsize
     * @param progress
     * @param start
     * @param end
     * @param status
     * @return
     */
    public boolean updateByUrl(String url, long downloadedsize, long totalsize, int progress, long start, long end, int status) {

        long result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            // Zero means "leave unchanged", so this method cannot set any of these columns to 0;
            // updateAppInfo can. The argument order puts downloadedsize before totalsize, unlike
            // insert and updateAppInfo.
            ContentValues values = new ContentValues();
            if (downloadedsize != 0) {
                values.put("downloadedsize", downloadedsize);
            }
            if (totalsize != 0) {
                values.put("totalsize", totalsize);
            }
            if (progress != 0) {
                values.put("progress", progress);
            }
            if (start != 0) {
                values.put("start", start);
            }
            if (end != 0) {
                values.put("end", end);
            }
            if (status != 0) {
                values.put("status", status);
            }

            // If every argument was 0, values is empty and SQLiteDatabase.update throws
            // IllegalArgumentException. The catch below turns that into false and leaves the row
            // untouched. For example, updateByUrl(u, 0, 0, 0, 0, 0, 0) returns false.
            result = db.update("tb_point_download", values, "url=?", new String[]{url});

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result > 0;
    }


    /**
     * Copies only the name, package name, version and version code for appInfo's URL. Progress,
     * status and counters keep their stored values.
     */
    public boolean updateAppBaseInfo(AppInfo appInfo) {
        return updateAppBaseInfo(appInfo.getUrl(),appInfo.getAppName(),appInfo.getAppPackageName(), appInfo.getVersion(), appInfo.getVersionCode());
    }

    /**
     * 更新App的基本信息：包名&名称、版本、代号
     *
     * @param key         根据URLKey
     * @param appname
     * @param packageName
     * @param versionName
     * @param versionCode
     *
     */
    public boolean updateAppBaseInfo(String key, String appname, String packageName,
                                     String versionName, int versionCode) {

        long result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            // A null string or a zero version code is skipped, so the stored value stays. An empty
            // string is still written.
            ContentValues values = new ContentValues();

            if (appname != null) {
                values.put("appname", appname);
            }
            if (packageName != null) {
                values.put("apppackagename", packageName);
            }
            if (versionName != null) {
                values.put("version", versionName);
            }
            if (versionCode != 0) {
                values.put("versioncode", versionCode);
            }

            // As in updateByUrl, if all four values are skipped, update throws on the empty
            // values, the catch absorbs it and the method returns false.
            result = db.update("tb_point_download", values, "url=?", new String[]{key});

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result > 0;
    }

    /**
     * Writes only the appstatus column for appInfo's URL.
     */
    public boolean updateAppStatus(AppInfo appInfo) {
        return updateAppStatus(appInfo.getUrl(), appInfo.getAppStatus());
    }


    /**
     * 更新App状态，负值不更新
     *
     * @param urlKey 根据URLKey
     * @param status
     * @return
     */
    public boolean updateAppStatus(String urlKey, int status) {

        long result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();

            // Zero is a valid status here, unlike in updateByUrl. A negative status leaves values
            // empty, so update throws and the method returns false. For example,
            // updateAppStatus(u, -1) changes nothing and reports false even when the row exists.
            if (status >= 0) {
                values.put("appstatus", status);
            }

            result = db.update("tb_point_download", values, "url=?", new String[]{urlKey});

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result > 0;
    }


    /**
     * Deletes every row with this URL. Returns true if at least one was removed, and false when
     * none matched or an exception was caught.
     */
    public boolean deleteByUrl(String url) {
        long result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            result = db.delete("tb_point_download", "url=?", new String[]{url});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result > 0;
    }

    public boolean updateClickCount(AppInfo appInfo) {
        return updateClickCount(appInfo.getUrl(), appInfo.getClickCount());
    }

    /**
     * 更新clickCount字段信息
     *
     * @param urlKey
     * @param clickCount
     * @return
     */
    public boolean updateClickCount(String urlKey, int clickCount) {
        long result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Unlike the selective updates, the value is always written, including 0, so this can
            // reset the counter. Returns false when no row has the URL.
            values.put("clickcount", clickCount);
            result = db.update("tb_point_download", values, "url=?", new String[]{urlKey});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result > 0;
    }

    /**
     * Same pattern as updateClickCount, but for the separate clickcount1 column; the two counters
     * are stored and updated independently.
     */
    public boolean updateClickCount1(AppInfo appInfo) {
        return updateClickCount1(appInfo.getUrl(), appInfo.getClickCount1());
    }

    /**
     * 更新clickCount1字段信息
     *
     * @param urlKey
     * @param clickCount1
     * @return
     */
    public boolean updateClickCount1(String urlKey, int clickCount1) {
        long result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("clickcount1", clickCount1);
            result = db.update("tb_point_download", values, "url=?", new String[]{urlKey});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result > 0;
    }
}
