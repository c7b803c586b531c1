/*
 * Manages a local SQLite database file that holds one table of viewed entries. The
 * SQLiteOpenHelper base opens the file on the first call to getReadableDatabase or
 * getWritableDatabase, and calls onCreate to build the table when the file is new. Each other
 * method opens the database and runs a single query, insert, delete or update on that table,
 * returning a cursor or row id where there is one. The column-name constants must stay in step
 * with the literal create statement.
 */
package com.bridenix.zhaosuliao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ViewHistoryOpenHelper extends SQLiteOpenHelper {
    
    private static final String DATABASE_NAME = "ZSL.db";//数据库名
    /**
     * Raising this number makes onUpgrade run on the next open, and that deletes every stored row.
     */
    private static final Integer DATABASE_VERSION = 1;//数据库版本
    private static final String DATABASE_TABLE = "ViewHistory";//表名称

    //构造数据库标题字段
    public static final String ID = "id";
    public static final String CATE = "cate";
    public static final String MATERIAL = "material";
    public static final String MANUFACTORY = "manufactory";
    public static final String PHYSICAL_ID = "physical_id";

    /**
     * Names the table and columns literally instead of using DATABASE_TABLE and the constants, so
     * a rename must be made in both places; cate, material and manufactory reject null, while
     * physical_id accepts it.
     */
    private static final String DATABASE_CREATE =
            " create table ViewHistory (id integer primary key autoincrement, " +
                    "cate text not null, " +
                    "material text not null, " +
                    "manufactory text not null, " +
                    "physical_id integer);";
    
    public ViewHistoryOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        onCreate(db);
    }

    /**
     * 在表中查询全部行中所有的列，按id降序排序
     * @return 查询到的数据集
     */
    public Cursor select() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it; sorting by id descending puts the
        // most recent insert first.
        Cursor cursor = db.query(
                DATABASE_TABLE,
                null,null,null,
                null,null," id desc "
        );
        return cursor;
    }

    /**
     * 按照物性表id进行查询
     * @param physical_id 物性表ID
     * @return 查询到的数据集
     */
    public Cursor selectByCondition(Integer physical_id){
        // The value is concatenated into the SQL, so a null Integer gives physical_id=null, which
        // matches no rows.
        String where = PHYSICAL_ID + "=" + physical_id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                DATABASE_TABLE,
                null,where,null,
                null,null," id desc "
        );
        return cursor;
    }


    /**
     * 插入新的浏览记录
     **/
    public long insert(String cate, String meterial, String manufactory, Integer physical_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(CATE, cate);
        cv.put(MATERIAL, meterial);
        cv.put(MANUFACTORY, manufactory);
        cv.put(PHYSICAL_ID, physical_id);
        // Returns the new row id, or -1 if the insert fails, for example when a not-null column is
        // given null.
        long row = db.insert(DATABASE_TABLE, null, cv);
        return row;
    }

    /**
     * 根据id删除浏览记录
     **/
    public void delete(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = ID + " = ?";//删除的条件
        // Unboxing a null id throws NullPointerException here, before any database work is done.
        String[] whereValue ={ Integer.toString(id) };//删除的条件值
        db.delete(DATABASE_TABLE, where, whereValue);//执行删除
    }

    /**
     * 根据id更新浏览记录
     **/
    public void update(Integer id, String cate, String meterial, String manufactory, Integer physical_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = ID + " = ?";//修改的条件
        String[] whereValue ={ Integer.toString(id) };//修改的条件值
        ContentValues cv = new ContentValues();
        cv.put(CATE, cate);
        cv.put(MATERIAL, meterial);
        cv.put(MANUFACTORY, manufactory);
        cv.put(PHYSICAL_ID, physical_id);
        db.update(DATABASE_TABLE, cv, where, whereValue);//执行修改
    }
}
