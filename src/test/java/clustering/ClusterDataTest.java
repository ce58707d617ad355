/*
 * Checks that each clustering method of ClusterData splits a fixed grid of eight Gaussian groups
 * into K clusters. It also checks that Cluster computes its centroid, squared sums and farthest
 * point as expected. groups rebuilds identical data from a seeded Random on every call, so
 * checkClusters can compare against a fresh copy to prove the input was not changed. squared,
 * meanSquared and mean recompute the MSE and the variance themselves, so the assertions do not
 * rest on ClusterData's own arithmetic.
 */
package clustering;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class ClusterDataTest {
	/**
	 * Eight matches the eight groups built for data, so the natural partition is one cluster per
	 * group.
	 */
	static final int K = 8;

	/** count groups of size points each, 100 apart on a grid of four columns, spread 3 around their centres */
	static Point[] groups(int count, int size){
		// The fixed seed makes every call return bit-identical coordinates, which the exact
		// comparison in checkClusters depends on.
		Random random = new Random(1);
		Point[] points = new Point[count*size];
		for (int i = 0; i < points.length; i++){
			// Group index from point index: with size 30, i = 95 gives g = 3.
			int g = i/size;
			// Groups fill rows of four; g = 3 centres on (300, 0) and g = 5 on (100, 100), so
			// eight groups make two rows.
			points[i] = new Point(new double[]{100*(g%4) + 3*random.nextGaussian(), 100*(g/4) + 3*random.nextGaussian()});
		}
		return points;
	}

	private final Point[] data = groups(K, 30);
	/**
	 * The variance is the MSE of a single cluster around the overall mean, a bound any useful
	 * K-cluster result must beat.
	 */
	private final double variance = meanSquared(data, mean(Arrays.asList(data)));

	private static double squared(Point a, Point b){
		double sum = 0;
		for (int i = 0; i < a.vectors.length; i++) sum += (a.vectors[i]-b.vectors[i])*(a.vectors[i]-b.vectors[i]);
		return sum;
	}

	private static double meanSquared(Point[] points, Point centre){
		double sum = 0;
		for (Point p : points) sum += squared(p, centre);
		return sum/points.length;
	}

	private static Point mean(Iterable<Point> points){
		double x = 0, y = 0;
		int n = 0;
		for (Point p : points){ x += p.vectors[0]; y += p.vectors[1]; n++; }
		// An empty list gives n = 0 and so NaN coordinates; the kmeans test skips empty clusters
		// for this reason.
		return new Point(new double[]{x/n, y/n});
	}

	/** what holds after every random start: K clusters that part the data, which is left as it was,
	 *  and an MSE that is the points' mean squared distance to their centroids and below the data's variance */
	private void checkClusters(String method, ClusterData cd, Cluster[] clusters){
		Point[] fresh = groups(K, 30);
		// Delta 0 is exact because the same seed reproduces the same doubles, so any method that
		// moved or rescaled the input points fails here.
		for (int i = 0; i < data.length; i++) assertArrayEquals(method, fresh[i].vectors, data[i].vectors, 0);
		assertEquals(method, K, clusters.length);
		// The set compares by identity, so two distinct points at one spot still count as two, and
		// only the same object listed twice is caught.
		Set<Point> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		double sum = 0;
		for (Cluster c : clusters){
			for (Point p : c.pointsList){
				assertTrue(method + " holds a point twice", seen.add(p));
				sum += squared(p, c.centroid);
			}
		}
		// No repeats and every point seen together mean the clusters partition the data.
		assertEquals(method, data.length, seen.size());
		assertEquals(method, sum/data.length, cd.getCurrentMSE(), 1e-9);
		assertTrue(method + " MSE " + cd.getCurrentMSE(), cd.getCurrentMSE() < variance);
	}

	@Test
	public void everyMethodPartsTheData(){
		// Each method runs on a new ClusterData, so no state carries over from one method to the
		// next.
		String[] methods = {"kmeans", "randomSwap", "smartSwap", "D2R", "superSmartSwap", "DeterministicSwap", "RDSwap", "testMethods"};
		for (String method : methods){
			ClusterData cd = new ClusterData(data);
			Cluster[] clusters;
			switch (method){
				case "kmeans": clusters = cd.kmeans(K, 100); break;
				case "randomSwap": clusters = cd.randomSwap(K, 200); break;
				case "smartSwap": clusters = cd.smartSwap(K); break;
				case "D2R": clusters = cd.D2R(K); break;
				case "superSmartSwap": clusters = cd.superSmartSwap(K); break;
				case "DeterministicSwap": clusters = cd.DeterministicSwap(K); break;
				case "RDSwap": clusters = cd.RDSwap(K); break;
				// testMethods returns nothing, so its result is read from the clusters field.
				default: cd.testMethods(K, 2); clusters = cd.clusters;
			}
			// Each method must return the very array it stores in the clusters field.
			assertSame(method, cd.clusters, clusters);
			checkClusters(method, cd, clusters);
		}
	}

	@Test
	public void kmeansEndsWithEachCentroidTheMeanOfItsNearestPoints(){
		ClusterData cd = new ClusterData(data);
		Cluster[] clusters = cd.kmeans(K, 100);
		for (Cluster c : clusters){
			// An empty cluster has no mean to compare with, and mean would give NaN.
			if (c.pointsList.isEmpty()) continue;
			assertArrayEquals(mean(c.pointsList).vectors, c.centroid.vectors, 1e-9);
			// The 1e-9 slack lets a point on a tie between two centroids pass.
			for (Point p : c.pointsList)
				for (Cluster other : clusters) assertTrue(squared(p, c.centroid) <= squared(p, other.centroid) + 1e-9);
		}
	}

	@Test
	public void aClusterKeepsItsCentroidWhenEmptyAndFindsItsFarthestPoint(){
		Cluster cluster = new Cluster();
		Point given = new Point(new double[]{9, 9});
		// With no points, the given point itself becomes the centroid (same object), there is no
		// points array, and the SSD is 0.
		cluster.calcCentroid(given);
		assertSame(given, cluster.centroid);
		assertNull(cluster.getPoints());
		assertEquals(0, cluster.calcSsd(), 0);

		Point far = new Point(new double[]{5, 0});
		cluster.pointsList.add(new Point(new double[]{0, 0}));
		cluster.pointsList.add(far);
		cluster.pointsList.add(new Point(new double[]{1, 3}));
		// Worked example: (0,0), (5,0) and (1,3) have mean (2,1) and squared distances 5, 10 and
		// 5, so SSD 20 and MSE 20/3.
		cluster.calcCentroid(given);
		// Recomputing with points present must not write into the point that was passed in.
		assertArrayEquals(new double[]{9, 9}, given.vectors, 0);
		assertArrayEquals(new double[]{2, 1}, cluster.centroid.vectors, 1e-12);
		assertEquals(5 + 10 + 5, cluster.calcSsd(), 1e-9);
		assertEquals(20.0/3, cluster.calcMSE(), 1e-9);
		// (5,0) is farthest from (2,1), at distance √10.
		assertSame(far, cluster.getFstPoint());
		assertEquals(Math.sqrt(10), cluster.getMaxDistance(), 1e-12);
	}
}
