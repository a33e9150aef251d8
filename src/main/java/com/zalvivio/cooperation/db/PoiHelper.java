/*
 * Keeps a local SQLite table of map points of interest and counts how often each title is saved,
 * so the most frequent ones can be listed. insertPoiItem first checks that the table exists, then
 * either increments the count of the row with the same title or inserts a new row starting at 1.
 * queryPoiItems returns the five rows with the highest counts as PoiItem objects. Every read and
 * write goes through getWritableDatabase, which is overridden to return the database handed to an
 * open-helper callback once one has arrived.
 */
package com.zalvivio.cooperation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类也就用了几个方法
 * 一个构造方法，构造表，插入，查看是否存在，更新，查寻列表
 * query 一个查询的方法
 *
 */

public class PoiHelper extends SQLiteOpenHelper {
    public static final String POIITEM = "poi_table";
    /**
     * These two fields are passed to the superclass as the database name and version. ReasonHelper
     * passes the same name, so both helpers open one database file.
     */
    public static String sqlite = "poi";
    public static int factory  = 1;
    /**
     * Set by onCreate, onUpgrade or onDowngrade and then kept; it stays null until one of those
     * callbacks runs.
     */
    private SQLiteDatabase mDefaultWritableDatabase = null;
    private Context mContext;

    // 通过构造，连接数据库
    // 如果没有这个数据库，会新建一个
    public PoiHelper(Context context) {
        super(context, sqlite, null, factory);
        mContext = context;
    }

    // 数据库新建时建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This must be stored before createPoiTable runs, because SQLiteOpenHelper throws if
        // getWritableDatabase is re-entered while it is opening the database; with the field set,
        // the override returns this db instead.
        mDefaultWritableDatabase = db;
        createPoiTable();
    }

    // 插入POI
    // 首先查看是否存在，存在的话更新热度
    // 否则插入
    public void insertPoiItem(PoiItem poiItem) {
        // Makes sure poi_table exists even when the shared file was first created through
        // ReasonHelper, whose onCreate builds no table.
        isTableExists();
        // 用名称匹配
        String title = poiItem.getTitle();
        // Example: saving a POI titled A three times leaves one row for A with count 3. A second
        // POI with the same title but different coordinates only raises that count.
        if (isPoiExists(title)) {
            updatePoi(title);
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("title", title);
            cv.put("address", poiItem.getSnippet());
            // The POI must carry coordinates, because getLatLonPoint is dereferenced without a
            // null check; the address column takes the POI's snippet.
            cv.put("lat", (poiItem.getLatLonPoint().getLatitude()));
            cv.put("lon", (poiItem.getLatLonPoint().getLongitude()));
            cv.put("count", 1); // 默认热度1
            // poiId is left out, so SQLite assigns the next rowid; a failed insert returns -1, and
            // that result is only logged.
            long result = db.insert(POIITEM, null, cv);
            LogUtil.d("insert result ", result);
        }
    }

    // 查寻是否存在
    public boolean isPoiExists(String title) {
        // The title is bound as a parameter, so quotes inside it need no escaping; the cursor is
        // closed on both paths before returning.
        String sql = "select * from " + POIITEM
                + " where title = ?";
        Cursor cursor = query(sql, new String[]{title});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    // 更新POI记录，仅简单+1
    public void updatePoi(String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        StringBuffer sql = new StringBuffer();
        try {
            // The increment happens inside SQL, so there is no read-then-write step, and a title
            // with no row changes nothing. Errors are logged and swallowed.
            sql.append("update "+POIITEM+" set count = count + 1");
            sql.append(" where title = ?");
            db.execSQL(sql.toString(), new Object[]{title});
        } catch (Exception e) {
            LogUtil.e("更改表数据 ",e.getMessage());
        }
    }

    /**
     * Returns an open cursor that the caller owns and must close. Reads also use the writable
     * database, so the callback-supplied db is reused.
     */
    public Cursor query(final String sql, final String[] args) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        return cursor;
    }

    // 查询热度最高的5个POI
    public List<PoiItem> queryPoiItems() {
        isTableExists();
        List<PoiItem> poiItems = new ArrayList<>();
        // "limit 0,5" means offset 0 and at most 5 rows, ordered from highest count down; rows
        // with equal counts come back in no defined order.
        String sql = "select * from "+POIITEM+" order by count desc limit 0,5;";
        Cursor cursor = query(sql,null);
        // With no rows, moveToNext fails and an empty list is returned; otherwise each row is read
        // by its absolute position.
        if(cursor.moveToNext()){
            int count = cursor.getCount();
            for(int i = 0;i<count;i++) {
                cursor.moveToPosition(i);
                // select * relies on the column order set in createPoiTable: 0 poiId, 1 title, 2
                // address, 3 lat, 4 lon, 5 count.
                String title = cursor.getString(1);
                String s = cursor.getString(2);
                double lat = (cursor.getDouble(3));
                double lon = (cursor.getDouble(4));
                int count1 = cursor.getInt(5);
                // The rebuilt PoiItem has a null id and uses the stored address as its snippet;
                // the count is only logged.
                PoiItem poi = new PoiItem(null,new LatLonPoint(lat,lon),title,s);
                poiItems.add(poi);
                LogUtil.i("queryPoiItems",title + "," + count1);
            }
        }
        cursor.close();
        return poiItems;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading changes no schema here; it only captures db for getWritableDatabase.
        mDefaultWritableDatabase = db;
    }
    // 创建记录表
    public void createPoiTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        StringBuffer sqlname = new StringBuffer();
        // "if not exists" makes repeat calls harmless, and execution errors are logged rather than
        // thrown.
        sqlname.append("create table if not exists");
        sqlname.append(" ");
        sqlname.append(POIITEM);
        sqlname.append("(");
        // INTEGER PRIMARY KEY makes poiId an alias of SQLite's rowid.
        sqlname.append("poiId    INTEGER PRIMARY KEY,");
        sqlname.append("title   string,");
        sqlname.append("address   string,");
        sqlname.append("lat   double,");
        sqlname.append("lon   double,");
        sqlname.append("count    INTEGER");
        sqlname.append(");");
        String sql = sqlname.toString();
        try{
            db.execSQL(sql);
            LogUtil.e("创建poi表",POIITEM);
        }catch (Exception e){
            LogUtil.e("创建poi表",e.getMessage()+"");
        }

    }

    // 判断表是否存在，不存在再自动创建
    public void isTableExists() {
        // sqlite_master lists tables, indexes, views and triggers by name, and any entry named
        // poi_table counts as the table existing.
        String sql = "select * from sqlite_master where " + " name = ?";
        String[] selectionArgs = {POIITEM};
        Cursor cursor = query(sql, selectionArgs);
        boolean isTableExist = (cursor != null && cursor.getCount() > 0);
        if (cursor != null) cursor.close();
        if(!isTableExist){
            createPoiTable();
        }
    }

    // 回调中传入的db优先使用
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Once any callback has run, this same db object is returned from then on instead of going
        // through the superclass.
        if (mDefaultWritableDatabase != null) {
            return mDefaultWritableDatabase;
        }

        return super.getWritableDatabase();
    }

    //数据库已存在并且版本数降低时
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDefaultWritableDatabase = db;
    }
}
