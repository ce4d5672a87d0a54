/*
 * Callback contract with a preparation step and a step receiving an activity and view.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.view.View;

public interface ActivityViewListener {
	void onPrepare();
	
	void onAttach(Activity activity,View view);
}
