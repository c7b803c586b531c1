/*
 * An immutable purchase-request entry whose thirteen text values are fixed by the constructor.
 * Because it implements Serializable, the whole object can travel in an Intent extra to the detail
 * screen. Every field must therefore stay serializable, which String already is.
 */
package com.bridenix.zhaosuliao.domain;

import java.io.Serializable;

/**
 * 委托采购（随 Intent 传到详情页）；is_supply 为 "0" 时不再接受报价
 */
public class PageThreeDomain implements Serializable {
	/**
	 * Pinned so that the stream identity does not depend on the default the runtime computes from
	 * the class shape, which shifts with any change to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String purchase_id;
	private String name;
	private String material;
	private String manufacturer;
	private String update_time;
	private String onsale_number;
	private String price;
	private String city;
	private String tel;
	private String follow;
	private String is_supply;
	private String status;
	private String status_name;

	/**
	 * All thirteen parameters are strings taken by position. Callers must follow this order, with
	 * update_time before onsale_number and tel after city.
	 */
	public PageThreeDomain(String purchase_id, String name, String material, String manufacturer,
			String update_time, String onsale_number, String price, String city, String tel,
			String follow, String is_supply, String status, String status_name) {
		this.purchase_id = purchase_id;
		this.name = name;
		this.material = material;
		this.manufacturer = manufacturer;
		this.update_time = update_time;
		this.onsale_number = onsale_number;
		this.price = price;
		this.city = city;
		this.tel = tel;
		this.follow = follow;
		this.is_supply = is_supply;
		this.status = status;
		this.status_name = status_name;
	}

	public String getPurchase_id() {
		return purchase_id;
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

	public String getUpdate_time() {
		return update_time;
	}

	public String getOnsale_number() {
		return onsale_number;
	}

	public String getPrice() {
		return price;
	}

	public String getTel() {
		return tel;
	}

	public String getFollow() {
		return follow;
	}

	public String getIs_supply() {
		return is_supply;
	}

	public String getStatus_name() {
		return status_name;
	}
}
