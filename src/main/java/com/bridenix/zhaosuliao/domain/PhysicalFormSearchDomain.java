/*
 * Holds one physical-property search result: its own id, the id of the linked physical-property
 * entry, the category, the grade and the manufacturer.
 */
package com.bridenix.zhaosuliao.domain;

public class PhysicalFormSearchDomain {

    /**
     * id and physical_id are separate Integers, and nothing here keeps them in step.
     */
    private Integer id;
    private Integer physical_id;//物化性能表id
    private String cate;//物料
    private String material;//牌号
    private String manufactory;//生产厂家

    public PhysicalFormSearchDomain() {
    }

    /**
     * The constructor takes id first and physical_id second. Both are Integers, so passing them in
     * the wrong order still compiles.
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
