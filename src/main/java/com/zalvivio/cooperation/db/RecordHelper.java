/*
 * Stores recorded driving routes in a local SQLite database named "poi" and uploads the pending
 * ones to a server. One master table, record_table_name, holds a row per route: server id, the
 * name of that route's own point table, title, start, end, distance and upload status. Each
 * route's points live in a separate table of describe, latitude and longitude rows. The master
 * table is made by createRecordTable(), not by onCreate, so that call must come before the
 * master-table reads and writes. uploadPaths reads status-0 rows, loads each route's points and
 * posts them; a successful reply writes the server path id back with status 1.
 */
package com.zalvivio.cooperation.db;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.driver.chosepath.model.RouteRecord;
import com.zalvivio.cooperation.function.driver.recordpath.model.LocationBean;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordHelper extends SQLiteOpenHelper {

    public static final String RECORDTABLE = "record_table_name";//轨迹表总表
    /**
     * Database handed to onCreate, onUpgrade or onDowngrade; once set, getWritableDatabase returns
     * it instead of asking the superclass, so every method works on this one connection.
     */
    private SQLiteDatabase mDefaultWritableDatabase = null;
    public String tableName;
    public static String sqlite = "poi";
    /**
     * Passed to the superclass as the database version, so raising it runs onUpgrade, which only
     * caches the database and changes no schema.
     */
    public static int factory = 1;
    private Context mContext;
    /**
     * Count of pending routes from the latest uploadPaths call; each upload callback compares its
     * index against it to spot the last route.
     */
    private int pathsLength = 0;

    public RecordHelper(Context context) {
        super(context, sqlite, null, factory);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // No tables are created here; the database is only cached, so tables appear only when the
        // createRecordTable methods run.
        mDefaultWritableDatabase = sqLiteDatabase;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        mDefaultWritableDatabase = sqLiteDatabase;
    }

    /**
     * Runs on the shared writable database; the caller owns the returned cursor and must close it.
     */
    public Cursor query(String sql, String[] args) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery(sql, args);
        return c;
    }


    public void setRecordTableName(String name) {
        tableName = name;
    }

    /**
     * 查询轨迹总列表
     */
    public List<RouteRecord> queryRecordTable() {
        List<RouteRecord> routes = new ArrayList<>();
        String sql = "select * from " + RECORDTABLE + ";";
        // A missing master table yields an empty list instead of an SQL error.
        if (isRecordExists(RECORDTABLE)) {
            //如果存在
            Cursor cursor = query(sql, null);
            // moveToNext only tests that at least one row exists; the loop then repositions by
            // index from 0, so the first row is not skipped.
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getCount();
                if (count != 0) {
                    for (int i = 0; i < count; i++) {
                        cursor.moveToPosition(i);
                        // Columns are read by position, in the order createRecordTable() declares
                        // them: recordId, tableName, title, start, end.
                        String recordId = cursor.getString(0);//唯一标识服务器返回的路径id值
                        String tableName = cursor.getString(1);//本地表名
                        String title = cursor.getString(2);
                        String startName = cursor.getString(3);
                        String endName = cursor.getString(4);
                        RouteRecord routeRecord = new RouteRecord();
                        routeRecord.setRecordId(recordId);
                        routeRecord.setTableName(tableName);
                        routeRecord.setTitle(title);
                        routeRecord.setStartName(startName);
                        routeRecord.setEndName(endName);
                        routes.add(routeRecord);
                    }
                }
            }
            if (cursor != null) cursor.close();
        }
        return routes;
    }

    public String queryRecordByPathId(String pathId) {
        String tableName = null;
        // If several rows share the recordId, the loop overwrites tableName on each pass, so the
        // last row's name is returned; no match returns null.
        String sql = "select tableName from record_table_name where recordId=?";
        Cursor cursor = query(sql, new String[]{pathId});

        if (cursor != null && cursor.moveToNext()) {
            int count = cursor.getCount();
            if (count == 0) {
                tableName = null;
            } else {
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    tableName = cursor.getString(0);
                }
            }
        }
        if (cursor != null) cursor.close();
        return tableName;
    }

    /**
     * 根据status字段查询轨迹表
     *
     * @param status 为1，表示已经上传成功
     *               为0 表示待上传
     */
    public List<RouteRecord> queryRecordByStatus(int status) {
        List<RouteRecord> tableNames = new ArrayList<>();
        String sql = "select * from record_table_name where status=?";
        // The status is bound in its string form, e.g. 0 is sent as "0".
        Cursor cursor = query(sql, new String[]{status + ""});
        if (cursor != null && cursor.moveToNext()) {
            int count = cursor.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    RouteRecord loc = new RouteRecord();
                    // recordId (column 0) is not copied; only the table name, title and endpoints
                    // are filled, which is all uploadPaths reads.
                    loc.setTableName(cursor.getString(1));
                    loc.setTitle(cursor.getString(2));
                    loc.setStartName(cursor.getString(3));
                    loc.setEndName(cursor.getString(4));
                    tableNames.add(loc);
                }
            }
        }
        if (cursor != null) cursor.close();
        return tableNames;
    }

    /**
     * 查找某张轨迹表中所有点
     *
     * @param tableName 表名
     */
    public List<LocationBean> queryRecordTable(String tableName) {
        List<LocationBean> locations = new ArrayList<>();
        String sql = "select * from " + tableName + ";";
        // A missing table returns null, but an existing empty table returns an empty list, because
        // a failed moveToNext skips the count == 0 branch.
        if (isRecordExists(tableName)) {//如果存在
            Cursor cursor = query(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getCount();
                if (count == 0) {
                    locations = null;
                } else {
                    for (int i = 0; i < count; i++) {
                        cursor.moveToPosition(i);
                        // Point columns follow the order in createRecordTable(String): describe,
                        // Latitude, Longitude.
                        String title = cursor.getString(0);
                        double lat = cursor.getDouble(1);
                        double lon = cursor.getDouble(2);
                        LocationBean locationBean = new LocationBean();
                        locationBean.setDescribe(title);
                        locationBean.setLatitude(lat);
                        locationBean.setLongitude(lon);
                        locations.add(locationBean);
                    }
                }
            }
            if (cursor != null) cursor.close();
        } else {
            locations = null;
        }
        return locations;
    }

    /**
     * 创建一张轨迹表，用来保存一条轨迹的所有点
     */
    public void createRecordTable(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        // A null or empty name creates nothing and shows a toast instead.
        if (tableName != null && !tableName.equals("")) {
            setRecordTableName(tableName);
            StringBuffer sqlname = new StringBuffer();
            sqlname.append("create table if not exists");
            sqlname.append(" ");
            // The name is concatenated into the SQL as is, so it must be a valid SQLite
            // identifier; a failure here is only logged.
            sqlname.append(tableName);
            sqlname.append("(describe string,Latitude double,Longitude double)");
            String b = sqlname.toString();
            try {
                db.execSQL(b);
                LogUtil.e("创建轨迹", tableName + "");
            } catch (Exception e) {
                LogUtil.e("创建轨迹", e.getMessage() + "");
            }
        } else {
            Toast.makeText(mContext, "表名不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建轨迹总表，只有一张表，用来关联所有轨迹表
     */
    public void createRecordTable() {
        SQLiteDatabase db = getWritableDatabase();
        StringBuffer sqlname = new StringBuffer();
        sqlname.append("create table if not exists");
        sqlname.append(" ");
        sqlname.append(RECORDTABLE);
        // This column order is what the positional reads in queryRecordTable() and
        // queryRecordByStatus depend on.
        sqlname.append("(recordId    string,tableName string,title string,start string,end string,distance double,status int)");
        String b = sqlname.toString();
        // There is no try here, so SQL errors reach the caller, unlike the other writers in this
        // class.
        db.execSQL(b);
    }

    /**
     * 使用本地轨迹表名更改数据库中轨迹id
     */
    public void updateRecord(String tableName, String title, String pathId, String startName, String endName, int status) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Rows are matched by local table name, and every matching row gets the new values.
            // uploadPath passes empty start and end, so those columns are blanked after a
            // successful upload.
            db.execSQL("update " + RECORDTABLE + " set recordId = ? "
                    + ",title = ? "
                    + ",start = ? "
                    + ",end = ? "
                    + ",status = ? "
                    + "where tableName = ?",
                    new Object[]{pathId, title, startName, endName, status, tableName});
        } catch (Exception e) {
            LogUtil.e("更改表id ", e.getMessage());
        }
    }

    /**
     * 使用标签来更改数据库中轨迹id
     */
    public void updateRecordTag(String tableName, String title, String pathId, String startName, String endName, int status, double distance) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Rows are matched by title, the key insertRecordTable uses to choose update over
            // insert. This variant also rewrites tableName and distance but leaves title as is.
            db.execSQL("update " + RECORDTABLE + " set recordId = ? "
                    + ",tableName = ? "
                    + ",start = ? "
                    + ",end = ? "
                    + ",status = ? "
                    + ",distance = ? "
                    + "where title = ?",
                    new Object[]{pathId, tableName, startName, endName, status, distance, title});
        } catch (Exception e) {
            LogUtil.e("更改表id ", e.getMessage());
        }
    }

    /**
     * 根据轨迹id删除轨迹表记录
     */
    public void deleteRecord(String recordId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("delete from " + RECORDTABLE + " where recordId = ?",
                    new Object[]{recordId});
        } catch (Exception e) {
            LogUtil.e("删除表记录 ", e.getMessage());
        }
    }

    /**
     * 根据轨迹表名删除轨迹总表记录
     */
    public void deleteRecordByName(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("delete from " + RECORDTABLE + " where tableName = ?",
                    new Object[]{tableName});
        } catch (Exception e) {
            LogUtil.e("删除表记录 ", e.getMessage());
        }
    }

    public void clearRecordTable(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Empties one route's point table but keeps the table and its master-table row.
            db.execSQL("delete from " + tableName + ";");
        } catch (Exception e) {
            LogUtil.e("删除表记录 ", e.getMessage());
        }
    }


    public void dropRecordTable() {
        SQLiteDatabase sQLiteDatabase = getWritableDatabase();

        try {
            // Removes every master-table row; the master table itself and all per-route point
            // tables remain.
            sQLiteDatabase.execSQL("delete from " + RECORDTABLE + ";");
        } catch (Exception e) {
            LogUtil.e("删除表记录 ", e.getMessage());
        }

    }

    public void insertRecordTable(String recordId, String tableName, String title, String start, String end, double distance, int status) {
        // Title acts as the unique key: an existing title updates that row, so recording
        // "home_to_company" twice keeps one master row pointing at the newest table.
        // isRecordExistTag queries the master table directly, so createRecordTable() must have run
        // first or the query throws.
        if (isRecordExistTag(title)) {
            updateRecordTag(tableName, title, recordId, start, end, status, distance);
            LogUtil.e("更新录制线路表名", "sucess");
        } else {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("recordId", recordId);
            cv.put("tableName", tableName);
            cv.put("title", title);
            cv.put("start", start);
            cv.put("end", end);
            cv.put("distance", distance);
            cv.put("status", status);
            // SQLiteDatabase.insert returns -1 on failure rather than throwing, and the result is
            // ignored here.
            db.insert(RECORDTABLE, null, cv);
            LogUtil.e("插入录制线路表名", "sucess");
        }
    }

    public void insertRecord(String describe, double Latitude, double Longitude, String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("describe", describe);
        cv.put("Latitude", Latitude);
        cv.put("Longitude", Longitude);
        // Adds one point row to the given route table; as with the master insert, a failed insert
        // returns -1 unnoticed.
        db.insert(tableName, null, cv);
    }

    /**
     * @param tableName 注意这里是表名，表名其实算库中的一条记录哟。
     * @return 是否存在
     */
    public boolean isRecordExists(String tableName) {
        // sqlite_master lists every schema object, so an index or view with the same name also
        // counts as existing.
        String sql = "select * from sqlite_master where  name = ?";
        Cursor c = query(sql, new String[]{tableName});
        boolean exists = c != null && c.getCount() > 0;
        if (c != null) c.close();
        return exists;
    }

    /**
     * Same lookup as isRecordExists(String), fixed to the master table.
     */
    public boolean isRecordExists() {
        String sql = "select * from sqlite_master where  name = ?";
        Cursor c = query(sql, new String[]{RECORDTABLE});
        boolean exists = c != null && c.getCount() > 0;
        if (c != null) c.close();
        return exists;
    }

    /**
     * 根据标签来判断是否存在
     */
    public boolean isRecordExistTag(String title) {
        String sql = "select * from " + RECORDTABLE + " where  title = ?";
        Cursor c = query(sql, new String[]{title});
        boolean exists = c != null && c.getCount() > 0;
        if (c != null) c.close();
        return exists;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase mWritableDatabase;
        // Before any connection is opened the field is null, so the superclass opens the database.
        // That runs onCreate or onUpgrade when needed, which set the field, so later calls skip
        // the superclass.
        if (mDefaultWritableDatabase != null) {
            mWritableDatabase = mDefaultWritableDatabase;
        } else {
            mWritableDatabase = super.getWritableDatabase();
        }
        return mWritableDatabase;
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws on a lower version; here the database is
        // just cached and opening continues.
        mDefaultWritableDatabase = sqLiteDatabase;
    }

    /**
     * 上传所有待上传的轨迹
     */
    public void uploadPaths() {
        // Status 0 marks routes not yet uploaded.
        List<RouteRecord> routeRecords = queryRecordByStatus(0);
        // Stored before any post so each response handler can compare its index against the total.
        pathsLength = routeRecords.size();
        for (int i = 0; i < pathsLength; i++) {
            RouteRecord routeRecord = routeRecords.get(i);
            String tableName = routeRecord.getTableName();
            String title = routeRecord.getTitle();
            String startName = routeRecord.getStartName();
            String endName = routeRecord.getEndName();
            // Returns null when the route's point table does not exist.
            List<LocationBean> list = queryRecordTable(tableName);
            uploadPath(i, list, tableName, title, startName, endName);
        }
    }

    private void uploadPath(final int index, List<LocationBean> list, final String tableName, final String title, String start, String end) {
        String url = HttpConstant.ADD_COMMON_PATH;
        JSONObject json = new JSONObject();
        try {
            json.put("tag", title);
            json.put("startLocation", start);
            json.put("endLocation", end);
            JSONArray pathArr = new JSONArray();
            // 请求参数
            for (LocationBean location : list) {
                // Points with either coordinate exactly 0.0 are dropped. For example, (lat 0.0,
                // lon 116.4) is omitted, while (39.9, 116.4) is sent as x=116.4, y=39.9.
                if (location.getLongitude() != 0.0 && location.getLatitude() != 0.0) {
                    JSONObject pointObject = new JSONObject();
                    pointObject.put("x", location.getLongitude());
                    pointObject.put("y", location.getLatitude());
                    pathArr.put(pointObject);
                }
            }
            // The two commute titles are sent with status 1 and all others with 0; this is a field
            // in the request, separate from the local upload status column.
            if ("company_to_home".equals(title) || "home_to_company".equals(title)) {
                json.put("status", 1);
            } else {
                json.put("status", 0);
            }
            json.put("points", pathArr);

        } catch (JSONException e1) {
            // On a JSONException the partly built object is still posted.
            e1.printStackTrace();
        }
        HttpClient.post(mContext, url, json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response.has("msg")) {
                            String msg = response.optString("msg");
                            // Only this exact message counts as success. Any other reply leaves
                            // the row at status 0, so the next uploadPaths call sends it again.
                            if (!"".equals(msg) && msg.equals("操作成功")) {
                                String pathId = response.optJSONObject("data").optString("pathId");
                                updateRecord(tableName, title, pathId, "", "", 1);
                                // The flag is cleared only when the route at the final index
                                // succeeds. With 3 pending routes, index 2 succeeding clears it
                                // even if index 0 failed.
                                if (index == pathsLength - 1) {
                                    BaseApplication.getInstance().setRecordExist(false);
                                }
                                LogUtil.i("addCommonPath", "上传常用路径成功！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        // Failure is only logged, and the row keeps status 0 for a later retry.
                        LogUtil.i("addCommonPath", "上传常用路径失败！");
                    }
                });
    }

}
