// Robolectric shadow: ViewSwitcher.getNextView agrees with the child Robolectric's ShadowViewAnimator shows.
package com.welvevio.shadows;

import android.view.View;
import android.widget.ViewSwitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric's ShadowViewAnimator keeps the shown child in a field of its own, so the framework's
 * getNextView (which reads ViewAnimator.mWhichChild, left at 0) always hands back child 1: a
 * TextSwitcher's setText then writes into a child that is not shown every second call. As on a
 * phone, the next view is the child that is not shown.
 */
@Implements(ViewSwitcher.class)
public class ShadowViewSwitcher extends org.robolectric.shadows.ShadowViewAnimator {

	@RealObject
	private ViewSwitcher realSwitcher;

	@Implementation
	protected View getNextView() {
		return realSwitcher.getChildAt(realSwitcher.getDisplayedChild() == 0 ? 1 : 0);
	}
}
