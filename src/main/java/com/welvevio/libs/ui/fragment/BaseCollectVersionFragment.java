/*
 * Fragment counterpart that calls the empty, overridable collectVersion hook on each start when
 * LibConfig enables it.
 */
package com.welvevio.libs.ui.fragment;

import android.support.v4.app.Fragment;

import com.welvevio.libs.LibConfig;

public class BaseCollectVersionFragment extends Fragment {
	@Override
	public void onStart() {
		super.onStart();
		if (LibConfig.collectVersionEnabled) {
			collectVersion();
		}
	}
	
	protected void collectVersion() {
	}
}
