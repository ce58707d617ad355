/*
 * Holds a point as an array of coordinates, with Euclidean distance and copying.
 */
package clustering;

public class Point {
	public double[] vectors;
	public int vectorSize;

	public Point(double[] _vectors){
		vectors = _vectors;
		vectorSize = vectors.length;
	}

	public double getDistance(Point point){
		double sum = 0;
		// Uses this point's size, so the other point needs at least as many coordinates.
		for (int i=0 ; i < vectorSize ; i++){
			double diff = vectors[i] - point.vectors[i];
			sum += diff*diff;
		}
		return Math.sqrt(sum);
	}

	public Point copyPoint(){
		return new Point(vectors.clone());
	}
}
