/*
 * One row of the region table, either a province or a city, carried as thirteen text columns.
 * Because it is Serializable, it can be handed between screens as one object. The no-argument
 * constructor and the full constructor give two ways to build it; once built, it offers only
 * getters.
 */
package com.bridenix.zhaosuliao.domain;

import java.io.Serializable;

/**
 * One CityData row (province at level 1, city at level 2); all columns kept as text.
 */
public class RegionDomain implements Serializable {
	/**
	 * Pinned so that serialized rows do not depend on the default id the runtime computes from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String pid;
	private String level;
	private String name;
	private String region_code;
	private String area_id;
	private String tree_path;
	private String full_name;
	private String short_name;
	private String createDate;
	private String updateDate;
	private String del_flag;
	private String remarks;

	public RegionDomain() {
	}

	/**
	 * The arguments follow the column order from id, pid, level, name and region_code through to
	 * remarks. All are strings, so a swapped pair compiles silently.
	 */
	public RegionDomain(String id, String pid, String level, String name, String region_code, String area_id, String tree_path, String full_name, String short_name, String createDate, String updateDate, String del_flag, String remarks) {
		this.id = id;
		this.pid = pid;
		this.level = level;
		this.name = name;
		this.region_code = region_code;
		this.area_id = area_id;
		this.tree_path = tree_path;
		this.full_name = full_name;
		this.short_name = short_name;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.del_flag = del_flag;
		this.remarks = remarks;
	}

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getRegion_code() {
		return region_code;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getTree_path() {
		return tree_path;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getShort_name() {
		return short_name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public String getDel_flag() {
		return del_flag;
	}

	public String getRemarks() {
		return remarks;
	}
}
