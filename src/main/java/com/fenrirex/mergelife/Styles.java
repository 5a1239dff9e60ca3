package com.fenrirex.mergelife;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public final class Styles {

	/** The framework's background for gallery items. */
	public static final int[] gallery = { android.R.attr.galleryItemBackground };
}
