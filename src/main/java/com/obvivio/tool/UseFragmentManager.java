package com.obvivio.tool;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.List;

/**
 * Shows one fragment of a screen's list in its container and hides the others.
 */
public class UseFragmentManager {

	/**
	 * Shows target in the container, adding it on first use, and hides every other added fragment
	 * of the list. The callers number their lists differently, so the fragment argument alone
	 * decides what is shown; index is kept for their calls.
	 */
	public static void displayFragment(List<Fragment> fragments, Fragment target, int index,
			FragmentManager fm, int containerViewId) {
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : fragments) {
			// Null entries are skipped, and so are fragments never added.
			if (f != null && f != target && f.isAdded()) {
				ft.hide(f);
			}
		}
		if (target.isAdded()) {
			ft.show(target);
		} else {
			ft.add(containerViewId, target);
		}
		// Allowing state loss means a call after the activity has saved its state does not throw,
		// though that change may be missing after a restore.
		ft.commitAllowingStateLoss();
		// Runs the transaction now so isAdded() is already true on the next call. Otherwise a
		// quick second call could add the same fragment twice.
		fm.executePendingTransactions();
	}
}
