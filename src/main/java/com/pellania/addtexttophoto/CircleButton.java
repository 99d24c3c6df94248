/*
 * Draws one sub-rectangle of a bitmap into a screen rectangle as a button. Pressing shifts the
 * drawn rectangle diagonally by but_shift pixels, and enabled state is kept as the paint alpha.
 */
package com.pellania.addtexttophoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleButton {

    Bitmap img;
    Rect frame;
    Paint paint;
    Rect imgFrame;
    Rect dstRect;
    /**
     * Static, so shared by every button; press and unpress must see the same value to return the
     * frame to its place.
     */
    public static int but_shift = 5;
    public int type = 0;
    private boolean pressed = false;
    public boolean hidden = false;

    /**
     * The rectangles are copied with set, so later changes to the caller's Rect objects do not
     * affect the button.
     */
    public CircleButton(Bitmap _img, Rect _frame, Rect _imgFrame, int _type) {
        img = _img;
        frame = new Rect();
        imgFrame = new Rect();
        type = _type;

        dstRect = new Rect();
        frame.set(_frame);
        imgFrame.set(_imgFrame);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public void draw(Canvas c) {
        c.drawBitmap(img, imgFrame, frame, paint);
    }

    public boolean isEnabled() {
        // Enabled only at full alpha and when not hidden; disable sets alpha 64.
        return paint.getAlpha() == 255 && !hidden;
    }

    public void press() {
        // The guard applies the shift only once however often press is called, and unpress undoes
        // it only once.
        if (pressed) return;
        pressed = true;
        frame.offset(but_shift, but_shift);
    }

    public void unpress() {
        if (!pressed) return;
        pressed = false;
        frame.offset(-but_shift, -but_shift);
    }

    public void show() {
        hidden = false;
    }

    public void hide() {
        hidden = true;
    }

    public boolean isPressed(){
        return pressed;
    }

    public void enable() {
        paint.setAlpha(255);
    }

    public void disable() {
        paint.setAlpha(64);
    }
}
