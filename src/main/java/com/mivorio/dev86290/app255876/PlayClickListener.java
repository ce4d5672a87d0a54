package com.mivorio.dev86290.app255876;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
    final Podcast4736_Episode episode;

    private PlayClickListener(Podcast4736_Episode episode) {
        this.episode = episode;
    }

    /**
     * The byte argument is unused. It only gives this non-private constructor a signature distinct
     * from the private one.
     */
    PlayClickListener(Podcast4736_Episode episode, byte ignored) {
        this(episode);
    }

    @Override
    public final void onClick(View v) {
        // The analytics event is sent after startPlayback returns, whatever the play request did.
        episode.startPlayback(episode.playMode);
        AnalyticsHelper.sendEvent("Podcast Episode", "Play", "Podcast4736");
    }
}
