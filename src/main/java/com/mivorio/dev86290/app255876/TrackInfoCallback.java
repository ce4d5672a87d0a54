/*
 * Receives loaded metadata for an item and shows the track info dialog for it. It removes loading
 * dialog 3, clears the running task, and fills the podcast's track-info fields from the item and
 * the metadata. It then resets the scroll, marks the info as showing, clears the pending item,
 * shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev86290.app255876;

final class TrackInfoCallback implements MetadataListener {
    final Podcast4736 podcast;
    final AudioItem item;

    TrackInfoCallback(Podcast4736 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(AudioMetadata metadata) {
        podcast.removeDialog(3);

        Podcast4736.clearTrackInfoTask(podcast);

        podcast.trackInfoTitle = item.getTitle();

        // With null metadata, artist, album and year become empty strings rather than null.
        if (metadata != null) {
            podcast.trackInfoArtist = metadata.getArtist();
            podcast.trackInfoAlbum = metadata.getAlbum();
            podcast.trackInfoYear = metadata.getYear();
        } else {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }

        podcast.trackInfoShoutcast = "";
        // The description field holds the item's URL, not text from the metadata.
        podcast.trackInfoDescription = item.getUrl();
        Podcast4736.resetTrackInfoScroll(podcast);
        podcast.showingTrackInfo = true;

        Podcast4736.clearTrackInfoItem(podcast);
        // All fields are filled before dialog 2 is shown.
        podcast.showDialog(2);

        AnalyticsHelper.sendLocalEvent("Podcast", "Show Track Info", "MediaMetadata");
    }
}
