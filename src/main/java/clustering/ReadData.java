/*
 * Every non-blank line becomes a Point, and the first two coordinates give the x and y ranges. A
 * parse failure, a line whose count differs from the first line's, or a file with no points makes
 * readData return false. In those cases the stored fields keep their earlier values.
 */
package clustering;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Reads a data file: one point a line, its numbers separated by white space (.txt) or commas (.csv).
 */
public class ReadData {
	private Point[] points;
	private int vectorSize;
	private double minX, minY, maxX, maxY;

	public boolean readData(File file){
		ArrayList<Point> list = new ArrayList<Point>();
		try {
			for (String line : Files.readAllLines(file.toPath())){
				line = line.trim();
				if (line.isEmpty()) continue;
				// Runs of spaces or commas count as one separator, so "1, 2" and "1 2" both give
				// two numbers.
				String[] items = line.split("[\\s,]+");
				double[] vectors = new double[items.length];
				for (int i=0 ; i < items.length ; i++){
					vectors[i] = Double.parseDouble(items[i]);
				}
				// If the first line has three numbers, a later line with two rejects the whole
				// file.
				if (!list.isEmpty() && vectors.length != list.get(0).vectorSize) return false;
				list.add(new Point(vectors));
			}
		} catch (Exception e) {
			return false;
		}
		if (list.isEmpty()) return false;

		points = list.toArray(new Point[0]);
		vectorSize = points[0].vectorSize;
		// The limits start at opposite extremes so the first point sets both.
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		for (Point p : points){
			minX = Math.min(minX, p.vectors[0]);
			maxX = Math.max(maxX, p.vectors[0]);
			// With one coordinate, minY and maxY keep their starting extremes.
			if (vectorSize > 1){
				minY = Math.min(minY, p.vectors[1]);
				maxY = Math.max(maxY, p.vectors[1]);
			}
		}
		return true;
	}

	public Point[] getPoints(){
		return points;
	}

	public int getVectorSize(){
		return vectorSize;
	}

	public double getMinX(){
		return minX;
	}

	public double getMinY(){
		return minY;
	}

	public double getMaxX(){
		return maxX;
	}

	public double getMaxY(){
		return maxY;
	}
}
