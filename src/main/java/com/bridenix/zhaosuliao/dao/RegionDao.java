/*
 * Keeps region records in the CityData table and reads them back as RegionDomain objects, using
 * the ViewHistoryOpenUtil instance fetched in the constructor. initData clears the table and
 * refills it from a bundled JSON asset, with one addRegion call per record. The pattern matches
 * ChannelDao with two differences: the JSON's own id is stored, and getRegions reports a failure
 * as null instead of a partial list.
 */
package com.bridenix.zhaosuliao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.bridenix.zhaosuliao.database.ViewHistoryOpenUtil;
import com.bridenix.zhaosuliao.domain.RegionDomain;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegionDao {

    public final static String REGIONTABLE = "CityData";
    private  Context   mcontext;
    ViewHistoryOpenUtil   vou;
    public RegionDao( Context context) {
        mcontext = context;
        vou=ViewHistoryOpenUtil.getInstance(mcontext);
    }


    /**
     * Unlike addChannel, the id is written explicitly. CityData's id is a plain integer primary
     * key, so imported ids are kept and the same id cannot be stored twice.
     */
    public void addRegion(RegionDomain item)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("id", item.getId());
            values.put("pid", item.getPid());
            values.put("level", item.getLevel());
            values.put("name", item.getName());
            values.put("region_code", item.getRegion_code());
            values.put("area_id", item.getArea_id());
            values.put("tree_path", item.getTree_path());
            values.put("full_name", item.getFull_name());
            values.put("short_name", item.getShort_name());
            values.put("createDate", item.getCreateDate());
            values.put("updateDate", item.getUpdateDate());
            values.put("del_flag", item.getDel_flag());
            values.put("remarks", item.getRemarks());
            vou.insertData(REGIONTABLE, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void deleteRegion(String where, String[] values)
    {
        try{
            vou.deleteData(REGIONTABLE,where, values);
        } catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Overwrites all thirteen columns, id included, on the rows matched by where and value.
     */
    public void updateRegion(RegionDomain item, String where,String[] value)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("id", item.getId());
            values.put("pid", item.getPid());
            values.put("level", item.getLevel());
            values.put("name", item.getName());
            values.put("region_code", item.getRegion_code());
            values.put("area_id", item.getArea_id());
            values.put("tree_path", item.getTree_path());
            values.put("full_name", item.getFull_name());
            values.put("short_name", item.getShort_name());
            values.put("createDate", item.getCreateDate());
            values.put("updateDate", item.getUpdateDate());
            values.put("del_flag", item.getDel_flag());
            values.put("remarks", item.getRemarks());
            vou.updateData(REGIONTABLE,values,where,value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * With no column list, the cursor's positions follow CityData's create order, from id at 0 to
     * remarks at 12, so reordering that table's columns would shift every field. All values are
     * read as strings.
     */
    public List<RegionDomain> getRegions(String condition, String[] args, String orderBy)
    {
        List<RegionDomain> cds=new ArrayList<RegionDomain>();
        Cursor cursor=null;
        try {
            cursor=vou.selectData(REGIONTABLE,null,condition,args,null,null,orderBy);

            while (cursor.moveToNext()){
                RegionDomain cd = new RegionDomain(cursor.getString(0), cursor.getString(1),cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),cursor.getString(6),cursor.getString(7), cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getString(11),cursor.getString(12));
                cds.add(cd);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure discards any rows already read and returns null, so callers must check for
            // null, not just for an empty list.
            cds=null;
        } finally {
            // The finally block closes the cursor whether or not reading succeeded.
            if (cursor != null) {
                cursor.close();
            }
        }
        return cds;
    }




    //导入数据
    public  boolean initData()
    {
        // Clearing happens before the asset is read, so a failed read or parse leaves CityData
        // empty and returns false.
        try {
            deleteRegion(null,null);
            AssetManager am=mcontext.getResources().getAssets();
            InputStream in=am.open("z_region.json");
            int lenght = in.available();
            byte[]  buffer = new byte[lenght];
            in.read(buffer);
            String result = EncodingUtils.getString(buffer, "utf-8");
            in.close();

            JSONObject json = new JSONObject(result);
            // A missing RECORDS array gives null here, and the length call below then throws into
            // the catch.
            JSONArray ja = json.optJSONArray("RECORDS");
            JSONObject num;
            for (int i = 0; i < ja.length(); i++) {
                num = ja.optJSONObject(i);
                addRegion(JsonUtil.J2O(num,RegionDomain.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }



    public  void close()
    {
        vou.close();
    }

}
