/*
 * Treats any device that TabletChecker does not call a tablet as a phone.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;

public final class PhoneChecker {

	public static boolean isPhone(Context context) {
		return !TabletChecker.isTablet(context);
	}
}
