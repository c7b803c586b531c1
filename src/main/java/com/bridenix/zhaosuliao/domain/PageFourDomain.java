/*
 * An immutable news-list entry whose five text values are fixed by the constructor and only read
 * back afterwards.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * 资讯列表的一条；is_new 不为 "0" 时是新文章
 */
public class PageFourDomain {
	private String id;
	private String title;
	private String description;
	private String inputtime;
	private String is_new;

	/**
	 * The arguments are taken by position and all are strings, so swapping two at a call site
	 * compiles without any warning.
	 */
	public PageFourDomain(String id, String title, String description, String inputtime, String is_new) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.inputtime = inputtime;
		this.is_new = is_new;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getInputtime() {
		return inputtime;
	}

	public String getIs_new() {
		return is_new;
	}
}
