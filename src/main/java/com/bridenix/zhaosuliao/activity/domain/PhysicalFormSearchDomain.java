/*
 * Holds one stored record made of two Integer ids and three strings. Its field names match the
 * five columns of the ViewHistory table in ViewHistoryOpenHelper, so a cursor row maps onto it
 * field by field.
 */
package com.bridenix.zhaosuliao.activity.domain;

/**
 * 搜索记录实体类
 */
public class PhysicalFormSearchDomain {
    /**
     * The row's own key, separate from physical_id; ViewHistoryOpenHelper.delete and update match
     * rows on this id column.
     */
    private Integer id;             //数据库ID
    private Integer physical_id;    //物性表ID
    private String cate;            //材料
    private String material;        //材料符号
    private String manufactory;     //制造商

    /**
     * Requires all five values, and either Integer may be null.
     */
    public PhysicalFormSearchDomain(Integer id, Integer physical_id, String cate, String material, String manufactory) {
        this.id = id;
        this.physical_id = physical_id;
        this.cate = cate;
        this.material = material;
        this.manufactory = manufactory;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPhysical_id() {
        return physical_id;
    }

    public void setPhysical_id(Integer physical_id) {
        this.physical_id = physical_id;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getManufactory() {
        return manufactory;
    }

    public void setManufactory(String manufactory) {
        this.manufactory = manufactory;
    }
}
