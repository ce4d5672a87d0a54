package com.mivorio.dev86290.app255876;

/**
 * Fills the track-info fields from loaded metadata and swaps dialog 3 for dialog 2.
 */
final class TrackInfoCallback implements MetadataCallback {
    final Podcast4736 podcast;
    final AudioItem item;

    TrackInfoCallback(Podcast4736 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackMetadata metadata) {
        podcast.removeDialog(3);

        Podcast4736.clearTrackInfo(podcast);

        podcast.trackTitle = item.getTitle();

        // With null metadata, artist, album and genre become empty strings rather than null.
        if (metadata != null) {
            podcast.artist = metadata.getArtist();
            podcast.album = metadata.getAlbum();
            podcast.genre = metadata.getGenre();
        } else {
            podcast.artist = "";
            podcast.album = "";
            podcast.genre = "";
        }

        podcast.comment = "";
        podcast.uri = item.getUri();
        Podcast4736.fillTrackInfo(podcast);
        // The flag is set before the dialog shows. The cancel and dismiss listeners reset it.
        podcast.trackInfoShown = true;

        Podcast4736.refreshTrackInfo(podcast);
        podcast.showDialog(2);

        AnalyticsHelper.sendLocalEvent("Podcast", "Show Track Info", "MediaMetadata");
    }
}
