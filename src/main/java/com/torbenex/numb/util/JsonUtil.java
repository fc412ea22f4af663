/*
 * Wraps org.json lookups so that a JSONException is printed and turned into null for objects and
 * arrays or "" for strings, letting callers test the result instead of catching.
 */
package com.torbenex.numb.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：JsonUtil.java 描述：JSON解析工具
 */

public class JsonUtil {
	/**
	 * Returns null on malformed JSON, so callers must check for null.
	 */
	public static JSONObject getJSONObject(String str) {
		JSONObject json;
		try {
			json = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public static JSONArray getJSONArray(String str) {
		JSONArray array;
		try {
			// As with getJSONObject, the result is null when the text is not a JSON array, for
			// example when it is an object.
			array = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	/**
	 * Returns null when the key is missing or is not an array.
	 */
	public static JSONArray getJSONArray(JSONObject json,String str) {
		JSONArray array;
		try {
			array = json.getJSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}
	
	/**
	 * Returns "" when the key is missing, so a missing key looks like an empty value.
	 */
	public static String getString(JSONObject str,String ele) {
		String array;
		try {
			// getString coerces other value types, so {"id":1001} gives "1001".
			array = str.getString(ele);
		} catch (JSONException e) {
			e.printStackTrace();
			array = "";
		}
		return array;
	}
	
	public static String getString(JSONArray str,int no) {
		String array;
		try {
			// An index past the end also gives "", the same as a missing key.
			array = str.getString(no);
		} catch (JSONException e) {
			e.printStackTrace();
			array = "";
		}
		return array;
	}
}
