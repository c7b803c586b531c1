/*
 * Holds one autocomplete suggestion made of a variety name, a grade and a manufacturer, and turns
 * it into display text in two ways. toString joins all three fields, while toDealString labels a
 * suggestion that has only one usable field with that field's kind.
 */
package com.bridenix.zhaosuliao.domain;

import com.bridenix.zhaosuliao.support.StringUtils;

/**
 * 功能：提示词组的Domain类
 */
public class AutoCompleteDomain {
    private String name;//品种名称

    private String material;//牌号名称

    private String manufacturer;//厂家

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

    @Override
    public String toString() {
        // Null fields are replaced with "" on the object itself, so after this call the getters
        // return "" instead of null. Only the ends are trimmed: name "PP", material null and
        // manufacturer "X" give "PP    X", with four spaces inside.
        name = name == null ? "" : name;
        material = material == null ? "" : material;
        manufacturer = manufacturer == null ? "" : manufacturer;
        return (name + "  " + material + "  " + manufacturer).trim();
    }

    public String toDealString(){
        String dealString;
        // Each branch is chosen when the other two fields fail StringUtils.isNotNull. For example,
        // if only name "PP" passes the check, the result is "PP（品种）".
        if(!StringUtils.isNotNull(material)&&!StringUtils.isNotNull(manufacturer)){
            dealString = name + "（品种）";
        }else if(!StringUtils.isNotNull(name)&&!StringUtils.isNotNull(manufacturer)){
            dealString = material + "（牌号）";
        }else if(!StringUtils.isNotNull(name)&&!StringUtils.isNotNull(material)){
            dealString = manufacturer + "（厂家）";
        }else{
            // When two or more fields pass the check, the text is built as in toString, and this
            // branch also turns null fields into "" on the object.
            name = name == null ? "" : name;
            material = material == null ? "" : material;
            manufacturer = manufacturer == null ? "" : manufacturer;
            dealString = (name + "  " + material + "  " + manufacturer).trim();
        }
        return dealString;
    }
}
