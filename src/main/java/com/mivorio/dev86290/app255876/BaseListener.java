package com.mivorio.dev86290.app255876;

/**
 * Marks the app's listener interfaces.
 */
interface BaseListener {
}
