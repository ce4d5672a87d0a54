/*
 * Marks the track info dialog as no longer showing when the user cancels it.
 */
package com.mivorio.dev86290.app255876;

import android.content.DialogInterface;

final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    final Podcast4736 podcast;

    TrackInfoCancelListener(Podcast4736 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        podcast.showingTrackInfo = false;
    }
}
