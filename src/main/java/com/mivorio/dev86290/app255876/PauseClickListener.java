/*
 * Forwards a tap on its view to the episode's pausePlayback, passing no view details.
 */
package com.mivorio.dev86290.app255876;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
    final Podcast4736_Episode episode;

    PauseClickListener(Podcast4736_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onClick(View v) {
        episode.pausePlayback();
    }
}
