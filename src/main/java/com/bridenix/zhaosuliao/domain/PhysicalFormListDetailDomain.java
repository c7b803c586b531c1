/*
 * Carries the full detail of one physical-property entry: its name, grade, manufacturer and
 * descriptive text fields, share and manufacturer links, favorite state, contact person and phone.
 * It also holds a list of type strings and two maps of string lists. Every value is set either
 * through the 22-argument constructor or one setter at a time, and the getters return exactly what
 * was stored.
 */
package com.bridenix.zhaosuliao.domain;

import java.util.List;
import java.util.Map;

public class PhysicalFormListDetailDomain {

    private String name;
    private String material;//牌号
    private String manufacturer;//生产厂家
    private String remark;//备注
    /**
     * procCdt and proc_cdt are two separate fields with their own accessors, and setting one never
     * changes the other.
     */
    private String procCdt;
    private String appearance;
    private String spec_grade;
    private String spec_use;
    private String spec_proc;
    private String fullname;
    private String purpose;
    private String proc_cdt;
    private String manu_url;
    /**
     * The hit count is kept as a String, so no numeric check or parsing takes place here.
     */
    private String hits;
    /**
     * shareUrl is camel case while the nearby link field manu_url uses an underscore, so each
     * needs its own accessor name.
     */
    private String shareUrl;
    /**
     * The favorite state and favorite id are plain strings that the class never checks against
     * each other.
     */
    private String favorite_status;
    private String favorite_id;
    /**
     * A list of type strings, stored as given with no copying.
     */
    private List<String> type;
    /**
     * item maps each key to a list of strings. The getter returns the stored map itself, so
     * callers that change it change this object.
     */
    private Map<String, List<String>> item;
    /**
     * test has the same shape as item but is a separate map with its own accessors.
     */
    private Map<String, List<String>> test;
    private String linkman;
    private String mobile;

    /**
     * The no-argument constructor leaves every field null until a setter is called.
     */
    public PhysicalFormListDetailDomain() {
    }

    /**
     * The arguments are matched by position in field-declaration order. Most of them are Strings,
     * so swapping two of them, for example procCdt and proc_cdt, still compiles but stores the
     * values in the wrong fields.
     */
    public PhysicalFormListDetailDomain(String name, String material, String manufacturer, String remark, String procCdt, String appearance, String spec_grade, String spec_use, String spec_proc, String fullname, String purpose, String proc_cdt, String manu_url, String hits, String shareUrl, String favorite_status, String favorite_id, List<String> type, Map<String, List<String>> item, Map<String, List<String>> test, String linkman, String mobile) {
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
        this.type = type;
        this.item = item;
        this.test = test;
        this.linkman = linkman;
        this.mobile = mobile;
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

    /**
     * This returns only procCdt. proc_cdt is read through getProc_cdt.
     */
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

    /**
     * This returns only proc_cdt, which the constructor fills from its twelfth argument.
     */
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

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    /**
     * This returns the stored item map, or null if none was set.
     */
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

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
