package com.mivorio.dev86290.app255876;

import android.database.DataSetObserver;

final class ChooserModelObserver extends DataSetObserver {

	ChooserModelObserver(ActivityChooserView activitychooserview) {
		chooserView = activitychooserview;
	}
	@Override
	public final void onChanged() {
		super.onChanged();
		// Every model change is forwarded to ActivityChooserView.access$2800, after the base class
		// call.
		ActivityChooserView.access$2800(chooserView);
	}

	final ActivityChooserView chooserView;
}
