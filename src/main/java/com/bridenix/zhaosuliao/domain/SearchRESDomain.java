/*
 * A resource offer from search results with fourteen values: pid is an Integer and the rest are
 * text. It is Serializable so it can be passed whole between screens. Setters exist for city,
 * manufacturer, material, name, onsaleNumber and price, so those six can be replaced after
 * construction while the rest stay as built.
 */
package com.bridenix.zhaosuliao.domain;

import java.io.Serializable;

/**
 * One offer of a resource (product) for sale.
 */
public class SearchRESDomain implements Serializable {
	/**
	 * Pinned so that serialized copies do not depend on the runtime's default id.
	 */
	private static final long serialVersionUID = 1L;

	private String brand;
	private String city;
	private String companyName;
	private String linkman;
	private String manufacturer;
	private String material;
	private String mobile;
	private String modify;
	private String name;
	private String onsaleNumber;
	private Integer pid;
	private String price;
	private String tel;
	private String warehouse;

	/**
	 * Leaves every field null; afterwards, values can arrive only through the six setters.
	 */
	public SearchRESDomain() {
	}

	/**
	 * The parameters run alphabetically by name, from brand to warehouse. All but pid are strings,
	 * so two swapped text arguments compile without warning.
	 */
	public SearchRESDomain(String brand, String city, String companyName, String linkman, String manufacturer, String material, String mobile, String modify, String name, String onsaleNumber, Integer pid, String price, String tel, String warehouse) {
		this.brand = brand;
		this.city = city;
		this.companyName = companyName;
		this.linkman = linkman;
		this.manufacturer = manufacturer;
		this.material = material;
		this.mobile = mobile;
		this.modify = modify;
		this.name = name;
		this.onsaleNumber = onsaleNumber;
		this.pid = pid;
		this.price = price;
		this.tel = tel;
		this.warehouse = warehouse;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getMobile() {
		return mobile;
	}

	public String getModify() {
		return modify;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOnsaleNumber() {
		return onsaleNumber;
	}

	public void setOnsaleNumber(String onsaleNumber) {
		this.onsaleNumber = onsaleNumber;
	}

	public Integer getPid() {
		return pid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWarehouse() {
		return warehouse;
	}
}
