package com.caltevan.ascribblefree.android;

/** 2D vector */
public class Vector2D {
	public double x = 0;
	public double y = 0;
	
	public Vector2D(double x, double y){
		this.x = x;
		this.y = y;
	}
	
	/** Distance from another vector squared (for comparison only) */
	public double distanceSquared(Vector2D v){
		return (x - v.x) * (x - v.x) + (y - v.y) * (y - v.y);
	}
	
	/** Scale vector */
	public Vector2D scale(double scale) {
		// scale and subtract return new vectors and never modify this one.
		return new Vector2D(x * scale, y * scale);
	}
	
	/** Subtract vector */
	public Vector2D subtract(Vector2D v) {
		return new Vector2D(x - v.x, y - v.y);
	}
	
	/** Dot product */
	public double dot(Vector2D v) {
		return x * v.x + y * v.y;
	}
	
	@Override
	public String toString(){
		return x + ":" + y;
	}

}
