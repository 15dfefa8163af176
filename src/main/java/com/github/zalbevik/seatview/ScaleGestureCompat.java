/*
 * Static helpers that return a scale gesture's horizontal and vertical spans, reading the
 * detector's per-axis values on Honeycomb and later.
 */
package com.github.zalbevik.seatview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ScaleGestureDetector;

/**
 * Helper for wrapping the API 11 change of {@link ScaleGestureDetector}'s
 * span values.
 */
public class ScaleGestureCompat {

	/**
	 * A private constructor keeps this a holder of static methods only.
	 */
	private ScaleGestureCompat() {};
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static float getCurrentSpanX(ScaleGestureDetector detector) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return detector.getCurrentSpanX();
		} else {
			// Before Honeycomb only one combined span exists, so both axes return the same value.
			return detector.getCurrentSpan();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static float getCurrentSpanY(ScaleGestureDetector detector) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return detector.getCurrentSpanY();
		} else {
			return detector.getCurrentSpan();
		}
	}

}
