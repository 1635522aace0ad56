// Stand-in for ShareSDK's entry point: a plain stand-in for a share service, which here is Android's own
// share chooser (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * An empty body, unlike ShareSDK, which initializes itself here.
	 */
	public static void initSDK(Context context) {
	}
}
