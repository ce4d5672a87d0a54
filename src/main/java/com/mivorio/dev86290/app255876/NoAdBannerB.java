/*
 * A banner that never appears: each show variant returns false, and it reports itself disabled and
 * not inflated. It supplies 0 for both resource ids.
 */
package com.mivorio.dev86290.app255876;

public final class NoAdBannerB extends com.mivorio.dev86290.app255876.AnnouncementBanner {
    @Override
    public final boolean show(android.app.Activity activity) {
        return false;
    }

    @Override
    public final boolean show(android.app.Activity activity, android.view.ViewGroup placeholder, com.mivorio.dev86290.app255876.AdConfig config) {
        return false;
    }

    @Override
    protected final boolean onInflated(android.app.Activity activity, android.view.View bannerView) {
        return false;
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final int getStubId() {
        // A resource id of 0 is the Android null id, so no stub can be found with it.
        return 0;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }
}
