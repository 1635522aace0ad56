// Stand-in for AndBase's AbFragment: a plain android.app.Fragment.
package com.ab.fragment;

import android.app.Fragment;

public class AbFragment extends Fragment {

	public AbFragment() {
	}
}
