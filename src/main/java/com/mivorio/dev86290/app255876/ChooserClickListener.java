/*
 * Routes user input on the chooser view. Tapping the default button launches the default activity.
 * Tapping expand or long-pressing the default button opens the popup. A list click either launches
 * an activity, sets a new default or expands to the full list. The selectingDefault flag on
 * chooserView carries the mode from the click that opened the popup to the later item click.
 */
package com.mivorio.dev86290.app255876;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles clicks and long clicks on the default activity button, clicks on the expand button, list
 * item clicks and popup dismissal. Any other view throws IllegalArgumentException.
 */
final class ChooserClickListener implements
        android.view.View.OnClickListener, android.view.View.OnLongClickListener, android.widget.AdapterView.OnItemClickListener, android.widget.PopupWindow.OnDismissListener
{
    
    public final void onClick(View view) {
        if(view == chooserView.defaultActivityButton)
        {
        	chooserView.dismissPopup();
            // Maps the default ResolveInfo back to its model index and asks the model for an
            // intent; a null intent launches nothing.
            Intent intent = chooserView.adapter.getDataModel().chooseActivity(chooserView.adapter.getDataModel().getActivityIndex(chooserView.adapter.getDefaultActivity()));
            if(intent != null)
            {
                chooserView.context.startActivity(intent);
            }
        } else
        if(view == chooserView.expandButton)
        {
        	// Clearing selectingDefault makes item clicks launch activities. A long click sets it, so
        	// item clicks change the default instead.
        	chooserView.selectingDefault = false;
        	chooserView.showPopup(chooserView.initialActivityCount);
        } else
        {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Forwards popup dismissal to the view's listener and tells the provider its sub-UI is hidden;
     * each step is skipped when its target is null.
     */
    public final void onDismiss() {
    	if(chooserView.onDismissListener != null)
    	{
    		chooserView.onDismissListener.onDismiss();
    	}
    	if(chooserView.provider != null)
    	{
    		chooserView.provider.subUiVisibilityChanged(false);
    	}
    }
 
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        switch(((ChooserAdapter)adapterview.getAdapter()).getItemViewType(i))
        {
        default:
            throw new IllegalArgumentException();

        case 1: // '\001'
        	// The see-all row reopens the popup with no row cap, listing every activity.
        	chooserView.showPopup(Integer.MAX_VALUE);
            break;

        case 0: // '\0'
        	chooserView.dismissPopup();
            if(chooserView.selectingDefault)
            {
                // Row 0 makes no change. Other row indexes go to setDefaultActivity as they are,
                // with no shift for a hidden default.
                if(i > 0)
                {
                    chooserView.adapter.getDataModel().setDefaultActivity(i);
                }
                break;
            }
            // When the default is hidden, row i is model index i+1, matching
            // ChooserAdapter.getItem; for example, row 0 launches model activity 1.
            if(!chooserView.adapter.isShowDefaultActivity())
            {
                i++;
            }
            Intent intent = chooserView.adapter.getDataModel().chooseActivity(i);
            if(intent != null)
            {
                chooserView.context.startActivity(intent);
            }
            break;
        }
    }
    
    public final boolean onLongClick(View view) {
        if(view == chooserView.defaultActivityButton)
        {
            // The popup opens only if the adapter has at least one row; returning true consumes
            // the long click either way.
            if(chooserView.adapter.getCount() > 0)
            {
            	chooserView.selectingDefault = true;
            	chooserView.showPopup(chooserView.initialActivityCount);
            }
        } else
        {
            throw new IllegalArgumentException();
        }
        return true;
    }
    
    final ActivityChooserView chooserView;

    ChooserClickListener(ActivityChooserView activitychooserview)
    {
        chooserView = activitychooserview;
    }
}
