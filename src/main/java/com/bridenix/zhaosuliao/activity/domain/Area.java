/*
 * Holds one region's id, name and pinyin forms as strings, all filled through setters. parentId
 * and type can be set, but this class gives no getter for them.
 */
package com.bridenix.zhaosuliao.activity.domain;

/**
 * assets/leibie.json 中的一个地区；省份没有 parentId，城市的 areaid 以所属省份的 areaid 开头
 */
public class Area {
	/**
	 * Kept as a string, so the prefix relation between city and province ids is a string
	 * comparison.
	 */
	private String areaid;
	private String parentId;
	private String type;
	private String pinyin;
	private String shortpinyin;
	private String name;

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getShortpinyin() {
		return shortpinyin;
	}

	public void setShortpinyin(String shortpinyin) {
		this.shortpinyin = shortpinyin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
