/*
 * Shows the start menu: a vertically centred column of up to four source buttons plus a speaker
 * toggle drawn on the activity's canvas, and an underlined privacy-policy link that opens a web
 * page in the device language. The constructor lays out the buttons once from the render view's
 * current size. onTouchDown marks a button pressed and records the time, and onTouchUp turns a
 * short press into a tap. Source taps pass a storage-permission check, then go either to an
 * interstitial (whose close calls permissionAllowed again) or straight to activity.getImageRoute,
 * after which clicked blocks every later tap.
 */
package com.pellania.addtexttophoto;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.pellania.framework.interfaces.Screen;

public class MainMenuScreen extends Screen {
	/**
	 * Set in createButtons on KitKat and newer; decides whether the type 3 button is created.
	 */
	private boolean show_saf=false;
    /**
     * Becomes true once an image route has been started; procButton then ignores every later tap,
     * the speaker toggle included.
     */
    public boolean clicked = false;
    /**
     * System.nanoTime of the last touch down; onTouchUp uses it to reject presses held 0.33 s or
     * longer.
     */
    long startTime = 0;
	/**
	 * The slot index equals the type passed to RectangleButton. Slots 2 and 3 stay null when their
	 * button is not offered, so loops over this array must skip nulls.
	 */
	RectangleButton[] buttons = new RectangleButton[5];

	public MainMenuScreen(final MainActivity activity) { 
		super(activity);

        buttons[0] = null;
        buttons[1] = null;
        buttons[2] = null;
        buttons[3] = null;
        buttons[4] = null;

		// Positions are computed from renderView's width and height at this moment.
		createButtons();

        TextView tv = (TextView)activity.layout.findViewById(R.id.privacy_policy);
        tv.setVisibility(View.VISIBLE);
        SpannableString content = new SpannableString(activity.getString(R.string.privacy_policy));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv.setText(content);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current locale's language code is appended as the hl query parameter.
                String lang = Util.getLocale(activity).getLanguage();

                activity.openWebURL("http://www.privacy.example/policies/add_text_to_photo.php?hl="+lang);
            }
        });
	}

	@Override
	public void update(float deltaTime) {

	}

	/**
	 * getExternalFilesDir returns null when shared storage is unavailable, so null here means no
	 * usable external storage.
	 */
	private boolean hasExternalStorage(){
		return activity.getExternalFilesDir(null) != null;
	}

    /**
     * Returns the first non-null button, in slot order, whose frame contains the point, or null if
     * there is none.
     */
    private RectangleButton touchedButton(int x , int y)
    {
        for ( RectangleButton b : buttons)
        {
            if(b!=null) {
                if (b.frame.contains(x, y)) {
                    return b;
                }
            }
        }

        return null;
    }

    /**
     * Keys 1 to 4 select image routes 5 to 8 (key + 4); any other key does nothing. If an ad has
     * run before (lastAdTime non-zero) and another is allowed, the interstitial is shown instead,
     * and interstitialClosed brings the same key back here.
     */
    public void permissionAllowed(int KEY_NUMBER)
    {
        if(activity.lastAdTime != 0 && activity.interstitialAllowed()){
            activity.showInterstitial(KEY_NUMBER);
        } else {
            switch (KEY_NUMBER) {
                case 1:
                    activity.getImageRoute(5);
                    clicked = true;
                    break;
                case 2:
                    activity.getImageRoute(6);
                    clicked = true;
                    break;
                case 3:
                    activity.getImageRoute(7);
                    clicked = true;
                    break;
                case 4:
                    activity.getImageRoute(8);
                    clicked = true;
                    break;
            }
        }
    }

	/**
	 * Types 0 to 3 request READ_EXTERNAL_STORAGE with request code type + 1, and they continue
	 * only if permissionGranted reports the permission already held; otherwise nothing more
	 * happens here. Type 4 toggles sound.
	 */
	private void procButton(RectangleButton button)
    {
        if(!clicked) {
            activity.renderView.invalidate();
            if (button.type == 0) {
                if (activity.permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, 1)) {
                    permissionAllowed(1);
                }
            } else if (button.type == 1) {
                if (activity.permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, 2)) {
                    permissionAllowed(2);
                }
            } else if (button.type == 2) {
                if (activity.permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, 3)) {
                    permissionAllowed(3);
                }
            } else if (button.type == 3) {
                if (activity.permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, 4)) {
                    permissionAllowed(4);
                }
            }
            else if (button.type == 4) {
                activity.toggleSpeakerState();
                // draw_line is true while sound is off, so the icon shows the muted state.
                button.draw_line = !activity.soundOn;
                activity.renderView.invalidate();
            }
        }
	}
	private void buttonTapped(RectangleButton button)
	{
        procButton(button);
	}
	
	@Override
	public void onTouchUp(int x, int y) { 
		// Elapsed nanoseconds are converted to seconds. For example, a release 400 ms after touch
		// down gives 0.4, which is not below 0.33, so no tap fires, though the buttons are still
		// released below.
		if((System.nanoTime()-startTime) / 1000000000.0f < 0.33f){
			RectangleButton button = touchedButton(x , y);
			
			if(button!=null)
			{
				// pressed is set only in onTouchDown, so a tap counts only if it started and ended
				// on the same button.
				if(button.pressed)
				{
					buttonTapped(button);
                    // soundOn is checked after the tap is handled, so a tap that mutes plays no
                    // click and a tap that unmutes does.
                    if(activity.soundOn) Assets.click.play();
				}
			}
		}
		
		// Every button is released on touch up, whether or not a tap fired.
		for ( RectangleButton b : buttons)
        {
			if(b!=null) {
				b.unpress();
			}
        }

        activity.renderView.invalidate();
	}
		
	@Override
	public void onTouchDown(int x, int y) { 
		RectangleButton button = touchedButton(x , y);
		
		if (button != null)
		{
			button.press();
            activity.renderView.invalidate();
		}

		startTime = System.nanoTime();	
	}

	@Override
	public void present(float deltaTime) {
	}
	
	@Override
	public void drawMenu(Canvas canvas) { 
		// createButtons fills slots 0, 1 and 4 in every case, so only slots 2 and 3 need null
		// checks.
		buttons[0].draw(canvas);
		buttons[1].draw(canvas);
        if(buttons[2] != null) buttons[2].draw(canvas);
        if(buttons[3] != null) buttons[3].draw(canvas);
        buttons[4].drawCentered(canvas);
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
	public boolean goBack() { 
		return false;
	}

    @Override
    public void goToMoveScaleState(int index, int a) {

    }

    @Override
    public void onDoubleTap(int x, int y) {
    }

    @Override
    public boolean useGestureDetector(int x, int y) {
        return true;
    }

    @Override
    public void interstitialClosed(int KEY_NUMBER) {
        // Resumes the action the interstitial interrupted, using the key that was passed to
        // showInterstitial.
        permissionAllowed(KEY_NUMBER);
    }

    public void createButtons() {

        Bitmap minis = Assets.minis.getBitmap();
        Bitmap back = Assets.bgButt.getBitmap();
        // This local shadows the buttons field, which is why the field is written through
        // this.buttons below.
        Bitmap buttons = Assets.buttons.getBitmap();

        // minis holds two icons side by side, so each is half its width; buttonsWidth is likewise
        // half of the buttons sheet.
        int minisWidth = minis.getWidth() / 2;
        int minisHeight = minis.getHeight();
        int buttonsWidth = buttons.getWidth() / 2;

        CircleButton.but_shift = (int)Util.pxFromDp(activity, 3);
        int margY;
        PackageManager pm = activity.getPackageManager();
        Drawable drawable = null;
        Bitmap google_photos = null;

        // The photos app's icon becomes the image of button 2. Any failure to fetch it leaves
        // google_photos null, and that button is then skipped.
        if(Util.appInstalledOrNot(pm, "com.google.android.apps.photos")) {
            try {
                drawable = pm.getApplicationIcon("com.google.android.apps.photos");
                google_photos = getBitmapFromDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Rows in the column: three fixed rows (slots 0, 1 and 4), plus one for the photos icon
        // and one on KitKat and newer.
        int POSSIBLE_BUTTONS = 3;

        if(google_photos != null) {
            POSSIBLE_BUTTONS++;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            POSSIBLE_BUTTONS++;
            show_saf = true;
        }

        margY = (int)Util.pxFromDp(activity, 20);
        int mainHeight = (int) Util.pxFromDp(activity, 50);
        // Buttons are 4.5 times as wide as they are tall, for example 225 dp for 50 dp.
        int mainWidth = (int) (mainHeight * 4.5f);

        // Centres the column vertically: n rows plus n − 1 gaps. With n = 5, 50 dp rows and 20 dp
        // gaps, that is 330 dp, so startY = (viewHeight − 330 dp) / 2, and row i starts at startY
        // + i·(mainHeight + margY).
        int startY = (activity.renderView.getHeight()-(mainHeight * (POSSIBLE_BUTTONS) + margY * (POSSIBLE_BUTTONS - 1)))/2;
        int startX = (activity.renderView.getWidth()-mainWidth)/2;

        Rect r = new Rect(startX, startY, startX+mainWidth, startY + mainHeight);
        Rect l = new Rect(0, 0, minisWidth, minisHeight);
        this.buttons[0] = new RectangleButton(minis, back, r, l, 0, activity.getString(R.string.loadphoto));

        Rect r2 = new Rect(startX, startY + (mainHeight + margY), startX+mainWidth, startY + (mainHeight + margY) + mainHeight);
        // The right half of the minis sheet.
        Rect l2 = new Rect(minisWidth, 0, minisWidth + minisWidth, minisHeight);
        this.buttons[1] = new RectangleButton(minis, back, r2, l2, 1, activity.getString(R.string.takephoto));

        if (google_photos != null) {
            Rect r3 = new Rect(startX, startY + (mainHeight + margY)*2, startX+mainWidth, startY + (mainHeight + margY)*2 + mainHeight);
            Rect l3 = new Rect(0, 0, google_photos.getWidth(), google_photos.getHeight());
            this.buttons[2] = new RectangleButton(google_photos, back, r3, l3, 2, activity.getString(R.string.googlephotos));

            if(show_saf) {
                Rect r4 = new Rect(startX, startY + (mainHeight + margY) * 3, startX+mainWidth, startY + (mainHeight + margY) * 3 + mainHeight);
                Rect l4 = new Rect(0, 0, minisWidth, minisHeight);
                this.buttons[3] = new RectangleButton(null, back, r4, l4, 3, activity.getString(R.string.other));
            }
        } else if(show_saf){
            Rect r3 = new Rect(startX, startY + (mainHeight + margY)*2, startX+mainWidth, startY + (mainHeight + margY)*2 + mainHeight);
            Rect l3 = new Rect(0, 0, minisWidth, minisHeight);
            this.buttons[3] = new RectangleButton(null, back, r3, l3, 3, activity.getString(R.string.other));
        }

        int butSize = (int) Util.pxFromDp(activity, 50);
        // mY holds the left x of a 50 dp square centred horizontally; the square sits on the last
        // row, n − 1.
        int mY = (activity.renderView.getWidth()/2)-(butSize/2);
        Rect r4 = new Rect(mY, startY + (mainHeight + margY)*(POSSIBLE_BUTTONS-1), mY+butSize, startY + (mainHeight + margY)*(POSSIBLE_BUTTONS-1) + butSize);
        // The source rectangle is the square cell in column 0, row 1 of the buttons sheet, sized
        // by half the sheet's width.
        Rect l4 = new Rect(0, buttonsWidth, buttonsWidth, buttonsWidth + buttonsWidth);
        this.buttons[4] = new RectangleButton(buttons, back, r4, l4, 4, "");
        // The icon starts out matching the current sound state.
        this.buttons[4].draw_line = !activity.soundOn;
    }
	
	/**
	 * A BitmapDrawable hands back its own bitmap; any other drawable is rasterised at its
	 * intrinsic size.
	 */
	public Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable)drawable).getBitmap();
		}
	    
		int width = drawable.getIntrinsicWidth();
		// Intrinsic size is -1 for drawables that have none, and Bitmap.createBitmap rejects sizes
		// that are not positive, so both sides are clamped to at least 1.
		width = width > 0 ? width : 1;
		int height = drawable.getIntrinsicHeight();
		height = height > 0 ? height : 1;
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	public void showMissingSDCardWarning()
	{
		// Dialogs must be shown on the UI thread, so the dialog is posted there and this method
		// can be called from any thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(activity).
						setMessage(activity.getString(R.string.insertsd)).
						setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener()
						{
							// The listener is empty, so OK only dismisses the dialog.
							@Override
							public void onClick(DialogInterface dialogInterface, int i)
							{
								
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
					}
		});
	}
}
