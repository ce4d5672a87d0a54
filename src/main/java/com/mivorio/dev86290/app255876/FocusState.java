/*
 * Three focus levels: none without ducking, none with ducking, and full focus.
 */
package com.mivorio.dev86290.app255876;

enum FocusState {
   NoFocusNoDuck,
   NoFocusCanDuck,
   Focused;
}
