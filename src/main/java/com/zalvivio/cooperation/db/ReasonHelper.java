/*
 * Stores rejection reasons per role in a SQLite table, skipping an insert whose reasonId is
 * already present, and reads the reasons back by role or picks the default one. No method in this
 * class creates reason_table on its own, because onCreate only records the database.
 * createReasonTable therefore has to run before insertReason or the queries, or their SQL fails on
 * a missing table. The database name matches PoiHelper's, and the same getWritableDatabase
 * override routes work to the callback-supplied database once one is present.
 */
package com.zalvivio.cooperation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvivio.cooperation.function.driver.match.cancel.RejectReason;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类也就用了几个方法
 * 一个构造方法，构造表，插入，查看是否存在，查寻列表
 * query 一个查询的方法
 *
 */

public class ReasonHelper extends SQLiteOpenHelper {
    public static final String REASON = "reason_table";
    /**
     * This helper shares its name and version with PoiHelper, so reason_table lives in that same
     * file; whichever helper opens the file first triggers onCreate.
     */
    public static String sqlite = "poi";
    public static int factory  = 1;
    private SQLiteDatabase mDefaultWritableDatabase = null;
    private Context mContext;

    public ReasonHelper(Context context) {
        super(context, sqlite, null, factory);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Unlike PoiHelper, no table is created here, so createReasonTable has to be called
        // separately.
        mDefaultWritableDatabase = db;
    }

    public void insertReason(RejectReason reason) {
        String reasonId = reason.getRejectId();
        // Duplicates are detected by reasonId only, so a second reason with the same id but
        // different text or role is dropped rather than updated.
        if (!isReasonExists(reasonId)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("reasonId", reasonId);
            cv.put("messageFrom", reason.getMessageFrom());
            cv.put("messageTo", reason.getMessageTo());
            // isDefault is stored as an integer, and queryDefaultReason treats the value 0 as the
            // default.
            cv.put("isDefault",reason.getIsDefault());
            cv.put("role",reason.getRole());
            long result = db.insert(REASON, null, cv);
            LogUtil.d("insert result ", result);
        }
    }

    public boolean isReasonExists(String reasonId) {
        String sql = "select * from " + REASON
                + " where reasonId = ?";
        Cursor cursor = query(sql, new String[]{reasonId});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Returns an open cursor that the caller must close.
     */
    public Cursor query(final String sql, final String[] args) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        return cursor;
    }

    // 查询某角色的所有拒绝原因
    public List<RejectReason> queryReasons(String role) {
        // When the role has no rows, moveToNext fails, the loop is skipped and an empty list comes
        // back.
        List<RejectReason> poiItems = new ArrayList<>();
        String sql = "select * from "+REASON + " where role=?";
        Cursor cursor = query(sql,new String[]{role});
        if(cursor.moveToNext()){
            int count = cursor.getCount();
            if(count == 0){
                return null;
            }
            for(int i = 0;i<count;i++) {
                cursor.moveToPosition(i);
                // Columns follow createReasonTable: 0 reasonId, 1 messageFrom, 2 messageTo, 3
                // isDefault, 4 role. messageTo is read by nobody here and is not copied into the
                // result.
                String reasonId = cursor.getString(0);
                String messageFrom = cursor.getString(1);
                int isDefault = cursor.getInt(3);
                String roleName = cursor.getString(4);
                RejectReason reason = new RejectReason();
                reason.setRejectId(reasonId);
                reason.setMessageFrom(messageFrom);
                reason.setIsDefault(isDefault);
                reason.setRole(roleName);
                poiItems.add(reason);
            }
            LogUtil.i("queryReasons","");
        }
        cursor.close();
        return poiItems;
    }

    // 查询某角色的默认原因
    public String queryDefaultReason(String role) {
        String reasonId= null;
        // A row counts as the default when isDefault equals 0.
        String sql = "select reasonId from "+REASON + " where isDefault=0 and role=?";
        Cursor cursor = query(sql,new String[]{role});
        if(cursor.moveToNext()){
            int count = cursor.getCount();
            if(count == 0){
                return null;
            }
            // Each row overwrites reasonId, so among several defaults the last one the cursor
            // yields wins; for example, ids r1 then r2 return r2. With no match the method returns
            // null.
            for(int i = 0;i<count;i++) {
                cursor.moveToPosition(i);
                reasonId = cursor.getString(0);
            }
            LogUtil.i("queryReasons","");
        }
        cursor.close();
        return reasonId;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading changes no schema here; it only captures db.
        mDefaultWritableDatabase = db;
    }

    public void createReasonTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        // reasonId has no key or unique constraint, so uniqueness depends on insertReason checking
        // first.
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists");
        sql.append(" ");
        sql.append(REASON);
        sql.append("(");
        sql.append("reasonId   string,");
        sql.append("messageFrom   string,");
        sql.append("messageTo   string,");
        sql.append("isDefault   INTEGER,");
        sql.append("role    string");
        sql.append(");");
        String createSql = sql.toString();
        try{
            db.execSQL(createSql);
            LogUtil.e("创建reason表",REASON);
        }catch (Exception e){
            LogUtil.e("创建reason表",e.getMessage()+"");
        }

    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Until a callback has stored a db, createReasonTable and the queries use the database the
        // superclass opens.
        if (mDefaultWritableDatabase != null) {
            return mDefaultWritableDatabase;
        }
        return super.getWritableDatabase();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDefaultWritableDatabase = db;
    }
}
