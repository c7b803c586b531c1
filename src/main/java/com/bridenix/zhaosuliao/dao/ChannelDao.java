/*
 * Stores channel entries in the DragItem table and reads them back as ChannelDomain objects, using
 * the ViewHistoryOpenUtil instance fetched in the constructor. initData rebuilds the table from a
 * bundled JSON asset by clearing it and sending each record through addChannel. getChannel and
 * updateChannel together let yincangqiyetiaojia read the row with did 7, zero its flags and write
 * it back. Every method catches and prints its own exceptions, so callers get an empty list, a
 * null or nothing instead of an error.
 */
package com.bridenix.zhaosuliao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bridenix.zhaosuliao.database.ViewHistoryOpenUtil;
import com.bridenix.zhaosuliao.domain.ChannelDomain;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelDao {

    /**
     * Must match the DragItem table that ViewHistoryOpenHelper creates.
     */
    public final static String CHANNELTABLE = "DragItem";
    private Context mcontext;
    ViewHistoryOpenUtil vou;
    public ChannelDao(Context context) {
        mcontext = context;
        vou=ViewHistoryOpenUtil.getInstance(mcontext);
    }


    /**
     * The id column is left out so the table's autoincrement key supplies it, and the order field
     * lands in the orderid column. A failed insert is only printed, so initData cannot tell it
     * happened.
     */
    public void addChannel(ChannelDomain item)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("did", item.getDid());
            values.put("name", item.getName());

            values.put("orderid", item.getOrder());
            values.put("status", item.getStatus());
            values.put("isuser", item.getIsuser());

            values.put("resurl", item.getResurl());
            values.put("neturl", item.getNeturl());
            values.put("localurl", item.getLocalurl());

            values.put("resurl_small", item.getResurl_small());
            values.put("info", item.getInfo());

            vou.insertData(CHANNELTABLE, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void deleteChannel(String where, String[] values)
    {
        try{
            vou.deleteData(CHANNELTABLE,where, values );
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Writes every column except id over the rows chosen by where and value, for example " did=? "
     * with {"7"}.
     */
    public void updateChannel(ChannelDomain item, String where,String[] value)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("did", item.getDid());
            values.put("name", item.getName());

            values.put("orderid", item.getOrder());
            values.put("status", item.getStatus());
            values.put("isuser", item.getIsuser());

            values.put("resurl", item.getResurl());
            values.put("neturl", item.getNeturl());
            values.put("localurl", item.getLocalurl());

            values.put("resurl_small", item.getResurl_small());
            values.put("info", item.getInfo());
            vou.updateData(CHANNELTABLE,values,where,value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Each value is read by its position in the column list passed to selectData, not by the
     * table's own order, which puts status before orderid. resurl and resurl_small are read as
     * ints to match their integer columns. On an exception, the rows read so far are still
     * returned.
     */
    public List<ChannelDomain> getChannels(String condition, String[] args, String orderBy)
    {
        List<ChannelDomain> cds=new ArrayList<ChannelDomain>();
        try {
            Cursor cursor=vou.selectData(CHANNELTABLE,new String[]{"id","did","name","orderid","status","isuser","resurl","neturl","localurl","resurl_small","info"},condition,args,null,null,orderBy);
            while (cursor.moveToNext()){
                ChannelDomain cd = new ChannelDomain(Integer.valueOf(cursor.getInt(0)),Integer.valueOf(cursor.getInt(1)),cursor.getString(2), Integer.valueOf(cursor.getInt(3)), Integer.valueOf(cursor.getInt(4)), Integer.valueOf(cursor.getInt(5)), Integer.valueOf(cursor.getInt(6)), cursor.getString(7),cursor.getString(8), Integer.valueOf(cursor.getInt(9)),cursor.getString(10));
                cds.add(cd);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cds;
    }


    /**
     * The condition is sent without bound arguments. Each matching row overwrites cd, so with two
     * matches the last one read is returned. Null comes back when no row matches or the query
     * fails.
     */
    public ChannelDomain getChannel(String condition)
    {
        ChannelDomain cd= null;
        try {
            Cursor cursor=vou.selectData(CHANNELTABLE,new String[]{"id","did","name","orderid","status","isuser","resurl","neturl","localurl","resurl_small","info"},condition,null,null,null,null);
            while (cursor.moveToNext()){
                cd = new ChannelDomain(Integer.valueOf(cursor.getInt(0)),Integer.valueOf(cursor.getInt(1)),cursor.getString(2), Integer.valueOf(cursor.getInt(3)), Integer.valueOf(cursor.getInt(4)), Integer.valueOf(cursor.getInt(5)), Integer.valueOf(cursor.getInt(6)), cursor.getString(7),cursor.getString(8), Integer.valueOf(cursor.getInt(9)),cursor.getString(10));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cd;
    }


    //从assets导入频道数据
    public  boolean initData()
    {
        // The table is cleared before the asset is read, so a failure further on leaves it empty
        // or partly filled and returns false. Insert failures inside addChannel do not count,
        // because that method swallows them.
        try {
            deleteChannel(null,null);
            InputStream in=mcontext.getResources().getAssets().open("z_channel_new.json");
            int lenght = in.available();
            byte[]  buffer = new byte[lenght];
            in.read(buffer);
            String result = EncodingUtils.getString(buffer, "utf-8");
            in.close();

            JSONObject json = new JSONObject(result);
            // optJSONArray returns null when RECORDS is absent, and the length call then throws,
            // which the catch turns into false.
            JSONArray ja = json.optJSONArray("RECORDS");
            JSONObject num;
            for (int i = 0; i < ja.length(); i++) {
                num = ja.optJSONObject(i);
                addChannel(JsonUtil.J2O(num,ChannelDomain.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     *    改造隐藏企业调价的状态
     */
    public void yincangqiyetiaojia(){
        ChannelDomain cd=getChannel(" did=7 ");

            // Only writes when either flag is non-zero, so a second call finds both at 0 and makes
            // no update.
            if (cd.getIsuser()!=0|| cd.getStatus()!=0) {

                cd.setIsuser(0);
                cd.setStatus(0);
                updateChannel(cd," did=? ",new String[]{"7"});
            }



    }







    /**
     * Delegates to the helper obtained in the constructor.
     */
    public  void close()
    {
        vou.close();
    }

}
