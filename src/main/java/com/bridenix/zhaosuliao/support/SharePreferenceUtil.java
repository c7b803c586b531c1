/*
 * Reads and writes single values in the private preferences file "user_zsl". Every method opens
 * the file lazily into the static sp on first use and shares it afterwards, so a Context passed in
 * later is used only while sp is still null.
 */
package com.bridenix.zhaosuliao.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Android系统的SharedPreference简单工具类
 */
public class SharePreferenceUtil {

    private static final String SharePreferncesName = "user_zsl";
    private static SharedPreferences sp;

    /**
     * 设置值
     *
     * @return true or false
     */
    public static boolean setValue(Context context, String key, Object obj) {
        if (sp == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            sp = context.getSharedPreferences(SharePreferncesName, context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = sp.edit();

        boolean b = false;
        // The value's runtime type picks the typed put; commit writes synchronously and returns
        // whether the write succeeded.
        if (obj instanceof String) {
            b = edit.putString(key, (String) obj).commit();
        } else if (obj instanceof Boolean) {
            b = edit.putBoolean(key, (Boolean) obj).commit();
        } else if (obj instanceof Float) {
            b = edit.putFloat(key, (Float) obj).commit();
        } else if (obj instanceof Integer) {
            b = edit.putInt(key, (Integer) obj).commit();
        } else if (obj instanceof Long) {
            b = edit.putLong(key, (Long) obj).commit();
        } else if (obj instanceof Set) {
            // A Set, a null or any other type, such as Double, writes nothing, and the method
            // returns false.
            new IllegalArgumentException("Value can not be Set object!");
        }
        return b;
    }


    public static boolean getBoolean(Context context, String key) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, context.MODE_PRIVATE);
        }
        // Missing keys read as false here, as "" for strings and as 0 for numbers. A stored value
        // of another type makes the typed getter throw ClassCastException.
        return sp.getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, context.MODE_PRIVATE);
        }
        return sp.getString(key, "");
    }

    public static Float getFloat(Context context, String key) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, context.MODE_PRIVATE);
        }
        return sp.getFloat(key, 0);
    }

    public static int getInt(Context context, String key) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, context.MODE_PRIVATE);
        }
        return sp.getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, context.MODE_PRIVATE);
        }
        return sp.getLong(key, 0);
    }


    /**
     * 删除
     */
    public static boolean remove(Context context, String key) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        // commit reports whether the removal was written to storage.
        return edit.commit();
    }
}
