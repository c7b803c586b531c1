/*
 * Holds the app's custom permission name as a string constant.
 */
package com.bridenix.zhaosuliao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bridenix.zhaosuliao.permission.JPUSH_MESSAGE";
    }
}
