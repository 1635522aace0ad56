// Stand-in for AndBase's AbLogUtil: debug log tagged with the class's simple name.
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

	public static void d(Class<?> clazz, String msg) {
		Log.d(clazz.getSimpleName(), String.valueOf(msg));
	}
}
