package com.bridenix.zhaosuliao.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * One user action for the statistics queue: a name, a time and its attributes.
 */
public class Action {
	private String name;
	private long time;
	private Map<String, Object> attr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Map<String, Object> getAttr() {
		return attr;
	}

	public void setAttr(Map<String, Object> attr) {
		this.attr = attr;
	}

	/**
	 * Makes the map on first use; a repeated key replaces its value, and HashMap keeps no order.
	 */
	public void addAttrItem(String key, Object value) {
		if (attr == null) {
			attr = new HashMap<String, Object>();
		}
		attr.put(key, value);
	}
}
