/*
 * Pairs a resolved activity with a float weight, and compares, sorts, hashes and prints the item
 * by that weight.
 */
package com.mivorio.dev86290.app255876;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class ChooserItem
implements Comparable {
	final ChooserDataModel dataModel;
	public final ResolveInfo resolveInfo;
	public float weight;

	public ChooserItem(ChooserDataModel dataModel, ResolveInfo info) {
		this.dataModel = dataModel;
		this.resolveInfo = info;
	}

	@Override
	public final int compareTo(Object another) {
		// Subtracts the raw bit patterns with the other item first, so heavier items sort earlier;
		// for non-negative floats the bit order matches numeric order, e.g. this 2.0 against other
		// 1.0 gives a negative result.
		return Float.floatToIntBits(((ChooserItem) another).weight)-Float.floatToIntBits(weight);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ChooserItem other = (ChooserItem) obj;
		// Only the weight takes part, so items for different activities with equal weights are
		// equal and share a hash code.
		if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(weight);
		return result;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("resolveInfo:").append(resolveInfo.toString());
		// BigDecimal prints the float's exact binary value, e.g. 0.1f shows as
		// 0.100000001490116119384765625.
		sb.append("; weight:").append(new BigDecimal(weight));
		sb.append("]");
		return sb.toString();
	}
}
