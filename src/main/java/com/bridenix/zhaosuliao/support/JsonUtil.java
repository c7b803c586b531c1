package com.bridenix.zhaosuliao.support;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Makes a clazz through its no-argument constructor and sets each field from the JSON key of
	 * the same name. Keys that are missing or null, and blank text for a number, leave the field as
	 * it is; numbers and text are converted to the field's type (String, int, long, double,
	 * boolean and their boxes).
	 */
	public static <T> T J2O(JSONObject json, Class<T> clazz) throws Exception {
		T obj = clazz.newInstance();
		// Only fields declared in clazz itself are set; inherited ones are not.
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod)
					|| !json.has(field.getName()) || json.isNull(field.getName())) {
				continue;
			}
			Object value = convert(json.get(field.getName()), field.getType());
			if (value != null) {
				field.setAccessible(true);
				field.set(obj, value);
			}
		}
		return obj;
	}

	private static Object convert(Object value, Class<?> type) {
		if (type == String.class) {
			// Any JSON value becomes its text, e.g. 12 gives "12" and an object gives its JSON
			// text.
			return value.toString();
		}
		if (value instanceof String && ((String) value).trim().length() == 0
				&& type != Boolean.class && type != boolean.class) {
			return null;
		}
		if (type == Integer.class || type == int.class) {
			// Numbers are truncated, e.g. 12.9 gives 12; text such as "12.5" throws and fails the
			// whole call.
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		}
		if (type == Long.class || type == long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
		}
		if (type == Double.class || type == double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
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
		// Other field types get the raw JSON value; field.set throws if the types do not match.
		return value;
	}
}
