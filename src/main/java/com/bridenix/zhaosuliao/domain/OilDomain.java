package com.bridenix.zhaosuliao.domain;

/**
 * The price of an oil category on one day (date as yyyy-MM-dd).
 */
public class OilDomain {
	private String date;
	private String price;
	private String vary;

	public OilDomain() {
	}

	public String getDate() {
		return date;
	}

	public String getPrice() {
		return price;
	}

	public String getVary() {
		return vary;
	}

	/**
	 * The date without its year, e.g. "06-03".
	 */
	public String toMonthDay() {
		// Cuts after the first '-'; with no '-' indexOf is -1 and the whole date comes back.
		return date.substring(date.indexOf('-') + 1);
	}
}
