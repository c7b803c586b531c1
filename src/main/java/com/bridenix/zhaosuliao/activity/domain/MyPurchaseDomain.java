package com.bridenix.zhaosuliao.activity.domain;

/**
 * 我的采购单的一行（activity/asynjson/MyPurchaseJsonData 按位置传入）
 */
public class MyPurchaseDomain {
	private String keyword;
	private String purchase_id;
	private String purchase_sn;
	private String name;
	private String material;
	private String manufacturer;
	private String onsale_number;
	private String price;
	private String status;
	private String follow;
	private String phone;
	private String audio_name;
	private String content_audio;
	private String city;
	private String market;
	private String check_demo;

	public MyPurchaseDomain(String keyword, String purchase_id, String purchase_sn, String name, String material, String manufacturer,
			String onsale_number, String price, String status, String follow, String phone,
			String audio_name, String content_audio, String city, String market, String check_demo) {
		this.keyword = keyword;
		this.purchase_id = purchase_id;
		this.purchase_sn = purchase_sn;
		this.name = name;
		this.material = material;
		this.manufacturer = manufacturer;
		this.onsale_number = onsale_number;
		this.price = price;
		this.status = status;
		this.follow = follow;
		this.phone = phone;
		this.audio_name = audio_name;
		this.content_audio = content_audio;
		this.city = city;
		this.market = market;
		this.check_demo = check_demo;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getPurchase_id() {
		return purchase_id;
	}

	public String getPurchase_sn() {
		return purchase_sn;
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

	public String getStatus() {
		return status;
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

	public String getCity() {
		return city;
	}

	public String getMarket() {
		return market;
	}

	public String getCheck_demo() {
		return check_demo;
	}
}
