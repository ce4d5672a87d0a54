/*
 * Declares a public listener type that adds nothing to BaseListener.
 */
package com.mivorio.dev86290.app255876;

public interface PlaybackListener
extends 
BaseListener {
}
