/*
 * Wraps one shared AbHttpUtil in static helpers for form and JSON POST requests. intoRequest must
 * run first, because until it does the static client is null and both post methods throw
 * NullPointerException. Each response goes to the listener passed with that call.
 */
package com.obvivio.httptools;

import android.content.Context;
import android.util.Log;

import com.ab.http.AbHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbJsonParams;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;

public class Request {
	private static AbHttpUtil mAbHttpUtil = null;

	public static void intoRequest(Context context) {
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// 1000 * 10 sets the timeout value to 10000.
		mAbHttpUtil.setTimeout(1000 * 10);
	}

	public static void Post(String URL, AbRequestParams params,
			AbHttpResponseListener abHttpResponseListner) {
		// A null params becomes an empty set, so the logging and the post below always receive an
		// object.
		if (params == null) {
			params = new AbRequestParams();
		}
		Log.i("Post", params.getParamString());
		mAbHttpUtil.post(URL, params, abHttpResponseListner);
	}
	public static void PostJson(String URL,final String JsonString,
			AbStringHttpResponseListener abStringHttpResonseListner) {
		
		// An anonymous AbJsonParams whose getJson returns the captured string unchanged;
		// JsonString is final so the inner class may capture it.
		AbJsonParams jsonParams = new AbJsonParams(){

			@Override
			public String getJson() {
				return JsonString;
			}
		};
		mAbHttpUtil.postJson(URL, jsonParams, abStringHttpResonseListner);
	}
	
	
}
