package com.caltevan.ascribblefree.android;

/** A pair of ints: an index range, a cell (row, column) or two counts, as each caller uses it. */
public class IndexRange {
	/**
	 * Neither field is checked or ordered; first may exceed second.
	 */
	int first, second;
}
