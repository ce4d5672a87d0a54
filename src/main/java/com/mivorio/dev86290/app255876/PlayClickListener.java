package com.mivorio.dev86290.app255876;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
    final Podcast4736_Episode episode;

    PlayClickListener(Podcast4736_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onClick(View v) {
        // The analytics event is sent after startPlayback returns, whatever the play request did.
        episode.startPlayback(episode.playMode);
        AnalyticsHelper.sendEvent("Podcast Episode", "Play", "Podcast4736");
    }
}
