/*
 * An immutable carousel ad entry: its title, target link and image address, all text set once by
 * the constructor.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * 首页轮播广告
 */
public class PageOneDomain3 {
	private String title;
	private String link_url;
	private String ad_img;

	public PageOneDomain3(String title, String link_url, String ad_img) {
		this.title = title;
		this.link_url = link_url;
		this.ad_img = ad_img;
	}

	public String getTitle() {
		return title;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getAd_img() {
		return ad_img;
	}
}
