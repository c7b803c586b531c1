/*
 * Creates and opens the ZSL.db SQLite database with three tables: ViewHistory, CityData and
 * DragItem. The two DAOs reach CityData and DragItem through ViewHistoryOpenUtil, while the query,
 * insert, delete and update methods here work only on ViewHistory and fetch the database from the
 * helper on each call. Every create statement uses "if not exists", which is what lets onUpgrade
 * simply rerun onCreate.
 */
package com.bridenix.zhaosuliao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ViewHistoryOpenHelper extends SQLiteOpenHelper {
    private static final  String DATABASE_NAME = "ZSL.db";

    /**
     * Raising this makes the framework call onUpgrade on devices holding an older database.
     */
    private static final  Integer DATABASE_VERSION =2;

    public static final String DATABASE_TABLE ="ViewHistory";


    public static final String ID ="id";

    public static final String CATE = "cate";

    public static final String MATERIAL = "material";

    public static final String MANUFACTORY = "manufactory";

    public static final String PHYSICAL_ID = "physical_id";

    private static final String DATABASE_CREATE =
            " create table if not exists ViewHistory (id integer primary key autoincrement, cate text not null, " +
                    "material text not null, manufactory text not null, physical_id integer);";

    public static final String DATABASE_TABLE_NEW ="CityData";

    private static final String DATABASE_CREATE_NEW =
            " create table if not exists CityData (id integer primary key, pid integer, level integer, name text, " +
                    "region_code text, area_id integer, tree_path text, full_name text, short_name text, createDate text, updateDate text, del_flag integer, remarks text );";


    public static final String DATABASE_TABLE_DRAG ="DragItem";
    /**
     * resurl and resurl_small are integer columns, which is why ChannelDao reads them with getInt.
     */
    private static final String DATABASE_CREATE_DRAG =
            "create table if not exists DragItem(id integer primary key autoincrement,  did integer, name text, status integer," +
                    " orderid integer, isuser integer, resurl integer, neturl text, localurl text, resurl_small integer, info text );";



    public ViewHistoryOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE_NEW);
        db.execSQL(DATABASE_CREATE_DRAG);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        onCreate(db);
    }

    //操作数据库
    public Cursor select(){
        // The returned cursor is left open for the caller to close, and id desc puts the newest
        // rows first.
        SQLiteDatabase db =  this.getReadableDatabase();

        Cursor cursor = db.query(DATABASE_TABLE, null, null, null, null, null, " id desc ");

        return cursor;
    }
//    操作数据库
    public Cursor selectByCondition(Integer phsicalId){
        // The id is joined straight into the where clause, so 5 gives physical_id=5, while null
        // gives physical_id=null, which matches no row.
        String  sql =PHYSICAL_ID+"="+phsicalId;
        SQLiteDatabase db =  this.getReadableDatabase();

        Cursor cursor = db.query(DATABASE_TABLE, null, sql, null, null, null, " id desc ");

        return cursor;
    }
//    操作数据库
    public long insert(String cate, String meterial, String manufactory,Integer physical_id){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(CATE, cate);
        cv.put(MATERIAL, meterial);
        cv.put(MANUFACTORY, manufactory);
        cv.put(PHYSICAL_ID, physical_id);
        //返回新插入行的行ID，出错时为-1
        long row = db.insert(DATABASE_TABLE, null, cv);
        return row;
    }
//    操作数据库
    public void delete(Integer id){
        SQLiteDatabase db = this.getWritableDatabase();

        String where = ID+" = ?";
        // Integer.toString takes an int, so a null id throws NullPointerException while unboxing.
        String[] whereValue ={ Integer.toString(id) };
        db.delete(DATABASE_TABLE, where, whereValue);
    }
//    操作数据库
    public void update(Integer id, String cate, String meterial, String manufactory,Integer physical_id){
        SQLiteDatabase db = this.getWritableDatabase();

        String where = ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
        ContentValues cv = new ContentValues();
        cv.put(CATE, cate);
        cv.put(MATERIAL, meterial);
        cv.put(MANUFACTORY, manufactory);
        cv.put(PHYSICAL_ID, physical_id);
        db.update(DATABASE_TABLE, cv, where, whereValue);
    }


}
