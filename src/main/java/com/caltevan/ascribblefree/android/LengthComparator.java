/*
 * Orders WordEntry objects by word length, shorter first, with equal lengths as 0; compare casts
 * both arguments, so other types throw ClassCastException.
 */
package com.caltevan.ascribblefree.android;

import java.util.Comparator;

class LengthComparator implements Comparator 	<Object>{

	public int compareLengths(WordEntry o1, WordEntry o2) {
		int len1 = o1.word.length();
		int len2 = o2.word.length();
		return (len1 == len2) ? 0 : ((len1 < len2) ? -1 : 1);
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareLengths((WordEntry)o1, (WordEntry)o2);
	}

}
