package com.bridenix.zhaosuliao.support;

import com.bridenix.zhaosuliao.MyApplication;

/**
 * A user has a business manager when a manager phone number is set and differs from the
 * placeholder "000-00000000".
 */
public class FollowerInfo {

    /**
     * 判断是不是用户的商务经理
     *
     * @param mapp 应用实例，从中取商经电话号码
     * @return 是否是商务经理
     */
    public static boolean isFollower(MyApplication mapp) {
        return StringUtils.isNotNull(mapp.getFollow_tel()) && !mapp.getFollow_tel().equals("000-00000000");
    }

    /**
     * 判断是不是用户的商务经理
     *
     * @param follow_tel 商经电话号码
     * @return 是否是商务经理
     */
    public static boolean isFollower(String follow_tel) {
        return StringUtils.isNotNull(follow_tel) && !follow_tel.equals("000-00000000");
    }
}
