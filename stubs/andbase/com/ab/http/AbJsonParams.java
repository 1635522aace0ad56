/*
 * Stand-in for AndBase's com.ab.http.AbJsonParams: the body of a JSON post.
 */
package com.ab.http;

public abstract class AbJsonParams {

	public abstract String getJson();
}
