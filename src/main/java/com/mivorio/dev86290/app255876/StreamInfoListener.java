package com.mivorio.dev86290.app255876;

public interface StreamInfoListener {
    /**
     * streamUrl receives the station name taken from icy-name.
     */
    void onStreamInfo(String streamTitle, String streamUrl);
}
