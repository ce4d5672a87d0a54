/*
 * Supplies a banner that acts exactly like DisabledAnnouncementBanner: no layout or stub ids, and
 * every show, inflate and enabled check returns false.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyAnnouncementBanner extends AnnouncementBanner {

	@Override
	protected final int getLayoutId() {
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
