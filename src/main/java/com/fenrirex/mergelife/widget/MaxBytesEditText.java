/*
 * An EditText that limits how many bytes its text takes in StatusUtil's charset, rather than how
 * many characters it has.
 */
package com.fenrirex.mergelife.widget;

import java.io.UnsupportedEncodingException;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenrirex.mergelife.connection.StatusUtil;

/**
 * EditText whose text may not exceed a number of bytes in the protocol's charset.
 */
public class MaxBytesEditText extends EditText {

	public MaxBytesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxBytes(int maxBytes) {
		// Replaces every filter the view already had with this single byte filter.
		setFilters(new InputFilter[] { new MaxBytesFilter(maxBytes) });
	}

	static int byteCount(CharSequence text) {
		try {
			// An unsupported charset is turned into an IllegalStateException, so the filter cannot
			// silently let text through.
			return text.toString().getBytes(StatusUtil.getCharset()).length;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps as much of the typed text as fits into the bytes left. */
	static final class MaxBytesFilter implements InputFilter {
		final int maxBytes;

		MaxBytesFilter(int maxBytes) {
			this.maxBytes = maxBytes;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Counts the bytes of the text that stays, meaning everything before dstart and from
			// dend on, since the range between them is being replaced.
			int kept = byteCount(dest.subSequence(0, dstart)) + byteCount(dest.subSequence(dend, dest.length()));
			int left = maxBytes - kept;
			// Returning null tells the framework to accept the source unchanged.
			if (byteCount(source.subSequence(start, end)) <= left)
				return null;
			int i = start;
			while (i < end) {
				// The loop steps one code point at a time, so a surrogate pair is never split.
				int next = Character.offsetByCodePoints(source, i, 1);
				int size = byteCount(source.subSequence(i, next));
				// The first character that does not fit ends the loop. For example, with 2 bytes
				// left, a 3-byte character is dropped together with everything after it.
				if (size > left)
					break;
				left -= size;
				i = next;
			}
			// This may be empty, and then the edit inserts nothing.
			return source.subSequence(start, i);
		}
	}
}
