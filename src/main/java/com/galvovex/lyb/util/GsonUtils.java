/*
 * Parses JSON text into the given class with a new Gson for each call; empty text yields null.
 */
package com.galvovex.lyb.util;

import com.google.gson.Gson;

/**
 * JSON与对象的转换
 */
public class GsonUtils {

	public static <T> T string2Object(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
