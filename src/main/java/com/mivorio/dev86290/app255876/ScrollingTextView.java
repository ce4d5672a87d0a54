/*
 * A TextView that reports itself as always focused, so TextView behaviour that needs focus, such
 * as a marquee, keeps running without real focus.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {
    public ScrollingTextView(Context context) {
        super(context);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    } 

    
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        // Only focus gains reach TextView; losses are dropped so its focus-dependent state is
        // kept.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
    	// Window focus losses are dropped the same way.
    	if (focused)
    		super.onWindowFocusChanged(focused);
    }
}
