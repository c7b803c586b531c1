package com.bridenix.zhaosuliao.domain;

/**
 * A name to pick and its A-Z sort letter ("#" for any other).
 */
public class CateSelectorDomain {
	private String name;
	/**
	 * Adapters read its first character, so it must not be empty.
	 */
	private String sortLetters;

	public CateSelectorDomain(String name, String sortLetters) {
		this.name = name;
		this.sortLetters = sortLetters;
	}

	public String getName() {
		return name;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
