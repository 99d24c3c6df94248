/*
 * Holds one text item's content and styling: its lines, font, colours, shadow and blur settings,
 * position, rotations, horizontal scale, bounding box and an optional bubble.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class MyString 
{
	/**
	 * Starts as an empty array rather than null, so it can be iterated before any text is set.
	 */
	public String[] value = new String[]{};
	public String tface = "default";
	public Bubble bubble = null;
	public int color = Color.WHITE;
	public int shadow = 0;
	public int shad_col = Color.BLACK;
	public int blur_col = Color.BLACK;
	public int blur_ite = 0;
	public int id = -1;
	public int bub_degrees = 0;
	public int degrees = 0;
	public int meme = 0;
	public double angle = 0;
	public double bub_angle = 0;
    public Typeface font = null;
	public Paint.Align align = Paint.Align.LEFT;
	public float scaleX = 1.0f;
	public float size = 18;
	public float x = 0;
    public float y = 0;
	public RectF bbox = new RectF();

	/**
	 * Copies every field from str. value, font and bubble are shared by reference, so later
	 * changes to the array contents or to the bubble show in both objects; bbox is copied into
	 * this object's own RectF.
	 */
	public void set(MyString str)
	{
		this.value = str.value;
		this.tface = str.tface;
		this.x = str.x;
		this.y = str.y;
		this.color = str.color;
		this.size = str.size;
		this.shadow = str.shadow;
		this.shad_col = str.shad_col;
		this.blur_col = str.blur_col;
		this.blur_ite = str.blur_ite;
		this.id = str.id;
		this.degrees = str.degrees;
		this.meme = str.meme;
		this.angle = str.angle;
		this.font = str.font;
		this.align = str.align;
		this.bbox.set(str.bbox);
		this.scaleX = str.scaleX;
		this.bubble = str.bubble;
		this.bub_degrees = str.bub_degrees;
		this.bub_angle = str.bub_angle;
	}
}
