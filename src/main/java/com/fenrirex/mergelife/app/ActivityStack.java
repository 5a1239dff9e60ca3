/*
 * Keeps a singleton list of weak references to activities, newest first, so they can be finished
 * together or removed one by one without holding them in memory.
 */
package com.fenrirex.mergelife.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Activity栈管理器
 * 
 */
public final class ActivityStack {
	private static ActivityStack instance;
	private final LinkedList activities = new LinkedList();
	
	private ActivityStack() {
	}
	
	public final static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}
	
	public final void push(Activity activity) {
		// The newest activity goes to the front, so finishAll closes from newest to oldest.
		activities.addFirst(new WeakReference(activity));
	}
	
	public final void finishAll() {
		for (ListIterator iter = activities.listIterator(); iter.hasNext();) {
			WeakReference ref = (WeakReference) iter.next();
			Activity activity = (Activity) ref.get();
			// Collected entries are skipped and left in the list.
			if (activity == null) {
				continue;
			}
			iter.remove();
			activity.finish();
		}
	}
	
	public final void remove(Activity target) {
		for (ListIterator iter = activities.listIterator(); iter.hasNext();) {
			WeakReference ref = (WeakReference) iter.next();
			Activity activity = (Activity) ref.get();
			// Only the first matching entry is removed.
			if (activity == target) {
				iter.remove();
				return;
			}
		}
	}
}
