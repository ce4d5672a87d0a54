package com.mivorio.dev86290.app255876;

import android.database.DataSetObserver;

final class ChooserModelObserver extends DataSetObserver {

	ChooserModelObserver(ActivityChooserView activitychooserview) {
		chooserView = activitychooserview;
	}
	@Override
	public final void onChanged() {
		super.onChanged();
		// Every model change updates the chooser view, after the base class
		// call.
		chooserView.updateAppearance();
	}

	final ActivityChooserView chooserView;
}
