/*
 * Records a signed-in user's mobile, token, follow contact and company name in two places. It
 * writes them into the in-memory MyApplication and stores them in preferences under fixed USER_*
 * keys, the same keys LogoutUtil removes.
 */
package com.bridenix.zhaosuliao.loginout;

import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

public class LoginUtil {
	public static void setLogin(
			MyApplication mapp,
			String mobile,
			String token,
			String follow,
			String followTel,
			String name
			) {
		mapp.setMobile(mobile);
    	mapp.setToken(token);
    	mapp.setFollow_name(follow);
    	mapp.setFollow_tel(followTel);
    	mapp.setCompany(name);
    	// Each preference key must match the one LogoutUtil removes, or that value would survive a
    	// logout.
    	SharePreferenceUtil.setValue(mapp, "USER_MOBILE", mobile);
    	SharePreferenceUtil.setValue(mapp, "USER_TOKEN", token);
    	SharePreferenceUtil.setValue(mapp, "USER_FOLLOW_NAME", follow);
    	SharePreferenceUtil.setValue(mapp, "USER_FOLLOW_TEL", followTel);
    	SharePreferenceUtil.setValue(mapp, "USER_COMPANY", name);
	}
}
