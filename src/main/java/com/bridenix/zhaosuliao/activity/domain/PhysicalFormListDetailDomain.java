/*
 * Carries the full detail of one material entry: 17 String fields, a list of strings, and two maps
 * from a string key to a list of strings, each with a getter and setter. The single 20-argument
 * constructor is the only way to create an instance, so every value, nulls included, must be
 * supplied at once; setters can replace them afterwards. Nothing is derived, validated or copied,
 * so the collections handed in are the same ones that are returned.
 */
package com.bridenix.zhaosuliao.activity.domain;

import java.util.List;
import java.util.Map;

/**
 * Declares no no-argument constructor, and Java then supplies none, so an instance cannot be
 * created empty and filled in later.
 */
public class PhysicalFormListDetailDomain {
    private String name;                        //材料名称
    private String material;                    //材质符号
    private String manufacturer;                //制造商
    private String remark;
    /**
     * procCdt and proc_cdt are two separate fields with separate accessors; setting one never
     * changes the other, so a reader must use the one the producer filled.
     */
    private String procCdt;
    private String appearance;
    private String spec_grade;
    private String spec_use;
    private String spec_proc;
    private String fullname;                    //材料全名
    private String purpose;                     //材料用途
    private String proc_cdt;                    //加工条件
    private String manu_url;                    //制造商网站
    /**
     * A count kept as a String, so turning it into a number, and coping with null or non-numeric
     * text, is the caller's job.
     */
    private String hits;                        //流览次数
    private String shareUrl;                    //分享链接
    /**
     * Held as text, not a boolean, so the value that marks a favourite is whatever the setting
     * code uses.
     */
    private String favorite_status;             //收藏状态
    private String favorite_id;                 //收藏ID

    /**
     * Stored as the caller's own list, so later changes to that list show up through getType().
     */
    private List<String> type;                  //材料型式
    /**
     * Each key maps to a list of strings; Map.get returns null for a missing key rather than an
     * empty list, so readers must check for null.
     */
    private Map<String, List<String>> item;     //材质规格
    /**
     * Has the same shape as item and is also stored by reference, but the two maps are separate
     * objects, so the same key can appear in both without clashing.
     */
    private Map<String, List<String>> test;     //技术数据

    /**
     * procCdt is the fifth parameter and proc_cdt the twelfth, and all but the last three are
     * Strings, so arguments in the wrong order compile silently.
     */
    public PhysicalFormListDetailDomain(String name, String material, String manufacturer, String remark, String procCdt,
                                        String appearance, String spec_grade, String spec_use, String spec_proc,String fullname,
                                        String purpose, String proc_cdt, String manu_url, String hits, String shareUrl,
                                        String favorite_status, String favorite_id, List<String> type,
                                        Map<String, List<String>> item, Map<String, List<String>> test) {
        this.name = name;
        this.material = material;
        this.manufacturer = manufacturer;
        this.remark = remark;
        this.procCdt = procCdt;
        this.appearance = appearance;
        this.spec_grade = spec_grade;
        this.spec_use = spec_use;
        this.spec_proc = spec_proc;
        this.fullname = fullname;
        this.purpose = purpose;
        this.proc_cdt = proc_cdt;
        this.manu_url = manu_url;
        this.hits = hits;
        this.shareUrl = shareUrl;
        this.favorite_status = favorite_status;
        this.favorite_id = favorite_id;
        // The three collections are assigned as given, not copied, so this object shares them with
        // the caller; passing null leaves the field null.
        this.type = type;
        this.item = item;
        this.test = test;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProcCdt() {
        return procCdt;
    }

    public void setProcCdt(String procCdt) {
        this.procCdt = procCdt;
    }

    public String getAppearance() {
        return appearance;
    }

    public void setAppearance(String appearance) {
        this.appearance = appearance;
    }

    public String getSpec_grade() {
        return spec_grade;
    }

    public void setSpec_grade(String spec_grade) {
        this.spec_grade = spec_grade;
    }

    public String getSpec_use() {
        return spec_use;
    }

    public void setSpec_use(String spec_use) {
        this.spec_use = spec_use;
    }

    public String getSpec_proc() {
        return spec_proc;
    }

    public void setSpec_proc(String spec_proc) {
        this.spec_proc = spec_proc;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getProc_cdt() {
        return proc_cdt;
    }

    public void setProc_cdt(String proc_cdt) {
        this.proc_cdt = proc_cdt;
    }

    public String getManu_url() {
        return manu_url;
    }

    public void setManu_url(String manu_url) {
        this.manu_url = manu_url;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getFavorite_status() {
        return favorite_status;
    }

    public void setFavorite_status(String favorite_status) {
        this.favorite_status = favorite_status;
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's data.
     */
    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public Map<String, List<String>> getItem() {
        return item;
    }

    public void setItem(Map<String, List<String>> item) {
        this.item = item;
    }

    public Map<String, List<String>> getTest() {
        return test;
    }

    public void setTest(Map<String, List<String>> test) {
        this.test = test;
    }
}
