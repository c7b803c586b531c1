/*
 * A favourite property sheet, filled by JsonUtil.J2O in PhysicalFormListCollectionJsonData, so
 * each field name must match its JSON key exactly.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * One favourite material property sheet.
 */
public class PhysicalFormListCollectionDomain {
	private Integer id;//收藏id
	private Integer propertyId;//物性表id
	private String name;
	private String material;
	private String manufacturer;
	private String remark;

	/**
	 * J2O creates the object through this constructor. id and propertyId stay null when their keys
	 * are missing or null.
	 */
	public PhysicalFormListCollectionDomain() {
	}

	public Integer getId() {
		return id;
	}

	public Integer getPropertyId() {
		return propertyId;
	}

	public String getName() {
		return name;
	}

	public String getMaterial() {
		return material;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getRemark() {
		return remark;
	}
}
