/*
 * Holds one row of the physical-property list: the entry id, material category, grade,
 * manufacturer and a detail text.
 */
package com.bridenix.zhaosuliao.domain;

public class PhysicalFormListDomain {

    /**
     * The id is an Integer, so a row built with the no-argument constructor has a null id rather
     * than 0.
     */
    private Integer physical_id;//物化性能表id

    private String cate;//物料

    private String material;//牌号

    /**
     * This field is named manufactory here, not manufacturer, so its accessors are getManufactory
     * and setManufactory.
     */
    private String manufactory;//生产厂家

    private String detail;//详细介绍

    public PhysicalFormListDomain() {
    }

    /**
     * The arguments are positional and the last four are all Strings, so a swap among them
     * compiles without error.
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
