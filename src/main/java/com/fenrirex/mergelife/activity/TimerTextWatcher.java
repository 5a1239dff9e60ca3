package com.fenrirex.mergelife.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenrirex.mergelife.model.ContactEntry;

/**
 * Copies a device's timer text into the owner's entryTimers, keyed by the id of the entry at
 * position.
 */
final class TimerTextWatcher implements TextWatcher {
    final LinkageViewAdapter adapter;
    private final int position;

    TimerTextWatcher(LinkageViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Empty text, or a null entryTimers, leaves the map unchanged.
        if (!text.equals("")
                && adapter.owner.entryTimers != null) {
            // The label stands for 0, so "无穷" and "0" store the same value.
            if (text.equals("无穷")) {
                adapter.owner.entryTimers.put(
                        ((ContactEntry) adapter.items
                                .get(position)).getId(), 0);
            } else {
                adapter.owner.entryTimers.put(
                        ((ContactEntry) adapter.items
                                .get(position)).getId(), Integer
                        .parseInt(s.toString()));
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
