package clustering;

import java.util.Arrays;

/**
 * The 2-D convex hull of a set of points (Andrew's monotone chain),
 * its corners in order around it, with no inner, repeated or collinear points.
 */
public class ConvexHull {
	private Point[] hullPoints;

	public ConvexHull(Point[] points){
		Point[] sorted = points.clone();
		Arrays.sort(sorted, (a, b) -> a.vectors[0] != b.vectors[0] ? Double.compare(a.vectors[0], b.vectors[0])
				: Double.compare(a.vectors[1], b.vectors[1]));
		int len = sorted.length;
		Point[] hull = new Point[2*len];
		int h = 0;
		// lower chain, left to right
		for (int i=0 ; i < len ; i++){
			while (h >= 2 && cross(hull[h-2], hull[h-1], sorted[i]) <= 0) h--;
			hull[h++] = sorted[i];
		}
		// upper chain, right to left
		for (int i=len-2, lower=h+1 ; i >= 0 ; i--){
			while (h >= lower && cross(hull[h-2], hull[h-1], sorted[i]) <= 0) h--;
			hull[h++] = sorted[i];
		}
		// the last corner is the first again
		hullPoints = Arrays.copyOf(hull, Math.max(h-1, 1));
	}

	private double cross(Point o, Point a, Point b){
		return (a.vectors[0]-o.vectors[0])*(b.vectors[1]-o.vectors[1]) - (a.vectors[1]-o.vectors[1])*(b.vectors[0]-o.vectors[0]);
	}

	public Point[] getHullPoints(){
		return hullPoints;
	}
}
