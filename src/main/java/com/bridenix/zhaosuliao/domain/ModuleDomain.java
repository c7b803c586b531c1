package com.bridenix.zhaosuliao.domain;

/**
 * Name and info the server gives a home-grid channel (by did).
 */
public class ModuleDomain {
	/**
	 * Pairs with ChannelDomain.did to find the channel that gets this name and info.
	 */
	private Integer did;
	private String name;
	private String info;

	public ModuleDomain() {
	}

	public Integer getDid() {
		return did;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}
}
