/*
 * Clears showingTrackInfo when a dialog button is pressed, whichever button id it gets.
 */
package com.mivorio.dev86290.app255876;

import android.content.DialogInterface;

final class TrackInfoDismissListener implements DialogInterface.OnClickListener {
    final Podcast4736 podcast;

    TrackInfoDismissListener(Podcast4736 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        podcast.showingTrackInfo = false;
    }
}
