/*
 * Draws a colour picker as stacked horizontal bars and converts marker positions on them into an
 * ARGB colour and back. In colour mode three bars (hue strip, a black-to-hue-to-white gradient,
 * and an alpha bar over a checkerboard) are centred at 1/4, 2/4 and 3/4 of the height; in gray
 * mode two bars sit at 1/3 and 2/3. updateColorFromPosition turns positions into currentColor,
 * updatePositionsFromColor does the reverse, and onDraw reads both. Positions need a laid-out
 * width, so a sync asked for too early is deferred through a flag that onDraw checks first.
 */
package com.pellania.addtexttophoto.views;

import runtime.Preconditions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.addtexttophoto.R;

import app.views.gesture.GestureHandler;

import kotlin.jvm.functions.Function2;

public final class ColorPicker extends View {
    public static final int INIT_VALUE;
    /**
     * Marker offset on the first bar in pixels from its left edge, clamped to 0 through width
     * minus twice horizontalPadding minus one.
     */
    public int selectedX;
    /**
     * Marker offset on the middle bar in colour mode: the left half encodes value, the right half
     * saturation.
     */
    public int selectedY;
    /**
     * Marker offset on the alpha bar, mapped linearly to alpha 0..255.
     */
    public int selectedAlpha;
    /**
     * Set when a colour-to-position sync was requested while the width was still 0; onDraw runs
     * the sync and clears it.
     */
    public boolean needsPositionSync;
    public boolean grayMode;
    /**
     * x,y pairs for the two gray-mode markers, passed to drawPoints.
     */
    public final float[] grayMarkerPoints;
    /**
     * x,y pairs for the three colour-mode markers.
     */
    public final float[] hueMarkerPoints;
    public float horizontalPadding;
    public float trackHeight;
    public float sliderHeight;
    public float thumbRadius;
    public final RectF barRect;
    /**
     * Splits the height into equal slots, 4 in colour mode and 3 in gray mode, so bar centres land
     * at height/divisor, twice that, and so on.
     */
    public float sectionDivisor;
    public int currentColor;
    public boolean showAlphaBar;
    public boolean sliding;
    public final GestureDetector gestureDetector;
    /**
     * Scratch HSV array shared by the bitmap, gradient and conversion methods; each use overwrites
     * all three entries first.
     */
    public final float[] hsvBuffer;
    /**
     * One Paint for every bar and marker; each shader set on it is cleared right after its draw so
     * later draws are not tinted by it.
     */
    public final Paint paint;
    public Bitmap hueStrip;
    public Bitmap alphaStrip;
    public LinearGradient hueGradient;
    public Function2 onColorChanged;
    public int unsetColor;
    public boolean initialized;

    public ColorPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Preconditions.checkParameterNotNull("context", context);
        Preconditions.checkParameterNotNull("attrs", attributeSet);
        this.grayMarkerPoints = new float[4];
        this.hueMarkerPoints = new float[6];
        this.horizontalPadding = 20.0f;
        this.trackHeight = 12.0f;
        this.sliderHeight = 16.0f;
        this.thumbRadius = 4.0f;
        this.unsetColor = -1;
        this.barRect = new RectF();
        this.sectionDivisor = 4.0f;
        this.currentColor = -65383;
        this.showAlphaBar = true;
        this.hsvBuffer = new float[3];
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(false);
        this.paint = paint;
        // The constant defaults above are replaced by dimension resources: padding becomes six
        // thumb radii and bar height two thumb radii.
        this.trackHeight = getContext().getResources().getDimensionPixelSize(R.dimen.color_picker_slider_height);
        this.horizontalPadding = ((float) getContext().getResources().getDimensionPixelSize(R.dimen.color_picker_thumb_radius)) * 6;
        this.sliderHeight = ((float) getContext().getResources().getDimensionPixelSize(R.dimen.color_picker_thumb_radius)) * 2;
        this.thumbRadius = getContext().getResources().getDimensionPixelSize(R.dimen.color_picker_thumb_radius);
        this.gestureDetector = new GestureDetector(context, new GestureHandler(0, this));
        // Posted because getWidth() is still 0 during construction; if layout has still not
        // happened, the call only sets needsPositionSync.
        post(this::updatePositionsFromColor);
    }

    /**
     * Builds both bitmaps from the current width; onDraw calls it while alphaStrip is null.
     */
    public final void rebuildBitmaps() {
        float trackWidth = getWidth() - (2 * this.horizontalPadding);
        float stripHeight = this.sliderHeight;
        // The old checkerboard is recycled before being replaced so its pixel memory is released.
        if (this.alphaStrip != null) {
            Bitmap bitmap = this.alphaStrip;
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Checkerboard at quarter resolution; it is scaled up when drawn behind the alpha bar
        int width = (int) (trackWidth / 4);
        int height = (int) (stripHeight / 4);
        this.alphaStrip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap checkerStrip = this.alphaStrip;
        Preconditions.checkNotNull(checkerStrip);
        Canvas stripCanvas = new Canvas(checkerStrip);
        // 2x2 tile with one diagonal in one colour and the other white; a REPEAT BitmapShader
        // tiles it into a checkerboard.
        Bitmap bmpCreated = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Preconditions.checkExpressionNotNull("createBitmap(...)", bmpCreated);
        Canvas canv = new Canvas(bmpCreated);
        Paint p = this.paint;
        p.setColor(-7303024);
        canv.drawPoint(0.0f, 0.0f, p);
        canv.drawPoint(1.0f, 1.0f, p);
        p.setColor(-1);
        canv.drawPoint(1.0f, 0.0f, p);
        canv.drawPoint(0.0f, 1.0f, p);
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        p.setShader(new BitmapShader(bmpCreated, tileMode, tileMode));
        stripCanvas.drawRect(0.0f, 0.0f, trackWidth, stripHeight, p);
        p.setShader(null);
        // One pixel per track column, so only the height is stretched when drawn.
        int width2 = (int) (getWidth() - (2 * this.horizontalPadding));
        this.hueStrip = Bitmap.createBitmap(width2, 1, Bitmap.Config.ARGB_8888);
        Bitmap hueBitmap = this.hueStrip;
        Preconditions.checkNotNull(hueBitmap);
        Canvas canv2 = new Canvas(hueBitmap);
        for (int i = 0; i < width2; i++) {
            float x = (float) i;
            float[] hsv = this.hsvBuffer;
            // Column i gets hue i/(width2-1)*360, so the first column is 0 degrees and the last
            // 360; with width2 = 880, column 440 gets about 180.2.
            hsv[0] = x / (width2 - 1) * 360;
            hsv[1] = 1.0f;
            hsv[2] = 1.0f;
            p.setColor(Color.HSVToColor(hsv));
            canv2.drawPoint(x, 0.0f, p);
        }
    }

    /**
     * Builds the middle-bar gradient for the hue under the first marker, using the same
     * column-to-hue mapping as the hue strip.
     */
    public final void updateHueGradient() {
        int width = (int) (getWidth() - (2 * this.horizontalPadding));
        float scaledHue = (float) this.selectedX / (width - 1) * 360;
        float[] hsv = this.hsvBuffer;
        hsv[0] = scaledHue;
        hsv[1] = 1.0f;
        hsv[2] = 1.0f;
        // Second bar runs from black through the pure hue to white
        int[] colors = {-16777216, Color.HSVToColor(hsv), -1};
        this.hueGradient = new LinearGradient(this.horizontalPadding, 0.0f, this.horizontalPadding + width, 0.0f, colors, null, Shader.TileMode.CLAMP);
    }

    /**
     * Divides each offset by the last usable column so the rightmost position gives full scale.
     */
    public final void updateColorFromPosition() {
        float trackWidth = (getWidth() - (2 * this.horizontalPadding)) - 1;
        if (this.grayMode) {
            // Gray mode uses one level for R, G and B; with trackWidth 879 and selectedX 439,
            // level = (int)(439/879*255) = 127.
            int colorValue = (int) ((this.selectedX / trackWidth) * 255.0f);
            int alphaValue = (int) ((this.selectedAlpha / trackWidth) * 255.0f);
            // Alpha goes in bits 24-31 and the same level in each of the red, green and blue
            // bytes.
            this.currentColor = ((colorValue << 16) & 16711680) | (alphaValue << 24) | ((colorValue << 8) & 65280) | (colorValue & 255);
            return;
        }
        float hue = this.selectedX / trackWidth * 360;
        float ySaturationRatio = this.selectedY / trackWidth;
        int alpha = (int) ((this.selectedAlpha / trackWidth) * 255.0f);
        // For ratios up to 0.5, saturation stays 1 and value ramps from 0 to 1; above it, value
        // stays 1 and saturation falls to 0. Ratio 0.25 gives saturation 1, value 0.5; ratio 0.75
        // gives saturation 0.5, value 1.
        float saturation = ySaturationRatio > 0.5f ? (1.0f - ySaturationRatio) / 0.5f : 1.0f;
        float value = ySaturationRatio > 0.5f ? 1.0f : ySaturationRatio / 0.5f;
        float[] hsv = this.hsvBuffer;
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        this.currentColor = Color.HSVToColor(alpha, hsv);
    }

    public final void setColor(int color, boolean detectGrayMode) {
        this.currentColor = color;
        if (detectGrayMode) {
            // Gray mode is on exactly when red, green and blue are equal, for example 128,128,128.
            this.grayMode = ((color >> 16) & 255) == ((color >> 8) & 255) && ((color >> 8) & 255) == (color & 255);
        }
        // Gray mode has two bars, so the height is split into thirds.
        this.sectionDivisor = this.grayMode ? 3.0f : 4.0f;
        updatePositionsFromColor();
        invalidate();
    }

    public final void updatePositionsFromColor() {
        // With no width there is no track to map onto, so the work is left to the next onDraw.
        if (getWidth() == 0) {
            this.needsPositionSync = true;
            return;
        }
        float trackWidth = getWidth() - (2 * this.horizontalPadding) - 1;
        if (this.grayMode) {
            // The blue byte serves as the gray level, since gray colours have equal channels.
            this.selectedX = (int) ((this.currentColor & 255) / 255.0f * trackWidth);
            this.selectedAlpha = (int) (((this.currentColor >> 24) & 255) / 255.0f * trackWidth);
        } else {
            int currentColorBuffer = this.currentColor;
            float[] hsvColor = this.hsvBuffer;
            Color.colorToHSV(currentColorBuffer, hsvColor);
            int alphaComponent = (this.currentColor >> 24) & 255;
            float hue = hsvColor[0];
            float saturation = hsvColor[1];
            float value = hsvColor[2];
            // Left half of the middle bar holds the value, right half the saturation
            float adjustedSaturation = saturation < 1.0f && value >= 1.0f ? 1.0f - (saturation * 0.5f) : value * 0.5f;
            this.selectedX = (int) (hue / 360.0f * trackWidth);
            this.selectedY = (int) (adjustedSaturation * trackWidth);
            this.selectedAlpha = (int) (alphaComponent / 255.0f * trackWidth);
        }
        if (this.selectedX < 0) {
            this.selectedX = 0;
        } else if (this.selectedX > trackWidth) {
            this.selectedX = (int) trackWidth;
        }
        if (this.selectedY < 0) {
            this.selectedY = 0;
        } else if (this.selectedY > trackWidth) {
            this.selectedY = (int) trackWidth;
        }
        if (this.selectedAlpha < 0) {
            this.selectedAlpha = 0;
        } else if (this.selectedAlpha > trackWidth) {
            this.selectedAlpha = (int) trackWidth;
        }
        // Runs after the offsets are final because the gradient is built from selectedX.
        updateHueGradient();
    }

    public final int getCurrentColor() {
        return this.currentColor;
    }

    public final boolean getGrayMode() {
        return this.grayMode;
    }

    public final Function2 getOnColorChanged() {
        return this.onColorChanged;
    }

    public final boolean getShowAlphaBar() {
        return this.showAlphaBar;
    }

    public final boolean getSliding() {
        return this.sliding;
    }

    /**
     * Bars are drawn first and markers last so the markers sit on top; each bar is sliderHeight
     * tall, centred on a multiple of height/sectionDivisor.
     */
    @Override
    public final void onDraw(Canvas canv) {
        Preconditions.checkParameterNotNull("canvas", canv);
        if (this.needsPositionSync) {
            this.needsPositionSync = false;
            updatePositionsFromColor();
        }
        float h;
        float y;
        float leftX;
        float trackWidthPx;
        float rightX;
        float barYMain;
        Paint p = this.paint;
        RectF r = this.barRect;
        if (this.grayMode) {
            // Built lazily because the bitmaps depend on the laid-out width.
            if (this.alphaStrip == null) {
                rebuildBitmaps();
            }
            float topY = (getHeight() / this.sectionDivisor) - (this.sliderHeight / 2.0f);
            float bottomY = (this.sliderHeight / 2.0f) + (getHeight() / this.sectionDivisor);
            leftX = this.horizontalPadding;
            int trackWidthInt = (int) (getWidth() - (2 * this.horizontalPadding));
            trackWidthPx = trackWidthInt;
            rightX = this.horizontalPadding + trackWidthInt;
            r.set(leftX, topY, rightX, bottomY);
            int[] grayGradientColors = {-16777216, -1};
            p.setShader(new LinearGradient(leftX, 0.0f, rightX, 0.0f, grayGradientColors, null, Shader.TileMode.CLAMP));
            canv.drawRect(r, p);
            p.setShader(null);
            if (this.showAlphaBar) {
                // The second bar is the first one shifted down by one slot.
                r.set(leftX, topY + (getHeight() / this.sectionDivisor), rightX, bottomY + (getHeight() / this.sectionDivisor));
                Bitmap bitmap = this.alphaStrip;
                Preconditions.checkNotNull(bitmap);
                // Checkerboard first, then a transparent-to-opaque gradient of the current colour
                // over it, so the bar shows the colour at each alpha.
                canv.drawBitmap(bitmap, null, r, p);
                int alphaGradientColors = 0;
                int[] grayAlphaGradientColors = {alphaGradientColors, this.currentColor | -16777216};
                p.setShader(new LinearGradient(leftX, 0.0f, rightX, 0.0f, grayAlphaGradientColors, null, Shader.TileMode.CLAMP));
                canv.drawRect(r, p);
                p.setShader(null);
            } else {
                r.set(leftX, topY + (getHeight() / this.sectionDivisor), rightX, bottomY + (getHeight() / this.sectionDivisor));
                int[] grayAltGradientColors = {-16777216, -1};
                p.setShader(new LinearGradient(leftX, 0.0f, rightX, 0.0f, grayAltGradientColors, null, Shader.TileMode.CLAMP));
                canv.drawRect(r, p);
                p.setShader(null);
            }
        } else {
            if (this.alphaStrip == null) {
                rebuildBitmaps();
            }
            float halfSlider = (this.sliderHeight / 2.0f);
            float topY3 = (getHeight() / this.sectionDivisor) - halfSlider;
            float bottomY3 = halfSlider + (getHeight() / this.sectionDivisor);
            leftX = this.horizontalPadding;
            int trackWidthInt2 = (int) (getWidth() - (2 * this.horizontalPadding));
            trackWidthPx = trackWidthInt2;
            rightX = this.horizontalPadding + trackWidthInt2;
            r.set(leftX, topY3, rightX, bottomY3);
            Bitmap hstrip = this.hueStrip;
            Preconditions.checkNotNull(hstrip);
            canv.drawBitmap(hstrip, null, r, p);
            // Alpha forced to full so the alpha bar's right end shows the colour without its own
            // transparency.
            int opaqueColor = this.currentColor | -16777216;
            r.set(leftX, topY3 + (getHeight() / this.sectionDivisor), rightX, bottomY3 + (getHeight() / this.sectionDivisor));
            // Covers a draw that comes before any position sync has built the gradient.
            if (this.hueGradient == null) {
                updateHueGradient();
            }
            p.setShader(this.hueGradient);
            canv.drawRect(r, p);
            p.setShader(null);
            if (this.showAlphaBar) {
                barYMain = topY3 + ((getHeight() / this.sectionDivisor) * 2);
                float alphaBottomY = bottomY3 + ((getHeight() / this.sectionDivisor) * 2);
                r.set(leftX, barYMain, rightX, alphaBottomY);
                Bitmap alphaStripPtr = this.alphaStrip;
                Preconditions.checkNotNull(alphaStripPtr);
                canv.drawBitmap(alphaStripPtr, null, r, p);
                int transparentSource = 0;
                int[] alphaBarGradientColors = {transparentSource, opaqueColor};
                p.setShader(new LinearGradient(leftX, 0.0f, rightX, 0.0f, alphaBarGradientColors, null, Shader.TileMode.CLAMP));
                canv.drawRect(r, p);
                p.setShader(null);
            } else {
                float barYAlt = topY3 + ((getHeight() / this.sectionDivisor) * 2);
                float bottomYAlt = bottomY3 + ((getHeight() / this.sectionDivisor) * 2);
                r.set(leftX, barYAlt, rightX, bottomYAlt);
                int[] altAlphaGradientColors = {-16777216, -1};
                p.setShader(new LinearGradient(leftX, 0.0f, rightX, 0.0f, altAlphaGradientColors, null, Shader.TileMode.CLAMP));
                canv.drawRect(r, p);
                p.setShader(null);
            }
        }
        // With round caps drawPoints draws each point as a circle whose diameter is the stroke
        // width; anti-aliasing is on only for these circles.
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setAntiAlias(true);
        if (this.grayMode) {
            h = (getHeight() / (float) this.sectionDivisor);
            y = this.horizontalPadding;
            float hueX = this.selectedX + y;
            float[] grayPath = this.grayMarkerPoints;
            grayPath[0] = hueX;
            grayPath[1] = h;
            grayPath[2] = y + this.selectedAlpha;
            grayPath[3] = 2 * h;
            p.setColor(-16777216);
            p.setStyle(Paint.Style.STROKE);
            // A slightly wider black pass under a white pass of four thumb radii leaves a thin
            // dark ring around each marker.
            p.setStrokeWidth(this.thumbRadius * 4.1f);
            canv.drawPoints(grayPath, p);
            p.setColor(-1);
            p.setStyle(Paint.Style.FILL);
            p.setStrokeWidth(this.thumbRadius * 4);
            canv.drawPoints(grayPath, p);
        } else {
            h = (getHeight() / (float) this.sectionDivisor);
            y = this.horizontalPadding;
            // Each marker sits on its bar's centre line at height/divisor, twice that and three
            // times that.
            float hx = this.selectedX + y;
            float[] huePath = this.hueMarkerPoints;
            huePath[0] = hx;
            huePath[1] = h;
            huePath[2] = this.selectedY + y;
            huePath[3] = 2 * h;
            huePath[4] = y + this.selectedAlpha;
            huePath[5] = h * 3;
            p.setColor(-16777216);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(this.thumbRadius * 4.2f);
            canv.drawPoints(huePath, p);
            p.setColor(-1);
            p.setStyle(Paint.Style.FILL);
            p.setStrokeWidth(this.thumbRadius * 4);
            canv.drawPoints(huePath, p);
        }
        // Leaves the shared Paint with anti-aliasing off for the next frame's bars, as set in the
        // constructor.
        p.setStrokeCap(Paint.Cap.SQUARE);
        p.setAntiAlias(false);
    }

    /**
     * The event is always reported as handled so the view keeps receiving the rest of the gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Preconditions.checkParameterNotNull("event", event);
        GestureDetector gestureDetector = this.gestureDetector;
        Preconditions.checkNotNull(gestureDetector);
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Action 1 is ACTION_UP; a finger lift the detector did not consume ends sliding.
        if (event.getAction() == 1) {
            this.sliding = false;
        }
        return true;
    }

    /**
     * Only assigns the field; markers and bars follow after updatePositionsFromColor and a redraw,
     * as setColor does.
     */
    public final void setCurrentColor(int i) {
        this.currentColor = i;
    }

    /**
     * Leaves sectionDivisor unchanged; setColor updates it.
     */
    public final void setGrayMode(boolean b) {
        this.grayMode = b;
    }

    public final void setOnColorChanged(Function2 colorChangeListener) {
        this.onColorChanged = colorChangeListener;
    }

    public final void setShowAlphaBar(boolean b) {
        this.showAlphaBar = b;
    }

    public final void setSliding(boolean b) {
        this.sliding = b;
    }

    static {
        INIT_VALUE = 0;
    }
}
