package com.caltevan.ascribblefree.android;

/**
 * The smallest and largest x and y of a list of points, read and written within the package.
 */
public class Bounds {
	int minX, minY, maxX, maxY;
}
