package clustering;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ConvexHullTest {

	private static Point[] points(double... xy){
		Point[] points = new Point[xy.length/2];
		// Values are read in x, y pairs; an odd last value is dropped.
		for (int i = 0; i < points.length; i++) points[i] = new Point(new double[]{xy[2*i], xy[2*i+1]});
		return points;
	}

	private static Set<String> corners(Point[] hull){
		Set<String> corners = new HashSet<>();
		// Corners are compared as coordinate text, so neither their order nor their objects
		// matter.
		for (Point p : hull) corners.add(Arrays.toString(p.vectors));
		return corners;
	}

	@Test
	public void keepsOnlyTheCornersInOrderAroundThem(){
		// a square with an inner point, a repeated corner and points on its edges
		Point[] hull = new ConvexHull(points(0,0, 10,0, 5,5, 10,10, 0,10, 10,10, 5,0, 0,5, 10,5)).getHullPoints();
		// The edge points (5,0), (0,5) and (10,5), the inner point and the repeat are all dropped.
		assertEquals(4, hull.length);
		assertEquals(Set.of("[0.0, 0.0]", "[10.0, 0.0]", "[10.0, 10.0]", "[0.0, 10.0]"), corners(hull));
		// each corner turns the same way to the next, so joining them in order draws the square
		for (int i = 0; i < 4; i++){
			Point o = hull[i], a = hull[(i+1)%4], b = hull[(i+2)%4];
			// This is the cross product of o→a and o→b; for (0,0), (10,0), (10,10) it is 10·10 −
			// 0·10 = 100, positive for a left turn.
			double cross = (a.vectors[0]-o.vectors[0])*(b.vectors[1]-o.vectors[1]) - (a.vectors[1]-o.vectors[1])*(b.vectors[0]-o.vectors[0]);
			assertTrue(cross > 0);
		}
	}

	@Test
	public void pointsOnOneLineGiveItsEnds(){
		assertEquals(Set.of("[0.0, 0.0]", "[3.0, 3.0]"), corners(new ConvexHull(points(2,2, 0,0, 3,3, 1,1, 2,2)).getHullPoints()));
		// Copies of one point leave just that point.
		assertEquals(Set.of("[4.0, 4.0]"), corners(new ConvexHull(points(4,4, 4,4, 4,4)).getHullPoints()));
	}
}
