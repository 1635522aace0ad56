/* Stand-in for the Baidu map SDK's initializer: the stand-in needs no set-up, so it does nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * Does nothing here; the Baidu SDK sets up its map engine.
	 */
	public static void initialize(Context context) {
	}
}
