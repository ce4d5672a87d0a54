package com.mivorio.dev86290.app255876;

import android.database.DataSetObserver;

/**
 * Mirrors onChanged and onInvalidated onto chooserView.b after the base class handles each one.
 */
final class ChooserDataObserver extends DataSetObserver
{

    public final void onChanged()
    {
        super.onChanged();
        chooserView.b.notifyDataSetChanged();
    }

    public final void onInvalidated()
    {
        super.onInvalidated();
        chooserView.b.notifyDataSetInvalidated();
    }

    final ActivityChooserView chooserView;

    ChooserDataObserver(ActivityChooserView activitychooserview)
    {
        super();
        chooserView = activitychooserview;
    }
}
