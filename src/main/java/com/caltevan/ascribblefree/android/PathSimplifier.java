package com.caltevan.ascribblefree.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Path simplification algorithm. 
 * Based on the Ramer-Douglas-Peucker algorithm.
 * Adapted to work sensibly with pen strokes
 */
public class PathSimplifier {

	/**
	 * Remove unnecessary vertices
	 * @param significance - points closer to each other than this are eliminated
	 * @param distinctness - consecutive output points closer than this are merged
	 * @return Path with points removed
	 */
	public static List simplify(double significance, List vectorList, int distinctness){	
		// Squared thresholds let the comparisons skip square roots.
		int distinctness2 = distinctness * distinctness;
		int size = vectorList.size();
		double significance2 = significance * significance;
		Vector2D[] pointList = new Vector2D[size];
		// Sized for the unreduced input, but indexed only up to the reduced size.
		int[] list = new int[size]; //This is a list of flags where 1 indicates the vector should be copied
		List tempList = new ArrayList();
		
		int iDestination = 0;
		//Exclude any points which are spatially too similar to the previous point
		//dont discard end point
		for(int i = 0; i < size; i++){
			list[i] = 0; //initialise list of flags to 0 (dont copy)
		}
		// Needs at least one point, since get(0) throws on an empty list.
		pointList[iDestination++] = (Vector2D)vectorList.get(0);
		int k = 0;
		for(int i = 1; i < size; i++){
			Vector2D thisPoint = (Vector2D)vectorList.get(i);
			Vector2D keptPoint = (Vector2D)vectorList.get(k);
			double distance2 = thisPoint.distanceSquared(keptPoint);
			// Each point is measured against the last kept point, not its direct predecessor. A
			// slow drift is kept once it reaches significance.
			if (distance2 >= significance2){	
				pointList[iDestination++] = (Vector2D)vectorList.get(i);
				k = i;
			}
		}		
		// Keeps the last input point even when it lies too close to the last kept point.
		if (k < size - 1) pointList[iDestination++] = (Vector2D)vectorList.get(size - 1);
		size = iDestination; //reduced size
		list[size -1] = 1; //copy endpoint
		list[0] = 1; //copy start point
		
		// The flags already set on the endpoints bound the recursive subdivision.
		markSignificant(significance, pointList, 0, size - 1, list); //mark points significantly different from a simplified profile
		markTurns(pointList, list, size); //make sure any sharply turning points are also marked
		
		//Copy to output list
		for (int i = 0; i < size; i++){
			if (list[i] == 1) tempList.add(pointList[i]);
		}
		
		//remove points too close to their predecessor
		for(int i = 0; i < tempList.size() - 1; i++){
			// The first point always survives this pass. The end point can still be dropped if it
			// lies within distinctness of its predecessor.
			double distance2 = ((Vector2D)tempList.get(i)).distanceSquared((Vector2D)tempList.get(i + 1));
			if (distance2 < distinctness2){
				tempList.remove(i + 1);
				i--; // check the next point against the same predecessor
			}
		}
		
		return tempList;
	}



	/**
	 * Marks the point furthest from the start–end chord, then recurses on both halves. Points
	 * within significance of the chord stay unmarked. The recursion ends when a span has no
	 * interior points.
	 */
	private static void markSignificant(double significance, Vector2D[] pointList, int startPoint, int endPoint, int[] list){
		double furthestDistanceSquared = 0;
		int furthestIndex = startPoint;
		if (endPoint > startPoint + 1){ //don't subdivide otherwise
			double significance2 = significance * significance;
			//recursively search for more significant vertices representing a better approximation to the path
			//find point furthest from the line
			Vector2D segment = pointList[endPoint].subtract(pointList[startPoint]); //vector representing line
			double segmentLength2 = segment.dot(segment);
			for(int i = startPoint + 1; i < endPoint; i++){
				Vector2D start2point = pointList[i].subtract(pointList[startPoint]); // from start to interim
				double c1 = start2point.dot(segment);
				// Points whose projection falls outside the segment are measured to the nearer
				// endpoint instead of the infinite line.
				if (c1 <= 0){
					//projection falls before the start point
					double distanceSquared = pointList[i].distanceSquared(pointList[startPoint]);
					if (distanceSquared > furthestDistanceSquared){
						furthestDistanceSquared = distanceSquared;
						furthestIndex = i;
					}
				}
				else if (segmentLength2 <= c1){
					//projection falls beyond the end point
					double distanceSquared = pointList[i].distanceSquared(pointList[endPoint]);
					if (distanceSquared > furthestDistanceSquared){
						furthestDistanceSquared = distanceSquared;
						furthestIndex = i;
					}
				}
				else{
					//projection falls within the segment
					double b = c1 / segmentLength2;
					// Subtracting -b*segment equals start + b*segment. With start (0,0), segment
					// (10,0) and point (4,3): c1=40, b=0.4, closest (4,0), distanceSquared 9.
					Vector2D closestPoint = pointList[startPoint].subtract(segment.scale(-b));
					double distanceSquared = pointList[i].distanceSquared(closestPoint);
					if (distanceSquared > furthestDistanceSquared){
						furthestDistanceSquared = distanceSquared;
						furthestIndex = i;
					}
				}
			}

			// A strict comparison, so a point exactly at significance is not kept.
			if (furthestDistanceSquared > significance2){
				//keep the furthest point	
				list[furthestIndex] = 1;
				//recurse into the first segment
				markSignificant(significance, pointList, startPoint, furthestIndex, list);
				//recurse into the second segment
				markSignificant(significance, pointList, furthestIndex, endPoint, list);
			}
		}
	}

	/** Mark all points that turn back on themselves sharply as being significant */
	private static void markTurns(Vector2D[] pointList, int[] list, int size){
		// With two points or fewer there are no interior corners to check.
		if (size <=2) return;
		
		Vector2D previousPoint = pointList[0];
		for(int i = 1; i < size - 1; i++){
			Vector2D thisPoint = pointList[i];
			Vector2D nextPoint = pointList[i + 1];
			// A cosine >= 0 means the angle at the corner is at most 90 degrees, so the path turns
			// back on itself by 90 degrees or more.
			if (PointUtils.cosineAngle(previousPoint, thisPoint, nextPoint) >= 0){
				list[i] = 1;
			}
			previousPoint = thisPoint;			
		}			
	}

}
