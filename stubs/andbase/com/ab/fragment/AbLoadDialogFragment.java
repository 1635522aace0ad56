// Stand-in for AndBase's AbLoadDialogFragment: a handle on a modal loading dialog (a plain Dialog, so that
// it shows at once even inside a running fragment transaction).
package com.ab.fragment;

import android.app.Dialog;

public class AbLoadDialogFragment {

	private final Dialog dialog;

	public AbLoadDialogFragment(Dialog dialog) {
		this.dialog = dialog;
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void loadFinish() {
		dismiss();
	}
}
