/*
 * Holds one key's grid position, labels, optional icon resource and action code, along with
 * mutable pressed, enabled and visible flags and a cached bitmap and pixel bounds.
 */
package com.caltevan.ascribblefree.android;

import android.graphics.Bitmap;

public class KeyButton {
	String label; //text label
	String altLabel; //secondary label
	Integer icon;
	int column;
	int row;
	int width;
	double stretch;
	int action; //0 = enter label text, otherwise special action code
	
	boolean pressed = false;
	boolean enabled = true;
	boolean visible = true;
	
	Bitmap bitmap; //cached bitmap
	int pixelTop, pixelLeft, pixelBottom, pixelRight; //cached key geometry in pixels
	
	/**
	 * Leaves every field at its default, so label is null, pressed is false, and enabled and
	 * visible stay true.
	 */
	public KeyButton(){		
		
	}
	
	/**
	 * Shorter constructors all delegate to the full one, passing null for a missing altLabel and 0
	 * for a missing action.
	 */
	public KeyButton(String label, Integer icon, int column, int row, int width, double stretch){
		this(label, null, icon, column, row, width, stretch, 0);	
	}
	
	public KeyButton(String label, Integer icon, int column, int row, int width, double stretch, int action){
		this(label, null, icon, column, row, width, stretch, action);	
	}
	
	public KeyButton(String label, String altLabel, Integer icon, int column, int row, int width, double stretch){
		this(label, altLabel, icon, column, row, width, stretch, 0);
	}
	
	public KeyButton(String label, String altLabel, Integer icon, int column, int row, int width, double stretch, int action){
		this.label = label;
		this.altLabel = altLabel;
		this.icon = icon; 
		this.column = column;
		this.row = row;
		this.width = width;
		this.stretch = stretch;
		this.action = action;
	}
}
