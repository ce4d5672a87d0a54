/*
 * Declares a public listener interface with no callback methods.
 */
package com.mivorio.dev86290.app255876;

public interface ActionListener {
}
