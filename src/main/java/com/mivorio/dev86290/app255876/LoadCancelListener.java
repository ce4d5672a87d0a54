/*
 * When the loading dialog is cancelled, cancels any running track-info task with interruption,
 * clears the pending item and the task, and removes dialog 3. With no task it does nothing.
 */
package com.mivorio.dev86290.app255876;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {
    final Podcast4736 podcast;

    LoadCancelListener(Podcast4736 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (podcast.trackInfoTask != null) {
            podcast.trackInfoTask.cancel(true);

            Podcast4736.clearTrackInfoItem(podcast);
            Podcast4736.clearTrackInfoTask(podcast);
            podcast.removeDialog(3);
        }
    }
}
