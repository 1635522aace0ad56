/*
 * Tells whether a string parses as a JSON object through org.json; a valid JSON array such as
 * [1,2] still counts as not JSON.
 */
package com.obvivio.demo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json验证器,用来验证json数据是否正确
 **/
public class JsonVerify {

	
	/*
	 * 当json字符串不正确的时候返回 true
	 * 否则返回 false
	 * */
	public static boolean isNotJson(String string) {

		return !isJson(string);
	}

	/*
	 * 当json字符串是正确的时候返回true 
	 * 否则返回false
	 * */
	public static boolean isJson(String strJson) {
		boolean is = true;
		try {
			new JSONObject(strJson);
		} catch (JSONException e1) {
			is = false;
		}
		return is;
	}

}
