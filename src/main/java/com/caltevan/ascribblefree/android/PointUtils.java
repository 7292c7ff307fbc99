package com.caltevan.ascribblefree.android;

import java.util.ArrayList;
import java.util.List;

/** Set of utility functions */
public class PointUtils {
	
	/** get cosine of angle at specified corner */
	public static double cosineAngle(Vector2D start, Vector2D corner, Vector2D end) {
		// Law of cosines. For (0,0), (1,0), (1,1): dist1=1, dist2=1, dist3=2, giving 0 (90
		// degrees). A straight line gives -1 and a full reversal gives 1.
		double dist1 = corner.distanceSquared(end);
		double dist2 = start.distanceSquared(corner);
		double dist3 = start.distanceSquared(end);
		// If the corner coincides with start or end, the denominator is zero. Then the result is
		// NaN or infinite, and comparisons with NaN are false.
		return (dist1 + dist2 - dist3) / (2 * Math.sqrt(dist1) * Math.sqrt(dist2));
	}
	
	/** Count number of values in supplied array in specified y division */
	public static int countAtY(List<Vector2D> points, int y){
		int count = 0;
		for(Vector2D point : points){
			// y is truncated to int before the comparison.
			if ((int)point.y == y) count ++;
		}
		// The count saturates at 9.
		if (count > 9) count = 9;
		return count;
	}
	
	/** Return count over range of indices (to be called with centre index) */
	public static IndexRange rangeAt(List<IndexRange> values, int curvedVectorCount, int index, int range) {
		int sensedRange = 9; //max number of vectors to sense in each direction
		IndexRange indexRange = new IndexRange();
		int lowerIndex = index - range;
		int upperIndex = index + range;
		
		// Both offsets are clamped to the range 0 to 9.
		if (lowerIndex < 0){
			lowerIndex = 0;
		}
		else if (lowerIndex > sensedRange){
			lowerIndex = sensedRange;
		}
		
		if (upperIndex < 0){
			upperIndex = 0;
		}
		else if (upperIndex > sensedRange){
			upperIndex = sensedRange;
		}
		
		for(int i = 0; i < values.size(); i++){
			// Uses the first entry whose second is at least curvedVectorCount. If there is none,
			// the range is returned as constructed.
			if (values.get(i).second >= curvedVectorCount){
				indexRange.first = values.get(i + lowerIndex).first;
				indexRange.second = values.get(i + upperIndex + 1).first;
				break;
			}
		}

		
		return indexRange;
	}

	
	/** Return the interior points at which the path bends by more than about 40 degrees */
	public static List<Vector2D> filterCorners(List<Vector2D> vectorList){
		List<Vector2D> filteredList = new ArrayList<Vector2D>();
		double turnLimit = -0.766; //cosine of 140 degrees
		int size = vectorList.size();
		// The endpoints are never returned, so two points or fewer give an empty list.
		if (size <=2) return filteredList;
		
		Vector2D previousVec = vectorList.get(0);
		for(int i = 1; i < size - 1; i++){
			Vector2D thisVec = vectorList.get(i);
			Vector2D nextVec = vectorList.get(i + 1);
			if (cosineAngle(previousVec, thisVec, nextVec) > turnLimit){
				filteredList.add(thisVec);
			}
			previousVec = thisVec;			
		}
		
		return filteredList;
	}
	
	
	/** Split each byte into its component nibbles */
	public static byte[] splitNibbles(byte[] inputArray){
		byte[] outputArray = new byte[inputArray.length * 2];
		int j = 0;
		for (int i = 0; i < inputArray.length; i++){
			// Masking first keeps negative bytes from sign-extending. (byte)0xA5 gives 0x0A, then
			// 0x05, high nibble first.
			outputArray[j++] = (byte)((inputArray[i] & 0xF0) >>> 4);
			outputArray[j++] = (byte)(inputArray[i] & 0x0F);
		}
		return outputArray;
	}
	
	/** return bounds of given list of vectors. Y is vertical, X horizontal */
	public static Bounds bounds(List<Vector2D> vectors){
		Bounds bounds = new Bounds();
		// The min fields start at 9 and 2, so they change only for coordinates below those. An
		// empty list returns these starting values.
		bounds.maxX = 0;
		bounds.minX = 9;
		bounds.maxY = 0;
		bounds.minY = 2;
		
		for(Vector2D vec : vectors){
			if (bounds.maxX < vec.x) bounds.maxX = (int)vec.x;
			if (bounds.minX > vec.x) bounds.minX = (int)vec.x;
			if (bounds.maxY < vec.y) bounds.maxY = (int)vec.y;
			if (bounds.minY > vec.y) bounds.minY = (int)vec.y;
		}
		return bounds;
	}

	
	/** Return counts of slope profile */
	public static IndexRange countSlopes(List<Vector2D> filteredVectors){
		IndexRange indexRange = new IndexRange();
		int size = filteredVectors.size();
		for(int i = 0; i < size - 1; i++){
			// Equal x counts toward second. Each count is capped at 9.
			if (filteredVectors.get(i).x < filteredVectors.get(i + 1).x){
				indexRange.first ++;
			}
			else{
				indexRange.second ++;
			}
		}
		
		if (indexRange.first > 9) indexRange.first = 9;
		if (indexRange.second > 9) indexRange.second = 9;
		
		return indexRange;
	}
}
