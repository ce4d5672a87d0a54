/*
 * Registered by the list activity in onStart and unregistered in onStop, it matches the ringtone
 * service's RINGTONE_SET and ERROR broadcasts, and neither branch has any effect.
 */
package com.mivorio.dev86290.app255876;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast4736$SetRingtoneReceiver extends BroadcastReceiver {
	final Podcast4736 activity;

	public Podcast4736$SetRingtoneReceiver(Podcast4736 podcast) {
		super();
		activity = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app255876.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.mivorio.dev86290.app255876.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
