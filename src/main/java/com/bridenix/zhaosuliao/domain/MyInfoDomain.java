/*
 * Member profile made Serializable so it can travel whole in an Intent or Bundle. Only name,
 * linkman, mainProducts and type have setters; the other fields are read-only here.
 */
package com.bridenix.zhaosuliao.domain;

import java.io.Serializable;

/**
 * The member's profile.
 */
public class MyInfoDomain implements Serializable {
	/**
	 * A fixed serialVersionUID keeps saved or passed forms readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;//公司名称
	private String follow;//跟进交易员
	private String followTel;
	private String mobile;
	private String linkman;
	private String mainProducts;
	private String province;
	private String city;
	/**
	 * provinceId and cityId are primitive ints, so they read 0 when never set.
	 */
	private int provinceId;
	private int cityId;
	private String type;

	public MyInfoDomain() {
	}

	public String getName() {
		return name;
	}

	public String getFollow() {
		return follow;
	}

	public String getFollowTel() {
		return followTel;
	}

	public String getMobile() {
		return mobile;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getMainProducts() {
		return mainProducts;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public void setMainProducts(String mainProducts) {
		this.mainProducts = mainProducts;
	}

	public void setType(String type) {
		this.type = type;
	}
}
