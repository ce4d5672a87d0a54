/*
 * Removes loading dialog 3 and shows a long toast saying the track info could not be got, leaving
 * the task and item fields as they are.
 */
package com.mivorio.dev86290.app255876;

import android.widget.Toast;

final class TrackInfoToastRunnable implements Runnable {
    final Podcast4736 podcast;

    TrackInfoToastRunnable(Podcast4736 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
