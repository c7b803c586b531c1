/*
 * Holds one purchase request of the member as read from the server, with every value kept as text.
 * MyPurchaseJsonData fills it through JsonUtil.J2O, which matches each field name to the JSON key
 * of the same name, so renaming a field stops it being filled. With no setters, the object is
 * read-only once built.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * One purchase request of the member; audio_name and content_audio name its voice note.
 */
public class MyPurchaseDomain {
	private String purchase_id;
	private String purchase_sn;
	private String keyword;
	private String name;
	private String material;
	private String manufacturer;
	private String onsale_number;
	private String price;
	private String market;
	private String city;
	private String statusName;
	private String check_demo;
	private String follow;
	private String phone;
	private String audio_name;
	private String content_audio;
	private String created;

	/**
	 * J2O creates the object through this no-argument constructor before setting its fields;
	 * without it, every parse of the purchase list fails and returns null.
	 */
	public MyPurchaseDomain() {
	}

	public String getPurchase_id() {
		return purchase_id;
	}

	public String getPurchase_sn() {
		return purchase_sn;
	}

	public String getKeyword() {
		return keyword;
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

	public String getOnsale_number() {
		return onsale_number;
	}

	public String getPrice() {
		return price;
	}

	public String getMarket() {
		return market;
	}

	public String getCity() {
		return city;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getCheck_demo() {
		return check_demo;
	}

	public String getFollow() {
		return follow;
	}

	public String getPhone() {
		return phone;
	}

	public String getAudio_name() {
		return audio_name;
	}

	public String getContent_audio() {
		return content_audio;
	}

	public String getCreated() {
		return created;
	}
}
