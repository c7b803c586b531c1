/*
 * Holds one channel's identity, display text, ordering, flags and image references. The
 * no-argument constructor leaves every field null. The full constructor sets all eleven fields,
 * with arguments in field order.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * One home-grid channel: a DragItem row, or a record of asset z_channel_new.json.
 */
public class ChannelDomain {
	/**
	 * id can only be set through the full constructor and has no getter here.
	 */
	private Integer id;
	private Integer did;
	private String name;
	private Integer orderid;
	private Integer status;
	private Integer isuser;
	/**
	 * resurl and resurl_small are Integers, while neturl and localurl are strings.
	 */
	private Integer resurl;
	private String neturl;
	private String localurl;
	private Integer resurl_small;
	private String info;

	public ChannelDomain() {
	}

	/**
	 * The argument order must match the field order exactly; several neighbouring arguments share
	 * a type, so a swap would still compile.
	 */
	public ChannelDomain(Integer id, Integer did, String name, Integer orderid, Integer status, Integer isuser, Integer resurl, String neturl, String localurl, Integer resurl_small, String info) {
		this.id = id;
		this.did = did;
		this.name = name;
		this.orderid = orderid;
		this.status = status;
		this.isuser = isuser;
		this.resurl = resurl;
		this.neturl = neturl;
		this.localurl = localurl;
		this.resurl_small = resurl_small;
		this.info = info;
	}

	public Integer getDid() {
		return did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getOrder and setOrder read and write the orderid field.
	 */
	public Integer getOrder() {
		return orderid;
	}

	public void setOrder(Integer orderid) {
		this.orderid = orderid;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsuser() {
		return isuser;
	}

	public void setIsuser(Integer isuser) {
		this.isuser = isuser;
	}

	public Integer getResurl() {
		return resurl;
	}

	public String getNeturl() {
		return neturl;
	}

	public String getLocalurl() {
		return localurl;
	}

	public Integer getResurl_small() {
		return resurl_small;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
