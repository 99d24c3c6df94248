/*
 * Reads a scale gesture's horizontal or vertical span, returning the single combined span for both
 * axes below API 11, where per-axis spans are unavailable.
 */
package com.pellania.addtexttophoto;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ScaleGestureDetector;

public class ScaleGestureDetectorCompat
{
    private ScaleGestureDetectorCompat()
    {
    }

	@TargetApi(11)
	public static float getCurrentSpanX(ScaleGestureDetector d)
	{
		if(Build.VERSION.SDK_INT >= 11)
			return d.getCurrentSpanX();
		else
			return d.getCurrentSpan();
	}
	
	@TargetApi(11)
	public static float getCurrentSpanY(ScaleGestureDetector d)
	{
		if(Build.VERSION.SDK_INT >= 11)
			return d.getCurrentSpanY();
		else
			return d.getCurrentSpan();
	}

}
