package com.caltevan.ascribblefree.android;

/** Pre-encoded stroke entry */
class StrokeEntry implements Comparable {
	String label;
	byte[] strokeData;
	Short rank;
	
	public StrokeEntry(String label, byte[] strokeData, short rank){
		this.label = label;
		this.strokeData = strokeData;
		this.rank = rank;
	}
	
	/**
	 * Order: shorter strokeData first. On equal length, ascending strokeData[1], then descending
	 * rank. Equal lengths require at least 2 bytes, and rank must be non-null.
	 */
	public int compareEntries(StrokeEntry e) {
		//compare data length first, then the value at index 1, then rank
		int c; 
		if (e.strokeData.length == strokeData.length){
			//lower value at index 1 first
			c = new Integer(e.strokeData[1]).compareTo(new Integer(strokeData[1])) * -1;
			if (c==0){
				//higher rank first
				c = new Integer(e.rank.intValue()).compareTo(rank.intValue());
			}
		}
		else{
			//shorter data first
			c = new Integer(strokeData.length).compareTo(e.strokeData.length);
		}
		return c;
	}
	
	@Override
	public int compareTo(Object o) {
		return compareEntries((StrokeEntry)o);
	}
}
