/*
 * Holds one row of a material list: an Integer id and four strings. All five are set together by
 * the only constructor and exposed through getters and setters without checks.
 */
package com.bridenix.zhaosuliao.activity.domain;

/**
 * 物性表列表实体类
 */
public class PhysicalFormListDomain {
    /**
     * Integer rather than int, so it can be null and must be checked before it is unboxed, for
     * example when passed where an int is expected.
     */
    private Integer physical_id;        //物性表ID
    private String cate;                //材料
    private String material;            //材料符号
    private String manufactory;         //制造商
    private String detail;              //材料全名

    /**
     * All five values must be supplied by position, since there is no empty constructor.
     */
    public PhysicalFormListDomain(Integer physical_id, String cate, String material, String manufactory, String detail) {
        this.physical_id = physical_id;
        this.cate = cate;
        this.material = material;
        this.manufactory = manufactory;
        this.detail = detail;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
