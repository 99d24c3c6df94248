/*
 * Shows a bitmap (frameBuffer, cropped by srcRect and scaled into dstRectF) over a dark gray fill,
 * with the current screen's menu drawn on top. Drawing runs in one of two modes: a background
 * thread loop started by resume(), or the view's own onDraw when drawing is enabled.
 * disableOnDraw(false) stops the thread and switches to onDraw. Flings move dstRectF through the
 * OverScroller in computeScroll. zoomTo animates dstRectF during onDraw calls. Touch events go to
 * the activity's current screen.
 */
package com.pellania.framework.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.OverScroller;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.framework.interfaces.Screen;

public class AndroidFastRenderView extends SurfaceView implements Runnable {
    MainActivity activity;
    OnLayoutEvent onLayoutEvent = null;
    Thread renderThread = null;
    SurfaceHolder holder;
    volatile boolean running = false;
    Paint paint;
    public Bitmap frameBuffer;
    public boolean showBuff = false;
    public int selected_corner = 0;
    public int rcolor = 0;
    public Rect srcRect;
    public RectF dstRectF;
    public Rect bgDstRect;
    public boolean animating;
    public long lastTime;
    public OverScroller mScroller;
    private float aniDuration=.25f;
    public AndroidFastRenderView(Context context) {
        super(context);
    }

    public AndroidFastRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidFastRenderView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before any drawing, since paint, the rects and the scroller are created here; it
     * ends in onDraw mode with no render thread.
     */
    public void initialize (MainActivity activity){
        this.activity=activity;
        holder = getHolder();
        paint = new Paint();
        paint.setFilterBitmap(true);
        srcRect = new Rect();
        dstRectF = new RectF();
        bgDstRect = new Rect();
        mScroller=new OverScroller(activity);
        disableOnDraw(false);
    }

    /**
     * Draws a single frame through the surface holder. The frame is skipped if the surface is
     * invalid or no canvas can be locked. It draws frameBuffer even when showBuff is false, so
     * frameBuffer must already be set.
     */
    public void onMyDraw(){
        if (!holder.getSurface().isValid()) return;
        Screen s = activity.getCurrentScreen();
        Canvas canvas = holder.lockCanvas();
        if (canvas==null) return;
        canvas.drawColor(Color.DKGRAY);
        canvas.drawBitmap(frameBuffer, srcRect, dstRectF,paint);
        s.drawMenu(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll can be called before initialize creates the scroller.
        if (mScroller==null) return;
        if (mScroller.computeScrollOffset()){
            final int newLeft = mScroller.getCurrX();
            final int newTop = mScroller.getCurrY();
            int curRight= (int) dstRectF.width()+newLeft;
            int curBottom= (int) dstRectF.height()+newTop;
            //Limit position to keep foto on view
            if (newLeft>getWidth()-64||newTop>getHeight()-64||curRight<64||curBottom<64){
                mScroller.forceFinished(true);
            }else {
                dstRectF.offsetTo(newLeft,newTop);
            }
            // Both calls request another frame, so computeScroll runs again until the scroller
            // finishes.
            invalidate();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If the render thread is still running, it is stopped and this frame is skipped, which
        // leaves onDraw as the only drawer.
        if (running){pause();return;}//stopped
        if (animating) {
            // Elapsed time in seconds since the last frame; zoomTo seeds lastTime so the first
            // step is measured from the start of the zoom.
            float deltaTime=(System.nanoTime() - lastTime)/1000000000.0f;
            lastTime = System.nanoTime();
            updateDstRectWhenZooming(deltaTime);
            // Requests the next onDraw so the zoom keeps stepping until updateDstRectWhenZooming
            // clears animating.
            invalidate();
        }
        activity.screen.present(0f);
        canvas.drawColor(Color.DKGRAY);
        if (showBuff) canvas.drawBitmap(frameBuffer, srcRect, dstRectF,paint);
        activity.screen.drawMenu(canvas);
    }

    @Override
    public void run() {
        long lastFrameTime = System.nanoTime();
        // The loop spins without sleeping while the surface is invalid, and it exits once pause
        // sets running to false.
        while (running) {
            if (!holder.getSurface().isValid())
                continue;

            long currentTime = System.nanoTime();
            float deltaTime = (currentTime - lastFrameTime) / 1000000000.0f;
            lastFrameTime = System.nanoTime();
            activity.screen.update(deltaTime);
            activity.screen.present(deltaTime);
            // lockCanvas can return null, for example while the surface is changing; that frame is
            // then not posted.
            Canvas canvas = holder.lockCanvas();
            if (canvas!=null) {
                canvas.drawColor(Color.DKGRAY);
                if (showBuff) canvas.drawBitmap(frameBuffer, srcRect, dstRectF, paint);
                activity.screen.drawMenu(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The listener sees the layout only after the superclass has laid out the view.
        if (onLayoutEvent!=null) onLayoutEvent.onLayout(changed, l, t, r, b);
    }

    public void initializeFB(Bitmap buffer) {
        frameBuffer=buffer;
    }

    public void onTouchDown(int x, int y) {
        activity.getCurrentScreen().onTouchDown(x,y);
    }

    public void onTouchUp(int x, int y) {
        activity.getCurrentScreen().onTouchUp(x,y);
    }

    public void onDoubleTap(int x, int y) {
        activity.getCurrentScreen().onDoubleTap(x,y);
    }

    public void resume() {
        if (running)return;
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    public void pause() {
        if (!running)return;
        running = false;
        // join waits for the loop to finish its current frame. An interruption restarts the
        // attempt instead of leaving the thread alive.
        while (true) {
            try {
                Thread.State state= renderThread.getState();
                if (state!=Thread.State.NEW) renderThread.join();
                else post(new Runnable(){
                    @Override
                    public void run() { pause(); }});
                break;
            } catch (InterruptedException e) {
            }
        }
    }

    private float ani_start_left;
    private float ani_start_top;
    private float ani_start_width;
    private float ani_end_left;
    private float ani_end_top;
    private float ani_end_width;
    private float aniTime;
    OnZoomingEvent listener=null;
    /**
     * Only the target's left, top and width are used; height is derived from the photo's aspect
     * ratio on each step. Progress happens in onDraw, so the view must be drawing through onDraw
     * and be invalidated.
     */
    public void zoomTo(RectF dstZoom, float duration,@Nullable OnZoomingEvent listener){
        ani_start_left =dstRectF.left;
        ani_start_top =dstRectF.top;
        ani_start_width =dstRectF.width();

        ani_end_left =dstZoom.left;
        ani_end_top =dstZoom.top;
        ani_end_width =dstZoom.width();

        aniTime =0;
        aniDuration =duration;
        animating=true;
        lastTime = System.nanoTime();
        this.listener =listener;
    }

    private void updateDstRectWhenZooming(float deltaTime) {
        aniTime+=deltaTime;
        float ratio= aniTime / aniDuration;
        // Clamps to the end position and notifies the listener once, because animating is cleared
        // here.
        if (ratio>=1) {
            animating=false;
            if (listener!=null) listener.zoomEnded();
            ratio=1;
        }
        //Easing: Hermite spline with 2 control points.
        ratio = ratio * ratio * (3 - 2 * ratio);
        float curX= ani_start_left +(ani_end_left - ani_start_left)*ratio;
        float curY= ani_start_top +(ani_end_top - ani_start_top)*ratio;
        float curW= ani_start_width +(ani_end_width - ani_start_width)*ratio;
        // For a 2000×1000 photo and curW = 800, curH = 800 × 0.5 = 400.
        float curH=curW*(activity.photo.getHeight() / ((float) activity. photo.getWidth()));
        dstRectF.set(curX,curY,curW+curX,curH+curY);
    }

    public void disableOnDraw(boolean disable) {
        // The render thread is stopped before onDraw is enabled, so the two do not draw to the
        // view at the same time.
        if (!disable) {
            pause();
        }
        setWillNotDraw(disable);
    }

    public boolean isOnDrawDisabled() {
        return willNotDraw();
    }

    public void setOnLayoutEvent(OnLayoutEvent listener){
        onLayoutEvent =listener;
    }

    public interface OnLayoutEvent{
        void onLayout(boolean changed, int l, int t, int r, int b);
    }

    public interface OnZoomingEvent{
        void zoomEnded();
    }
}
