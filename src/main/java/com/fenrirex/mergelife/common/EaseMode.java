/*
 * Selects the curve EaseInterpolator applies: ease in, ease out, or both.
 */
package com.fenrirex.mergelife.common;

public enum EaseMode {
	IN, OUT, INOUT
}
