/*
 * Shows recently picked colours as a row of squares, newest at the left. addColor caps the list by
 * how many squares fit the view, and getColor turns a touch x into the colour under it using the
 * same square pitch as onDraw.
 */
package com.pellania.addtexttophoto;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class RecentColors extends View {
	ArrayList<Integer> colors = new ArrayList<Integer>();
	Rect rect;
	Paint paint;
	public RecentColors(Context context) {
		super(context);
		rect = new Rect();
		paint = new Paint();
	}
	public RecentColors(Context context, AttributeSet attrs) {
		super(context, attrs);
		rect = new Rect();
		paint = new Paint();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RecentColors(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rect = new Rect();
		paint = new Paint();
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RecentColors(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		rect = new Rect();
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Square side is the canvas height, limited to 32 when taller than 128; the gap is 10%, so
		// height 50 gives a 55-pixel pitch.
		int w = 32;
		int h = canvas.getHeight();
		if (h > 128)
			h = w;
		int shift = (int)(h*0.1f);
		canvas.drawColor(0xff222222);
		int startX = 0;
		for (int i = colors.size() - 1; i >= 0; i--){
			rect.set(startX, 0, startX + h, h);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colors.get(i));
			canvas.drawRect(rect, paint);
			startX = startX + h + shift;
		}
	}
	/**
	 * Capacity is width / (height + 10%); width 600 and height 50 give 10. A zero-height view or
	 * over 32 slots falls back to 10, and the oldest colour is dropped at capacity.
	 */
	public void addColor(int color){
		int h = getWidth();
		int w = getHeight();
		int shift = (int)(w*0.1f);
		int end = w + shift;
		int max_elements;
		if (end == 0)
			max_elements = 10;
		else
			max_elements = h / end; 
		if (max_elements > 32)	
			max_elements = 10;
		if (colors.size() >= max_elements){
			colors.remove(0);
		}
		colors.add(color);
	}
	/**
	 * Slot 0 is the newest colour. At height 50, x = 120 gives slot 2, the third newest. Past the
	 * last slot it returns 0, and negative slots clamp to the newest.
	 */
	public int getColor(int x){
		if (colors.size() == 0)
			return 0;
		int h = getHeight();
		if (h > 128)
			h = 32;
		int shift = (int)(h*0.1f);
		int end = h + shift;
		int i = x / end;
		if (i > colors.size()-1)
			return 0;
		else {
			i = colors.size()-1 - i;
			if (i < 0)
				i = 0;
			else if (i >= colors.size())
				i = colors.size() - 1;
			return colors.get(i);
		}
	}
	public int getNumberOfColors(){
		return colors.size();
	}
}
