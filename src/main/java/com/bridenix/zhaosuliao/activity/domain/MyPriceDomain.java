/*
 * Holds one quote row. Every field is fixed at construction except stock and price, which have
 * setters so an edited row keeps its new values.
 */
package com.bridenix.zhaosuliao.activity.domain;

/**
 * 我的报价单的一行：maru_selector 是产品 pid，T1..T4、T6 是品名、牌号、厂家、城市、仓库，
 * manageprice_s / manageprice_j 是可编辑的库存和价格，status "1" 为已上架
 */
public class MyPriceDomain {
	private String maru_selector;
	private String T1;
	private String T2;
	private String T3;
	private String T4;
	private String T6;
	/**
	 * Stock and price are kept as strings, so no parsing or range check happens in this class.
	 */
	private String manageprice_s;
	private String manageprice_j;
	/**
	 * Compare with "1" as a string; there is no numeric form.
	 */
	private String status;

	/**
	 * Arguments map in order: pid, name, material, manufacturer, city and warehouse go to
	 * maru_selector and T1 to T6, then stock, price and status.
	 */
	public MyPriceDomain(String pid, String name, String material, String manufacturer, String city,
			String warehouse, String onsale_number, String price, String status) {
		this.maru_selector = pid;
		this.T1 = name;
		this.T2 = material;
		this.T3 = manufacturer;
		this.T4 = city;
		this.T6 = warehouse;
		this.manageprice_s = onsale_number;
		this.manageprice_j = price;
		this.status = status;
	}

	public String getMaru_selector() {
		return maru_selector;
	}

	public String getT1() {
		return T1;
	}

	public String getT2() {
		return T2;
	}

	public String getT3() {
		return T3;
	}

	public String getT4() {
		return T4;
	}

	public String getT6() {
		return T6;
	}

	public String getManageprice_s() {
		return manageprice_s;
	}

	public void setManageprice_s(String manageprice_s) {
		this.manageprice_s = manageprice_s;
	}

	public String getManageprice_j() {
		return manageprice_j;
	}

	public void setManageprice_j(String manageprice_j) {
		this.manageprice_j = manageprice_j;
	}

	public String getStatus() {
		return status;
	}
}
