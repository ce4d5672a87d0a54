package com.mivorio.dev86290.app255876;

import android.database.DataSetObserver;

/**
 * Mirrors onChanged and onInvalidated onto the chooser's adapter after the base class handles each
 * one.
 */
final class ChooserDataObserver extends DataSetObserver
{

    public final void onChanged()
    {
        super.onChanged();
        chooserView.adapter.notifyDataSetChanged();
    }

    public final void onInvalidated()
    {
        super.onInvalidated();
        chooserView.adapter.notifyDataSetInvalidated();
    }

    final ActivityChooserView chooserView;

    ChooserDataObserver(ActivityChooserView activitychooserview)
    {
        chooserView = activitychooserview;
    }
}
