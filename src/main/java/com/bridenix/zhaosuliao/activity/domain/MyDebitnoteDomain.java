/*
 * Holds one record as 23 String fields, one of them a keyword value, and exposes each field
 * through a getter and setter pair. No method reads one field to compute another, and none
 * converts or checks a value. Callers can fill an instance in one step through the full
 * constructor, or start empty and set fields one at a time.
 */
package com.bridenix.zhaosuliao.activity.domain;

/**
 * Every field can be changed at any time through its setter, and nothing is synchronized, so an
 * instance shared between threads needs outside locking.
 */
public class MyDebitnoteDomain {
    /**
     * Kept beside the record fields with no link to them, and no method here uses it to filter
     * anything.
     */
    private String keyword;                             //模糊字段段
    private String purchase_id;                         //采购单id
    private String purchase_sn;                         //采购单编号
    private String name;                                //名称
    private String material;                            //材质
    private String manufacturer;                        //厂家
    /**
     * The quantity is kept as text, so callers must parse it before doing arithmetic; compared as
     * strings, "12" sorts after "100" because '2' is greater than '0'.
     */
    private String onsale_number;                       //出售数量
    /**
     * The price is also text, so parsing it and handling null or blank values falls to the code
     * that reads it.
     */
    private String price;                               //价格
    private String city;                                //归属城市
    private String market;                              //归属市场
    private String follow;                              //跟进人姓名
    private String phone;                               //跟进人手机
    private String audio_name;                          //音频名称
    private String content_audio;                       //音频链接
    private String status;                              //状态
    private String cert_status;                         //质保证书状态
    /**
     * Nothing here parses or checks the time string, so its format is whatever the value was set
     * with.
     */
    private String created;                             //创建时间
    private String seller_name;                         //卖方公司名称
    private String seller_mobile;                       //卖方电话
    private String seller_linkman;                      //卖方联系人
    private String seller_address;                      //卖方地址
    private String images_mobile;                       //图片url
    /**
     * Has no note and, like every field, is only stored and returned; this class fixes no set of
     * allowed values for it.
     */
    private String substatus;

    /**
     * Leaves all 23 fields null until setters fill them, so any getter can return null.
     */
    public MyDebitnoteDomain() {
    }

    /**
     * Takes all 23 values by position, in field declaration order; since every parameter is a
     * String, swapping two arguments still compiles and silently stores values in the wrong
     * fields.
     */
    public MyDebitnoteDomain(String keyword, String purchase_id, String purchase_sn, String name,
                             String material, String manufacturer, String onsale_number, String price, String city, String market,
                             String follow, String phone, String audio_name, String content_audio, String status, String cert_status,
                             String created, String seller_name, String seller_mobile, String seller_linkman, String seller_address,
                             String images_mobile,String substatus) {
        // Each assignment stores one parameter in the field of the same name, with no null or
        // format check.
        this.keyword = keyword;
        this.purchase_id = purchase_id;
        this.purchase_sn = purchase_sn;
        this.name = name;
        this.material = material;
        this.manufacturer = manufacturer;
        this.onsale_number = onsale_number;
        this.price = price;
        this.city = city;
        this.market = market;
        this.follow = follow;
        this.phone = phone;
        this.audio_name = audio_name;
        this.content_audio = content_audio;
        this.status = status;
        this.cert_status = cert_status;
        this.created = created;
        this.seller_name = seller_name;
        this.seller_mobile = seller_mobile;
        this.seller_linkman = seller_linkman;
        this.seller_address = seller_address;
        this.images_mobile = images_mobile;
        this.substatus = substatus;
    }

    public String getPurchase_sn() {
        return purchase_sn;
    }

    public void setPurchase_sn(String purchase_sn) {
        this.purchase_sn = purchase_sn;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPurchase_id() {
        return purchase_id;
    }

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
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

    public String getOnsale_number() {
        return onsale_number;
    }

    public void setOnsale_number(String onsale_number) {
        this.onsale_number = onsale_number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public String getContent_audio() {
        return content_audio;
    }

    public void setContent_audio(String content_audio) {
        this.content_audio = content_audio;
    }

    /**
     * Status is free text: this class limits it to no set of codes, so callers compare the string
     * themselves.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCert_status() {
        return cert_status;
    }

    public void setCert_status(String cert_status) {
        this.cert_status = cert_status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getSeller_mobile() {
        return seller_mobile;
    }

    public void setSeller_mobile(String seller_mobile) {
        this.seller_mobile = seller_mobile;
    }

    public String getSeller_linkman() {
        return seller_linkman;
    }

    public void setSeller_linkman(String seller_linkman) {
        this.seller_linkman = seller_linkman;
    }

    public String getSeller_address() {
        return seller_address;
    }

    public void setSeller_address(String seller_address) {
        this.seller_address = seller_address;
    }

    public String getImages_mobile() {
        return images_mobile;
    }

    public void setImages_mobile(String images_mobile) {
        this.images_mobile = images_mobile;
    }

    public String getSubstatus() {
        return substatus;
    }

    /**
     * Like every setter here, it overwrites the previous value without returning it, and passing
     * null clears the field.
     */
    public void setSubstatus(String substatus) {
        this.substatus = substatus;
    }
}
