package com.mivorio.dev86290.app255876;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles clicks and long clicks on chooserView.h, clicks on chooserView.f, list item clicks and
 * popup dismissal. Any other view throws IllegalArgumentException.
 */
final class ChooserClickListener implements
        android.view.View.OnClickListener, android.view.View.OnLongClickListener, android.widget.AdapterView.OnItemClickListener, android.widget.PopupWindow.OnDismissListener
{
    
    public final void onClick(View view) {
        if(view == chooserView.h)
        {
        	chooserView.b();
            // The default activity is converted to its model index and then chosen. A null intent
            // starts nothing.
            Intent intent = chooserView.b.getDataModel().chooseActivity(chooserView.b.getDataModel().getActivityIndex(chooserView.b.getDefaultActivity()));
            if(intent != null)
            {
                chooserView.s.startActivity(intent);
            }
        } else
        if(view == chooserView.f)
        {
        	// Clearing o makes item clicks launch activities. A long click sets o to true, so item
        	// clicks change the default instead.
        	chooserView.o = false;
        	chooserView.showPopup(chooserView.p);
        } else
        {
            throw new IllegalArgumentException();
        }
    }
    
    public final void onDismiss() {
    	if(chooserView.n != null)
    	{
    		chooserView.n.onDismiss();
    	}
    	if(chooserView.a != null)
    	{
    		chooserView.a.subUiVisibilityChanged(false);
    	}
    }
 
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        switch(((ChooserAdapter)adapterview.getAdapter()).getItemViewType(i))
        {
        default:
            throw new IllegalArgumentException();

        case 1: // '\001'
        	// The "see all" row expands the list to Integer.MAX_VALUE entries.
        	chooserView.showPopup(0x7fffffff);
            break;

        case 0: // '\0'
        	chooserView.b();
            if(chooserView.o)
            {
                // In this mode nothing is launched. Position 0 is skipped because the default is
                // set only for i > 0.
                if(i > 0)
                {
                    chooserView.b.getDataModel().setDefaultActivity(i);
                }
                break;
            }
            if(!chooserView.b.isShowDefaultActivity())
            {
                // Reverses the hidden-default offset applied in ChooserAdapter.getItem.
                i++;
            }
            Intent intent = chooserView.b.getDataModel().chooseActivity(i);
            if(intent != null)
            {
                chooserView.s.startActivity(intent);
            }
            break;
        }
    }
    
    public final boolean onLongClick(View view) {
        if(view == chooserView.h)
        {
            // Does nothing on an empty list. The method returns true regardless, so the long click
            // is consumed.
            if(chooserView.b.getCount() > 0)
            {
            	chooserView.o = true;
            	chooserView.showPopup(chooserView.p);
            }
        } else
        {
            throw new IllegalArgumentException();
        }
        return true;
    }
    
    final ActivityChooserView chooserView;

    private ChooserClickListener(ActivityChooserView activitychooserview)
    {
        chooserView = activitychooserview;
    }

    ChooserClickListener(ActivityChooserView activitychooserview, byte byte0)
    {
        this(activitychooserview);
    }
}
