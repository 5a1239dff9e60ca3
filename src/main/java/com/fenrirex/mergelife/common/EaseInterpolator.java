/*
 * Maps animation progress t onto an exponential ease curve chosen by EaseMode: IN starts slow, OUT
 * ends slow, and INOUT does both, each pinned at 0 and 1.
 */
package com.fenrirex.mergelife.common;

import android.view.animation.Interpolator;

public final class EaseInterpolator implements Interpolator {
	private EaseMode mode;

	public EaseInterpolator(EaseMode mode) {
		this.mode = mode;
	}

	@Override
	public final float getInterpolation(float t) {
		float result = 0.0f;

		if (mode == EaseMode.IN) {
			result = (float) (t == 0.0f ? 0.0f : Math.pow(2,
					10.0f * (t - 1.0f)));
		} else if (mode == EaseMode.OUT) {
			result = (float) (t >= 1.0f ? 1.0f : 1.0f + -Math.pow(2, -10.0f * t));
		} else if (mode == EaseMode.INOUT) {
			if (t == 0.0f)
				result = 0.0f;
			else if (t >= 1.0f)
				result = 1.0f;
			else {
				// Doubling t splits INOUT at the midpoint: t 0.25 becomes 0.5 and yields 0.5 ×
				// 2^-5 ≈ 0.0156.
				t *= 2;
				if (t < 1.0f) {
					result = (float) (0.5f * Math.pow(2, 10.0f * (t - 1.0f)));
				} else {
					result = (float) (0.5f * (-Math.pow(2, -10.0f * (t - 1.0f)) + 2.0f));
				}
			}
		}

		return result;
	}
}
