package com.obvivio.updatemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialogs of the update: a title, a message, a button that goes ahead and one that
 * declines (a null listener just closes the dialog).
 */
public class DialogHelper {

	public static void Confirm(Context ctx, int titleId, int messageId, int okTextId,
			DialogInterface.OnClickListener okListener, int cancelTextId, DialogInterface.OnClickListener cancelListener) {
		// The ids are resolved against ctx's resources, then passed to the text version.
		Confirm(ctx, ctx.getText(titleId), ctx.getText(messageId), ctx.getText(okTextId), okListener,
				ctx.getText(cancelTextId), cancelListener);
	}

	public static void Confirm(Context ctx, CharSequence title, CharSequence message, CharSequence okText,
			DialogInterface.OnClickListener okListener, CharSequence cancelText,
			DialogInterface.OnClickListener cancelListener) {
		// The dialog shows at once. AlertDialog needs a context that can show a window, such as an
		// activity.
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).create().show();
	}
}
