/*
 * An immutable spot-resource entry of twelve text values fixed by the constructor. Because it is
 * Serializable, it can ride in an Intent extra to the detail screen as one object.
 */
package com.bridenix.zhaosuliao.domain;

import java.io.Serializable;

/**
 * 现货资源（随 Intent 传到详情页）
 */
public class PageTwoDomain implements Serializable {
	/**
	 * Pinned so that the serialized form does not depend on the default value the runtime computes
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String material;
	private String manufacturer;
	private String price;
	private String pid;
	private String onsale_number;
	private String city;
	private String warehouse;
	private String modify;
	private String company_name;
	private String linkman;
	private String mobile;

	/**
	 * Twelve positional strings. pid comes fifth, after price, and the three contact values
	 * company_name, linkman and mobile come last; a swapped pair compiles silently.
	 */
	public PageTwoDomain(String name, String material, String manufacturer, String price, String pid,
			String onsale_number, String city, String warehouse, String modify, String company_name,
			String linkman, String mobile) {
		this.name = name;
		this.material = material;
		this.manufacturer = manufacturer;
		this.price = price;
		this.pid = pid;
		this.onsale_number = onsale_number;
		this.city = city;
		this.warehouse = warehouse;
		this.modify = modify;
		this.company_name = company_name;
		this.linkman = linkman;
		this.mobile = mobile;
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

	public String getPid() {
		return pid;
	}

	public String getOnsale_number() {
		return onsale_number;
	}

	public String getCity() {
		return city;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public String getModify() {
		return modify;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getMobile() {
		return mobile;
	}
}
