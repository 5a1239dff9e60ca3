package com.fenrirex.mergelife.path;

import java.util.Comparator;
import java.util.Map;

// orders map entries by their numeric value, largest first
final class EntryValueComparator implements Comparator
{
	@Override
	public final int compare(Object o1, Object o2) {
		// Values are parsed from their string form. A non-numeric value throws
		// NumberFormatException, and a null value throws.
		Long v1 = Long.valueOf(((Map.Entry) o1).getValue().toString());
		Long v2 = Long.valueOf(((Map.Entry) o2).getValue().toString());

		return v2.compareTo(v1);
	}
}
