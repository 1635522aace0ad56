/*
 * Stand-in for AndBase's com.ab.http.AbStringHttpResponseListener: a listener that receives the
 * answer's body as text.
 */
package com.ab.http;

public class AbStringHttpResponseListener extends AbHttpResponseListener {

	/** HTTP 200: the body, decoded with the answer's charset (UTF-8 unless it names another). */
	public void onSuccess(int statusCode, String content) {
	}
}
