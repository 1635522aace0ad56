/*
 * An empty support-library Fragment subclass that adds no members of its own.
 */
package com.obvivio.modular.carbutler.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
