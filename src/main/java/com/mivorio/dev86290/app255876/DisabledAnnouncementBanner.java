/*
 * Supplies an announcement banner that does nothing: it names no layout or stub, and every
 * inflate, show and enabled query returns false.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledAnnouncementBanner extends AnnouncementBanner {
	
	@Override
	protected final int getLayoutId() {
		// Zero is never a valid Android resource id, so no layout is named here.
		return 0;
	}
	
	@Override
	protected final int getStubId() {
		return 0;
	}

	@Override
	protected final boolean onInflated(final Activity activity, final View view) {
		return false;
	}
	
	@Override
	public final boolean show(final Activity activity) {
		return false;
	}
	
	@Override
	public final boolean show(final Activity activity, final ViewGroup viewGroup, final AdConfig config) {
		return false;
	}
	
	@Override
	protected final boolean isEnabled() {
		return false;
	}
}
