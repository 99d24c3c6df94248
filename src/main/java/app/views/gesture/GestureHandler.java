/*
 * Turns gesture-detector callbacks into state changes on one of two custom views, chosen by kind:
 * a ColorPicker with stacked horizontal slider tracks, or a horizontally scrolled RulerDecimal.
 * For the picker, onDown hit-tests the thumbs and stores the grabbed track in unsetColor, and
 * onScroll then moves only that track. For the ruler, onDown stops any motion, onScroll shifts
 * scrollOffset and onFling hands motion to its scroller. Taps jump to the tapped spot. Each
 * position change is clamped to range, the view is invalidated and the view's listener, when set,
 * is notified.
 */
package app.views.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.addtexttophoto.views.ColorPicker;
import com.pellania.addtexttophoto.views.RulerDecimal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * One instance serves one view, and each private handler casts view to the class that kind
 * selects, so a mismatched pair throws ClassCastException on the first event.
 */
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    // 0 drives a ColorPicker, any other value a RulerDecimal
    public final int kind;
    public final View view;

    public GestureHandler(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        switch (kind) {
            case 0: return onDown0(e);
            default: return onDown1(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1,
                           MotionEvent e2,
                           float velocityX, float velocityY) {
        switch (kind) {
            // Only the ruler reacts to flings; the picker falls back to the default, which returns
            // false.
            case 1: return onFling1(e2, velocityX, velocityY);
            default: return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1,
                            MotionEvent e2,
                            float distanceX, float distanceY) {
        switch (kind) {
            case 0: return onScroll0(e2, distanceX, distanceY);
            default: return onScroll1(e2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        switch (kind) {
            case 0: return onSingleTapUp0(e);
            default: return onSingleTapUp1(e);
        }
    }

    /**
     * A thumb counts as hit when the touch lies within trackHeight horizontally of its position
     * (shifted by horizontalPadding) and within radius vertically of its track line. For example,
     * with height 400 in normal mode, sectionH is 100 and the lines sit at y 100, 200 and 300;
     * with trackHeight 30, radius is min(50, 30) = 30.
     */
    private boolean onDown0(MotionEvent e) {
        ColorPicker colorPicker = (ColorPicker) view;
        // Marks a fresh gesture so that onScroll0 discards the first scroll event that follows.
        colorPicker.initialized = true;

        float x = e.getX();
        float y = e.getY();
        int slideKind;
        // Gray mode tests only two thumbs, so here slideKind is never 1.
        if (colorPicker.grayMode) {
            float sectionH = colorPicker.getHeight() / colorPicker.sectionDivisor;
            float radius = Math.min(sectionH / 2, colorPicker.trackHeight);
            float hueDistance = Math.abs(x - (colorPicker.selectedX + colorPicker.horizontalPadding));
            float hueY = Math.abs(y - sectionH);
            float alphaDistance = Math.abs(x - (colorPicker.selectedAlpha + colorPicker.horizontalPadding));
            float alphaY = Math.abs(y - 2 * sectionH);
            // Tracks are tested top to bottom, so where hit areas overlap the upper track wins.
            if (hueDistance < colorPicker.trackHeight && hueY < radius) {
                slideKind = 0;
            } else if (alphaDistance < colorPicker.trackHeight && alphaY < radius) {
                slideKind = 2;
            } else {
                slideKind = -1;
            }
        } else {
            float sectionH = colorPicker.getHeight() / 4.0f;
            float radius = Math.min(sectionH / 2, colorPicker.trackHeight);
            float hueDistance = Math.abs(x - (colorPicker.selectedX + colorPicker.horizontalPadding));
            float hueY = Math.abs(y - sectionH);
            float satDistance = Math.abs(x - (colorPicker.selectedY + colorPicker.horizontalPadding));
            float satY = Math.abs(y - 2 * sectionH);
            float alphaDistance = Math.abs(x - (colorPicker.selectedAlpha + colorPicker.horizontalPadding));
            float alphaY = Math.abs(y - 3 * sectionH);
            if (hueDistance < colorPicker.trackHeight && hueY < radius) {
                slideKind = 0;
            } else if (satDistance < colorPicker.trackHeight && satY < radius) {
                slideKind = 1;
            } else if (alphaDistance < colorPicker.trackHeight && alphaY < radius) {
                slideKind = 2;
            } else {
                slideKind = -1;
            }
        }
        // unsetColor carries the grabbed track (0, 1 or 2 from top, -1 for none) over to
        // onScroll0.
        colorPicker.unsetColor = slideKind;
        colorPicker.setSliding(slideKind != -1);

        // The gesture is accepted only when a thumb was hit.
        return colorPicker.getSliding();
    }

    /**
     * Any touch cancels a running scroller animation and snap state, then flags the next scroll as
     * the first of this drag.
     */
    private boolean onDown1(MotionEvent e) {
        RulerDecimal rulerDecimal = (RulerDecimal) view;
        rulerDecimal.scroller.forceFinished(true);
        rulerDecimal.snapping = false;
        rulerDecimal.snapPending = false;
        rulerDecimal.firstScroll = true;

        // A disabled ruler declines the gesture.
        return rulerDecimal.isEnabled();
    }

    /**
     * Flings start from the current scrollOffset with the horizontal velocity negated, because the
     * offset moves against the finger. The range is minScroll..maxScroll, and the vertical range
     * of 0..0 keeps y fixed.
     */
    private boolean onFling1(MotionEvent e2, float velocityX, float velocityY) {
        RulerDecimal rulerDecimal = (RulerDecimal) view;
        if (!rulerDecimal.isEnabled()) return false;

        int startX = rulerDecimal.scrollOffset;
        rulerDecimal.scroller.forceFinished(true);
        rulerDecimal.scroller.fling(
                startX, 0, -(int) velocityX, (int) velocityY,
                rulerDecimal.minScroll, rulerDecimal.maxScroll, 0, 0
        );
        // Marks a snap as pending after the fling and asks for a redraw on the next animation
        // frame.
        rulerDecimal.snapPending = true;
        rulerDecimal.postInvalidateOnAnimation();

        return true;
    }

    private boolean onScroll0(MotionEvent e2, float distanceX, float distanceY) {
        ColorPicker colorPicker = (ColorPicker) view;
        // The first scroll event after touch down is ignored
        if (colorPicker.initialized) {
            colorPicker.initialized = false;
            return true;
        }

        // Scrolls that began off every thumb are consumed but change nothing.
        if (!colorPicker.getSliding()) return true;

        // distanceX is the previous x minus the current x, so negating it gives the finger's
        // rightward movement; each event's fraction is truncated by the int cast.
        float newX = -distanceX;

        // Positions range over 0..max, the track width inside the padding; for example, width 500
        // and padding 20 give max 459.
        int max = (int) (colorPicker.getWidth() - 2 * colorPicker.horizontalPadding) - 1;

        // Only the grabbed track moves; any other unsetColor leaves every position as it was.
        if (colorPicker.grayMode) {
            int slideKind = colorPicker.unsetColor;
            switch (slideKind) {
                case 0:
                    colorPicker.selectedX += (int) newX;
                    if (colorPicker.selectedX < 0) {
                        colorPicker.selectedX = 0;
                    } else if (colorPicker.selectedX > max) {
                        colorPicker.selectedX = max;
                    }
                    break;
                case 2:
                    colorPicker.selectedAlpha += (int) newX;
                    if (colorPicker.selectedAlpha < 0) {
                        colorPicker.selectedAlpha = 0;
                    } else if (colorPicker.selectedAlpha > max) {
                        colorPicker.selectedAlpha = max;
                    }
                    break;
                default:
                    break;
            }
        } else {
            int slideKind = colorPicker.unsetColor;
            switch (slideKind) {
                case 0:
                    colorPicker.selectedX += (int) newX;
                    if (colorPicker.selectedX < 0) {
                        colorPicker.selectedX = 0;
                    } else if (colorPicker.selectedX > max) {
                        colorPicker.selectedX = max;
                    }
                    // Only the first track rebuilds the hue gradient when it moves.
                    colorPicker.updateHueGradient();
                    break;
                case 1:
                    colorPicker.selectedY += (int) newX;
                    if (colorPicker.selectedY < 0) {
                        colorPicker.selectedY = 0;
                    } else if (colorPicker.selectedY > max) {
                        colorPicker.selectedY = max;
                    }
                    break;
                case 2:
                    colorPicker.selectedAlpha += (int) newX;
                    if (colorPicker.selectedAlpha < 0) {
                        colorPicker.selectedAlpha = 0;
                    } else if (colorPicker.selectedAlpha > max) {
                        colorPicker.selectedAlpha = max;
                    }
                    break;
                default:
                    break;
            }
        }
        // The colour is rebuilt from the clamped positions, redrawn, then reported with true as
        // the second argument.
        colorPicker.updateColorFromPosition();
        colorPicker.invalidate();
        Function2 cb_ = colorPicker.getOnColorChanged();
        if (cb_ != null) {
            cb_.invoke(colorPicker.getCurrentColor(), true);
        }

        return true;
    }

    /**
     * The first scroll of a drag fires the slide-start listener and keeps scrollOffset where it
     * was, adding 0 and re-clamping. Later scrolls add distanceX, so dragging left raises the
     * offset.
     */
    private boolean onScroll1(MotionEvent e2, float distanceX, float distanceY) {
        RulerDecimal rulerDecimal = (RulerDecimal) view;
        if (!rulerDecimal.isEnabled()) return false;
        if (rulerDecimal.firstScroll) {
            rulerDecimal.firstScroll = false;

            Function0 cb_ = rulerDecimal.getOnSlideStart();
            if (cb_ != null) cb_.invoke();

            rulerDecimal.scrollOffset += (int) 0f;
            if (rulerDecimal.scrollOffset < rulerDecimal.minScroll) {
                rulerDecimal.scrollOffset = rulerDecimal.minScroll;
            } else if (rulerDecimal.scrollOffset > rulerDecimal.maxScroll) {
                rulerDecimal.scrollOffset = rulerDecimal.maxScroll;
            }

            // Invoca onValueChanged si l'índex del tick centrat ha canviat
            int centerX = rulerDecimal.getMeasuredWidth() / 2 + rulerDecimal.scrollOffset;
            // Integer division maps the centre to a tick index, then multiplies by step. For
            // example, width 600, scrollOffset 100, indicatorWidth 10, tickSpacing 20 and step 5
            // give centerX 400, then 405 / 20 = 20, then 20 × 5 = 100.
            int snappedValue = (rulerDecimal.indicatorWidth / 2 + centerX) / rulerDecimal.tickSpacing * rulerDecimal.step;

            // The listener fires only on a change of value, with valueOffset added and the sum
            // divided by scale.
            if (snappedValue != rulerDecimal.lastReportedValue) {
                rulerDecimal.lastReportedValue = snappedValue;
                Function2 cb__ = rulerDecimal.visibleValueListener;
                if (cb__ != null) cb__.invoke(rulerDecimal, (rulerDecimal.valueOffset + snappedValue) / rulerDecimal.scale);
            }

            rulerDecimal.invalidate();
        } else {
            // Positive distanceX (finger moving left) increases scrollOffset, which is then held
            // inside minScroll..maxScroll.
            rulerDecimal.scrollOffset += (int) distanceX;
            if (rulerDecimal.scrollOffset < rulerDecimal.minScroll) {
                rulerDecimal.scrollOffset = rulerDecimal.minScroll;
            } else if (rulerDecimal.scrollOffset > rulerDecimal.maxScroll) {
                rulerDecimal.scrollOffset = rulerDecimal.maxScroll;
            }

            // Invoca onValueChanged si l'índex del tick centrat ha canviat
            int centerX = rulerDecimal.getMeasuredWidth() / 2 + rulerDecimal.scrollOffset;
            int snappedValue = (rulerDecimal.indicatorWidth / 2 + centerX) / rulerDecimal.tickSpacing * rulerDecimal.step;

            if (snappedValue != rulerDecimal.lastReportedValue) {
                rulerDecimal.lastReportedValue = snappedValue;
                Function2 cb__ = rulerDecimal.visibleValueListener;
                if (cb__ != null) cb__.invoke(rulerDecimal, (rulerDecimal.valueOffset + snappedValue) / rulerDecimal.scale);
            }

            rulerDecimal.invalidate();
        }

        return true;
    }

    /**
     * A tap picks a track by vertical distance alone, ignoring where the thumb is, and sets that
     * track's position to the tap x minus padding. A tap between tracks still recomputes and
     * reports the colour.
     */
    private boolean onSingleTapUp0(MotionEvent e) {
        ColorPicker colorPicker = (ColorPicker) view;
        float x = e.getX();
        float y = e.getY();
        int initValue = ColorPicker.INIT_VALUE;
        int max = (int) (colorPicker.getWidth() - 2 * colorPicker.horizontalPadding) - 1;
        if (colorPicker.grayMode) {
            float sectionH = colorPicker.getHeight() / 3.0f;
            float radius = Math.min(sectionH / 2, colorPicker.trackHeight);
            float hueDistance = Math.abs(y - sectionH);
            float alphaDistance = Math.abs(y - 2 * sectionH);
            int newPos = (int) (x - colorPicker.horizontalPadding);
            if (hueDistance < radius) {
                colorPicker.selectedX = newPos;
            } else if (alphaDistance < radius) {
                colorPicker.selectedAlpha = newPos;
            }
        } else {
            float sectionH = colorPicker.getHeight() / 4.0f;
            float radius = Math.min(sectionH / 2, colorPicker.trackHeight);
            float hueDistance = Math.abs(y - sectionH);
            float satDistance = Math.abs(y - 2 * sectionH);
            float alphaDistance = Math.abs(y - 3 * sectionH);
            int newPos = (int) (x - colorPicker.horizontalPadding);
            if (hueDistance < radius) {
                colorPicker.selectedX = newPos;
            } else if (satDistance < radius) {
                colorPicker.selectedY = newPos;
            } else if (alphaDistance < radius) {
                colorPicker.selectedAlpha = newPos;
            }
        }
        // All three positions are clamped, not only the one that was set; a tap at x 10 with
        // padding 20 gives -10, which becomes 0.
        if (colorPicker.selectedX < 0) {
            colorPicker.selectedX = 0;
        } else if (colorPicker.selectedX > max) {
            colorPicker.selectedX = max;
        }
        if (colorPicker.selectedY < 0) {
            colorPicker.selectedY = 0;
        } else if (colorPicker.selectedY > max) {
            colorPicker.selectedY = max;
        }
        if (colorPicker.selectedAlpha < 0) {
            colorPicker.selectedAlpha = 0;
        } else if (colorPicker.selectedAlpha > max) {
            colorPicker.selectedAlpha = max;
        }
        colorPicker.updateColorFromPosition();
        colorPicker.invalidate();
        Function2 cb_ = colorPicker.getOnColorChanged();
        if (cb_ != null) {
            cb_.invoke(colorPicker.getCurrentColor(), true);
        }

        return true;
    }

    /**
     * The tapped tick index is (indicatorWidth/2 + tapX + scrollOffset) / tickSpacing. For
     * example, indicatorWidth 10, tapX 95, scrollOffset 100 and spacing 20 give 200 / 20 = tick
     * 10.
     */
    private boolean onSingleTapUp1(MotionEvent e) {
        RulerDecimal rulerDecimal = (RulerDecimal) view;
        if (!rulerDecimal.isEnabled()) return false;
        float tapX = e.getX();
        int halfWidth = rulerDecimal.getMeasuredWidth() / 2;
        float rawOffset = rulerDecimal.indicatorWidth / 2.0f + tapX + rulerDecimal.scrollOffset;
        int tickSpacing = rulerDecimal.tickSpacing;
        int clickedTick = (int) (rawOffset / tickSpacing);
        int tickCount = (rulerDecimal.maxValue - rulerDecimal.valueOffset) / rulerDecimal.step;
        // Taps before tick 0 or past tickCount are consumed without effect.
        if (clickedTick < 0 || clickedTick > tickCount) return true;
        // For an even measured width, tickX equals clickedTick × tickSpacing. targetValue then
        // follows the same formula as a scroll: tick 10, spacing 20, indicatorWidth 10 and step 5
        // give (5 + 200) / 20 × 5 = 50.
        int tickX = rulerDecimal.getMeasuredWidth() / 2 + (clickedTick * tickSpacing - halfWidth);
        // calcula l'índex del tick més proper
        int targetValue = (rulerDecimal.indicatorWidth / 2 + tickX) / rulerDecimal.tickSpacing * rulerDecimal.step;

        Function0 cb_ = rulerDecimal.slideStartListener;
        if (cb_ != null) cb_.invoke();

        // Records the snap start, the delta (start minus target) and the start time, sets
        // snapping, then redraws.
        int snapTarget = rulerDecimal.toScrollX(targetValue);
        rulerDecimal.snapStart = rulerDecimal.scrollOffset;
        rulerDecimal.snapDelta = rulerDecimal.snapStart - snapTarget;
        rulerDecimal.snapping = true;
        rulerDecimal.snapStartTime = System.currentTimeMillis();
        rulerDecimal.invalidate();
        // The listener hears the tapped value at once, in the same call that starts the snap.
        if (targetValue != rulerDecimal.lastReportedValue) {
            rulerDecimal.lastReportedValue = targetValue;
            Function2 cb__ = rulerDecimal.visibleValueListener;
            if (cb__ != null) cb__.invoke(rulerDecimal, (rulerDecimal.valueOffset + targetValue) / rulerDecimal.scale);
        }

        return true;
    }

}
