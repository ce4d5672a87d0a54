package com.mivorio.dev86290.app255876;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
    final Podcast4736_Episode episode;

    private PauseClickListener(Podcast4736_Episode episode) {
        this.episode = episode;
    }

    /**
     * The byte argument is unused. It only gives this non-private constructor a signature distinct
     * from the private one.
     */
    PauseClickListener(Podcast4736_Episode episode, byte ignored) {
        this(episode);
    }

    @Override
    public final void onClick(View v) {
        episode.pausePlayback();
    }
}
