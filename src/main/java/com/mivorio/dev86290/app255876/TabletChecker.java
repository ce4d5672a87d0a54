/*
 * Calls a device a tablet when its display height exceeds 500 pixels. Metrics come from the
 * activity's window, or else from the context's resources. A null context counts as a tablet.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class TabletChecker {
	public static boolean isTablet(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		if(context!=null)
		{
			if(context instanceof Activity)
			{
				((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			}
			else
			{
				Resources res = context.getResources();
				if (res != null) {
					metrics = res.getDisplayMetrics();
				}
			}
		}
		
		return (context!=null && metrics!=null) ? metrics.heightPixels > 500 : true;
	}
}
