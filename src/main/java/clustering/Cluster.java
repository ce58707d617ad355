/*
 * Holds a group of points and its centroid, and measures how far the points spread around it. The
 * distance and error methods all measure against the centroid, so calcCentroid must run first.
 * Otherwise they use whatever centroid is stored, or fail if none is set.
 */
package clustering;

import java.util.ArrayList;

public class Cluster {
	public Point centroid;
	public ArrayList<Point> pointsList = new ArrayList<Point>();

	/**
	 * With no points the given point becomes the centroid. Otherwise it only sets the dimension,
	 * and the centroid is the mean of each coordinate; for example, (1,2) and (3,6) give (2,4).
	 */
	public void calcCentroid(Point point){
		int len = pointsList.size();
		if (len == 0){
			centroid = point;
			return;
		}
		double[] vectors = new double[point.vectorSize];
		for (Point p : pointsList){
			for (int i=0 ; i < vectors.length ; i++){
				vectors[i] += p.vectors[i];
			}
		}
		for (int i=0 ; i < vectors.length ; i++){
			vectors[i] = vectors[i]/len;
		}
		centroid = new Point(vectors);
	}

	public double calcSsd(){
		double ssd = 0;
		for (Point p : pointsList){
			double dist = p.getDistance(centroid);
			ssd += dist*dist;
		}
		return ssd;
	}

	public double calcMSE(){
		int len = pointsList.size();
		// An empty cluster reports 0 instead of dividing by zero.
		return len == 0 ? 0 : calcSsd()/len;
	}

	public double getMaxDistance(){
		Point fst = getFstPoint();
		return fst == null ? 0 : fst.getDistance(centroid);
	}

	public Point getFstPoint(){
		// Ties keep the earlier point; an empty list returns null.
		Point fst = null;
		double maxDist = -1;
		for (Point p : pointsList){
			double dist = p.getDistance(centroid);
			if (dist > maxDist){
				maxDist = dist;
				fst = p;
			}
		}
		return fst;
	}

	public Point[] getPoints(){
		if (pointsList.isEmpty()) return null;
		return pointsList.toArray(new Point[0]);
	}

	public Cluster deepCopy(){
		Cluster copy = new Cluster();
		// Needs a centroid already set.
		copy.centroid = centroid.copyPoint();
		for (Point p : pointsList){
			copy.pointsList.add(p.copyPoint());
		}
		return copy;
	}
}
