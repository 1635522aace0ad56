// Stand-in for AndBase's AbDialogUtil: a loading dialog, a view shown in a dialog at the given gravity,
// and removing that dialog again.
package com.ab.util;

import java.util.WeakHashMap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.fragment.AbLoadDialogFragment;

public class AbDialogUtil {

	private static final WeakHashMap<Context, Dialog> shown = new WeakHashMap<Context, Dialog>();

	public static AbLoadDialogFragment showLoadDialog(Context context, int indeterminateDrawable, String message) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(context);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.setPadding(30, 30, 30, 30);
		ImageView icon = new ImageView(context);
		icon.setImageResource(indeterminateDrawable);
		TextView text = new TextView(context);
		text.setText(message);
		box.addView(icon, new LinearLayout.LayoutParams(60, 60));
		box.addView(text);
		dialog.setContentView(box);
		dialog.setCancelable(true);
		dialog.show();
		return new AbLoadDialogFragment(dialog);
	}

	public static Dialog showDialog(View view, int gravity) {
		Context context = activityOf(view.getContext());
		removeDialog(context);
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		shown.put(context, dialog);
		return dialog;
	}

	public static void removeDialog(Context context) {
		Dialog dialog = shown.remove(activityOf(context));
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static Context activityOf(Context context) {
		Context c = context;
		while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != null) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? c : context;
	}
}
