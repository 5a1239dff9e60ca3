/*
 * Abstract expandable-list adapter that meets GroupValueStore with a HashMap of int values keyed
 * by id. An id never set reads as 0, and setting an id again overwrites it. Subclasses still
 * supply every list method.
 */
package com.fenrirex.mergelife.adapter;

import android.widget.BaseExpandableListAdapter;

import com.fenrirex.mergelife.widget.GroupValueStore;

import java.util.HashMap;

public abstract class ValueMapExpandableAdapter extends BaseExpandableListAdapter
implements GroupValueStore {
    private HashMap valueMap = new HashMap();

    @Override
    public final int getValue(int id) {
        if (valueMap.containsKey(id)) {
            // The stored Integer is unboxed. containsKey runs first, so a missing id never reaches
            // the cast.
            return (int) valueMap.get(id);
        } else {
            return 0;
        }
    }

    @Override
    public final void setValue(int id, int value) {
        valueMap.put(id, value);
    }
}
