/*
 * Resolves a screen name relative to the app package and starts it. If the class is an Activity,
 * it is launched through an intent that passes through the ad hooks first. Otherwise an instance
 * is created and its runIntent methods are called with the activity. Checked reflection failures
 * are logged, and the call returns without throwing them.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher {
	public static void launchActivityByName(Activity context,
			String activityName, String trackerName) {
		// The name must be relative to the package: for example, activityName "settings.Main" with
		// package "a.b" resolves to "a.b.settings.Main".
		String fullName = context.getPackageName() + '.' + activityName;

		try {
			Class<?> childClass = Class.forName(fullName);

			if (Activity.class.isAssignableFrom(childClass)) {
				Intent intent = new Intent(context, childClass);
				// CLEAR_TOP makes an instance of the target already on the task come to the front
				// and finishes the activities above it, instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				launchIntent(context, intent);
			} else {
				Object intentRunner;
				Method[] methods;

				// Needs an accessible no-argument constructor; otherwise InstantiationException or
				// IllegalAccessException is caught below.
				intentRunner = childClass.newInstance();
				methods = childClass.getDeclaredMethods();
				// Only methods declared on this class are searched, not inherited ones, and each
				// one named runIntent is invoked with the activity. The screen is reported after
				// every call that returns normally.
				for (Method method : methods) {
					if (method.getName().equals("runIntent")) {
						try {
							// The return value is of no interest and hence unused.
							method.invoke(intentRunner, context);
							AnalyticsHelper.sendScreen(trackerName);
						} catch (InvocationTargetException itex) {
							itex.printStackTrace();
						}
					}
				}
			}
		} catch (ClassNotFoundException cnfe) {
			final String msg = "Unknown class '" + fullName + "' for '"
					+ trackerName + "' activity.";
			Log.e("ActivityLauncher", msg, cnfe);
		} catch (InstantiationException ie) {
			ie.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
	}

	/**
	 * Runs the pre-launch hook first, then hands a StartActivityRunnable for the intent to
	 * ActivityHooks.runAfterAd, so when the start happens is decided there.
	 */
	public static void launchIntent(Activity context,
			Intent intent) {
		ActivityHooks.beforeLaunch();
		ActivityHooks.runAfterAd(context, new StartActivityRunnable(context, intent));
	}
}
