/*
 * Stand-in for AndBase's com.ab.http.AbHttpResponseListener (the library can't be had): the base of
 * the answer listeners that AbHttpUtil calls back on the main thread. No-op defaults.
 */
package com.ab.http;

public abstract class AbHttpResponseListener {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** Any answer but HTTP 200, a refused connection or a timeout. */
	public void onFailure(int statusCode, String content, Throwable error) {
	}

	/** After onSuccess or onFailure. */
	public void onFinish() {
	}
}
