/*
 * Abstract base for screens that keep a reference to the main activity and must implement
 * per-frame update and drawing, lifecycle callbacks, touch and double-tap handling, back
 * navigation and menu drawing onto a canvas.
 */
package com.pellania.framework.interfaces;

import android.graphics.Canvas;

import com.pellania.addtexttophoto.MainActivity;

public abstract class Screen {
	
	/**
	 * Set once by the constructor and final, so each screen stays bound to one activity.
	 */
	protected final MainActivity activity;
	
	public Screen(MainActivity activity) {
		this.activity = activity;
	}
	
    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
    
    public abstract void goToMoveScaleState(int initX, int initY);
    
    public abstract boolean useGestureDetector(int x, int y);
    
    public abstract void onTouchDown(int x, int y);
    
    public abstract void onTouchUp(int x, int y);
    
    public abstract void onDoubleTap(int x, int y);
    
    public abstract boolean goBack();
    
    public abstract void interstitialClosed(int errorCode);
    
    public abstract void drawMenu(Canvas canvas);
}
