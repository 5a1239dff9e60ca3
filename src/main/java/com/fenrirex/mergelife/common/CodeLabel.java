/*
 * Pairs an integer code with a text label; both fields stay package-visible and mutable.
 */
package com.fenrirex.mergelife.common;

final class CodeLabel {
	int code;
	String label;

	CodeLabel(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
