/*
 * A purchase request from search results, Serializable so it can be passed whole between screens.
 * The constructor takes isSupply and status as Integer but stores isSupply as text, so callers
 * compare it with the string "0". The object is read-only after construction.
 */
package com.bridenix.zhaosuliao.domain;

import java.io.Serializable;

/**
 * One purchase request; isSupply "0" means no more quotes are taken.
 */
public class SearchPURDomain implements Serializable {
	/**
	 * Pinned so that serialized copies do not depend on the runtime's default id.
	 */
	private static final long serialVersionUID = 1L;

	private String city;
	private String follow;
	private Integer id;
	private String isQQ;
	private String isSupply;
	private String manufacturer;
	private String material;
	private String name;
	private String onsaleNumber;
	private String price;
	private String sn;
	private Integer status;
	private String statusName;
	private String tel;
	private String updateTime;

	public SearchPURDomain() {
	}

	/**
	 * isSupply comes as a number here and is kept as its text.
	 */
	public SearchPURDomain(String city, String follow, Integer id, String isQQ, Integer isSupply,
			String manufacturer, String material, String name, String onsaleNumber, String price,
			String sn, Integer status, String statusName, String tel, String updateTime) {
		this.city = city;
		this.follow = follow;
		this.id = id;
		this.isQQ = isQQ;
		// String.valueOf on an Integer resolves to valueOf(Object): 0 becomes "0" and 1 becomes
		// "1". A null Integer becomes the four-letter text "null", never a null reference.
		this.isSupply = String.valueOf(isSupply);
		this.manufacturer = manufacturer;
		this.material = material;
		this.name = name;
		this.onsaleNumber = onsaleNumber;
		this.price = price;
		this.sn = sn;
		this.status = status;
		this.statusName = statusName;
		this.tel = tel;
		this.updateTime = updateTime;
	}

	public String getCity() {
		return city;
	}

	public Integer getId() {
		return id;
	}

	public String getIsSupply() {
		return isSupply;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getMaterial() {
		return material;
	}

	public String getName() {
		return name;
	}

	public String getOnsaleNumber() {
		return onsaleNumber;
	}

	public String getPrice() {
		return price;
	}

	public String getSn() {
		return sn;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
