/*
 * Turns JSON strings into objects with a shared Gson instance, and reads the "action" field of a
 * JSON object. Null marks input that is skipped or cannot be parsed.
 */
package com.cyrovel.travel.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ParmsJson {
	protected static Gson gson = new GsonBuilder().disableHtmlEscaping()
			.create();// 解析泛型json

	/**
	 * Input counts as worth parsing only when HelpTools.isEmpty rejects it and it has at least
	 * five characters.
	 */
	private static Boolean isNeedAnnlysis(String json) {
		if (HelpTools.isEmpty(json)) {
			return false;
		} else if (json.length() < 5) {
			return false;
		} else {
			return true;
		}
	}

	public static String getValueStr(JSONObject object, String name) {
		String value = null;
		try {
			value = object.getString(name);
		} catch (JSONException e) {
		}
		return value;
	}

	/**
	 * Gives null for short input or any exception, which is only printed; the result is cast to T
	 * without a check.
	 */
	public static <T> T stringToGson(String json, Type type) {
		Object jsonWrapper = null;
		try {
			if (isNeedAnnlysis(json)) {

				jsonWrapper = gson.fromJson(json, type);
			}
		} catch (Exception e) {
			System.out.println("json is wrong" + e);
		}
		return (T) jsonWrapper;
	}

	/**
	 * Null when the input is too short, is not a JSON object, or has no string-readable "action".
	 */
	public static String getAction(String json) {
		String action = null;
		if (isNeedAnnlysis(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				action = getValueStr(jsonObject, "action");
			} catch (JSONException e) {
			}
		}
		return action;
	}

}
