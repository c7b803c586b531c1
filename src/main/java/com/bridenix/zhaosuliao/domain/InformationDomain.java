/*
 * Read-only article record with getters only; its fields are never set in this class.
 */
package com.bridenix.zhaosuliao.domain;

/**
 * One news article of a list.
 */
public class InformationDomain {
	private Integer id;
	private String title;
	private String description;
	private String image;
	/**
	 * A boxed Integer that may be null, so unboxing it directly can throw NullPointerException.
	 */
	private Integer isNew;
	private String inputTime;

	public InformationDomain() {
	}

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public String getInputTime() {
		return inputTime;
	}
}
