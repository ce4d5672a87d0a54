package com.mivorio.dev86290.app255876;

final class ChooserLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{
    final ActivityChooserView chooserView;

    ChooserLayoutListener(ActivityChooserView activitychooserview)
    {
        chooserView = activitychooserview;
    }

    public final void onGlobalLayout()
    {
        if(chooserView.c())
        {
        	// Runs on every layout pass, but only while chooserView.c() is true. A hidden view
        	// dismisses f(), and a visible one shows f() again.
        	if(!chooserView.isShown())
            {
            	chooserView.f().dismiss();
            } else
            {
            	chooserView.f().show();
                if(chooserView.a != null)
                {
                	chooserView.a.subUiVisibilityChanged(true);
                }
            }
        }
    }
}
