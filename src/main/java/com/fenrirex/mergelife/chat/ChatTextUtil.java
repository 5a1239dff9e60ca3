package com.fenrirex.mergelife.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.DisplayUtil;

/**
 * Text of chat messages: the faces (image and text code of each), outgoing text made safe for a
 * packet body, faces shown as images, and the text put on the clipboard.
 */
public final class ChatTextUtil {

	public static final int[] faces = { R.drawable.face00, R.drawable.face01, R.drawable.face02,
			R.drawable.face03, R.drawable.face04, R.drawable.face05, R.drawable.face06,
			R.drawable.face07, R.drawable.face08, R.drawable.face09, R.drawable.face10,
			R.drawable.face11, R.drawable.face12, R.drawable.face13, R.drawable.face14,
			R.drawable.face15, R.drawable.face16, R.drawable.face17, R.drawable.face18,
			R.drawable.face19 };

	/**
	 * The text code of each face, in the order of faces; it is what the message carries.
	 */
	public static final String[] emojiTexts = { "/f00", "/f01", "/f02", "/f03", "/f04", "/f05",
			"/f06", "/f07", "/f08", "/f09", "/f10", "/f11", "/f12", "/f13", "/f14", "/f15", "/f16",
			"/f17", "/f18", "/f19" };

	/**
	 * The characters that delimit fields in a packet body, and the full-width forms that stand in
	 * for them in message text.
	 */
	private static final String reserved = "[]#";
	private static final String standIns = "［］＃";

	private static String replace(String text, String from, String to) {
		StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < sb.length(); i++) {
			int k = from.indexOf(sb.charAt(i));
			if (k >= 0) {
				sb.setCharAt(i, to.charAt(k));
			}
		}
		return sb.toString();
	}

	/**
	 * Outgoing text without surrounding blanks and with the body delimiters replaced, e.g. " a#b "
	 * gives "a＃b".
	 */
	public static String sanitize(String text) {
		return replace(text.trim(), reserved, standIns);
	}

	/**
	 * Shown message text back as the user typed it, e.g. "a＃b" gives "a#b".
	 */
	public static String toPlainText(String text) {
		return replace(text, standIns, reserved);
	}

	/**
	 * The message text with each face code shown as its image.
	 */
	public static CharSequence formatContent(Context context, String content) {
		SpannableString text = new SpannableString(content);
		int size = DisplayUtil.dip2px(context, 24);
		for (int i = 0; i < faces.length; i++) {
			int start = content.indexOf(emojiTexts[i]);
			while (start >= 0) {
				Drawable face = context.getResources().getDrawable(faces[i]);
				face.setBounds(0, 0, size, size);
				int end = start + emojiTexts[i].length();
				text.setSpan(new ImageSpan(face, ImageSpan.ALIGN_BOTTOM), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = content.indexOf(emojiTexts[i], end);
			}
		}
		return text;
	}
}
