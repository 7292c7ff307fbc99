/*
 * Pairs a word with frequency, rank and byte data, ordering entries by frequency then rank and
 * treating them as equal by word alone.
 */
package com.caltevan.ascribblefree.android;

public class WordEntry implements Comparable {
	String word;
	Integer frequency; //popularity
	Integer rank;
	byte[] data;
	
	public WordEntry(String word, Integer frequency, Integer rank, byte[] data){
		this.word = word;
		this.frequency = frequency;
		this.rank = rank;
		this.data = data;
	}
		
	@Override
	public int compareTo(Object o) {
		return compareEntries((WordEntry)o);
	}
	
	/**
	 * Sorts ascending by frequency, since negating the reversed comparison equals
	 * frequency.compareTo(entry2.frequency): with frequencies 3 and 5, the entry with 3 comes
	 * first. Equal frequencies fall back to rank, highest first.
	 */
	public int compareEntries(WordEntry entry2){
		//lower frequency value sorted first
		if (entry2.frequency.intValue() != frequency.intValue()){
			return entry2.frequency.compareTo(frequency) * -1;
		}
		else{
			//higher rank sorted first
			return entry2.rank.compareTo(rank);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return word.equals(((WordEntry)obj).word);
	}
	
}
