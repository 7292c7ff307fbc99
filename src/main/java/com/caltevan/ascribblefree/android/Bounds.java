package com.caltevan.ascribblefree.android;

/**
 * An edge rectangle whose four fields are read and written within the package.
 */
public class Bounds {
	int left, right, top, bottom;
}
