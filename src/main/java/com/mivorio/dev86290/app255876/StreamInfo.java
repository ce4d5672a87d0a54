package com.mivorio.dev86290.app255876;

/**
 * Both fields start empty; stationName is filled from the icy-name header.
 */
final class StreamInfo {
    String title = "";
    String stationName = "";
}
