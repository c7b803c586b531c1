package com.bridenix.zhaosuliao.statistics;

import java.util.List;

/**
 * What StatisticalData posts: the device, the time of sending in seconds, the type and the
 * queued actions.
 */
public class UserData {
	private String uuid;
	private long time;
	private int type;
	private List<Action> data;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list appear here.
	 */
	public UserData(String uuid, long time, int type, List<Action> data) {
		this.uuid = uuid;
		this.time = time;
		this.type = type;
		this.data = data;
	}

	public String getUuid() {
		return uuid;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public List<Action> getData() {
		return data;
	}
}
