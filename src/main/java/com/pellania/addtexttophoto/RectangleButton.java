/*
 * Draws a tappable button from a background bitmap, an optional left icon and a text label, all
 * placed relative to frame. press and unpress shift frame diagonally so the next draw looks pushed
 * in. A single Paint is shared by both draw methods, so each method sets the colour it needs
 * before drawing.
 */
package com.pellania.addtexttophoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Rect;

public class RectangleButton {
	String text;
	/**
	 * Pixels frame moves on each axis while pressed.
	 */
	public static int but_shift = 5;
	public static final int TYPE_FROM_GALLERY = 0, TYPE_FROM_CAMERA = 1, TYPE_FROM_GOOGLE = 2, TYPE_SAF = 3, TYPE_SPEAKER = 4;
	Rect frame, leftImageFrame;
	Bitmap leftImage, background;
	Rect dstRect;
	Paint paint;
	/**
	 * Held for callers; nothing in this class reads it.
	 */
	public int type = TYPE_FROM_GALLERY;
	public boolean draw_line = true;
	boolean pressed = false;

	public RectangleButton(Bitmap image, Bitmap background, Rect frame,	Rect imageFrame, int type, String text) {
		this.frame = frame;
		this.leftImageFrame = imageFrame;
		this.leftImage = image;
		this.background = background;
		this.type = type;
		this.text = text;

		dstRect = new Rect();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Cap.ROUND);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);
	}
	public void draw(Canvas canvas) {
		canvas.drawBitmap(background, null, frame, paint);
		if (this.leftImage != null){
			// Icon height is 70% of the frame and its width keeps leftImageFrame's ratio. With
			// margin m = (frame height - icon height)/2, the icon sits 3m from the left and m from
			// the top: a 100-high frame gives a 70-high icon at x 45, y 15.
			float wh_ratio = leftImageFrame.width()/(leftImageFrame.height()*1f);
			int destinationHeight = (int) (frame.height()*0.7f);
			int destinationWidth = (int) (destinationHeight * wh_ratio);
			dstRect.set((frame.height() - destinationHeight)/2*3, (frame.height() - destinationHeight)/2, (frame.height() - destinationHeight)/2*3 + destinationWidth, (frame.height() - destinationHeight)/2 + destinationHeight);
			dstRect.offset(frame.left, frame.top);
			canvas.drawBitmap(this.leftImage, this.leftImageFrame, dstRect, paint);

			// Colour is reset here because drawCentered leaves the shared paint red.
			paint.setStrokeWidth(2);
			paint.setTextSize(frame.height() * 0.34f);
			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			int x = dstRect.right + (frame.right - dstRect.right)/2;
			// Only the first character is measured, reusing dstRect after the icon is drawn. text
			// must therefore hold at least one character. Half its height is added to centerY to
			// centre the baseline.
			paint.getTextBounds(text, 0, 1, dstRect);
			int y = dstRect.height()/2;
			y = frame.centerY() + y;
			canvas.drawText(text, x, y, paint);
		} else {
			paint.setStrokeWidth(2);
			paint.setTextSize(frame.height() * 0.34f);
			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			int x = (frame.left + frame.right)/2;
			paint.getTextBounds(text, 0, 1, dstRect);
			int y = dstRect.height()/2;
			y = frame.centerY() + y;
			canvas.drawText(text, x, y, paint);
		}
	}
	public void drawCentered(Canvas canvas) {
		// Needs leftImage set, since the icon fills the whole frame. The optional red line runs
		// corner to corner over 56% of the frame.
		canvas.drawBitmap(this.leftImage, this.leftImageFrame, frame, paint);

		if (draw_line) {
			int end_x = frame.centerX() + (int) (frame.width() * 0.28f);
			int end_y = frame.centerY() - (int) (frame.height() * 0.28f);
			int start_x = frame.centerX() - (int) (frame.width() * 0.28f);
			int start_y = frame.centerY() + (int) (frame.height() * 0.28f);
			paint.setColor(Color.RED);
			paint.setStrokeCap(Cap.ROUND);
			paint.setStrokeWidth(2);
			canvas.drawLine(end_x, end_y, start_x, start_y, paint);
		}
	}
	/**
	 * The pressed flag keeps shifts paired, so repeated presses move frame only once. The caller's
	 * Rect is moved, since frame is stored by reference.
	 */
	public void press() {
		if (pressed)
			return;

		pressed = true;
		frame.offset(but_shift, but_shift);
	}
	public void unpress() {
		if (!pressed)
			return;
		pressed = false;
		frame.offset(-but_shift, -but_shift);
	}
}
