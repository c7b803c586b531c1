package com.bridenix.zhaosuliao.domain;

/**
 * Today's price of one oil category and its change.
 */
public class FocusDomain {
	private String cateName;
	/**
	 * Price and change stay as text, exactly as received.
	 */
	private String price;
	private String vary;

	public FocusDomain() {
	}

	public String getCateName() {
		return cateName;
	}

	public String getPrice() {
		return price;
	}

	public String getVary() {
		return vary;
	}
}
