/*
 * Application-wide state shared by activities. On process start it restores mobile, token, follow
 * name and phone, company and the first-use value from shared preferences, and gives UserDomain a
 * static reference to this instance. It also keeps a String-to-Object map that callers put, read
 * and remove by key, duplicate-free lists of ImageViews and Integer click statuses, and the action
 * queue that BaseActivity uploads on stop.
 */
package com.bridenix.zhaosuliao;

import android.app.Application;
import android.widget.ImageView;

import com.bridenix.zhaosuliao.collection.NoDuplicatesArrayList;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.statistics.Action;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application{
	/**
	 * setDeliver replaces the whole map, so references held to the old map stop seeing new
	 * entries.
	 */
	private HashMap<String, Object> deliver=new HashMap<String, Object>();
	private String mobile;
	private String token;
	private String follow_name;
	private String follow_tel;
	private String company;
	private String linkman;
	private Integer first_use;
	public Integer getFirst_use() {
		return first_use;
	}


	public void setFirst_use(Integer first_use) {
		this.first_use = first_use;
	}

	/**
	 * Fallback for follow_tel when the stored preference value is empty.
	 */
	public static final String default_tel="020-83939808";
	
	private NoDuplicatesArrayList<ImageView> dot_tips=new NoDuplicatesArrayList<ImageView>();
	private NoDuplicatesArrayList<Integer> info_click_status=new NoDuplicatesArrayList<Integer>();
	
    /**
     * Public and unsynchronized; BaseActivity checks its size in onStop to decide whether to post
     * it.
     */
    public List<Action> data = new ArrayList<Action>();
	
	public HashMap<String, Object> getDeliver() {
		return deliver;
	}


	public void setDeliver(HashMap<String, Object> deliver) {
		this.deliver = deliver;
	}

	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
	}

	public String getFollow_name() {
		return follow_name;
	}


	public void setFollow_name(String follow_name) {
		this.follow_name = follow_name;
	}
	
	public String getFollow_tel() {
		return follow_tel;
	}


	public void setFollow_tel(String follow_tel) {
		this.follow_tel = follow_tel;
	}

	public void addDeliver(String key ,Object value){
		deliver.put(key, value);
	}
	public Object getDeliverValue(String key){
		return deliver.get(key);
	}
	
	public void removeDeliverValue(String key){
		deliver.remove(key);
	}



	public String getCompany() {
		return company;
	}


	public void setCompany(String company) {
		this.company = company;
	}
	
	public void onCreate() {
		super.onCreate();
		UserDomain.app = this;
		mobile=SharePreferenceUtil.getString(this, "USER_MOBILE");
		token=SharePreferenceUtil.getString(this, "USER_TOKEN");
		follow_name=SharePreferenceUtil.getString(this, "USER_FOLLOW_NAME");
		follow_tel=SharePreferenceUtil.getString(this, "USER_FOLLOW_TEL");
		// Only an empty stored value falls back to default_tel; calling equals on the literal
		// means a null value stays null without throwing.
		if ("".equals(follow_tel))
			follow_tel=default_tel;
		company=SharePreferenceUtil.getString(this, "USER_COMPANY");
		first_use=SharePreferenceUtil.getInt(this, "USER_FIRST_USE");
		
		
	}
	
	public void onTerminate() {
		super.onTerminate();
	}


	public ImageView getDot_tips(int index) {
		return dot_tips.get(index);
	}


	public void addDot_tips(ImageView dot_tip) {
		dot_tips.add(dot_tip);
	}


	public String getLinkman() {
		return linkman;
	}


	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}


	public NoDuplicatesArrayList<Integer> getInfo_click_status() {
		return info_click_status;
	}


	public void setInfo_click_status(NoDuplicatesArrayList<Integer> info_click_status) {
		this.info_click_status = info_click_status;
	}
	public void setInfo_click_status_value(Integer value) {
		this.info_click_status.add(value);
	}

}
