/*
 * Parcelable saved state carrying one int; writeToParcel writes it after the superclass state and
 * the Parcel constructor reads it back in that same order.
 */
package com.mivorio.dev86290.app255876;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState
  extends View.BaseSavedState
{
  public static final Parcelable.Creator<SlidingPanel$SavedState> CREATOR = new SavedStateCreator();
  int savedValue;
  
  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    super.writeToParcel(out, flags);
    out.writeInt(this.savedValue);
  }
  
  SlidingPanel$SavedState(Parcel in)
  {
    super(in);
    this.savedValue = in.readInt();
  }
}
