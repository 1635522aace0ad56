/*
 * Two static helpers that show a short toast: one with fixed network-timeout text, the other with
 * the given message.
 */
package com.obvivio.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts the HTTP answers show.
 */
public class ToastToThing {

	public static void toastToNetworkError(Context context) {
		Toast.makeText(context, "网络连接超时请重试", Toast.LENGTH_SHORT).show();
	}

	public static void toastToSome(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
