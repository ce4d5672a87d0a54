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
        if(chooserView.isShowingPopup())
        {
        	// Runs on every layout pass, but only while the popup shows. A hidden view dismisses it,
        	// and a visible one shows it again.
        	if(!chooserView.isShown())
            {
            	chooserView.getListPopupWindow().dismiss();
            } else
            {
            	chooserView.getListPopupWindow().show();
                if(chooserView.provider != null)
                {
                	chooserView.provider.subUiVisibilityChanged(true);
                }
            }
        }
    }
}
