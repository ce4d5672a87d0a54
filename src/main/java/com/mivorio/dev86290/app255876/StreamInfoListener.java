package com.mivorio.dev86290.app255876;

public interface StreamInfoListener {
    /**
     * stationName is taken from icy-name.
     */
    void onStreamInfo(String streamTitle, String stationName);
}
