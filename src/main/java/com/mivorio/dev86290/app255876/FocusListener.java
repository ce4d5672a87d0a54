/*
 * Receives focus gains and losses, with canDuck telling whether playback may go on at lower
 * volume.
 */
package com.mivorio.dev86290.app255876;

public interface FocusListener {
   void onFocusGained();

   void onFocusLost(boolean canDuck);
}
