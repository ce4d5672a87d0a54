/*
 * Wraps the platform AudioManager's focus calls for music playback and forwards focus changes to a
 * FocusListener, reducing each change to lost, with a can-duck flag, or gained.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
   AudioManager audioManager;
   FocusListener listener;

   public AudioFocusHelper(Context context, FocusListener focusListener) {
      this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      this.listener = focusListener;
   }

   /**
    * focusDuration is passed as the duration hint, such as AUDIOFOCUS_GAIN or a transient gain
    * constant.
    */
   public final boolean requestFocus(int focusDuration) {
      // True only when the request is granted.
      return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, focusDuration);
   }

   public final boolean abandonFocus() {
      return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this);
   }

   @Override
   public final void onAudioFocusChange(int focusChange) {
      // Without a listener every change is dropped; any code not matched below is ignored as well.
      if(this.listener != null) {
         switch(focusChange) {
         // Only this transient loss allows playback to continue at lower volume, so canDuck is
         // true here and false for the two losses below.
         case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            this.listener.onFocusLost(true);
            break;
         case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
         case AudioManager.AUDIOFOCUS_LOSS:
            this.listener.onFocusLost(false);
            break;
         case AudioManager.AUDIOFOCUS_GAIN:
            this.listener.onFocusGained();
         }
      }

   }
}
