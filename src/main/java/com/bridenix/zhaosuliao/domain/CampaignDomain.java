/*
 * Campaign record with getters only and a no-argument constructor; nothing in this class sets its
 * fields.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * One campaign; status 2 means it has ended.
 */
public class CampaignDomain {
	private String image;
	/**
	 * A boxed Integer that may be null, so compare it with equals or check for null before
	 * unboxing.
	 */
	private Integer status;
	private String time;
	private String title;
	private String remark;
	private String url;

	public CampaignDomain() {
	}

	public String getImage() {
		return image;
	}

	public Integer getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	public String getUrl() {
		return url;
	}
}
