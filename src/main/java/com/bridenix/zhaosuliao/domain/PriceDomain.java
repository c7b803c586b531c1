/*
 * A read-only holder for an area guide price. Its fields are private and it has no setters or
 * filling constructor, so its values can be set only by reflection, as JsonUtil.J2O does for
 * similar classes.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * One guide price of an area and its change.
 */
public class PriceDomain {
	private String name;
	private String material;
	private String manufacturer;
	private String price;
	private String vary;

	public PriceDomain() {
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

	public String getPrice() {
		return price;
	}

	public String getVary() {
		return vary;
	}
}
