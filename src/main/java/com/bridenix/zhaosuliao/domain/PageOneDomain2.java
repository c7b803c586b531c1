/*
 * An immutable row of five text values for the area guide price table, all fixed by the
 * constructor.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * 首页区域指导价的一行，value0..value4 对应服务端字段 "0".."4"（value4 为涨跌）
 */
public class PageOneDomain2 {
	private String value0;
	private String value1;
	private String value2;
	private String value3;
	private String value4;

	/**
	 * The first argument goes to value2, not value0. The order is value2, value0, value1, value3,
	 * value4, so callers pass the server fields "2", "0", "1", "3", "4" in that order.
	 */
	public PageOneDomain2(String value2, String value0, String value1, String value3, String value4) {
		this.value2 = value2;
		this.value0 = value0;
		this.value1 = value1;
		this.value3 = value3;
		this.value4 = value4;
	}

	public String getValue0() {
		return value0;
	}

	public String getValue1() {
		return value1;
	}

	public String getValue2() {
		return value2;
	}

	public String getValue3() {
		return value3;
	}

	public String getValue4() {
		return value4;
	}
}
