/*
 * Runs the photo-editing screen: it keeps a list of placed texts (texts), a list of bubbles, and
 * one text being edited (dyn_mystr), and redraws them over the photo into the render view's frame
 * buffer whenever update_framebuffer is set. Touch callbacks record each press and detect taps,
 * while update() drains the queued touch events and routes drags to text handles, bubble handles
 * or rotation; touch-ups from that queue are passed to onTouchUp on the UI thread. Work started on
 * the UI thread (input, pickers, dialogs) calls pendType, and the next update() applies that
 * pending code and returns to Ready. Screen touches become image pixels by subtracting dstRectF's
 * origin and multiplying by scale, which is srcRect height divided by dstRectF height. Saving
 * writes the frame buffer to a picture file, and sharing reuses that file.
 */
package com.pellania.addtexttophoto;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.pellania.framework.impl.AndroidFastRenderView;
import com.pellania.framework.impl.AndroidGraphics;
import com.pellania.framework.interfaces.Input;
import com.pellania.framework.interfaces.Screen;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;

/**
 * The framework drives this Screen through update, present, drawMenu and the touch callbacks
 * overridden below; activity is the MainActivity given to the constructor.
 */
public class GameScreen extends Screen {
	
	/**
	 * Each button code is both the index into buttons (17 slots) and the type stored in its
	 * CircleButton, which procButton switches on; codes are also passed to showInterstitial and
	 * come back in interstitialClosed. Codes 0 to 4 form the bottom bar, 5 to 10 the text menu and
	 * 11 to 16 the bubble menu.
	 */
	static final int BUTTON_EDIT = 0;
	static final int BUTTON_BUBBLE = 1;
	static final int BUTTON_MEME_TEXT = 2;
	static final int BUTTON_SAVE = 3;
	static final int BUTTON_SHARE = 4;
	static final int BUTTON_SHADOW = 5;
	static final int BUTTON_BLURRY = 6;
	static final int BUTTON_SIZE = 7;
	static final int BUTTON_COLOR = 8;
	static final int BUTTON_ALIGNMENT = 9;
	static final int BUTTON_FONT = 10;
	static final int BUTTON_BUBBLE_TEXT = 11;
	static final int BUTTON_CENTER_TEXT = 12;
	static final int BUTTON_STROKE_COLOR = 13;
	static final int BUTTON_FILL_COLOR = 14;
	static final int BUTTON_DELETE = 15;
	static final int BUTTON_ACCEPT = 16;
	
	/**
	 * Ready processes touch events on each update; Pending applies pend_type once in the next
	 * update and then returns to Ready.
	 */
	private enum GameState {
		Ready, Pending
	}
	
	/**
	 * Request codes passed to requestPermission and received again by onPostResume, so a save or
	 * share that waited for the storage permission is retried.
	 */
	public static final int OPR_SAVE_PHOTO=100;
	public static final int OPR_SHARE_PHOTO=200;
	
	
	/**
	 * Touch-up point stored by the update thread just before onTouchUpRunnable is posted, which
	 * reads it when it runs.
	 */
	private int aux_touch_x;
	private int aux_touch_y;

	/**
	 * Path of the last written file; sharePhoto reuses it without saving again while saved is
	 * true.
	 */
	private String fname=null;
	/**
	 * These tap counters only grow; procButton compares each one with a cost, and once it is
	 * exceeded and an interstitial is allowed, the tap shows the interstitial and the action is
	 * replayed in interstitialClosed.
	 */
	private int n_text_color_tap=0; 
	private int n_text_font_tap=0; 
	private int n_bub_fill_color_tap=0; 
	private int n_bub_stk_color_tap=0; 
	private int n_bub_ok_tap=0; 
	private int n_bubbles_tap=0;
	int n_text_ok_tap=0;
	/**
	 * -1 means no bubble gesture, 0 up to n_points-1 is the grabbed handle (0 also rotates), and
	 * 50 means the body of the bubble was grabbed, as returned by getBubbleCorner.
	 */
	private int bubble_corner=-1;
	/**
	 * Pending action code read by update(); values of 100 and above create a bubble of shape
	 * pend_type-100.
	 */
	private int pend_type=0;
	public boolean pendForcePng=false;
	/**
	 * Touch-down point in screen pixels, unrotated around the bubble pivot by getBubbleCorner;
	 * procBocadillo measures drags from it.
	 */
	private int unrot_img_ini_x=0;
	private int unrot_img_ini_y=0;
	private int img_off_x = 0;
	private int img_off_y = 0;
	
	/**
	 * Raw touch-down point of a bubble gesture; touchUpOutsideBubble turns the distance from it
	 * into the move applied on release.
	 */
	private int last_ini_x=0, last_ini_y=0;
	
	/**
	 * present() rebuilds the frame buffer only while this is set, then clears it, so every edit
	 * must set it to become visible.
	 */
	boolean update_framebuffer=true;
	boolean showBubSel=false;
	boolean showTextSel=false;
	private boolean flinging=false;
	/**
	 * Cleared by every edit and set by a successful save; it drives the save button and tells
	 * sharePhoto whether it must save first.
	 */
	boolean saved=true;
	/**
	 * When set, the next drawPhoto of a non-empty dyn_mystr marks the photo unsaved and enables
	 * the save button, then clears it.
	 */
	private boolean upd_rot=false;
	boolean list_on=false;
	/**
	 * Set when the small menu icon next to bubble handle 0 is pressed; the following tap opens the
	 * bubble menu instead of selecting.
	 */
	private boolean small_menu_pressed=false;
	private int touch_down_x = 0;
	private int touch_down_y = 0;
	/**
	 * 0 means no text handle, 1, 2, 4 to 8 are resize handles, 3 is the rotate handle and 9 is
	 * move, as returned by getTextCorner.
	 */
	private int text_corner=0;
	/**
	 * Largest finger travel, in pixels (16dp), that still counts as a tap in onTouchUp.
	 */
	private int click = 5;
	/**
	 * Handle hit size in pixels, set in the constructor from the screen's vertical density.
	 */
	public int stroke=20;
	/**
	 * Text position at touch down; a move drag adds the finger offset to it rather than to the
	 * current position.
	 */
	private float prev_dyn_x=0;
	private float prev_dyn_y=0;
	/**
	 * Index into bubbles of the selected bubble, or -1 when none is selected.
	 */
	private int sel_bubble=-1;
	/**
	 * Color picker state for bubbles: temp_col holds the color being edited and stk_fill says
	 * which one (0 stroke, 1 fill); pend_type 10 or 11 copies temp_col into the bubble.
	 */
	int temp_col=0;
	int stk_fill=0;
	/**
	 * Seconds since the last touch down; update() turns it into the animated dash phase of the
	 * selector.
	 */
	private float elapsed=0;
	/**
	 * Size and horizontal stretch at touch down; resize drags compute the new values from these,
	 * not from the previous frame.
	 */
	private float prevSize=0;
	private float prevScaleX=0;
	/**
	 * Rotation baseline set when the rotate handle is grabbed: the finger angle around the text
	 * center and the text angle at that moment.
	 */
	private double initial_angle;
	private double prev_mystr_angle;
	private GameState state=GameState.Ready;
	/**
	 * The text under edit; it is not in texts until addMyStrings appends a copy, and an id of -1
	 * marks that nothing is being edited.
	 */
	MyString dyn_mystr=new MyString();
	/**
	 * Drawn in list order, so later entries cover earlier ones; hit tests scan from the end so the
	 * topmost text wins.
	 */
	private ArrayList<MyString> texts=new ArrayList<MyString>();
	/**
	 * Each bubble's myString points at its committed copy in texts once addMyStrings has run.
	 */
	private ArrayList<Bubble> bubbles=new ArrayList<Bubble>();
	/**
	 * Touch-down time in nanoseconds, used by onTouchUp to tell taps from longer presses.
	 */
	private long startTime=0;
	private AndroidFastRenderView renderView;
	/**
	 * Bubble waiting for a delete confirmation started while its text was being edited (pend_type
	 * 3), consumed by pend_type 12 or dropped by 13.
	 */
	private Bubble aux_bubble=null;
	AndroidGraphics graphics;
	/**
	 * Image pixels per screen pixel; recomputed at touch down and before layout so it follows
	 * zooming.
	 */
	float scale;
	CircleButton[] buttons;
	private Runnable onTouchUpRunnable;
	
	/**
	 * Text bounding box at touch down; resize cases anchor the opposite edge to it, and
	 * adjustLeftAndRight measures the change from it.
	 */
	private RectF prevBB=new RectF();
	
	/**
	 * Builds the screen over the activity's render view: sizes the touch tolerances from the
	 * display, creates and places buttons, fits the photo in the view, hides both context menus
	 * and hooks the fling listener.
	 */
	GameScreen(MainActivity activity) {
		super(activity);
		buttons=new CircleButton[17];
		renderView=activity.renderView;
		renderView.showBuff=true;
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) activity.getWindowManager();
		Display display = manager.getDefaultDisplay();
		display.getMetrics(dm);
		// Scales the handle size with density: 230 ydpi gives 32 px and 460 ydpi gives 64 px.
		stroke=Math.round((((float)dm.ydpi)/230)*32);
		click=(int)Util.pxFromDp(activity, 16);
		
		graphics=activity.getGraphics();
		// Buttons must exist before centerImage and the deactivate calls, since those read button
		// frames and hide buttons.
		createButtons();
		centerImage();
		deactivateBubbleMenu();
		deactivateTextMenu();
		if (activity.lastAdTime==0) activity.lastAdTime=System.nanoTime()-660000000000L;//11 minutos desde la última vez
		
		// The runnable reads aux_touch_x and aux_touch_y when it runs, so it always uses the most
		// recently stored touch-up point.
		onTouchUpRunnable = new Runnable() {
			@Override
			public void run() {
				GameScreen.this.onTouchUp(aux_touch_x, aux_touch_y);
			}
		};
		
		activity.layout.findViewById(R.id.privacy_policy).setVisibility(View.GONE);
		
		// While a fling runs, resumeRenderViewIfNeeded refuses to resume; when it stops, the view
		// resumes if a selector or the input layout is showing.
		activity.input.setOnFlingListener(new TouchEventsHandler.OnFlingListener() {
			
			@Override
			public void onFlingStopped() {
				flinging=false;
				resumeRenderViewIfNeeded();
			}
			
			@Override
			public void onFlingStarted() {
				flinging=true;
			}
		});	
		
		activity.setupAdmob();
	}
	

	/**
	 * Keeps the six text-menu buttons (indexes 5 to 10) just below the input layout, whose height
	 * can change; they are moved only when their top differs.
	 */
	private void updateTopOfTextMenuButton() {
		if (activity.llay==null) return;
		int t=activity.llay.getHeight();
		if (t!=buttons[5].frame.top) {
			buttons[5].frame.offsetTo(buttons[5].frame.left, t);
			buttons[6].frame.offsetTo(buttons[6].frame.left, t);
			buttons[7].frame.offsetTo(buttons[7].frame.left, t);
			buttons[8].frame.offsetTo(buttons[8].frame.left, t);
			buttons[9].frame.offsetTo(buttons[9].frame.left, t);
			buttons[10].frame.offsetTo(buttons[10].frame.left, t);
		}
	}
	
	/**
	 * On a double tap over the photo while it is shown at or below the centered fit, zooms to
	 * twice the view width with the tapped image point moved to the view center; a tap outside the
	 * photo, or any tap while already zoomed in, zooms back to the centered fit.
	 */
	private void zoomImageToCenter(int x, int y) {
		RectF dest=getCenteredImageRect();
		scale = renderView.srcRect.height() / renderView.dstRectF.height();
		float rx=( x-renderView.dstRectF.left)*scale;
		float ry=( y-renderView.dstRectF.top)*scale;
		boolean center=false;

		// rx and ry are the tapped point in image pixels; a point outside the photo forces the
		// zoom back to the fit.
		if (rx<0 || rx>activity.photo.getWidth() || ry<0 || ry>activity.photo.getHeight()) {
			center=true;
		}
		
		if (dest.width()>=renderView.dstRectF.width() && !center){
			// Example: a 1080-wide view gives a new width of 2160; with a 4320-wide source, newsw
			// is 0.5 screen pixels per image pixel, so image point (1000, 800) lands at (500, 400)
			// and nox is 540-500 = 40.
			float newow=(float)renderView.getWidth()*2;
			float newsw=newow/(1f*renderView.srcRect.width());
			float newdw=(x-renderView.dstRectF.left)*scale*newsw;
			float newdh=(y-renderView.dstRectF.top)*scale*newsw;
			// Clamped so a tap just above or left of the photo still gives a non-negative offset.
			if (newdw<0) newdw=0;
			if (newdh<0) newdh=0;
			
			float nox=renderView.getWidth()/2-newdw;
			float noy=renderView.getHeight()/2-newdh;
			
			// The new height keeps the source aspect ratio.
			float nsh=renderView.srcRect.height()/(1f*renderView.srcRect.width());
			float noh=nsh*newow;
			
			dest.set(nox,noy,nox+newow,noy+noh);
		}
		float zoomTime=getEstimatedTime(dest,28f);
		
		renderView.zoomTo(dest, zoomTime, new AndroidFastRenderView.OnZoomingEvent(){
			@Override
			public void zoomEnded() {
				resumeRenderViewIfNeeded();
			}
		});
	}
	
	/**
	 * Uses the ratio of the larger to the smaller width, so zooming in and out by the same factor
	 * take the same time: 0.25 s plus (ratio-1)/zoomSpeed. Example: 1000 to 2000 at speed 28 gives
	 * 0.25+1/28, about 0.29 s.
	 */
	private float getEstimatedTime(RectF dst, float zoomSpeed) {
		float odw=renderView.dstRectF.width();
		float dw=dst.width();
		if (odw>dw) 
			dw=odw/dw;
		else 
			dw/=odw;
		float zoomTime=0.25f+(dw-1f+0f)/zoomSpeed;
		return zoomTime;
	}
	
	/**
	 * Resumes unconditionally, first enabling onDraw and drawing once; used for new bubbles, where
	 * no selector is showing yet.
	 */
	private void resumeRenderView() {
		if (!renderView.isOnDrawDisabled()) {
			renderView.disableOnDraw(true);
			renderView.onMyDraw();
		}
		renderView.resume();
	}
	
	/**
	 * Resumes only when the bubble selector or the input layout is showing and no interstitial,
	 * fling or zoom animation is running; the resume is posted to the view's queue. Callers use
	 * the return value to invalidate instead when it did not resume.
	 */
	public boolean resumeRenderViewIfNeeded() {
		boolean bubbleSelectorOn = showBubSel || (activity.llay!=null && activity.llay.getVisibility()==View.VISIBLE);
		boolean resume=bubbleSelectorOn && !activity.interstial_on && !flinging && !renderView.animating;
		if (resume) {
			if (!renderView.isOnDrawDisabled()) {
				renderView.disableOnDraw(true);
				renderView.onMyDraw();
			}
			renderView.post(new Runnable(){

				@Override
				public void run() {
					renderView.resume();
				}
				
			});
		}
		return resume;
	}
	
	/**
	 * Maps a typeface file name to its position for activity.list_sel_font; any unlisted name maps
	 * to 10.
	 */
	private int getFontPosition(MyString mystr) {
		int item=0;
		switch(mystr.tface) {
			case "default": item=0;break;
			case "agency_fb.ttf": item=1;break;
			case "capsmall.ttf": item=2;break;
			case "comic_neue_sans.ttf": item=3;break;
			case "digital.ttf": item=4;break;
			case "english.ttf": item=5;break;
			case "forced_square.ttf": item=6;break;
			case "fancy_card.ttf": item=7;break;
			case "tribal.ttf": item=8;break;
			case "we_are_in_love.ttf": item=9;break;
			default: item=10;break;
		}
		return item;
	}

	/**
	 * Angle of point (x, y), in image pixels, around the center of dyn_mystr's box, with y flipped
	 * so angles grow counterclockwise on screen.
	 */
	private double getMyStringBoxAndFingerAngle(float x, float y) {
		float cx=dyn_mystr.bbox.centerX();
		float cy=dyn_mystr.bbox.centerY();
		cx=x-cx;
		cy=cy-y;
		double angle=Math.atan2(cy, cx);
		return angle;
	}
	
	/**
	 * 0 for left, 1 for center, 2 for right; any other value gives 0.
	 */
	private int getAlignPosition(MyString mystr) {
		int align=0;
		if (mystr.align!=Paint.Align.LEFT) {
			if (mystr.align==Paint.Align.CENTER) {
				align=1;
			}
			else if (mystr.align==Paint.Align.RIGHT) {
				align=2;
			}
		}
		return align;
	}
	
	/**
	 * Converts a text size into a list position with coarser steps for larger sizes: up to 20 one
	 * per step, to 50 every 2, to 100 every 5, to 500 every 10, then every 20, minus 6. Example:
	 * size 80 gives 35+(30/5) = 41, then 35; size 20 gives 14.
	 */
	private int getSizePosition(MyString mystr) {
		int sz=(int)mystr.size;
		if (sz>20) {
			if (sz<=50) {
				sz-=20;
				sz=20+(sz/2);
			}
			else if (sz<=100) {
				sz-=50;
				sz=35+(sz/5);
			}
			else if (sz<=500) {
				sz-=100;
				sz=45+(sz/10);
			}
			else {
				sz-=500;
				sz=85+(sz/20);
			}
		}
		sz-=6;
		return sz;
	}
	
	/**
	 * Checks the bubble of the text under edit first, then committed texts from the top; each
	 * touch is rotated back by the bubble's angle around its pivot and tested against its box
	 * grown by stroke/2. Returns the bubble's index in bubbles, or -1.
	 */
	private int bubbleTouched(int x, int y) {
		int stk=stroke/2;
		if (dyn_mystr.bubble!=null) {
			int cx0, cy0, cx, cy, tx, ty, ox, oy, ow, oh;
			/* El sistema renderView en realidad usa coordenadas reescaladas, pero el sistema de
			 * evaluación de los eventos táctiles devuelve las coordenadas sin reescalar
			 * En consecuencia se hace necesario reescalar las coordenadas*/
			dyn_mystr.bubble.updatePivot();
			cx0=(int)(renderView.dstRectF.left+dyn_mystr.bubble.piv_x/scale);
			cy0=(int)(renderView.dstRectF.top+dyn_mystr.bubble.piv_y/scale);
			cy=cy0-y;
			cx=x-cx0;
			// Removing the bubble's rotation: subtract its angle from the touch's polar angle,
			// keep the distance, and convert back; y is flipped because screen y grows downward.
			double o=Math.atan2(cy, cx)-dyn_mystr.bubble.prev_angle;
			double ht=Math.hypot(cx, cy);
			cx=(int)(Math.cos(o)*ht);
			cy=(int)(ht*Math.sin(o));
			tx=cx0+cx;
			ty=cy0-cy;
			ox=(int)(renderView.dstRectF.left+dyn_mystr.bubble.box.left/scale);
			oy=(int)(renderView.dstRectF.top+dyn_mystr.bubble.box.top/scale);
			ow=(int)(dyn_mystr.bubble.box.width()/scale)+ox;
			oh=(int)(dyn_mystr.bubble.box.height()/scale)+oy;
			if (tx>ox-stk && tx<ow+stk && ty>oy-stk && ty<oh+stk) {
				// indexOf gives -1 when this bubble is not yet in bubbles.
				return bubbles.indexOf(dyn_mystr.bubble);
			}
		}
		int rv=-1;
		for (int j=texts.size()-1; j>=0; j--) {
			MyString mystr=texts.get(j);
			if (mystr.bubble!=null) {
				int cx0, cy0, cx, cy, tx, ty, ox, oy, ow, oh;
				/* El sistema renderView en realidad usa coordenadas reescaladas, pero el sistema de
				 * evaluación de los eventos táctiles devuelve las coordenadas sin reescalar
				 * En consecuencia se hace necesario reescalar las coordenadas*/
				mystr.bubble.updatePivot();
				cx0=(int)(renderView.dstRectF.left+mystr.bubble.piv_x/scale);
				cy0=(int)(renderView.dstRectF.top+mystr.bubble.piv_y/scale);
				cy=cy0-y;
				cx=x-cx0;
				double o=Math.atan2(cy, cx)-mystr.bubble.prev_angle;
				double ht=Math.hypot(cx, cy);
				cx=(int)(Math.cos(o)*ht);
				cy=(int)(ht*Math.sin(o));
				tx=cx0+cx;
				ty=cy0-cy;
				ox=(int)(renderView.dstRectF.left+mystr.bubble.box.left/scale);
				oy=(int)(renderView.dstRectF.top+mystr.bubble.box.top/scale);
				ow=(int)(mystr.bubble.box.width()/scale)+ox;
				oh=(int)(mystr.bubble.box.height()/scale)+oy;
				// A hit on the already selected bubble does not stop the scan, so a different
				// bubble under the finger is preferred; if none is found, the selected one is
				// returned.
				if (tx>ox-stk && tx<ow+stk && ty>oy-stk && ty<oh+stk) {
					rv=bubbles.indexOf(mystr.bubble);
					if (rv!=sel_bubble) {
						break;
					}
				}
			}
		}
		return rv;
	}

	/**
	 * Converts the tap to image pixels and looks for a committed text under it, top first. A hit
	 * on the text already being edited returns false; any other hit commits the current edit and
	 * moves the hit text out of texts into dyn_mystr, then returns true.
	 */
	private boolean bBoxTouched(int x, int y) {
		int cx0, cy0;
		/* El sistema renderView en realidad usa coordenadas reescaladas, pero el sistema de
		 * evaluación de los eventos táctiles devuelve las coordenadas sin reescalar
		 * En consecuencia se hace necesario reescalar las coordenadas*/
		cx0=(int)((x-renderView.dstRectF.left)*scale);
		cy0=(int)((y-renderView.dstRectF.top)*scale);
		MyString temp, mystr;
		for (int j=texts.size()-1; j>=0; j--) {
			temp=texts.get(j);
			if (isInsideBB(temp,cx0,cy0)==true) {
				if (temp.id==dyn_mystr.id) {
					return false;
				}
				if (dyn_mystr.value.length>0) {
					addMyStrings();
				}
				else if (dyn_mystr.bubble!=null) {
					// A bubble with no text gets one empty line, so it is committed together with
					// its bubble.
					updateMyStringValue(new String[]{""});
					graphics.updateBB(dyn_mystr);
					addMyStrings();
				}
				// Appending in addMyStrings does not shift earlier entries, so index j still
				// points at the hit text; its fields are copied into dyn_mystr.
				dyn_mystr.set(texts.remove(j));
				mystr=dyn_mystr;
				upd_rot=true;
				activity.list_sel_alig=getAlignPosition(mystr);
				activity.list_sel_font=getFontPosition(mystr);
				activity.list_sel_size=getSizePosition(mystr);
				activity.updateList();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * On drag, the text angle becomes its angle at touch down plus how far the finger has turned
	 * around the text center since then; degrees are truncated toward zero.
	 */
	private void procRotator(Input.TouchEvent t) {
		if (t.type==1) {//touch up
			resetOffsets();
		}
		else if(t.type==2) {//touch dragged
			float cx=((float)t.x-renderView.dstRectF.left)*scale;
			float cy=((float)t.y-renderView.dstRectF.top)*scale;
			double angle=getMyStringBoxAndFingerAngle(cx, cy);
			double aux=angle-initial_angle;
			dyn_mystr.angle=prev_mystr_angle+(aux);
			dyn_mystr.degrees=(int)Math.toDegrees(dyn_mystr.angle);
			update_framebuffer=true;
		}
	}
	
	/**
	 * Commits a bubble gesture on release unless it was a rotation: a body drag moves the oval by
	 * the finger distance in image pixels, and a handle drag finalizes the resize.
	 */
	private void touchUpOutsideBubble(int x, int y) {
		if (!graphics.rotating_bubble) {
			if (bubble_corner==50) {//touched inside the bubble
				float tx=((float)(x-last_ini_x))*scale;
				float ty=((float)(y-last_ini_y))*scale;
				graphics.boc.updateOvalAfterMoving(tx, ty);
				graphics.boc.updatePivot();
			}
			else {
				graphics.boc.updateOvalAfterResizing();
				graphics.boc.updatePivot();
			}
		}
		graphics.rotating_bubble=false;
	}
	
	/**
	 * Touch up is passed to the UI thread; a drag rotates the finger back around the bubble pivot
	 * and gives updatePoint the unrotated offset from the touch-down point and the raw offset,
	 * both in image pixels.
	 */
	private void procBocadillo(Input.TouchEvent t) {
		if (t.type==1) {//touch up
			aux_touch_x=t.x;
			aux_touch_y=t.y;
			activity.runOnUiThread(onTouchUpRunnable);
		}
		else if(t.type==2) {//touch dragged
			img_off_x=t.x-touch_down_x;
			img_off_y=t.y-touch_down_y;
			//Restauramos posiciones sin rotar y pivote
			float cx0, cy0, bcx, bcy, o;
			double ht;
			cx0=(renderView.dstRectF.left+graphics.boc.piv_x/scale);
			cy0=(renderView.dstRectF.top+graphics.boc.piv_y/scale);
			bcx=t.x-cx0;
			bcy=cy0-t.y;
			double aux=Math.atan2(bcy, bcx)-graphics.boc.prev_angle;
			ht=Math.hypot(bcx, bcy);
			o=(float)(ht*Math.cos(aux));
			bcx=o;
			o=(float)(ht*Math.sin(aux));
			bcy=o;
			graphics.boc.updatePoint(bubble_corner, (cx0+bcx-unrot_img_ini_x)*scale
					, (cy0-bcy-unrot_img_ini_y)*scale
					, ((t.x-touch_down_x)*scale), ((t.y-touch_down_y)*scale));
			saved=false;
			buttons[BUTTON_SAVE].enable();
			update_framebuffer=true;
		}
	}
	
	/**
	 * Reuses the Typeface already loaded for a committed text with the same name; null when no
	 * text uses it.
	 */
	private Typeface getTypeface(String tf) {
		for (MyString mystr:texts) {
			if (mystr.tface.equals(tf)) {
				return mystr.font;
			}
		}
		return null;
	}
	
	/**
	 * Rotates the point back by the text's total angle around its box center, then compares the
	 * distances along the text's axes with half the width and height. Example: a 200x50 box turned
	 * 90 degrees and a point 40 px above the center gives h=40 and v=0, so it is inside.
	 */
	private boolean isInsideBB(MyString mystr, int x0, int y0) {
		//calculate angle from touch point and center
		float cx=mystr.bbox.width()/2f;
		float cy=mystr.bbox.height()/2f;
		float dx=x0-(mystr.bbox.left+cx);
		float dy=(mystr.bbox.top+cy)-y0;
		double angle=Math.atan2(dy, dx);
		angle-=(mystr.angle+mystr.bub_angle);
		int h=Math.abs((int)(Math.hypot(dx, dy)*Math.cos(angle)));
		int v=Math.abs((int)(Math.hypot(dx, dy)*Math.sin(angle)));
		if (h<cx && h>-cx && v<cy && v>-cy) {
			return true;
		}
		return false;
	}

	/**
	 * Records the touch, rotates it back around the bubble pivot, and returns the first handle
	 * within stk of it (handle 0 also starts rotation), 50 for a touch inside the box, or -1.
	 * rcolor shows the result: yellow for a handle, magenta for the body, green for a miss.
	 */
	private int getBubbleCorner(int x, int y) {
		int stk=stroke+getExtraStrokeOffset();
		// The bubble's current state is saved before any gesture changes it.
		graphics.boc.saveCurrentState();
		int cx0, cy0, cx, cy, tx, ty, ow, oh, ox, oy;
		last_ini_x=x;
		last_ini_y=y;
		graphics.rcolor=Color.YELLOW;
		/* El sistema renderView en realidad usa coordenadas reescaladas, pero el sistema de
		 * evaluación de los eventos táctiles devuelve las coordenadas sin reescalar
		 * En consecuencia se hace necesario reescalar las coordenadas*/
		//Calculate no rotated coordinates from x,y
		cx0=(int)(renderView.dstRectF.left+graphics.boc.piv_x/scale);
		cy0=(int)(renderView.dstRectF.top+graphics.boc.piv_y/scale);
		cy=cy0-y;
		cx=x-cx0;
		double angle=Math.atan2(cy, cx);
		angle-=graphics.boc.prev_angle;
		double d=Math.hypot(cx, cy);
		cx=(int)(d*Math.cos(angle));
		cy=(int)(d*Math.sin(angle));
		unrot_img_ini_x=(cx0+cx);
		unrot_img_ini_y=(cy0-cy);
		
		for (int j=0; j<graphics.boc.n_points; j++) {
			tx=(int)(renderView.dstRectF.left+graphics.boc.points_x[j]/scale);
			ty=(int)(renderView.dstRectF.top+graphics.boc.points_y[j]/scale);
			if (Math.abs(tx-unrot_img_ini_x)<stk && Math.abs(ty-unrot_img_ini_y)<stk) {
				if (j==0) {
					graphics.rotating_bubble=true;
				}
				return j;
			}
		}
		// The small menu icon sits 50dp right of handle 0; hitting it only sets a flag, and the
		// body test below still runs.
		if (graphics.boc.has_menu) {
			int r=(int)Util.pxFromDp(activity, 50);
			tx=(int)(renderView.dstRectF.left+graphics.boc.points_x[0]/scale)+r;
			ty=(int)(renderView.dstRectF.top+graphics.boc.points_y[0]/scale);
			if (Math.abs(tx-unrot_img_ini_x)<stk && Math.abs(ty-unrot_img_ini_y)<stk) {
				small_menu_pressed=true;
			}
		}
		ox=(int)(renderView.dstRectF.left+graphics.boc.box.left/scale);
		oy=(int)(renderView.dstRectF.top+graphics.boc.box.top/scale);
		ow=(int)(graphics.boc.box.width()/scale);
		oh=(int)(graphics.boc.box.height()/scale);
		ow+=ox;
		oh+=oy;
		if (unrot_img_ini_x>ox && unrot_img_ini_x<ow 
				&& unrot_img_ini_y>oy && unrot_img_ini_y<oh) {
			graphics.rcolor=Color.MAGENTA;
			//touched inside the bubble
			return 50;
		}
		graphics.rcolor=Color.GREEN;
		return -1;
	}
	
	/**
	 * Returns 0 at once when there is no text. Otherwise rotates the touch back around the
	 * selector center and tests handles in a fixed order; every call also snapshots the box, size,
	 * stretch and position so the drag measures from touch down.
	 */
	private int getTextCorner(int x, int y) {
		int stk=stroke+getExtraStrokeOffset();
		if (dyn_mystr.value.length==0) return 0;
		Rect r;
		r=new Rect((int)graphics.selector.left,(int)graphics.selector.top,(int)graphics.selector.right,(int)graphics.selector.bottom);
		
		//Unrotate the touch point around the selector center
		int cx, cy;
		float dx=x-graphics.selector.centerX();
		float dy=graphics.selector.centerY()-y;
		double angle=Math.atan2(dy, dx);
		angle-=(dyn_mystr.angle+dyn_mystr.bub_angle);
		double d=Math.hypot(dx, dy);
		cx=(int)(d*Math.cos(angle));
		cy=(int)(d*Math.sin(angle));
		
		int yosh;
		int xosh;
		// On selectors under 50dp tall the top and bottom middle handles sit farther out (stk/2)
		// so they stay apart; bubble texts always use stk/2 and the full stk width.
		if (r.height()<Util.pxFromDp(activity, 50)) {
			yosh=stk/2;
		}
		else {
			yosh=stk/4;
		}
		xosh=(int)(((float)stk)*(3f/4f));
		if (dyn_mystr.bubble!=null) {
			yosh=stk/2;
			xosh=stk;
		}
		cx=(int)(cx+graphics.selector.centerX());
		cy=(int)graphics.selector.centerY()-cy;
		
		prevBB.set(dyn_mystr.bbox);
		prevScaleX=dyn_mystr.scaleX;
		prevSize=dyn_mystr.size;
		prev_dyn_x=dyn_mystr.x;
		prev_dyn_y=dyn_mystr.y;
		
		graphics.rcolor=Color.YELLOW;
		// During resizes the selector pivot stays at the old center; move and miss clear it.
		graphics.fix_cent_x=prevBB.centerX();
		graphics.fix_cent_y=prevBB.centerY();
		// Handles overlap on small selectors, so this order decides which one wins.
		if (insideOf(cx,cy,r.right+stk/2, r.bottom+stk/2, stk)) {
			return 8; //bottom-right corner
		}
		if (insideOf(cx,cy,r.left-stk/2, r.bottom+stk/2, stk)) {
			return 6; //bottom-left corner
		}
		if (insideOf(cx,cy,r.left-stk/2, r.top-stk/2,stk)) {
			return 1; //top-left corner
		}
		if (insideOf(cx,cy,r.centerX(), r.bottom+yosh,xosh)) {
			return 7; //bottom middle
		}
		if (insideOf(cx,cy,r.centerX(), r.top-yosh,xosh)) {
			return 2; //top middle
		}
		// The top-right handle starts rotation and stores the finger angle and text angle that
		// procRotator measures from.
		if (insideOf(cx,cy,r.right+stk/2, r.top-stk/2,stk)) {
			float cent_x=((float)(x-renderView.dstRectF.left))*scale;
			float cent_y=((float)(y-renderView.dstRectF.top))*scale;
			initial_angle=getMyStringBoxAndFingerAngle(cent_x, cent_y);
			prev_mystr_angle=dyn_mystr.angle;
			graphics.rotating=true;
			return 3;//rotate
		}
		if (insideOf(cx,cy,r.left-stk/2, r.centerY(),stk)) {
			return 4; //left middle
		}
		if (insideOf(cx,cy,r.right+stk/2, r.centerY(),stk)) {
			return 5; //right middle
		}
		if (cx>r.left && cx<r.right && cy>r.top && cy<r.bottom) {
			graphics.rcolor=Color.MAGENTA;
			graphics.fix_cent_x=-1;
			return 9; //move
		}
		graphics.rcolor=Color.GREEN;
		graphics.fix_cent_x=-1;
		return 0;
	}
	
	/**
	 * Square test: true when both distances from the center are strictly under r.
	 */
	private boolean insideOf(int mx, int my, int cx, int cy, int r) {
		if (Math.abs(mx-cx)<r && Math.abs(my-cy)<r) {
			return true;
		}
		return false;
	}
	
	/**
	 * Styles the first text: the size position is the photo's shorter side/400*20, kept within 20
	 * to 100, so a 1200 px side gives 60. The text starts 16 px from the left and a quarter down
	 * plus its size; if the photo pixel there is nearly white (all channels above 221), the text
	 * turns dark gray.
	 */
	private void initDynamicString() {
		int tam=20;
		int w, h;
		
		w=activity.photo.getWidth();
		h=activity.photo.getHeight();
		if (w<h) {
			h=w;
		}
		tam=(int)((((float)h)/400)*20);
		if (tam>100) tam=100;
		if (tam<20) tam=20;
		activity.list_sel_size=tam;
		dyn_mystr.size=activity.getSizeFromPosition(tam);
		dyn_mystr.meme=0;
		dyn_mystr.bub_angle=0;
		dyn_mystr.bub_degrees=0;
		dyn_mystr.degrees=0;
		dyn_mystr.angle=0;
		dyn_mystr.x=16;
		dyn_mystr.y=(int)activity.photo.getHeight()/4;
		dyn_mystr.y+=(int)dyn_mystr.size;
		int pxcolor=activity.photo.getBitmap().getPixel((int)dyn_mystr.x, (int)dyn_mystr.y);
		int r, g, b;
		r=Color.red(pxcolor);
		g=Color.green(pxcolor);
		b=Color.blue(pxcolor);
		if (r>221 && g>221 && b>221) {
			dyn_mystr.color=0xff333333;
		}
		dyn_mystr.id=getDynId();
	}
	
	/**
	 * Clears the text, bubble, angles, memo flag and alignment but keeps size, color and font from
	 * the previous text, then places it and gives it a new id.
	 */
	private void resetDynamicString() {
		dyn_mystr.bubble=null;
		updateMyStringValue(new String[0]);
		dyn_mystr.degrees=0;
		dyn_mystr.angle=0;
		dyn_mystr.meme=0;
		dyn_mystr.align=Paint.Align.LEFT;
		dyn_mystr.bub_angle=0;
		dyn_mystr.bub_degrees=0;
		dyn_mystr.x=16;
		dyn_mystr.y=(int)activity.photo.getHeight()/4;
		dyn_mystr.y+=(int)dyn_mystr.size;
		dyn_mystr.id=getDynId();
	}
	
	/**
	 * Returns one more than the largest id in texts, or 0 when texts is empty; callers use 0 to
	 * mean that no text was placed yet. Example: ids 0 and 3 give 4.
	 */
	private int getDynId() {
		int n=texts.size();
		int id=-1;
		if (n>0) {
			for (MyString mystr:texts) {
				if (mystr.id>id) id=mystr.id;
			}
		}
		id++;
		return id;
	}
	
	/**
	 * Ends a text gesture; after a resize (fix_cent_x not -1), the box is shifted so that moving
	 * the pivot to the new center does not make rotated text jump.
	 */
	private void resetOffsets() {
		bubble_corner=-1;
		if (graphics.rotating) {
			graphics.rotating=false;
		}
		text_corner=0;
		if (graphics.fix_cent_x!=-1) {
			if (dyn_mystr.value.length>0) {
				adjustLeftAndRight();
				graphics.updateBB(dyn_mystr);
				graphics.fix_cent_x=-1;
				graphics.fix_cent_y=-1;
			}
		}
		graphics.rcolor=Color.GREEN;
	}
	
	/**
	 * dx and dy are how far the box center moved in the text's own axes; they are rotated by the
	 * text angle into image axes and added to the old center. With no rotation, the new center
	 * equals the moved center, so the box stays put.
	 */
	private void adjustLeftAndRight() {
		float dx, dy, temp, cx, cy, lx, ty;
		double o;
		dx=(dyn_mystr.bbox.right-prevBB.right)/2+(dyn_mystr.bbox.left-prevBB.left)/2;
		dy=(dyn_mystr.bbox.bottom-prevBB.bottom)/2+(dyn_mystr.bbox.top-prevBB.top)/2;
		o=dyn_mystr.angle+dyn_mystr.bub_angle;
		temp=(float)(dx*Math.cos(o))+(float)(dy*Math.sin(o));
		dy=(float)(dx*Math.sin(o))-(float)(dy*Math.cos(o));
		dx=temp;
		cx=prevBB.centerX();
		cy=prevBB.centerY();
		lx=(float)Math.ceil(cx+dx-dyn_mystr.bbox.width()/2);
		ty=(float)Math.ceil(cy-dy-dyn_mystr.bbox.height()/2);
		dyn_mystr.bbox.offsetTo(lx, ty);
		graphics.updateXY(dyn_mystr);
	}
	
	void alignChanged() {
		graphics.updateBB(dyn_mystr);
		graphics.updateXY(dyn_mystr);
	}
	
	/**
	 * Resets the horizontal stretch so a new size starts with natural proportions.
	 */
	void sizeChanged() {
		dyn_mystr.scaleX=1;
		graphics.updateBB(dyn_mystr);
		graphics.updateXY(dyn_mystr);
	}
	
	/**
	 * Measures the new font at natural stretch, then sets scaleX so the width matches the old box.
	 * Example: old width 300 and new natural width 200 give scaleX 1.5.
	 */
	void fontChanged() {
		prevBB.set(dyn_mystr.bbox);
		dyn_mystr.scaleX=1;
		graphics.updateBB(dyn_mystr);
		dyn_mystr.scaleX=prevBB.width()/dyn_mystr.bbox.width();
		graphics.updateBB(dyn_mystr);
	}
	
	/**
	 * Shows the whole frame buffer in the centered fit rectangle, creating the rectangles on first
	 * use.
	 */
	private void centerImage() {
		RectF dest=getCenteredImageRect();
		if (renderView.dstRectF==null) renderView.dstRectF=new RectF();
		if (renderView.srcRect==null) renderView.srcRect=new Rect();
		renderView.dstRectF.set(dest);
		renderView.srcRect.set(0, 0, renderView.frameBuffer.getWidth(), renderView.frameBuffer.getHeight());
	}
	
	/**
	 * Routes one queued event: rotation first, then a grabbed bubble handle, then touch up (1),
	 * drag (2) and touch down (0).
	 */
	private void procOneFinger(Input.TouchEvent t) {
		float dx_pix, dy_pix;
		if (graphics.rotating) {
			procRotator(t);
		}
		else if(bubble_corner!=-1) {//bubble handle
			procBocadillo(t);
		}
		else if (t.type==1) {//touch up
			aux_touch_x=t.x;
			aux_touch_y=t.y;
			activity.runOnUiThread(onTouchUpRunnable);
		}
		else if(t.type==2) {//touch dragged
				img_off_x=t.x-touch_down_x;
				img_off_y=t.y-touch_down_y;
				dx_pix=img_off_x*scale;
				dy_pix=img_off_y*scale;
				//Drag offsets in the text's unrotated frame, except when moving it
				if (text_corner!=9) {
					double o=-dy_pix;
					o=Math.atan2(o, dx_pix);
					o-=(dyn_mystr.angle+dyn_mystr.bub_angle);
					double h=dx_pix;
					double v=-dy_pix;
					h=Math.hypot(h,v);
					dx_pix=(float)(h*Math.cos(o));
					v=h*Math.sin(o);
					dy_pix=(float)-(v);
				}
				float temp, size;
				switch(text_corner) {
				case 1://top-left corner
					// The size change is divided by the number of lines, so the whole block
					// follows the finger. Example: three lines dragged up by 60 px grow the size
					// by 20.
					temp=dyn_mystr.value.length>0?(float)dyn_mystr.value.length:1;
					size=prevSize-(dy_pix/temp);
					// Sizes under 4 are ignored, keeping the last valid size.
					if (size<4) break;
					dyn_mystr.size=size;
					dyn_mystr.size=Math.abs(dyn_mystr.size);
					// Two passes: measure at natural stretch, then set scaleX so the width becomes
					// the old width minus the drag, and measure again.
					dyn_mystr.scaleX=1;
					graphics.updateBB(dyn_mystr);
					dyn_mystr.scaleX=(prevBB.width()-dx_pix)/dyn_mystr.bbox.width();
					graphics.updateBB(dyn_mystr);
					// The bottom-right corner stays fixed at its place at touch down.
					dyn_mystr.bbox.set(prevBB.right-dyn_mystr.bbox.width(), prevBB.bottom-dyn_mystr.bbox.height()
							, prevBB.right, prevBB.bottom);
					graphics.updateXY(dyn_mystr);
					break;
				case 2://top middle
					temp=(float)(dyn_mystr.value.length>0?dyn_mystr.value.length:1);
					dyn_mystr.size=prevSize-(dy_pix/temp);
					// Dragging past zero flips the anchor to the bottom-middle handle and restarts
					// the drag from here, using the absolute size.
					if (dyn_mystr.size<0) {
						touch_down_x=t.x;
						touch_down_y=t.y;
						text_corner=7;//reset anchor
					}
					dyn_mystr.size=Math.abs(dyn_mystr.size);
					dyn_mystr.scaleX=1;
					graphics.updateBB(dyn_mystr);
					dyn_mystr.scaleX=prevBB.width()/(1f*dyn_mystr.bbox.width());
					graphics.updateBB(dyn_mystr);
					dyn_mystr.bbox.set(prevBB.left, prevBB.bottom-dyn_mystr.bbox.height(), prevBB.right
							, prevBB.bottom);
					graphics.updateXY(dyn_mystr);
					if (text_corner==7) {
						prevBB.set(dyn_mystr.bbox);
						prevSize=dyn_mystr.size;
					}
					break;
				case 4://left middle
					// A zero width is replaced by 0.01 to avoid dividing by zero; the ratio is
					// applied on top of the stretch at touch down.
					temp=prevBB.width()==0?.01f:prevBB.width();
					dyn_mystr.scaleX=(prevBB.width()-dx_pix)/temp;
					dyn_mystr.scaleX*=prevScaleX;
					if (dyn_mystr.scaleX==0) dyn_mystr.scaleX=0.1f/temp*prevScaleX;
					else if (dyn_mystr.scaleX<0) {
						// A negative stretch flips the grab to the right-middle handle with a
						// small positive stretch, and the drag restarts from this point.
						dyn_mystr.scaleX=prevScaleX=4f/temp*prevScaleX;
						touch_down_x=t.x;
						touch_down_y=t.y;
						text_corner=5;//reset anchor
					}
					graphics.updateBB(dyn_mystr);
					dyn_mystr.bbox.set((float)prevBB.right-dyn_mystr.bbox.width(), dyn_mystr.bbox.top
							, (float)prevBB.right, dyn_mystr.bbox.bottom);
					graphics.updateXY(dyn_mystr);
					if (text_corner==5) {
						prevBB.set(dyn_mystr.bbox);
					}
					break;
				case 5://right middle
					temp=prevBB.width()==0?.01f:prevBB.width();
					dyn_mystr.scaleX=(prevBB.width()+dx_pix)/temp;
					dyn_mystr.scaleX*=prevScaleX;
					// A negative stretch flips the grab to the left-middle handle, as in the left
					// case.
					if (dyn_mystr.scaleX==0) dyn_mystr.scaleX=.1f/temp*prevScaleX;
					else if (dyn_mystr.scaleX<0) { 
						//cambio de ancla
						dyn_mystr.scaleX=prevScaleX=(4f)/temp*prevScaleX;
						touch_down_x=t.x;
						touch_down_y=t.y;
						text_corner=4;//reset anchor
					}
					graphics.updateBB(dyn_mystr);
					dyn_mystr.bbox.set((float)prevBB.left, (float)prevBB.top
							, (float)prevBB.left+dyn_mystr.bbox.width(), prevBB.bottom);
					graphics.updateXY(dyn_mystr);
					if (text_corner==4) {
						prevBB.set(dyn_mystr.bbox);
					}
					break;
				case 6://bottom-left corner
					temp=dyn_mystr.value.length>0?(float)dyn_mystr.value.length:1;
					size=prevSize+(dy_pix/temp);
					if (size<4) break;
					dyn_mystr.size=size;
					dyn_mystr.size=Math.abs(dyn_mystr.size);
					dyn_mystr.scaleX=1;
					graphics.updateBB(dyn_mystr);
					dyn_mystr.scaleX=(prevBB.width()-dx_pix)/dyn_mystr.bbox.width();
					if (dyn_mystr.scaleX<.1f) dyn_mystr.scaleX=.1f;
					graphics.updateBB(dyn_mystr);
					dyn_mystr.bbox.set(prevBB.right-dyn_mystr.bbox.width(), prevBB.top, prevBB.right
							, prevBB.top+dyn_mystr.bbox.height());
					graphics.updateXY(dyn_mystr);
					break;
				case 7://bottom middle
					temp=(float)(dyn_mystr.value.length>0?dyn_mystr.value.length:1);
					dyn_mystr.size=prevSize+(dy_pix/temp);
					if (dyn_mystr.size<0) {
						touch_down_x=t.x;
						touch_down_y=t.y;
						text_corner=2;//reset anchor
					}
					dyn_mystr.size=Math.abs(dyn_mystr.size);
					dyn_mystr.scaleX=1;
					graphics.updateBB(dyn_mystr);
					dyn_mystr.scaleX=prevBB.width()/dyn_mystr.bbox.width();
					if (dyn_mystr.scaleX<.1f) dyn_mystr.scaleX=.1f;
					graphics.updateBB(dyn_mystr);
					dyn_mystr.bbox.set(prevBB.left, prevBB.top, prevBB.right
							, prevBB.top+dyn_mystr.bbox.height());
					graphics.updateXY(dyn_mystr);
					if (text_corner==2) {
						prevBB.set(dyn_mystr.bbox);
						prevSize=dyn_mystr.size;
					}
					break;
				case 8://bottom-right corner
					temp=dyn_mystr.value.length>0?(float)dyn_mystr.value.length:1;
					size=prevSize+(dy_pix/temp);
					if (size<4) break;
					dyn_mystr.size=size;
					dyn_mystr.size=Math.abs(dyn_mystr.size);
					dyn_mystr.scaleX=1;
					graphics.updateBB(dyn_mystr);
					dyn_mystr.scaleX=(prevBB.width()+dx_pix)/dyn_mystr.bbox.width();
					if (dyn_mystr.scaleX<.1f) dyn_mystr.scaleX=.1f;
					graphics.updateBB(dyn_mystr);
					dyn_mystr.bbox.set(prevBB.left, prevBB.top, prevBB.left+dyn_mystr.bbox.width()
							, prevBB.top+dyn_mystr.bbox.height());
					graphics.updateXY(dyn_mystr);
					break;
				case 9://move
					// Moving shifts the position and box by the drag; a bubble keeps the text's
					// new offset from its oval center.
					dyn_mystr.x=prev_dyn_x+dx_pix;
					dyn_mystr.y=prev_dyn_y+dy_pix;
					dyn_mystr.bbox.offsetTo(prevBB.left+dx_pix,prevBB.top+dy_pix);
					if (dyn_mystr.bubble!=null) {
						float cx=prevBB.centerX()-dyn_mystr.bubble.oval.centerX();
						float cy=prevBB.centerY()-dyn_mystr.bubble.oval.centerY();
						dyn_mystr.bubble.offset_x=cx+dx_pix;
						dyn_mystr.bubble.offset_y=cy+dy_pix;
					}
					break;
				}
				// Bubble text is re-centered in the oval after any resize.
				if (text_corner!=0 && text_corner!=9) {
					if (dyn_mystr.bubble!=null) {
						centerBubbleText(dyn_mystr);
					}
				}
			// Keeps the size list position matched to the new size.
			activity.list_sel_size=getSizePosition(dyn_mystr);
			upd_rot=true;
			saved=false;
			buttons[BUTTON_SAVE].enable();
			update_framebuffer=true;
		}
		else if (t.type==0) {//touch down
			// scale is recomputed on each press, since zooming may have changed dstRectF.
			scale=(float)renderView.srcRect.height()/renderView.dstRectF.height();
			img_off_x = 0;
			img_off_y = 0;
			elapsed=0;
		}
	}
	
	/**
	 * Centers the box on the oval, derives the draw position from it, adds the bubble's offset,
	 * then rebuilds the box at the shifted position.
	 */
	private void centerBubbleText(MyString mystr) {
		float n, m, cx=mystr.bubble.oval.centerX(), cy=mystr.bubble.oval.centerY();
		n=mystr.bbox.width();
		m=mystr.bbox.height();
		mystr.bbox.set(cx-n/2, cy-m/2, cx+n/2, cy+m/2);
		graphics.updateXY(mystr);
		mystr.x+=mystr.bubble.offset_x;
		mystr.y+=mystr.bubble.offset_y;
		graphics.updateBB(mystr);
	}
	
	/**
	 * Clears the frame buffer, draws the photo, then each committed text after its bubble so text
	 * lies on top, and finally the text under edit with its selection flag.
	 */
	private void drawPhoto() {
		graphics.clear(Color.TRANSPARENT);
		graphics.drawBitmap(activity.photo.bitmap);
		try {
			for (MyString mystr : texts) {
				if (mystr.bubble!=null) {
					graphics.drawBubble(mystr.bubble);
				}
				graphics.drawMyString(mystr, false);
			}
		}
		catch(ConcurrentModificationException e) {
			e.printStackTrace();
		}
		if (dyn_mystr.bubble!=null) {
			graphics.drawBubble(dyn_mystr.bubble);
		}
		if (dyn_mystr.value.length>0) {
			graphics.drawMyString(dyn_mystr, true);
			if (upd_rot) {
				upd_rot=false;
				saved=false;
				buttons[BUTTON_SAVE].enable();
			}
		}
	}

	/**
	 * Writes the frame buffer to Pictures/AddTextToPhoto, as PNG when the source mime type
	 * contains png or it is forced, else JPEG at 90. Calendar.HOUR_OF_DAY is the 24-hour field,
	 * and FileOutputStream replaces a file of the same name. Any exception leaves saved
	 * unchanged.
	 */
	private void savePhoto(boolean forcePNG) {
		File file, extstore;
		extstore =Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_PICTURES);
		extstore.mkdirs();
		file = new File(extstore.getPath() + "/" + "AddTextToPhoto");
		file.mkdirs();
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH)+1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		// Fields are not zero-padded, so single-digit values stay one digit in the name.
		String exactDate = ""+d+"-"+m+"-"+y+"-"+hour+"-"+min+"-"+s;
		Bitmap frameBuffer=activity.renderView.frameBuffer;
		try {
			String fn;
			File nameFile;
			FileOutputStream outStream;
			if (activity.photo.mime_type.contains("png") || forcePNG) {
				fn ="AddTextToPhoto_"+exactDate+".png";
				nameFile=new File(file, fn);
				fname=nameFile.getPath();
				outStream = new FileOutputStream(nameFile);
				frameBuffer.compress(Bitmap.CompressFormat.PNG, 90, outStream);
			}
			else {
				fn ="AddTextToPhoto_"+exactDate+".jpg";
				nameFile=new File(file, fn);
				fname=nameFile.getPath();
				outStream = new FileOutputStream(nameFile);
				frameBuffer.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
			}
			outStream.flush();
			outStream.close();
			long ms=cal.getTimeInMillis();
			ContentValues image = new ContentValues();
			image.put(ImageColumns.TITLE, fn);
			image.put(ImageColumns.DESCRIPTION, "AddTextToPhoto");
			image.put(ImageColumns.DATE_TAKEN, ms);
			image.put(ImageColumns.SIZE, nameFile.length());
	        // Bucket id is the hash of the lowercased path, and the bucket name is the lowercased
	        // file name.
	        image.put(ImageColumns.BUCKET_ID, nameFile.toString().toLowerCase(Locale.US).hashCode());
	        image.put(ImageColumns.BUCKET_DISPLAY_NAME, nameFile.getName().toLowerCase(Locale.US));
	        image.put("_data", nameFile.getAbsolutePath());
	        Uri target = activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI,image);
	        // Asks the media scanner to index the new entry so galleries list it.
	        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target));
	        saved=true;
	        buttons[BUTTON_SAVE].disable();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Saves first when there are unsaved edits or no file yet, gives up when no file exists, and
	 * then shares it either directly or after an interstitial, which interstitialClosed completes.
	 */
	private void sharePhoto() {
		if (!saved || fname==null) {
			savePhoto(false);
		}
		if (fname==null) return;
		File f = new File(fname);
		if (!f.exists()) return;
		activity.toShare=f;
		if (activity.interstitialAllowed()) {
			activity.showInterstitial(BUTTON_SHARE);
		}
		else {
			activity.showShareWindow();
		}
	}

	/**
	 * Appends a copy of dyn_mystr to texts, points its bubble at that copy, then clears dyn_mystr
	 * (id -1, no text, no bubble) and hides the text menu.
	 */
	private void addMyStrings() {
		MyString mystr;
		mystr=new MyString();
		mystr.set(dyn_mystr);
		texts.add(mystr);
		if (dyn_mystr.bubble!=null) {
			dyn_mystr.bubble.myString=mystr;
		}
		dyn_mystr.id=-1;
		updateMyStringValue(new String[0]);
		dyn_mystr.bubble=null;
		showTextSel=false;
		deactivateTextMenu();
	}
	
	/**
	 * "default" clears the font; other names reuse a loaded Typeface or load "fonts/" plus the
	 * name from assets, and a failed load falls back to default.
	 */
	void changeFont(String val) {
		dyn_mystr.tface=val;
		if (val.equals("default")) {
			dyn_mystr.font=null;
		}
		else {
			Typeface t=getTypeface(val);
			if (t==null) {
				try {
					dyn_mystr.font = Typeface.createFromAsset(activity.getAssets(), "fonts/"+val);
				}
				catch(Exception e) {
					dyn_mystr.tface="default";
					dyn_mystr.font=null;
				}
			}
			else {
				dyn_mystr.font=t;
			}
		}
	}
	
	/**
	 * Converts the text box from image to screen pixels for the selector; the pivot is the box
	 * center, or the fixed center while resizing, and the drawn angle adds the bubble's angle.
	 */
	private void updateRealSelector() {
		float cx=0, cy=0;
		float scale=(float)renderView.srcRect.height()/renderView.dstRectF.height();
		float x=renderView.dstRectF.left + dyn_mystr.bbox.left/scale;
		float y=renderView.dstRectF.top + dyn_mystr.bbox.top/scale;
		float w=dyn_mystr.bbox.width()/scale;
		float h=dyn_mystr.bbox.height()/scale;
		graphics.selector.set(x, y, x+w, y+h);
		if (graphics.fix_cent_x==-1) {
			cx=dyn_mystr.bbox.centerX();
			cy=dyn_mystr.bbox.centerY();
		}
		else {
			cx=graphics.fix_cent_x;
			cy=graphics.fix_cent_y;
		}
		graphics.sel_piv_x=renderView.dstRectF.left + cx/scale;
		graphics.sel_piv_y=renderView.dstRectF.top + cy/scale;
		graphics.sel_degrees=dyn_mystr.degrees+dyn_mystr.bub_degrees;
	}
	
	/**
	 * Removes the selected bubble's text and the bubble at sel_bubble; an exception in either
	 * removal skips the rest, but the menu still closes and selection clears.
	 */
	private void deleteBubble() {
		try{
			texts.remove(texts.indexOf(graphics.boc.myString));
			bubbles.remove(sel_bubble);
		}
		catch(Exception e) {e.printStackTrace();}
		deactivateBubbleMenu();
		bubble_corner=-1;
		sel_bubble=-1;
	}
	
	/**
	 * Same as the other deleteBubble, but finds the bubble by identity instead of sel_bubble.
	 */
	private void deleteBubble(Bubble b) {
		try{
			texts.remove(texts.indexOf(b.myString));
			bubbles.remove(bubbles.indexOf(b));
		}
		catch(Exception e) {e.printStackTrace();}
		deactivateBubbleMenu();
		bubble_corner=-1;
		sel_bubble=-1;
	}
	
	/**
	 * Decides whether the gesture detector (pan and zoom) gets this touch: true over a visible
	 * button or when no text or bubble handle is under the finger. It also sets text_corner or
	 * bubble_corner, which the drag handling reads later.
	 */
	@Override
	public boolean useGestureDetector(int x, int y) {
		//Are we already operating on any text or buble
		if (bubble_corner!=-1) return false;
		if (text_corner!=0) return false;
		
		//Do we press any button
		for (CircleButton b : buttons) {
			if (!b.hidden && b.frame.contains(x, y)) {
				//If so, tell renderView to avoid drawing
				renderView.disableOnDraw(false);
				return true;
			}
		}
		
		//Do we over touch a bubble or text?
		scale=(float)renderView.srcRect.height()/renderView.dstRectF.height();
		// The text selector takes priority; bubble handles are tested only when no text handle was
		// hit.
		if (showTextSel){
			text_corner=getTextCorner(x, y);
		}
		else if (text_corner==0 && showBubSel) {
			bubble_corner=getBubbleCorner(x, y);
		}
		boolean nothing_on_touch=(bubble_corner==-1 && text_corner==0);
		if (nothing_on_touch) {
			//tell renderView to avoid drawing
			renderView.disableOnDraw(false);
		}
		else {
			//tell renderView not to avoid drawing
			if (!renderView.isOnDrawDisabled()) {
				renderView.disableOnDraw(true);
				renderView.onMyDraw();
			}
		}
		
		//true when no text or bubble handle is under the finger
		return nothing_on_touch;
	}
	
	/**
	 * Retries the save or share that waited for the permission, keeping the format chosen for a
	 * save.
	 */
	public void onPostResume(int rqst_code) {
		if (rqst_code==OPR_SAVE_PHOTO) {
			savePhotoIfPermissionIsGranted(pendForcePng);
		}
		else if (rqst_code==OPR_SHARE_PHOTO) {
			sharePhotoIfPermissionGranted();
		}
	}

	/**
	 * Without the write permission it asks for it and returns; onPostResume retries with
	 * OPR_SHARE_PHOTO.
	 */
	private void sharePhotoIfPermissionGranted() {
		if (!activity.permissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
			activity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", OPR_SHARE_PHOTO);
			return;
		}
		sharePhoto();
	}
	
	/**
	 * Stores the format choice before asking for the permission, so the retry from onPostResume
	 * saves in the same format.
	 */
	public void savePhotoIfPermissionIsGranted(boolean forcePNG) {
		if (!activity.permissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
			pendForcePng=forcePNG;
			activity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", OPR_SAVE_PHOTO);
			return;
		}
		// savePhoto sets saved only on success, so clearing it first lets the check below tell
		// success from failure.
		saved=false;
		savePhoto(forcePNG);
		if (saved) {
			activity.showNotification(4);
			buttons[BUTTON_SAVE].disable();
		}
	}

	/**
	 * Lays out three rows of 50dp buttons with 2dp gaps, each centered: five at the bottom, six
	 * text buttons below the input layout, six bubble buttons at the top. Example: at 3x density,
	 * five buttons span 5*150+4*6 = 774 px, so in a 1080 px view the row starts at 153.
	 */
	private void updateButtonsPosition() {
		CircleButton.but_shift=(int)Util.pxFromDp(activity, 3);
		
		int but_sep=(int)Util.pxFromDp(activity, 2);
		int but_w=(int)Util.pxFromDp(activity, 50);
		
		int but_y=renderView.getHeight()-((int)(1.5f*but_sep)+but_w);
		
		int but_x_initial=(renderView.getWidth()-((but_sep*4)+(but_w*5)))/2;
		
		buttons[BUTTON_EDIT].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial+=but_w+but_sep;
		
		buttons[BUTTON_BUBBLE].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_MEME_TEXT].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_SAVE].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_SHARE].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial=(renderView.getWidth()-((but_sep*5)+(but_w*6)))/2;
		
		but_y=but_sep/2;
		if (activity.llay!=null) {
			int top=activity.llay.getHeight();
			but_y=top;
		}
		buttons[BUTTON_SHADOW].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_BLURRY].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
	
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_SIZE].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_COLOR].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_ALIGNMENT].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_FONT].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
	
		but_x_initial=(renderView.getWidth()-((but_sep*5)+(but_w*6)))/2;
		but_y=but_sep/2;
		buttons[BUTTON_BUBBLE_TEXT].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
		
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_CENTER_TEXT].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
	
		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_STROKE_COLOR].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);

		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_FILL_COLOR].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);

		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_DELETE].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);

		but_x_initial+=but_w+but_sep;
		buttons[BUTTON_ACCEPT].frame.set(but_x_initial, but_y
				, but_x_initial+but_w, but_y+but_w);
	
	}
	
	/**
	 * Loads the atlases once, then cuts square cells from them; each cell is half the atlas width
	 * wide, so the atlas holds two columns and src picks a column and row. Positions follow the
	 * same rules as updateButtonsPosition.
	 */
	private void createButtons() {
		if (Assets.buttons==null) initAssets();
		Bitmap buttons1=Assets.buttons.getBitmap();
		Bitmap buttons2=Assets.buttons2.getBitmap();
		int but_w=buttons1.getWidth()/2;
		CircleButton.but_shift=(int)Util.pxFromDp(activity, 3);
		
		int but_sep=(int)Util.pxFromDp(activity, 2);
		int but_w_dest=(int)Util.pxFromDp(activity, 50);
		
		int but_y=renderView.getHeight()-((int)(1.5f*but_sep)+but_w_dest);
		
		int but_x_initial=(renderView.getWidth()-((but_sep*4)+(but_w_dest*5)))/2;
		Rect r=new Rect();
		Rect src=new Rect();
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(0, 0, but_w, but_w);
		buttons[BUTTON_EDIT] = new CircleButton(buttons1, r, src, BUTTON_EDIT);
		
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(but_w, 0, but_w*2, but_w);
		buttons[BUTTON_BUBBLE] = new CircleButton(buttons1, r, src, BUTTON_BUBBLE);
		
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(but_w, but_w*2, but_w*2, but_w*3);
		buttons[BUTTON_MEME_TEXT] = new CircleButton(buttons1, r, src, BUTTON_MEME_TEXT);
		
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(but_w, but_w, but_w*2, but_w*2);
		buttons[BUTTON_SAVE] = new CircleButton(buttons1, r, src, BUTTON_SAVE);
		// Save starts disabled because nothing has changed yet.
		buttons[BUTTON_SAVE].disable();
		
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(0, but_w*2, but_w, but_w*3);
		buttons[BUTTON_SHARE] = new CircleButton(buttons1, r, src, BUTTON_SHARE);
		
		but_x_initial=(renderView.getWidth()-((but_sep*5)+(but_w_dest*6)))/2;
		but_y=but_sep/2;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(0, but_w*5, but_w, but_w*6);
		buttons[BUTTON_SHADOW] = new CircleButton(buttons1, r, src, BUTTON_SHADOW);
		
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(but_w, but_w*5, but_w*2, but_w*6);
		buttons[BUTTON_BLURRY] = new CircleButton(buttons1, r, src, BUTTON_BLURRY);
	
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(but_w, but_w*3, but_w*2, but_w*4);
		buttons[BUTTON_SIZE] = new CircleButton(buttons1, r, src, BUTTON_SIZE);
		
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(0, but_w*3, but_w, but_w*4);
		buttons[BUTTON_COLOR] = new CircleButton(buttons1, r, src, BUTTON_COLOR);
		
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(0, but_w*4, but_w, but_w*5);
		buttons[BUTTON_ALIGNMENT] = new CircleButton(buttons1, r, src, BUTTON_ALIGNMENT);
		
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(but_w, but_w*4, but_w*2, but_w*5);
		buttons[BUTTON_FONT] = new CircleButton(buttons1, r, src, BUTTON_FONT);
	
		
		but_x_initial=(renderView.getWidth()-((but_sep*5)+(but_w_dest*6)))/2;
		but_y=but_sep/2;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(0, but_w*2, but_w, but_w*3);
		buttons[BUTTON_BUBBLE_TEXT] = new CircleButton(buttons2, r, src, BUTTON_BUBBLE_TEXT);
		
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(0, 0, but_w, but_w);
		buttons[BUTTON_CENTER_TEXT] = new CircleButton(buttons2, r, src, BUTTON_CENTER_TEXT);
	
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(but_w, 0, but_w*2, but_w);
		buttons[BUTTON_STROKE_COLOR] = new CircleButton(buttons2, r, src, BUTTON_STROKE_COLOR);
	
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(0, but_w, but_w, but_w*2);
		buttons[BUTTON_FILL_COLOR] = new CircleButton(buttons2, r, src, BUTTON_FILL_COLOR);
	
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(but_w, but_w*2, but_w*2, but_w*3);
		buttons[BUTTON_DELETE] = new CircleButton(buttons2, r, src, BUTTON_DELETE);
	
		but_x_initial+=but_w_dest+but_sep;
		r.set(but_x_initial, but_y
				, but_x_initial+but_w_dest, but_y+but_w_dest);
		src.set(but_w, but_w, but_w*2, but_w*2);
		buttons[BUTTON_ACCEPT] = new CircleButton(buttons2, r, src, BUTTON_ACCEPT);
	}
	
	/**
	 * Returns the first visible button in index order that contains the point, or null.
	 */
	private CircleButton touchedButton(int tx, int ty) {
		for (CircleButton b : buttons) {
			if (!b.hidden && b.frame.contains(tx, ty)) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Runs the action for a tapped button; pickers and inputs are shown here, and their results
	 * come back later through pendType.
	 */
	private void procButton(CircleButton b) {
		int cost;
		switch(b.type) {
		case BUTTON_EDIT:
			if (showBubSel) {
				deactivateBubbleMenu();
				bubble_corner=-1;
				sel_bubble=-1;
			}
			activity.hideListViews();
			// With no committed texts the first text gets fresh sizing; later ones keep the
			// previous text's style.
			if (getDynId()==0) {
				initDynamicString();
			}
			else {
				resetDynamicString();
			}
			activity.list_sel_alig=getAlignPosition(dyn_mystr);
			activity.list_sel_font=getFontPosition(dyn_mystr);
			activity.list_sel_size=getSizePosition(dyn_mystr);
			activity.showTopInput();
			placeMyStringProperly();
			b.disable();
			break;
		case BUTTON_BUBBLE:
			cost=3;
			n_bubbles_tap++;
			if (n_bubbles_tap>cost && activity.interstitialAllowed()) {
				activity.showInterstitial(BUTTON_BUBBLE);
				break;//handled when the interstitial closes
			};
			if (showBubSel) {
				deactivateBubbleMenu();
				bubble_corner=-1;
				sel_bubble=-1;
			}
			if (dyn_mystr.value.length>0) {
				addMyStrings();
				activity.editionEnded();
			}
			else if (dyn_mystr.bubble!=null)  {
				updateMyStringValue(new String[]{""});
				graphics.updateBB(dyn_mystr);
				addMyStrings();
				activity.editionEnded();
			}
			else {
				dyn_mystr.id=-1;
			}
			activity.hideTopInput();
			activity.showAllBubbles();
			break;
		case BUTTON_MEME_TEXT:
			createTopAndBottomTexts();
			break;
		case BUTTON_SAVE:
			// While the input layout is open, the frame buffer is redrawn first so the saved image
			// includes the current edit.
			if (activity.llay!=null) {
				if (activity.llay.getVisibility() == View.VISIBLE) {
					drawPhoto();
				}
			}
			savePhotoIfPermissionIsGranted(false);
			break;
		case BUTTON_SHARE:
			sharePhotoIfPermissionGranted();
			break;
		case BUTTON_SHADOW:
			activity.seek_type=0;
			activity.showSlider();
			break;
		case BUTTON_BLURRY:
			activity.seek_type=1;
			activity.showSlider();
			break;
		case BUTTON_SIZE:
			activity.list_typ=1;
			activity.showFontPicker();
			break;
		case BUTTON_COLOR:
			cost=2;
			n_text_color_tap++;
			if (n_text_color_tap>cost && activity.interstitialAllowed()) {
				activity.showInterstitial(BUTTON_COLOR);
				break;//handled when the interstitial closes
			}
			activity.showColorPicker();
			break;
		case BUTTON_ALIGNMENT:
			activity.list_typ=2;
			activity.showFontPicker();
			break;
		case BUTTON_FONT:
			cost=2;
			n_text_font_tap++;
			if (n_text_font_tap>cost && activity.interstitialAllowed()) {
				activity.showInterstitial(BUTTON_FONT);
				break;//handled when the interstitial closes
			}
			activity.list_typ=0;
			activity.showFontPicker();
			break;
		case BUTTON_BUBBLE_TEXT:
			deactivateBubbleMenu();
			bubble_corner=-1;
			sel_bubble=-1;
			// A bubble that already has text opens that text for editing; an empty bubble gets a
			// new text bound to it.
			if (graphics.boc.myString!=null) {
				dyn_mystr.set(texts.remove(texts.indexOf(graphics.boc.myString)));
				upd_rot=true;
				activity.list_sel_alig=getAlignPosition(dyn_mystr);
				activity.list_sel_font=getFontPosition(dyn_mystr);
				activity.list_sel_size=getSizePosition(dyn_mystr);
				activity.updateList();
				graphics.boc.myString=null;
				activity.showTopInputWithData();
			}
			else {
				if (getDynId()==0) {
					initDynamicString();
				}
				else {
					resetDynamicString();
				}
				dyn_mystr.bubble=graphics.boc;
				dyn_mystr.bub_degrees=((Bubble)graphics.boc).degrees;
				dyn_mystr.bub_angle=graphics.boc.angle;
				graphics.boc.updateMyString(dyn_mystr);
				activity.list_sel_alig=getAlignPosition(dyn_mystr);
				activity.list_sel_font=getFontPosition(dyn_mystr);
				activity.list_sel_size=getSizePosition(dyn_mystr);
				activity.showTopInput();
			}
			break;
		case BUTTON_CENTER_TEXT:
			graphics.boc.offset_x=0;
			graphics.boc.offset_y=0;
			centerBubbleText(graphics.boc.myString);
			update_framebuffer=true;
			break;
		case BUTTON_STROKE_COLOR:
			cost=2;
			n_bub_stk_color_tap++;
			if (n_bub_stk_color_tap>cost && activity.interstitialAllowed()) {
				activity.showInterstitial(BUTTON_STROKE_COLOR);
				break;//handled when the interstitial closes
			}
			stk_fill=0;
			temp_col=graphics.boc.stk_color;
			activity.showColorPicker();
			break;
		case BUTTON_FILL_COLOR:
			cost=2;
			n_bub_fill_color_tap++;
			if (n_bub_fill_color_tap>cost && activity.interstitialAllowed()) {
				activity.showInterstitial(BUTTON_FILL_COLOR);
				break;//handled when the interstitial closes
			}
			stk_fill=1;
			temp_col=graphics.boc.fill_color;
			activity.showColorPicker();
			break;
		case BUTTON_DELETE:
			activity.confirmMessage();
			break;
		case BUTTON_ACCEPT:
			cost=3;
			n_bub_ok_tap++;
			if (n_bub_ok_tap>cost && activity.interstitialAllowed()) {
				activity.showInterstitial(BUTTON_ACCEPT);
				break;//handled when the interstitial closes
			}
			deactivateBubbleMenu();
			bubble_corner=-1;
			sel_bubble=-1;
			break;
		}
	}
	
	private void buttonTapped(CircleButton b) {
		procButton(b);
	}
	
	/**
	 * In Ready it keeps the text menu below the input layout, handles queued touches and steps the
	 * dash phase through 0, 1, 2 at 8 steps per second (1.0 s gives 8 % 3 = 2). In Pending it
	 * applies pend_type once.
	 */
	@Override
	public void update(float deltaTime) {
		List<Input.TouchEvent> touchEvents = activity.input.getTouchEvents();
		if(state==GameState.Ready) {
			if (showTextSel) {
				updateTopOfTextMenuButton();
			}
			for (Input.TouchEvent t:touchEvents) {
				procOneFinger(t);
			}
			elapsed+=deltaTime;
			graphics.sel_dash=((int)Math.abs(((elapsed)*8))%3);
		}
		else if(state==GameState.Pending){
			if (pend_type==1) {//text edition done
				addMyStrings();
				activity.editionEnded();
			}
			else if(pend_type==2) {//back from edition
				if (dyn_mystr.bubble!=null) {
					updateMyStringValue(new String[]{""});
					graphics.updateBB(dyn_mystr);
					// A bubble with no text is converted to pend_type 1 and the state stays
					// Pending, so the next update commits it with an empty line.
					pend_type=1;
					return;
				}
				dyn_mystr.id=-1;
				activity.editionEnded();
			}
			else if(pend_type==3) {
				if (dyn_mystr.bubble!=null) {
					activity.confirmMessage();
					aux_bubble=dyn_mystr.bubble;
				}
				else {
					dyn_mystr.bubble=null;
					updateMyStringValue(new String[0]);
					dyn_mystr.id=-1;
					showTextSel=false;
					deactivateTextMenu();
					activity.editionEnded();
				}
			}
			else if(pend_type==4) {
				updateMyStringValue(new String[0]);
				showTextSel=false;
				deactivateTextMenu();
				upd_rot=true;
			}
			else if(pend_type==5) {//text updated from the input
				// The user's input is split at newlines into the text's lines.
				updateMyStringValue(MainActivity.user_input.split("\n"));
				showTextSel=true;
				graphics.dyn_mystr=dyn_mystr;
				activateTextMenu();
				upd_rot=true;
				graphics.updateBB(dyn_mystr);
				if (dyn_mystr.bubble!=null) {
					centerBubbleText(dyn_mystr);
				}
			}
			else if (pend_type>=100) {//new bubble of type pend_type-100
				// A new bubble is half the view width in image pixels (at least 64) and centered
				// on the view, kept far enough from the top-left edge to fit.
				int w=renderView.getWidth();
				int h=renderView.getHeight();
				float fw=w/2;
				int finalw=(int)(scale*fw);
				if (finalw<64) finalw=64;
				scale=(float)renderView.srcRect.height()/renderView.dstRectF.height();
				int x=(int)((fw-renderView.dstRectF.left)*scale);
				int y=(int)(((h/2)-renderView.dstRectF.top)*scale);
				if (x<finalw/2) x=finalw/2;
				if (y<finalw/2) y=finalw/2;
				Bubble b = getBubble(pend_type-100, x, y, finalw);
				if (b!=null) {
					bubbles.add(b);//Bubble created to add
					if (getDynId()==0) {
						initDynamicString();
					}
					else {
						resetDynamicString();
					}
					graphics.boc=bubbles.get(bubbles.size()-1);
					dyn_mystr.bubble=graphics.boc;
					dyn_mystr.bub_degrees=((Bubble)dyn_mystr.bubble).degrees;
					dyn_mystr.align=Paint.Align.CENTER;
					graphics.boc.updateMyString(dyn_mystr);
					activity.list_sel_alig=getAlignPosition(dyn_mystr);
					activity.list_sel_font=getFontPosition(dyn_mystr);
					activity.list_sel_size=getSizePosition(dyn_mystr);
					activity.showTopInput();
					saved=false;
					buttons[BUTTON_SAVE].enable();
				}
			}
			else if(pend_type==10) {//bubble stroke color
				graphics.boc.stk_color=temp_col;
				saved=false;
				buttons[BUTTON_SAVE].enable();
			}
			else if(pend_type==11) {//bubble fill color
				graphics.boc.fill_color=temp_col;
				saved=false;
				buttons[BUTTON_SAVE].enable();
			}
			else if(pend_type==12) {//deletion confirmed
				// aux_bubble is set when the delete came from text editing; the text is committed
				// first so deleteBubble can find it in texts.
				if (aux_bubble!=null) {
					addMyStrings();
					activity.editionEnded();
					deleteBubble(aux_bubble);
					aux_bubble=null;
				}
				else {
					deleteBubble();
				}
				saved=false;
				buttons[BUTTON_SAVE].enable();
			}
			else if(pend_type==13) {//deletion cancelled
				aux_bubble=null;
			}
			// Any code, including an unknown one, returns the screen to Ready and redraws.
			state=GameState.Ready;
			update_framebuffer=true;
		}
	}
	
	/**
	 * Maps shape codes 1 to 20 to bubble classes; any other code returns null and the caller adds
	 * nothing.
	 */
	private Bubble getBubble(int t, int x, int y, int size) {
		switch(t) {
		case 1:
			return new SpeakBubble(graphics,x,y,size);
		case 2:
			return new CloudBubble(graphics,x,y,size);
		case 3:
			return new SplashBubble(graphics,x,y,size);
		case 4:
			return new FlowerBubble(graphics,x,y,size);
		case 5:
			return new RoundedSpeakBubble(graphics,x,y,size);
		case 6:
			return new SquareBubble(graphics,x,y,size);
		case 7:
			return new TriangleBubble(graphics,x,y,size);
		case 8:
			return new RoundedSquareBubble(graphics,x,y,size);
		case 9:
			return new CircleBubble(graphics,x,y,size);
		case 10:
			return new PolygonBubble(graphics,x,y,size);
		case 11:
			return new StarBubble(graphics,x,y,size);
		case 12:
			return new Star2Bubble(graphics,x,y,size);
		case 13:
			return new ArrowBubble(graphics,x,y,size);
		case 14:
			return new DoubleArrowBubble(graphics,x,y,size);
		case 15:
			return new ArrowSpeakBubble(graphics,x,y,size);
		case 16:
			return new HeartBubble(graphics,x,y,size);
		case 17:
			return new GoodJobBubble(graphics,x,y,size);
		case 18:
			return new ParchmentBubble(graphics,x,y,size);
		case 19:
			return new Parchment2Bubble(graphics,x,y,size);
		case 20:
			return new DecorativeRibbonBubble(graphics,x,y,size);
		}
		return null;
	}
	
	/**
	 * A tap goes first to an enabled button that was pressed at touch down, then to the small
	 * bubble menu icon, then to a text box when no text handle was hit, then to bubbles. A newly
	 * selected bubble commits the current edit, and its text moves to the end of texts so it draws
	 * on top.
	 */
	private void myOnTap(int x, int y) {
		boolean touched=false;
		CircleButton aux=touchedButton(x, y);
		if (aux!=null && aux.isEnabled() && aux.isPressed()) {
			if (activity.soundOn) Assets.click.play();
			buttonTapped(aux);
			touched=true;
		}
		if (!touched) {
			activity.hideListViews();
			if (small_menu_pressed) {
				small_menu_pressed=false;
				activity.showBubbleMenu();
			}
			else if (text_corner==0 && bBoxTouched(x,y)) {
				if (showBubSel) {
					deactivateBubbleMenu();
					bubble_corner=-1;
					sel_bubble=-1;
				}
				activity.showTopInputWithData();
				update_framebuffer=true;
				buttons[BUTTON_EDIT].disable();
				//Text Edition
			}
			else {
				int prev_sel=sel_bubble;
				sel_bubble=bubbleTouched(x, y);
				if (sel_bubble!=-1 && sel_bubble!=prev_sel) {
					activateBubbleMenu();
					graphics.boc=bubbles.get(sel_bubble);
					graphics.boc.updatePivot();
					if (dyn_mystr.value.length>0) {
						addMyStrings();
					}
					else if (dyn_mystr.bubble!=null)  {
						updateMyStringValue(new String[]{""});
						graphics.updateBB(dyn_mystr);
						addMyStrings();
					}
					activity.editionEnded();
					MyString mystr=texts.remove(texts.indexOf(graphics.boc.myString));
					texts.add(mystr);
					buttons[BUTTON_EDIT].enable();
				}
				else {
					sel_bubble=prev_sel;
				}
			}
			graphics.fix_cent_x=-1;
			// Records the edited text's offset from its bubble's oval center, so later moves and
			// resizes keep it.
			if (dyn_mystr.bubble!=null) {
				float ox, oy;
				ox=dyn_mystr.bbox.centerX()-dyn_mystr.bubble.oval.centerX();
				oy=dyn_mystr.bbox.centerY()-dyn_mystr.bubble.oval.centerY();
				dyn_mystr.bubble.offset_x=ox;
				dyn_mystr.bubble.offset_y=oy;
			}
			graphics.rotating_bubble=false;
		}
	}
	
	/**
	 * Finishes any bubble gesture and clears all handle state for the next touch.
	 */
	private void stuffNeededOnTouchUp(int x, int y) {
		if (bubble_corner!=-1) {
			touchUpOutsideBubble(x, y);
		}
		resetOffsets();
		text_corner=0;
		bubble_corner=-1;
		graphics.rotating_bubble=false;
	}
	
	/**
	 * A tap needs under 0.33 s and a move under click pixels on both axes. Example: with click at
	 * 48, a 30 px wobble is still a tap.
	 */
	@Override
	public void onTouchUp(int x, int y) {
		float time=(float)(System.nanoTime()-startTime)/1000000000f;
		int off_x=x-touch_down_x;
		int off_y=y-touch_down_y;
		int max_off=Math.max(Math.abs(off_x), Math.abs(off_y));
		if (time<0.33f && max_off<click) {
			myOnTap(x, y);
		}
		
		for (CircleButton b : buttons) {
			b.unpress();
		}
		// Invalidates only when the render view was not resumed, so the buttons are redrawn
		// unpressed.
		if (!resumeRenderViewIfNeeded()) {
			activity.renderView.invalidate();
		}
		stuffNeededOnTouchUp(x, y);
	}
	
	/**
	 * Presses an enabled button under the finger and records the place and time that onTouchUp
	 * uses for tap detection.
	 */
	@Override
	public void onTouchDown(int x, int y) {
		scale=(float)renderView.srcRect.height()/renderView.dstRectF.height();
		CircleButton aux=touchedButton(x, y);
		if (aux!=null) {
			if (aux.isEnabled()) 
				aux.press();
			activity.renderView.invalidate();
		}
		touch_down_x = x;
		touch_down_y = y;
		startTime=System.nanoTime();
	}
	
	/**
	 * The render view is paused before the zoom; zoomEnded resumes it when needed.
	 */
	@Override
	public void onDoubleTap(int x, int y) {
		renderView.pause();
		zoomImageToCenter(x, y);
	}
	
	/**
	 * Replays the action that procButton deferred behind the interstitial; any exception is
	 * printed so closing the ad never fails.
	 */
	@Override
	public void interstitialClosed(int ad_type) {
		try {
			resumeRenderViewIfNeeded();
			if (ad_type==BUTTON_SHARE) {
				if (activity.toShare!=null) {
					activity.showShareWindow();
					activity.toShare=null;
				}
			}
			else if(ad_type==BUTTON_COLOR) {
				activity.showColorPicker();
			}
			else if(ad_type==BUTTON_FONT) {
				activity.list_typ=0;
				activity.showFontPicker();
			}
			else if(ad_type==BUTTON_FILL_COLOR) {
				stk_fill=1;
				temp_col=graphics.boc.fill_color;
				activity.showColorPicker();
			}
			else if(ad_type==BUTTON_STROKE_COLOR) {
				stk_fill=0;
				temp_col=graphics.boc.stk_color;
				activity.showColorPicker();
			}
			else if (ad_type==BUTTON_EDIT) {
				// Finishing text edit after an ad: a non-empty input commits it, an empty one
				// aborts it.
				EditText et=(EditText)activity.llay.findViewById(R.id.topinp);
				if (!et.getText().toString().equals("")) {
					pendType(1);
				}
				else {
					pendType(2);//aborting new text
				}
				buttons[BUTTON_EDIT].enable();
			}
			else if (ad_type==BUTTON_ACCEPT) {
				deactivateBubbleMenu();
				bubble_corner=-1;
				sel_bubble=-1;
			}
			else if (ad_type==BUTTON_BUBBLE) {
				if (showBubSel) {
					deactivateBubbleMenu();
					bubble_corner=-1;
					sel_bubble=-1;
				}
				if (dyn_mystr.value.length>0) {
					addMyStrings();
					activity.editionEnded();
				}
				else if (dyn_mystr.bubble!=null)  {
					updateMyStringValue(new String[]{""});
					graphics.updateBB(dyn_mystr);
					addMyStrings();
					activity.editionEnded();
				}
				else {
					dyn_mystr.id=-1;
				}
				activity.hideTopInput();
				activity.showAllBubbles();
			}
			resumeRenderViewIfNeeded();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the selector and the bottom bar, plus whichever context menu is active; while no text
	 * or bubble is being edited, the idle text is re-placed each frame.
	 */
	@Override
	public void drawMenu(Canvas c) {
		if (showTextSel) {
			updateRealSelector();
			graphics.drawTextSelector(c);
		}
		else if (showBubSel) {
			graphics.drawBubbleSelector(c, activity.renderView);
		}
		
		buttons[BUTTON_EDIT].draw(c);
		buttons[BUTTON_BUBBLE].draw(c);
		buttons[BUTTON_MEME_TEXT].draw(c);
		buttons[BUTTON_SAVE].draw(c);
		buttons[BUTTON_SHARE].draw(c);
		if (showBubSel) {
			buttons[BUTTON_BUBBLE_TEXT].draw(c);
			buttons[BUTTON_CENTER_TEXT].draw(c);
			buttons[BUTTON_STROKE_COLOR].draw(c);
			buttons[BUTTON_FILL_COLOR].draw(c);
			buttons[BUTTON_DELETE].draw(c);
			buttons[BUTTON_ACCEPT].draw(c);
		}
		else if (showTextSel) {
			buttons[BUTTON_SHADOW].draw(c);
			buttons[BUTTON_BLURRY].draw(c);
			buttons[BUTTON_SIZE].draw(c);
			buttons[BUTTON_COLOR].draw(c);
			buttons[BUTTON_ALIGNMENT].draw(c);
			buttons[BUTTON_FONT].draw(c);
		}
	
		if (dyn_mystr.value.length==0 && dyn_mystr.bubble==null) {
			placeMyStringProperly();
		}
	}
	
	@Override
	public void present(float deltaTime) {
		if(update_framebuffer) {
			drawPhoto();
			update_framebuffer=false;
		}
	}
	
	/**
	 * Places the idle text a quarter of the view across and below the top menu area, in image
	 * pixels: size is 50dp in image pixels (at least 14) and the baseline is the top plus size
	 * plus 16. A negative left becomes 10.
	 */
	private void placeMyStringProperly() {
		int w, sl, st, sy, ts;
		w=renderView.getWidth();
		scale=(float)renderView.srcRect.height()/renderView.dstRectF.height();
		sl=(w/4);
		st=(int)Util.pxFromDp(activity, 40)+buttons[BUTTON_CENTER_TEXT].frame.height();
		sl=(int)((sl-renderView.dstRectF.left)*scale);
		st=(int)((st-renderView.dstRectF.top)*scale);
		if(st<0) st=0;
		if (sl<0) sl=10;
		ts=(int)(Util.pxFromDp(activity, 50)*scale);
		if (ts<14) ts=14;
		sy=st+ts+(16);
		dyn_mystr.size=ts;
		dyn_mystr.x=sl;
		dyn_mystr.y=sy;
	}

	@Override
	public void resume() {
		resumeRenderViewIfNeeded();
	}

	@Override
	public void pause() {
	}

	/**
	 * Back handling in order: close lists, close the bubble menu, finish or abort the text edit,
	 * confirm leaving when there is content, hide the input layout, and only then return to the
	 * main menu.
	 */
	@Override
	public boolean goBack() {
		if (list_on) {
			activity.hideListViews();
			return true;
		}
		if (showBubSel) {
			deactivateBubbleMenu();
			bubble_corner=-1;
			sel_bubble=-1;
			return true;
		}
		if (showTextSel) {
			EditText et=(EditText)activity.llay.findViewById(R.id.topinp);
			if (!et.getText().toString().equals("")) {
				pendType(1);
			}
			else {
				pendType(2);//aborting new text
			}
			buttons[BUTTON_EDIT].enable();
			return true;
		}
		if (texts.size()>0 || dyn_mystr.value.length>0) {
			confirmLeavingGameScreen();
			return true;
		}
		if (activity.llay!=null) 
			if (activity.llay.getVisibility() == View.VISIBLE) {
				activity.llay.setVisibility(View.GONE);
				buttons[BUTTON_EDIT].enable();
				return true;
			}
		renderView.pause();
		cleanGameScreen();
		renderView.disableOnDraw(false);
		activity.setScreen(new MainMenuScreen(activity));
		renderView.invalidate();
		return true;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Ends any handle gesture so a pan or zoom can take over.
	 */
	@Override
	public void goToMoveScaleState(int x, int y) {
		bubble_corner=-1;
		stuffNeededOnTouchUp(x, y);
	}
	
	/**
	 * Frees the frame buffer and photo, so this screen must not draw again after this.
	 */
	private void cleanGameScreen() {
		renderView.showBuff=false;
		activity.frameBuffer.recycle();
		activity.photo.dispose();
		activity.hideTopInput();
		deactivateTextMenu();
	}
	
	private void deactivateBubbleMenu() {
		showBubSel=false;
		buttons[BUTTON_BUBBLE_TEXT].hide();
		buttons[BUTTON_CENTER_TEXT].hide();
		buttons[BUTTON_STROKE_COLOR].hide();
		buttons[BUTTON_FILL_COLOR].hide();
		buttons[BUTTON_DELETE].hide();
		buttons[BUTTON_ACCEPT].hide();
	}
	
	private void deactivateTextMenu() {
		showTextSel=false;
		buttons[BUTTON_SHADOW].hide();
		buttons[BUTTON_BLURRY].hide();
		buttons[BUTTON_SIZE].hide();
		buttons[BUTTON_COLOR].hide();
		buttons[BUTTON_ALIGNMENT].hide();
		buttons[BUTTON_FONT].hide();
	}
	
	private void activateBubbleMenu() {
		showBubSel=true;
		buttons[BUTTON_BUBBLE_TEXT].hidden=false;
		buttons[BUTTON_CENTER_TEXT].hidden=false;
		buttons[BUTTON_STROKE_COLOR].hidden=false;
		buttons[BUTTON_FILL_COLOR].hidden=false;
		buttons[BUTTON_DELETE].hidden=false;
		buttons[BUTTON_ACCEPT].hidden=false;
	}
	
	private void activateTextMenu() {
		showTextSel=true;
		buttons[BUTTON_SHADOW].hidden=false;
		buttons[BUTTON_BLURRY].hidden=false;
		buttons[BUTTON_SIZE].hidden=false;
		buttons[BUTTON_COLOR].hidden=false;
		buttons[BUTTON_ALIGNMENT].hidden=false;
		buttons[BUTTON_FONT].hidden=false;
	}
	
	/**
	 * Swaps the line array under AndroidGraphics.lock so it is serialized with any code holding
	 * that lock.
	 */
	public void updateMyStringValue(String[] val) {
		synchronized (AndroidGraphics.lock) {
			dyn_mystr.value=val;
		}
	}
	
	/**
	 * New bubbles force a resume, since no selector is shown yet; the code is applied on the next
	 * update.
	 */
	void pendType(int pend_type) {
		if (pend_type>=100) {
			resumeRenderView();
		}
		else {
			resumeRenderViewIfNeeded();
		}
		this.pend_type=pend_type;
		state=GameState.Pending;
	}
	
	/**
	 * Commits the current edit, then makes sure there is a top and a bottom caption band, each 14%
	 * of the photo height with text limited to 70% of the band and 90% of the width. Example: a
	 * 1000 px tall photo gives bands 140 px tall and sizes up to 98.
	 */
	private void createTopAndBottomTexts() {
		int width=activity.photo.getWidth();
		int height=activity.photo.getHeight();
		int bandH=(int)(height*0.14f);
		if (showBubSel) {
			deactivateBubbleMenu();
			bubble_corner=-1;
			sel_bubble=-1;
		}
		if (dyn_mystr.value.length>0) {
			addMyStrings();
			activity.editionEnded();
		}
		else if (dyn_mystr.bubble!=null) {
			updateMyStringValue(new String[]{""});
			graphics.updateBB(dyn_mystr);
			addMyStrings();
			activity.editionEnded();
		}
		else {
			dyn_mystr.id=-1;
		}
		float maxW=width*0.9f;
		float maxSize=bandH*0.7f;
		boolean hasTop=false;
		boolean hasBottom=false;
		//Refit the existing top and bottom meme texts
		for (Bubble bubble : bubbles) {
			if (bubble.myString!=null) {
				// meme 1 is the top band and meme 2 the bottom band; existing ones are refitted to
				// the current band and re-centered.
				if (bubble.myString.meme==1) {
					if (bubble instanceof SquareBubble) {
						((SquareBubble)bubble).placeSquare(0, 0, width, bandH);
					}
					if (bubble.myString.size>maxSize) {
						bubble.myString.size=maxSize;
					}
					if (bubble.myString.bbox.width()>maxW) {
						bubble.myString.scaleX=1;
						graphics.updateBB(bubble.myString);
						bubble.myString.scaleX=maxW/bubble.myString.bbox.width();
					}
					graphics.updateBB(bubble.myString);
					bubble.offset_x=0;
					bubble.offset_y=0;
					centerBubbleText(bubble.myString);
					hasTop=true;
					continue;
				}
				if (bubble.myString.meme==2) {
					if (bubble instanceof SquareBubble) {
						((SquareBubble)bubble).placeSquare(0, height-bandH, width, height);
					}
					if (bubble.myString.size>maxSize) {
						bubble.myString.size=maxSize;
					}
					if (bubble.myString.bbox.width()>maxW) {
						bubble.myString.scaleX=1;
						graphics.updateBB(bubble.myString);
						bubble.myString.scaleX=maxW/bubble.myString.bbox.width();
					}
					graphics.updateBB(bubble.myString);
					bubble.offset_x=0;
					bubble.offset_y=0;
					centerBubbleText(bubble.myString);
					hasBottom=true;
				}
			}
		}
		if (!hasTop) {
			// A missing band gets a black square bubble with white placeholder text, committed at
			// once and then placed in its band.
			SquareBubble bubble=new SquareBubble(graphics, 0, 0, 400);
			bubble.fill_color=Color.BLACK;
			bubbles.add(bubble);
			if (getDynId()==0) {
				initDynamicString();
			}
			else {
				resetDynamicString();
			}
			graphics.boc=bubbles.get(bubbles.size()-1);
			dyn_mystr.bubble=graphics.boc;
			graphics.boc.updateMyString(dyn_mystr);
			updateMyStringValue(new String[]{"Text 1"});
			dyn_mystr.color=Color.WHITE;
			dyn_mystr.size=maxSize;
			dyn_mystr.meme=1;
			graphics.updateBB(dyn_mystr);
			activity.showTopInput();
			graphics.updateBB(dyn_mystr);
			addMyStrings();
			activity.editionEnded();
			bubble.placeSquare(0, 0, width, bandH);
			centerBubbleText(bubble.myString);
		}
		if (!hasBottom) {
			SquareBubble bubble=new SquareBubble(graphics, 0, 0, 400);
			bubble.fill_color=Color.BLACK;
			bubbles.add(bubble);
			if (getDynId()==0) {
				initDynamicString();
			}
			else {
				resetDynamicString();
			}
			graphics.boc=bubbles.get(bubbles.size()-1);
			dyn_mystr.bubble=graphics.boc;
			graphics.boc.updateMyString(dyn_mystr);
			updateMyStringValue(new String[]{"Text 2"});
			dyn_mystr.color=Color.WHITE;
			dyn_mystr.size=maxSize;
			dyn_mystr.meme=2;
			graphics.updateBB(dyn_mystr);
			graphics.updateBB(dyn_mystr);
			addMyStrings();
			bubble.placeSquare(0, height-bandH, width, height);
			centerBubbleText(bubble.myString);
		}
		update_framebuffer=true;
		if (!resumeRenderViewIfNeeded()) {
			renderView.invalidate();
		}
		saved=false;
		buttons[BUTTON_SAVE].enable();
	}
	
	/**
	 * Asks before leaving; on yes it does the same cleanup and switch to the main menu as goBack.
	 */
	private void confirmLeavingGameScreen() {
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
		builder.setMessage(R.string.gotomainmenu);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				renderView.pause();
				cleanGameScreen();
				renderView.disableOnDraw(false);
				activity.setScreen(new MainMenuScreen(activity));
				renderView.invalidate();
			}
			
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		});
		AlertDialog d=builder.create();
		d.show();
	}
	
	
	/**
	 * Enlarges handle tolerance on large selections: per is (min(width, 2*height)/view width)
	 * squared, squared again for bubbles, capped at 1 and multiplied by stroke. Example: a 540x100
	 * text selector in a 1080 view gives (200/1080)^2, about 0.034, which is 2 px with stroke 64.
	 */
	private int getExtraStrokeOffset() {
		int w=renderView.getWidth();
		float per=1f;
		if (showBubSel) {
			float scale=(renderView.dstRectF.height())/(1f*renderView.srcRect.height());
			
			int x=(int)(renderView.dstRectF.left+graphics.boc.box.left*scale);
			int y=(int)(renderView.dstRectF.top+graphics.boc.box.top*scale);
			int ow=(int)(graphics.boc.box.width()*scale);
			int oh=(int)(graphics.boc.box.height()*scale);
			ow+=x;
			oh+=y;
			per=Math.min(Math.abs(ow-x), 2*Math.abs(oh-y))/(w*1f);
			per=(float)Math.pow(per, 2);
			per*=per;
			if (per>1) per=1;
		}
		else if(showTextSel){
			per=Math.min(graphics.selector.width(), 2*graphics.selector.height())/(w*1f);
			per=(float)Math.pow(per, 2);
			if (per>1) per=1;
		}
		else
			per=0;
		float extra_offset=stroke;
		extra_offset*=per;
		return (int)(extra_offset);
	}
	
	/**
	 * Fits the frame buffer into 90% of the view width or 80% of its height minus the space the
	 * top menus take (lt): tall images are limited by height, wide ones by width. It is centered
	 * horizontally and, above the bottom bar, vertically, then shifted down by lt/2. Example:
	 * 4000x3000 in a 1080 view gives 972x729.
	 */
	private RectF getCenteredImageRect() {
		int renderH, renderW, lt, w, h, top, left;
		
		if (activity.llay!=null) {
			if (activity.llay.getVisibility() == View.VISIBLE) {
				if (showTextSel) {
					lt=activity.llay.getHeight()+buttons[BUTTON_SHADOW].frame.height();
				}
				else {
					lt=activity.llay.getHeight();
				}
			}
			else if (showBubSel) {
				lt=buttons[BUTTON_CENTER_TEXT].frame.height();
			}
			else {
				lt=0;
			}
		}
		else if (showBubSel) {
			lt=buttons[BUTTON_CENTER_TEXT].frame.height();
		}
		else {
			lt=0;
		}
		w=renderView.frameBuffer.getWidth();
		h=renderView.frameBuffer.getHeight();
		renderW=(int) (renderView.getWidth()*.9f);
		renderH=(int) (renderView.getHeight()*.8f) - lt;
		float ratio=(1f*h)/w;
		if (ratio > 1) {
			if (h>renderH) h=renderH;
			w=(int)(h/ratio);
		}
		else {
			if (w>renderW) w=renderW;
			h=(int)(w*ratio);
		}
		top=(renderView.getHeight()-buttons[BUTTON_EDIT].frame.height()-h)/2;
		//Centering horizontally
		left=(renderView.getWidth()-w)/2;
		top+=lt/2;
		return new RectF(left, top, left+w, top+h);
	}
	
	/**
	 * Re-lays out buttons and redraws after a size change.
	 */
	public void repositionMenu() {
		update_framebuffer=true;
		updateButtonsPosition();
		renderView.invalidate();
	}
	
	private void initAssets() {
		DisplayMetrics dm=activity.getResources().getDisplayMetrics();
		String post_add="";
		// Screens at 213 xdpi or more load the _big versions of the images.
		if (dm.xdpi>=213) 
			post_add="_big.png";
		else 
			post_add=".png";
		Assets.buttons = graphics.newPixmap("image/buttons"+post_add, Bitmap.Config.ARGB_4444, false);
		Assets.buttons2 = graphics.newPixmap("image/buttons2"+post_add, Bitmap.Config.ARGB_4444, false);
		Assets.bgButt = graphics.newPixmap("image/bgbutt"+post_add, Bitmap.Config.ARGB_4444, false);
		Assets.rotate = graphics.newPixmap("image/rotate"+post_add, Bitmap.Config.ARGB_4444, false);
		Assets.minis = graphics.newPixmap("image/minis" + post_add, Bitmap.Config.ARGB_4444, false);
		Assets.menu= graphics.newPixmap("image/menu" + post_add, Bitmap.Config.ARGB_4444, false);
		Assets.click=new MySound(activity, "audio/click.mp3");
	}
}
