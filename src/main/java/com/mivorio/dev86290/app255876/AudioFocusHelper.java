package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
   AudioManager audioManager;
   FocusListener listener;

   public AudioFocusHelper(Context context, FocusListener focusListener) {
      this.audioManager = (AudioManager)context.getSystemService("audio");
      this.listener = focusListener;
   }

   public final boolean requestFocus(int focusDuration) {
      // Stream 3 is STREAM_MUSIC; true only when the request is granted (1).
      return 1 == this.audioManager.requestAudioFocus(this, 3, focusDuration);
   }

   public final boolean abandonFocus() {
      return 1 == this.audioManager.abandonAudioFocus(this);
   }

   @Override
   public final void onAudioFocusChange(int focusChange) {
      if(this.listener != null) {
         switch(focusChange) {
         case -3:
            this.listener.onFocusLost(true);
            break;
         case -2:
         case -1:
            this.listener.onFocusLost(false);
            break;
         case 1:
            this.listener.onFocusGained();
         }
      }

   }
}
