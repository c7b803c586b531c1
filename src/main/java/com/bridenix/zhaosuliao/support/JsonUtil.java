package com.bridenix.zhaosuliao.support;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Makes a clazz through its no-argument constructor and sets each field from the JSON key of
	 * the same name. Keys that are missing or null leave the field as it is; numbers and text are
	 * converted to the field's type (String, int, long, double, float, boolean and their boxes).
	 */
	public static <T> T J2O(JSONObject json, Class<T> clazz) throws Exception {
		T obj = clazz.newInstance();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)
						|| !json.has(field.getName()) || json.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				field.set(obj, convert(json.get(field.getName()), field.getType()));
			}
		}
		return obj;
	}

	private static Object convert(Object value, Class<?> type) {
		if (type == String.class) {
			return value.toString();
		}
		if (type == Integer.class || type == int.class) {
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		}
		if (type == Long.class || type == long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
		}
		if (type == Double.class || type == double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
		}
		if (type == Float.class || type == float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
		}
		if (type == Boolean.class || type == boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				return ((Number) value).intValue() != 0;
			}
			String s = value.toString().trim();
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		return value;
	}
}
