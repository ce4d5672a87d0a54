package com.mivorio.dev86290.app255876;

/**
 * Declares no methods, so state changes are never reported through it.
 */
public interface StateListener {
}
