package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Utility class used to replace a view with another in a {@link ViewGroup}
 *
 */
public final class ViewReplacer {

	/**
	 * Replaces a view with another
	 * @param originalView		the original view
	 * @param newLayoutResId	resource identifier of the new view
	 * @return					the new view which replaces the original or <code>null</code>
	 * 							if the operation is not completed successfully 
	 */
	public static View replaceView(View originalView,int newLayoutResId) {
		if(originalView!=null) {
			LayoutInflater inflater=(LayoutInflater)originalView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(inflater!=null) {
				ViewGroup container=(ViewGroup)originalView.getParent();
				if(container!=null) {
					// The index is kept so the new view takes the old view's slot. Inflating with
					// attachToRoot false applies the container's layout params without adding the
					// view.
					int idx=container.indexOfChild(originalView);
					container.removeView(originalView);
					View newView=inflater.inflate(newLayoutResId, container, false);
					container.addView(newView,idx);
					return newView;
				}
			}
		}
		
		// Returns null when the original view, its inflater or its parent is null.
		return null;
	}
}
