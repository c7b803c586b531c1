/*
 * Clears the signed-in user by blanking the MyApplication fields and removing the same USER_*
 * preference keys that LoginUtil writes.
 */
package com.bridenix.zhaosuliao.loginout;

import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

public class LogoutUtil {
	public static void setLogout(MyApplication mapp) {
		mapp.setCompany("");
    	mapp.setFollow_name("");
    	mapp.setMobile("");
    	mapp.setToken("");
    	// The follow telephone is reset to a fixed placeholder number instead of an empty string.
    	mapp.setFollow_tel("000-00000000");
    	SharePreferenceUtil.remove(mapp, "USER_MOBILE");
    	SharePreferenceUtil.remove(mapp, "USER_TOKEN");
    	SharePreferenceUtil.remove(mapp, "USER_FOLLOW_NAME");
    	SharePreferenceUtil.remove(mapp, "USER_FOLLOW_TEL");
    	SharePreferenceUtil.remove(mapp, "USER_COMPANY");
	}
}
