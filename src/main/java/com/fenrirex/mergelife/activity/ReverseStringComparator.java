/*
 * Sorts strings in reverse natural order by negating compareTo, so "b" comes before "a". Any
 * non-String argument fails the cast.
 */
package com.fenrirex.mergelife.activity;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {
    ReverseStringComparator(MonitorVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        return -((String)obj).compareTo((String)obj1);
    }

    final MonitorVideoActivity activity;
}
