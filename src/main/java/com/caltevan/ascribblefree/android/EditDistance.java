package com.caltevan.ascribblefree.android;

/** Edit distance algorithm. Considers substitution, addition and deletion only (not
 * reversal). Ignores the first n entries of both arrays */
public class EditDistance {
	/**
	 * Levenshtein distance between the arrays from index firstCharOffset onward. firstCharOffset
	 * must not exceed either length. Example with offset 0: {1,2,3} vs {1,4,3} gives 1, and {1,2}
	 * vs {1,2,3} gives 1.
	 */
	public static int distance(byte[] tempSymbol, byte[] dictEntry, int firstCharOffset) {
	    if (tempSymbol == null || dictEntry == null) {
	      throw new IllegalArgumentException("Arrays must not be null");
	    }
	    
	    // Lengths without the first n entries
	    int length1 = tempSymbol.length - firstCharOffset;
	    int length2 = dictEntry.length - firstCharOffset;
	    
	    // If one side is empty past the offset, the distance is the other side's length, all
	    // insertions.
	    if (length1 == 0) {
	      return length2;
	    }
	    if (length2 == 0) {
	      return length1;
	    }

	    // create two work vectors of integer distances
	    int[] v0 = new int[length1 + 1];
	    // Only two rows are kept, so memory grows with length1 alone, not length1 * length2.
	    int[] v1 = new int[length1 + 1];

	    // initialize v0 (the previous row of distances)
	    // this row is A[0][i]: edit distance for an empty length2
	    // the distance is just the number of characters to delete from "length1"
	    for (int i = 0; i <= length1; i++) {
	      v0[i] = i;
	    }

	    for (int j = 1; j <= length2; j++) {
	      byte length2_j = dictEntry[j - 1 + firstCharOffset];

	      // calculate v1 (current row distances) from the previous row v0

	      // first element of v1 is A[i][0]
	      //   edit distance is delete (i) chars from length1 to match empty length2
	      v1[0] = j;

	      // use formula to fill in the rest of the row
	      for (int i = 1; i <= length1; i++) {
	        int cost = (tempSymbol[i - 1 + firstCharOffset] == length2_j) ? 0 : 1;
	        // minimum of cell to the left+1, to the top+1, diagonally left and up +cost                
	        v1[i] = Math.min(Math.min(v1[i - 1] + 1, v0[i] + 1), v0[i - 1] + cost);
	      }

	      // copy v1 (current row) to v0 (previous row) for next iteration
	      int tempInt[] = v0;
	      // Swapping instead of copying is enough, because every cell of v1 is written again
	      // before it is read.
	      v0 = v1;
	      v1 = tempInt;
	    }
	    // After the final swap the last computed row is in v0.
	    return v0[length1];
	}
}
