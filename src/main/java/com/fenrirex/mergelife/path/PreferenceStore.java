/*
 * Contract for objects that read and write themselves through SharedPreferences.
 */
package com.fenrirex.mergelife.path;

import android.content.SharedPreferences;

public abstract class PreferenceStore {
	public abstract void load(SharedPreferences prefs);

	public abstract void save(SharedPreferences prefs);
}
