/*
 * Acts as the first screen: on its first update it loads the shared button images and click sound
 * into Assets, then asks the activity to show the menu or game screen. It also takes the result of
 * a permission request for an image waiting to be opened. Most of the other screen hooks are empty
 * here.
 */
package com.pellania.addtexttophoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.pellania.framework.impl.AndroidGraphics;
import com.pellania.framework.interfaces.Screen;

public class LoadingScreen extends Screen{

	boolean loaded = false;
	
	public LoadingScreen(MainActivity activity){
		super(activity);
	}
	@Override
	public boolean goBack() {
		return true;
	}
	@Override
	public void update(float dt) {
		if (!loaded){
	        // Screens with xdpi of at least 213 get the "_big.png" images; ARGB_4444 uses 2 bytes
	        // per pixel instead of 4.
	        String sufix = activity.getResources().getDisplayMetrics().xdpi >= 213.0f? "_big.png": ".png";
	        AndroidGraphics g = activity.getGraphics();
			Assets.buttons = g.newPixmap("image/buttons" + sufix, Bitmap.Config.ARGB_4444, false);
			Assets.buttons2 = g.newPixmap("image/buttons2" + sufix, Bitmap.Config.ARGB_4444, false);
			Assets.bgButt = g.newPixmap("image/bgbutt" + sufix, Bitmap.Config.ARGB_4444, false);
			Assets.rotate = g.newPixmap("image/rotate" + sufix, Bitmap.Config.ARGB_4444, false);
			Assets.minis = g.newPixmap("image/minis" + sufix, Bitmap.Config.ARGB_4444, false);
			Assets.menu = g.newPixmap("image/menu" + sufix, Bitmap.Config.ARGB_4444, false);
			
			Assets.click = new MySound(activity, "audio/click.mp3");
			
			// The flag is set before the screen switch so that any later update call on this
			// screen skips the loading.
			loaded = true;
			activity.menuOrGameScreen();
		}
	}

	@Override
	public void present(float dt) {
		
	}

	@Override
	public void drawMenu(Canvas canvas) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void interstitialClosed(int status) {
		
	}
	
	public void permissionAllowed(boolean allowed){
		// When allowed, waitingImageUri is first passed through tryToGetLocalPathFromExternalUri
		// and the result is stored back before loading; a refusal closes the activity.
		if(allowed == true){
	        activity.waitingImageUri = activity.tryToGetLocalPathFromExternalUri(activity.waitingImageUri);
	        activity.loadImage(activity.waitingImageUri);
		}
		else{
			activity.finish();
		}
	}

	@Override
	public boolean useGestureDetector(int scrollX, int scrollY) {
		return true;
	}

	@Override
	public void onTouchDown(int x, int y) {
		
	}

	@Override
	public void onTouchUp(int x, int y) {
		
	}

	@Override
	public void onDoubleTap(int x, int y) {
		
	}

	@Override
	public void goToMoveScaleState(int option, int index) {
		
	}
}
