/*
 * Holds public static slots for shared pixmaps and a click sound; nothing here assigns them, so
 * they stay null until set.
 */
package com.pellania.addtexttophoto;

import com.pellania.framework.impl.AndroidPixmap;

public class Assets {

	// Background buttons
	public static AndroidPixmap bgButt;
	public static AndroidPixmap buttons;
	public static AndroidPixmap buttons2;
	public static AndroidPixmap minis;
	public static AndroidPixmap rotate;
	
	// Sound
	public static MySound click;
	
	// Menu
	public static AndroidPixmap menu;
	
}
