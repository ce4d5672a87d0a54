/*
 * Decides on the first call whether the home button acts as Up, then returns that cached answer.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;

public final class HomeAsUpPolicy {
    private boolean useHomeAsUp;
    private boolean resolved;

    public boolean shouldUseHomeAsUp(Activity activity, String homeMode) {
        if (!resolved) {
            // True unless homeMode is "none" and no parent activity is declared; later homeMode
            // arguments are ignored.
            useHomeAsUp = !"none".equals(homeMode) || ActionBarHelper.getParentActivityName(activity) != null;
            resolved = true;
        }
        return useHomeAsUp;
    }
}
