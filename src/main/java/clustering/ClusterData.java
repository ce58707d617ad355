/*
 * Clusters an array of Points into k groups, using plain k-means and several swap variants that
 * move one centroid, run a few assignment and centroid rounds, and keep the result only if the
 * mean squared error improves. All methods share mutable state: the clusters array, k, and
 * GLAIndex, which holds each data point's cluster index. assignData and assignClusters keep
 * GLAIndex and each cluster's pointsList in step, and the swap code depends on that match. Public
 * entry points set k, seed centroids with initClusters, and assign points before any swap. Timing
 * and error values are printed to standard output.
 */
package clustering;

import java.util.ArrayList;
import java.util.Random;

public class ClusterData {
	/**
	 * Replaced as a whole by initClusters and fastSmartSwap, so references taken earlier go stale.
	 */
	public Cluster[] clusters;
	private final Point [] data;
	private int k;
	/**
	 * Counts swap attempts, whether kept or reverted.
	 */
	private int swapTimes;
	private boolean stopFlag;


	/*below is for drawing*/
	private boolean flagDemo;
	private int iterationDemo;
	/**
	 * Index of the centroid that the next smartDemo call will replace.
	 */
	private int nearDemo1;
	private int nearDemo2;
	private int rpDemo;
	/**
	 * Rank, in getMseIndices order, of the cluster that gives the next demo swap point; reset to 0
	 * after a kept swap.
	 */
	private int mseOrderDemo;
	private Point swapPointDemo;

	/*for fast gla*/
	private double[]GLAData;
	/**
	 * Cluster index of each data point, one slot per point, sized in the constructor.
	 */
	private int []GLAIndex;
	/**
	 * Cached second-nearest cluster per point, where -1 means not yet computed; allocated only by
	 * D2R.
	 */
	private int []secondNearIndex;
	/**
	 * Centroids taken just before the last D2R swap, or null before the first one; fastRemovalCost
	 * compares against them.
	 */
	private Point [] D2RpreviousC;
	/**
	 * Start time used for the elapsed times that are printed.
	 */
	private long t0;

	public ClusterData(Point[] _data){
		data = _data;
		int len = data.length;
		GLAIndex = new int [len];
	}

	/**
	 * Random seeding followed by at most iterationTimes Lloyd rounds.
	 */
	public Cluster[] kmeans(int _k, int iterationTimes){
		k = _k;
		t0 = System.currentTimeMillis();
		initClusters();
		lloyd(iterationTimes);
		return clusters;
	}

	/**
	 * After one full assignment and centroid update, smartRandSwapNew1 keeps swapping until it
	 * fails log2(k) times in a row; printed MSE is divided by 10^7 and truncated.
	 */
	public Cluster[] smartSwap(int _k){
		swapTimes = 0;
		k = _k;
		t0 = System.currentTimeMillis();
		initClusters();
		assignData();
		long t1 = System.currentTimeMillis();
		System.out.print("time,"+(t1-t0));
		System.out.println(",mse,"+(int)(getCurrentMSE()/Math.pow(10,7)));
		updateCentroids();
		smartRandSwapNew1();
		return clusters;
	}

	/**
	 * Grows from a single cluster: for _k = 4 it calls fastSmartSwap(2), (3) and (4), then runs at
	 * most 20 fastGLA rounds.
	 */
	public Cluster[] superSmartSwap(int _k){
		k = 1;
		initClusters();
		assignData();
		updateCentroids();

		for (int i=2 ; i <= _k ; i ++){
			fastSmartSwap(i);
		}
		fastGLA(20);
		return clusters;
	}

	/**
	 * Adds one cluster whose centroid is getFstPoint of the cluster with the largest SSD. It
	 * relies on GLAIndex matching the current k-1 clusters, and the printed MSE is halved.
	 */
	public Cluster[] fastSmartSwap(int _k){
		int maxDistortionIndex = getMaxDistortion();

		Point newCentroid = clusters[maxDistortionIndex].getFstPoint();
		// Taken before clusters is replaced, so dist1 below measures against the centroids from
		// before the addition.
		Point[] previousC = getCentroids ();
		swapTimes = 0;
		k = _k;
		int len = data.length;

		int newIndex = k-1;

		Cluster [] newClusters = new Cluster [k];
		int i;

		for (i = 0 ; i < k-1 ; i++){
			newClusters[i] = clusters [i];
		}

		newClusters[k-1] = new Cluster();
		newClusters[k-1].centroid= newCentroid;

		clusters = newClusters;

		// Only points closer to the new centroid than to their current one are moved, so the other
		// clusters never gain points here.
		for (i = 0 ; i < len ; i ++){
			int oldIndex = GLAIndex[i];
			double dist1 = data[i].getDistance(previousC [oldIndex]);
			double dist2 = data[i].getDistance(newCentroid);
			if(dist2 < dist1){
				clusters[oldIndex].pointsList.remove (data[i]);
				clusters[newIndex].pointsList.add(data[i]);
				GLAIndex[i] = newIndex;
			}
		}

		updateCentroids();
		fastSwapNew1();
		double mse = getCurrentMSE()/2;
		System.out.println(":MSE:"+mse);
		return clusters;
	}

	/**
	 * Repeats until a swap is rejected: the centroid with the lowest removal cost moves to
	 * getFstPoint of the cluster with the largest SSD.
	 */
	public Cluster[] DeterministicSwap (int _k){
		swapTimes = 0;
		k = _k;
		boolean stopCondition = false;

		initClusters();
		assignData();

		int minRemoveIndex = 0;
		int maxDistortionIndex = 0;

		Point swapPoint = null;
		while (!stopCondition){
			minRemoveIndex = getMinRemoveCluster();
			maxDistortionIndex = getMaxDistortion();
			swapPoint = clusters[maxDistortionIndex].getFstPoint();
			stopCondition = !swappingNew (minRemoveIndex, swapPoint);
		}
		return clusters;

	}

	/**
	 * Random-cluster swaps with a count from calcIterations: for k = 20, pFail is 0.8 and
	 * log10(0.01)/log10(0.8) ≈ 20.6, so 20 swaps.
	 */
	public Cluster[] D2R(int _k){
		swapTimes = 0;
		k = _k;
		int neighbourNum =4;
		int minRemoveIndex = 0;
		int iteration = 0;
		double failRate = 0.01;
		int randomType = 1;
		int iterationTimes = calcIterations(neighbourNum, k, failRate, randomType);
		System.out.println("iteration numbers: "+iterationTimes);

		Random random = new Random();
		Point swapPoint = null;
		initClusters();
		assignData();
		int len = data.length;
		secondNearIndex = new int [len];
		// Starting every entry at -1 forces fastRemovalCost to do a full second-nearest search the
		// first time.
		for (int i =0 ; i < len ; i ++){
			secondNearIndex[i] = -1;
		}
		D2RpreviousC = null;
		while(iteration < iterationTimes){
			int clusterIndex = random.nextInt(k);
			// Picking an empty cluster does not count as an iteration, so another pick follows.
			if (clusters[clusterIndex].pointsList.size()==0){
				continue;
			}
			swapPoint = clusters[clusterIndex].getFstPoint();
			minRemoveIndex = D2RgetMinRemoveCluster ();
			// This snapshot tells the next fastRemovalCost which centroids moved during this swap.
			D2RpreviousC = getCentroids();
			swappingRS (minRemoveIndex, swapPoint);
			iteration++;
		}

		return clusters;

	}

	/**
	 * Each step replaces a random cluster's centroid with getFstPoint of the largest-SSD cluster,
	 * for a fixed number of steps.
	 */
	public Cluster[] RDSwap(int _k){
		swapTimes =0;
		k = _k;
		int neighbourNum = 4;
		int clusterIndex =0;
		int maxDistortionIndex = 0;
		double failRate = 0.01;
		int randomType =1;
		int iteration = 0;
		int iterationTimes = calcIterations(neighbourNum, k, failRate, randomType);
		Point swapPoint = null;
		initClusters();
		assignData();
		Random random = new Random();
		while (iteration < iterationTimes){
			clusterIndex = random.nextInt(k);
			maxDistortionIndex = getMaxDistortion();
			swapPoint = clusters[maxDistortionIndex].getFstPoint();
			swappingNew (clusterIndex, swapPoint);
			iteration++;
		}
		return clusters;
	}


	/**
	 * Gives the number of tries t that brings pFail^t down to totalFail, truncated. For randomType
	 * 0, n = 4, k = 8: pFail = 0.75, and -2/log10(0.75) ≈ 16.0 gives 16. When clustersNum ≤
	 * neighbourNum, pFail ≤ 0, the log is -Infinity or NaN, and the result is 0.
	 */
	private int calcIterations(int neighbourNum, int clustersNum, double totalFail,int randomType){
		double pSuccess;
		if(randomType ==0){
			// success probability (n/k)^2
			pSuccess = Math.pow((double)neighbourNum/ (double)clustersNum,2);
		}else{
			// success probability n/k
			pSuccess = (double)neighbourNum/(double)clustersNum;
		}
		double pFail = 1-pSuccess;
		int iterationTimes =  (int) (Math.log10(totalFail)/Math.log10(pFail));
		return iterationTimes;
	}

	/**
	 * Runs smartSwap times times and prints each run's wall time and MSE/10^7.
	 */
	public void testMethods(int _k, int times){
		for (int i=0 ; i < times ;i++){
			long start = System.currentTimeMillis();
			smartSwap(_k);
			long end = System.currentTimeMillis();
			double mse = getCurrentMSE();
			int newMse =(int) (mse/Math.pow(10,7));
			System.out.println("Timecomsuming,"+(end-start)+",MSE,"+newMse);
		}

	}

	/**
	 * The iterationTimes argument is overwritten by calcIterations(4, k, 0.01, 0) before randSwap
	 * uses it.
	 */
	public Cluster[] randomSwap(int _k, int iterationTimes){
		swapTimes = 0;
		k = _k;

		initClusters();
		assignData();
		iterationTimes = calcIterations(4, k, 0.01, 0);
		randSwap(iterationTimes);

		return clusters;
	}


	/**
	 * Sets up clusters and calls smartDemo once, which draws the first swap proposal.
	 */
	public void doDemo(int _k) {
		flagDemo = false;
		iterationDemo = 0;
		k = _k;
		initClusters();
		assignData();
		updateCentroids();
		smartDemo();
	}

	/**
	 * Each centroid is a data point picked uniformly with replacement, so two clusters may share a
	 * seed. Cluster centroids refer to the data points themselves, while the returned array holds
	 * copies. Data must not be empty.
	 */
	private Point[] initClusters(){
		int len = data.length;
		Random random = new Random();
		Point [] initC = new Point [k];

		clusters = new Cluster[k];
		for (int i=0 ; i < k ; i++){
			clusters[i] = new Cluster();
			int r = random.nextInt(len);
			clusters[i].centroid = data[r];
			initC [i] = clusters[i].centroid.copyPoint();
		}
		return initC;
	}

	/**
	 * Stops after iterationTimes rounds or once no centroid moves.
	 */
	private void fastGLA (int iterationTimes){
		boolean kStopFlag = false;
		Point [] previousC = getCentroids();
		int iteration = 0;
		assignData();
		while(!kStopFlag && (iteration < iterationTimes)){
			long t1 = System.currentTimeMillis();
			Point [] currentC = updateCentroids();
			fastIteration(previousC, currentC);
			kStopFlag = checkCentroids (currentC, previousC);
			previousC = currentC;
			iteration++;
			long t2 = System.currentTimeMillis();
			System.out.println("time diff = "+(t2-t1));
		}
		System.out.println("iteration times: "+iteration);
	}


	/**
	 * activity lists the centroids that moved. A point whose own centroid moved away from it gets
	 * a full search over all k. Any other point is checked only against the moved centroids: if
	 * just 2 and 5 moved, a point in cluster 0 compares 0, 2 and 5. The lists are then rebuilt
	 * from GLAIndex.
	 */
	private void 	fastIteration(Point[] previousC, Point[] currentC){
		int len = data.length;
		int [] activity = checkDiff(previousC, currentC);
		for(int i=0; i < len ;i++){
			int index = GLAIndex[i];
			if (checkExist(index,activity)){
				double dist = data[i].getDistance (currentC[index]);
				double preDist = data[i].getDistance (previousC[index]);
				if (dist > preDist){
					fullAssign(i, currentC);
				}else{
					activityAssign(i, currentC, activity);
				}
			}else {
				activityAssign (i, currentC, activity);
			}
		}
		assignClusters ();
	}

	/**
	 * Rebuilds every pointsList from GLAIndex, keeping data order.
	 */
	private void assignClusters (){
		int len = data.length;
		for (int i=0 ; i<k ; i++){
			clusters[i].pointsList.clear();
		}
		for(int i=0 ; i < len; i++){
			int index = GLAIndex[i];
			clusters[index].pointsList.add(data[i]);
		}
	}

	/**
	 * The current cluster is the starting best, so a tie keeps the point where it is.
	 */
	private void activityAssign(int index, Point[] currentC, int[] activity){
		int len = activity.length;
		Point point = data[index];
		int temp = GLAIndex[index];
		double bestDist = point.getDistance(currentC[temp]);
		int bestId = temp;
		for (int i=0 ; i <len ; i++){
			temp = activity[i];
			double dist = point.getDistance(currentC[temp]);
			if (dist < bestDist){
				bestDist = dist;
				bestId = temp;
			}
		}
		GLAIndex[index] = bestId;
	}

	/**
	 * On a tie the lower index wins.
	 */
	private void fullAssign(int index, Point[] currentC){
		Point point = data[index];
		double bestDist = point.getDistance(currentC[0]);
		int bestId = 0;
		for (int i=1 ; i <k ; i++){
			double dist = point.getDistance(currentC[i]);
			if (dist < bestDist){
				bestDist = dist;
				bestId = i;
			}
		}
		GLAIndex[index] = bestId;
	}

	private boolean checkExist (int value, int [] valueArray){
		int len  = valueArray.length;
		for (int i=0 ; i < len; i++){
			if(value == valueArray[i]){
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares distances exactly, so any nonzero shift counts as a move.
	 */
	private int [] checkDiff(Point [] previousC, Point [] currentC){
		ArrayList<Integer> diffList = new ArrayList<Integer>();
		for (int i=0 ; i < k; i++){
			if (previousC[i].getDistance(currentC[i])!=0){
				diffList.add (i);
			}
		}
		int len = diffList.size();
		int [] diff = new int [len];
		for (int i = 0 ; i < len ; i ++){
			diff[i] = diffList.get(i);
		}
		return diff;
	}

	/**
	 * Full nearest-centroid pass over every point, refreshing both the lists and GLAIndex; on a
	 * tie the lower index wins.
	 */
	private void assignData(){
		int len = data.length;

		for (int i=0 ; i < k ; i++){
			clusters[i].pointsList.clear();
		}

		for (int i=0 ; i < len ; i++){
			double bestDist = data[i].getDistance(clusters[0].centroid);
			int bestId = 0;
			for (int j=1 ; j < k ; j ++){
				double dist = data[i].getDistance(clusters[j].centroid);
				if (dist < bestDist){
					bestDist = dist;
					bestId = j;
				}
			}
			clusters[bestId].pointsList.add(data[i]);
			GLAIndex[i] = bestId;
		}
	}

	/**
	 * Returns copies so that later centroid changes do not alter the snapshot.
	 */
	private Point[] updateCentroids (){
		Point [] currentC = new Point [k];
		for (int i=0 ; i < k ; i++){
			clusters[i].calcCentroid(clusters[i].centroid);
			currentC[i] = clusters[i].centroid.copyPoint();
		}
		return currentC;
	}

	/**
	 * Copies the centroids as they are, without recomputing them.
	 */
	public Point[] getCentroids (){
		Point [] currentC = new Point[k];
		for (int i=0; i<k ; i++){
			currentC[i] = clusters[i].centroid.copyPoint();
		}
		return currentC;
	}

	private void assignCentroids (Point [] points){
		for (int i=0 ; i < k ;i++){
			clusters[i].centroid = points[i].copyPoint();
		}
	}

	/**
	 * True only when every centroid is at exactly zero distance from its previous one.
	 */
	private boolean checkCentroids(Point[] currentC, Point[] previousC){
		boolean flag = true;
		for (int i=0 ; i<k ; i++){
			double dist = currentC[i].getDistance(previousC[i]);
			if (dist != 0){
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Pair (i,j) is stored as i*k+j and sorted by centroid distance, smallest first. With k = 5,
	 * pair (1,3) becomes 8, and 8/5 = 1, 8%5 = 3 decodes it. For k = 1 the result is empty.
	 */
	private int[] getNearestIndices(){
		int n = 0;
		int tempIndex = 0;
		int numberOfPairs = (k*(k-1)/2);
		int nearIndices [] = new int [numberOfPairs];
		double tempDist = 0.0;
		double nearDists [] = new double [numberOfPairs];

		for (int i=0 ; i < k ; i++){
			for (int j=i+1 ; j < k ; j++){
				tempDist = clusters[i].centroid.getDistance(clusters[j].centroid);
				nearDists[n] = tempDist;
				nearIndices[n] = i*k+j;
				n++;
			}
		}

		for (int i=0 ; i <numberOfPairs ;i ++){
			for (int j = i+1; j < numberOfPairs ; j++){
				if (nearDists[i]>nearDists[j]){
					tempDist = nearDists[i];
					nearDists[i] = nearDists[j];
					nearDists[j] = tempDist;

					tempIndex = nearIndices[i];
					nearIndices[i] = nearIndices[j];
					nearIndices[j] = tempIndex;

				}
			}
		}
		return nearIndices;
	}

	/**
	 * Rank of the closest pair that involves nearIndex; 0 also covers the case where no pair
	 * matches.
	 */
	private int checkNearIndex (int nearIndex){
		int order = 0;
		int [] nearIndices = getNearestIndices();
		int len = nearIndices.length;
		for (int i=0; i < len ; i++){
			int x = nearIndices[i]/k;
			int y = nearIndices[i]%k;
			if (nearIndex == x  || nearIndex == y){
				order = i;
				break;
			}
		}
		return order;

	}

	/**
	 * Counts the centroids that are farther from pointIndex's centroid than nearIndex's centroid
	 * is.
	 */
	private int checkNearOrder(int nearIndex , int pointIndex){
		int order = 0;
		Point point = clusters[pointIndex].centroid.copyPoint();
		double dist = clusters[nearIndex].centroid.getDistance(point);
		for (int i=0 ; i < k ; i++){
			double tempDist = clusters[i].centroid.getDistance(point);
			if (tempDist> dist){
				order++;
			}
		}
		return order;
	}

	private int checkPointIndex (Point point){
		int index = 0;
		double nearDist = clusters[0].centroid.getDistance(point);
		for (int i=1 ; i< k; i++){
			double tempDist = point.getDistance(clusters[i].centroid);
			if (tempDist < nearDist){
				nearDist = tempDist;
				index = i;
			}
		}
		return index;
	}

	/**
	 * Starts from the cached second-nearest cluster and checks only the moved centroids, skipping
	 * the point's own cluster; the result is cached again.
	 */
	private int fastCheckSecondIndex (int [] activity, int pointIndex, int clusterIndex, Point[]currentC){
		int secIndex = secondNearIndex[pointIndex];
		double nearDist = 0.0;
		Point point = data[pointIndex];
		nearDist = point.getDistance(currentC[secIndex]);
		int len = activity.length;
		for (int i=0 ; i <len ; i ++){
			int tempIndex = activity[i];
			if (tempIndex != clusterIndex){
				double tempDist = point.getDistance(currentC[tempIndex]);
				if (tempDist < nearDist){
					nearDist = tempDist;
					secIndex = tempIndex;
				}
			}
		}
		secondNearIndex[pointIndex] = secIndex;
		return secIndex;
	}


	/**
	 * Full search for the nearest centroid other than clusterIndex; the result is cached in
	 * secondNearIndex.
	 */
	private int fullCheckSecondIndex (int pointIndex, int clusterIndex){
		int index = 0;
		boolean firstFlag = true;
		double nearDist = 0.0;
		Point point = data[pointIndex];
		for(int i=0; i < k ; i++){
			if (i == clusterIndex){
				continue;
			}
			if (firstFlag){
				nearDist = clusters[i].centroid.getDistance(point);
				index = i;
				firstFlag =false;
			}
			double tempDist = point.getDistance(clusters[i].centroid);
			if (tempDist < nearDist){
				nearDist = tempDist;
				index = i;
			}
		}
		secondNearIndex[pointIndex] = index;
		return index;
	}


	/**
	 * Same search as fullCheckSecondIndex without caching; for k = 1 it returns 0.
	 */
	private int checkSecondIndex(Point point, int clusterIndex){
		int index = 0;
		boolean firstFlag = true;
		double nearDist = 0.0;
		for(int i=0; i < k ; i++){
			if (i == clusterIndex){
				continue;
			}
			if (firstFlag){
				nearDist = clusters[i].centroid.getDistance(point);
				index = i;
				firstFlag =false;
			}
			double tempDist = point.getDistance(clusters[i].centroid);
			if (tempDist < nearDist){
				nearDist = tempDist;
				index = i;
			}
		}
		return index;
	}

	/**
	 * Returns getMaxDistance of the cluster listed first by getFarthestIndices.
	 */
	private double getFarthestDistance(){
		int [] fstIndices = getFarthestIndices();
		int index = fstIndices[0];
		double dist = clusters[index].getMaxDistance();
		return dist;
	}

	private int[] getFarthestIndices(){
		int index=0;
		int[] fstIndices = new int [k];
		double tempDist = 0.0;
		double [] fstDists = new double [k];
		for (int i=0 ; i < k ; i++){
			tempDist = clusters[i].getMaxDistance();
			fstDists[i] = tempDist;
		}
		for (int i=0; i < k ; i++){
			for (int j=i+1 ; j<k; j++){
				if (fstDists[j]>fstDists[i]){
					tempDist = fstDists[i];
					fstDists[i] = fstDists[j];
					fstDists[j] = tempDist;
					index = j;
				}
			}
			fstIndices[i] = index;
		}
		return fstIndices;
	}

	/**
	 * Row i becomes {i, 0}; each row needs at least two slots.
	 */
	private int [][] initializeArray(int [][] array){
		int len = array.length;
		for (int i=0 ; i < len ; i++){
			array[i][0] = i;
			array[i][1] = 0;
		}
		return array;
	}

	/**
	 * Runs two assign/update rounds and restores the earlier centroids only if the MSE went up, so
	 * an equal MSE is kept.
	 */
	private void swapping(int index, Point point){
		Point [] previousC = updateCentroids();
		double oldMSE = getMSE (clusters);
		clusters[index].centroid = point.copyPoint();
		for (int j=0 ; j < 2 ; j++){
			assignData();
			updateCentroids();
		}
		double newMSE = getMSE(clusters);
		if (newMSE > oldMSE){
			assignCentroids(previousC);
			assignData();
			updateCentroids();
		}
	}

	/**
	 * If a deepCopy throws, that slot stays null and the exception is printed.
	 */
	private Cluster[] copyClusters(){
		Cluster [] oldClusters = new Cluster [k];
		for (int i=0 ; i < k; i++){
			try{
				oldClusters[i] = clusters[i].deepCopy();
			}catch (Exception e){
				System.out.println(e);
			}
		}
		return oldClusters;
	}

	/**
	 * Reverting here reassigns points to the restored centroids without recomputing them.
	 */
	private void localSwapping(int nearIndex, Point point){
		swapTimes++;
		Point[] previousC = getCentroids();
		double oldMSE = getMSE (clusters);

		localSplit (nearIndex);
		localMerge (nearIndex, point);

		for (int j=0 ; j < 2 ; j++){
			assignData();
			updateCentroids();
		}
		double newMSE = getMSE(clusters);
		// Equal MSE counts as failure, so only a strict improvement is kept.
		if (newMSE >= oldMSE){
			assignCentroids(previousC);
			assignData();
		}
	}

	/**
	 * Returns true when the swap is kept. localSplit and localMerge give a starting partition, and
	 * two full rounds refine it.
	 */
	private boolean swappingNew(int nearIndex, Point point){
		boolean flag = true;
		swapTimes++;
		double oldMSE = 0;
		Point[] previousC = getCentroids();

		oldMSE = getMSE (clusters);
		clusters[nearIndex].centroid = point.copyPoint();
		localSplit (nearIndex);
		localMerge(nearIndex, point);

		for (int j=0 ; j < 2 ; j++){
			assignData();
			updateCentroids();
		}
		double newMSE = getMSE(clusters);
		if (newMSE >= oldMSE){
			assignCentroids(previousC);
			assignData();
			updateCentroids();
			flag = false;
		}

		return flag;

	}

	/**
	 * Like swappingNew, but uses fastIteration and a GLAIndex backup instead of full reassignment.
	 * originalC is a separate copy because previousC is reassigned along the way.
	 */
	private boolean swappingRS(int nearIndex, Point point){
		boolean flag = true;
		swapTimes++;
		double oldMSE = 0;
		int len = GLAIndex.length;
		int[] GLAIndexBackup = new int[len];
		System.arraycopy(GLAIndex,0, GLAIndexBackup,0,len);
		oldMSE = getMSE (clusters);
		Point[] previousC = getCentroids();
		Point[] originalC = getCentroids();
		clusters[nearIndex].centroid = point.copyPoint();
		Point [] currentC = getCentroids();
		// The first pass sees only nearIndex as moved, so only points in that cluster, or points
		// near the new centroid, change cluster.
		fastIteration(previousC,currentC);
		previousC = currentC;
		for (int j=0 ; j < 2 ; j++){
			currentC = updateCentroids();
			fastIteration(previousC,currentC);
			previousC = currentC;
		}
		double newMSE = getMSE(clusters);
		// On rejection, the backed-up GLAIndex and the original centroids are restored, and one
		// more fastIteration pass brings the lists in line with them.
		if (newMSE >= oldMSE){
			GLAIndex = GLAIndexBackup;
			assignClusters ();
			assignCentroids(originalC);
			currentC = updateCentroids();
			fastIteration(originalC,currentC);
			flag = false;
		}
		return flag;
	}

	/**
	 * Prints the first index at which the two arrays differ.
	 */
	private void printFirstDifference (int [] array1, int [] array2 ){
		int len = array1.length;
		for (int i=0 ; i <len ; i ++){
			if (array1[i]!=array2[i]){
				System.out.println("diff i= "+i);
				break;
			}
		}
	}

	/**
	 * Cluster indices sorted by SSD, largest first: SSD values [5, 9, 2] give [1, 0, 2].
	 */
	private int[] getMseIndices (){
		int [] mseIndices = new int [k];
		double [] mseValue = new double [k];
		for (int i=0; i<k ; i ++){
			mseValue[i] = clusters[i].calcSsd();
			mseIndices[i] = i;
		}
		for (int i=0 ; i < k ; i++){
			for (int j =(i+1); j <k ; j++){
				if (mseValue[i] < mseValue[j]){
					double tempmse = mseValue [i];
					mseValue[i] = mseValue[j];
					mseValue[j] = tempmse;
					int tempIndex = mseIndices[i];
					mseIndices[i] = mseIndices[j];
					mseIndices[j] = tempIndex;
				}
			}
		}
		return mseIndices;
	}

	/**
	 * Number of clusters whose calcMSE is strictly above mse.
	 */
	private int getMseOrder (double mse){
		int order = 0;
		for (int i=0 ; i < k ; i ++){
			double tempmse = clusters[i].calcMSE ();
			if (tempmse > mse){
				order++;
			}
		}
		return order;
	}

	/**
	 * Returns 0 when no cluster's calcMSE is above zero.
	 */
	private int getMaxMSE (){
		int maxIndex = 0;
		double mse = 0;
		for (int i=0 ; i < k ; i ++){
			double tempmse = clusters[i].calcMSE ();
			if (tempmse > mse){
				mse = tempmse;
				maxIndex = i;
			}
		}
		return maxIndex;
	}

	/**
	 * Same as getMaxMSE, using calcSsd.
	 */
	private int getMaxDistortion (){
		int maxIndex = 0;
		double mse = 0;
		for (int i=0 ; i < k ; i ++){
			double tempmse = clusters[i].calcSsd ();
			if (tempmse > mse){
				mse = tempmse;
				maxIndex = i;
			}
		}
		return maxIndex;
	}


	/**
	 * Alternates between two calls. A proposal call picks the nearest pair and the first point of
	 * the mseOrderDemo-th largest-SSD cluster, then draws them. The next call does that swap and
	 * draws the outcome. After a kept swap it returns without a new proposal. Proposals stop once
	 * mseOrderDemo exceeds floor(log2 k).
	 */
	public void smartDemo (){

		if (flagDemo == true){
			Point previousPoint = clusters[nearDemo1].centroid.copyPoint();
			if ( swappingNew (nearDemo1, swapPointDemo)){
				mseOrderDemo = 0;
			}else{
				mseOrderDemo++;
			}
			System.out.println("mseOrderDemo: "+mseOrderDemo);
			Drawing dw = new Drawing();
			dw.drawSwapOutcome (clusters, swapPointDemo, previousPoint);
			flagDemo = false;
			if (mseOrderDemo == 0){
				return;
			}
		}
		int maxStep = (int) log2(k);
		if (mseOrderDemo <= maxStep){
			int [] nearestPair = getNearestClusters ();
			int index1 = nearestPair[0];
			int index2 = nearestPair[1];
			int [] mseIndices = getMseIndices();
			int mseIndex = mseIndices [mseOrderDemo];
			System.out.println("max MSE index: "+mseIndex);
			swapPointDemo = clusters[mseIndex].pointsList.get(0);
			nearDemo1 = index1;
			flagDemo = true;
			Drawing dw = new Drawing ();
			nearDemo2 = index2;
			updateCentroids();
			dw.drawSwapProposal (clusters,mseIndex,index1,index2);
			iterationDemo++;
		}
	}

	/**
	 * 200 random tries; a swap happens only when rc is in the closest centroid pair and the random
	 * point is not already nearest to rc.
	 */
	private void smartRandSwap(){
		int len = data.length;
		Random random = new Random ();
		for (int i=0 ; i < 200; i++){
			int rc = random.nextInt(k);
			int rp = random.nextInt(len);
			int pointIndex = checkPointIndex(data[rp]);
			int nearIndex  = checkNearIndex(rc);
			if (nearIndex < 1 && rc != pointIndex){
				swappingNew(rc,data[rp]);
			}
		}
	}

	/**
	 * Stops after 2k attempts or k failures in a row; a kept swap restarts the search from the
	 * largest-SSD cluster.
	 */
	private void smartRandSwapNew(){
		int iteration = 0;
		int centroidIndex = 0;
		int mseIndex = 0;
		int mseOrder =0;
		int maxStep = k;
		while (iteration < 2*k && mseOrder <maxStep){
			int [] nearestPair = getNearestClusters ();
			centroidIndex = nearestPair[0];
			int [] mseIndices = getMseIndices ();
			mseIndex = mseIndices [mseOrder];
			Point swapPoint = clusters[mseIndex].pointsList.get(0);
			if(swappingNew (centroidIndex, swapPoint)){
				mseOrder = 0;
			}else{
				mseOrder++;
			}
			System.out.println("mseOrder: "+mseOrder);
			iteration++;
		}

	}

	private double log2 (double value){
		return (Math.log(value)/Math.log(2));
	}

	/**
	 * With maxStep 1 it loops until the first rejected swap. k/2 is 0 only when k < 2, so for
	 * larger k the second member of the nearest pair is replaced.
	 */
	private void fastSwapNew1(){

		int centroidIndex = 0;
		int mseIndex = 0;
		int mseOrder =0;
		int maxStep = 1;
		while ( mseOrder <maxStep){
			int [] nearestPair = getNearestClusters ();
			int nearIndex = k/2==0?0:1;
			centroidIndex = nearestPair[nearIndex];
			int [] mseIndices = getMseIndices ();
			mseIndex = mseIndices [mseOrder];
			Point swapPoint = clusters[mseIndex].pointsList.get(0);
			if(swappingRS (centroidIndex, swapPoint)){
				mseOrder = 0;
			}else{
				mseOrder++;
			}
		}
	}

	/**
	 * Stops after floor(log2 k) failures in a row, for example 4 when k = 16; for k = 1 the loop
	 * never runs.
	 */
	private void smartRandSwapNew1(){
		int iteration = 0;
		int centroidIndex = 0;
		int mseIndex = 0;
		int mseOrder =0;
		int validStep = 0;
		int maxStep = (int) log2(k);
		while (mseOrder <maxStep){
			int [] nearestPair = getNearestClusters ();
			int nearIndex = k/2==0?0:1;
			centroidIndex = nearestPair[nearIndex];
			int [] mseIndices = getMseIndices ();
			mseIndex = mseIndices [mseOrder];
			Point swapPoint = clusters[mseIndex].pointsList.get(0);
			if(swappingRS (centroidIndex, swapPoint)){
				mseOrder = 0;
				validStep++;
			}else{
				mseOrder++;
			}
			iteration++;
			long t1 = System.currentTimeMillis();
			System.out.print("time,"+(t1-t0));
			System.out.println(",mse,"+(int)(getCurrentMSE()/Math.pow(10,7)));
		}
	}

	/**
	 * Each try moves a random centroid onto a random data point, through swappingRS.
	 */
	private void randSwap(int iterationTimes){
		int len = data.length;
		Random random = new Random ();
		for (int i =0 ; i < iterationTimes ; i++){
			int rp = random.nextInt(len);
			int c = random.nextInt(k);
			swappingRS(c,data[rp]);
		}
	}

	/**
	 * Leaves cluster index's list empty; swappingNew and localSwapping then call localMerge and
	 * assignData, which rebuild every list.
	 */
	private void localSplit(int index){
		boolean firstFlag = true;
		int len = clusters[index].pointsList.size();
		int nearIndex = 0;
		double nearDist = 0.0;
		for (int i=0 ; i < len ; i++){
			Point point = clusters[index].pointsList.get(i);
			for (int j=0 ; j< k ; j++){
				if( j ==index){
					continue;
				}
				if (firstFlag){
					nearDist = point.getDistance(clusters[j].centroid);
					firstFlag = false;
				}else{
					double dist = point.getDistance(clusters[j].centroid);
					if (dist < nearDist){
						nearDist = dist;
						nearIndex = j;
					}
				}
				clusters[nearIndex].pointsList.add(point);
			}
		}
		clusters[index].pointsList.clear();
	}

	/**
	 * The printed MSE is measured after assignment and before the centroids are updated. The loop
	 * stops early once no centroid moves.
	 */
	private void lloyd(int iterationTimes){
		boolean kStopFlag = false;
		Point [] previousC = getCentroids();

		for (int iteration=0 ; !kStopFlag && iteration < iterationTimes; iteration++){
			assignData();
			long t1 = System.currentTimeMillis();
			System.out.print("time,"+(t1-t0));
			System.out.println(",mse,"+(int)(getCurrentMSE()/Math.pow(10,7)));
			Point [] currentC = updateCentroids();
			kStopFlag = checkCentroids(currentC, previousC);
			previousC = currentC;
		}

	}

	/**
	 * Prints the sum of all k×k distances between current and previous centroids.
	 */
	private void centroidsDist(Point [] currentC, Point [] previousC){
		double sumdist =0.0;
		for (int i=0 ; i < k ; i++){
			for (int j=0 ; j <k ; j++){
				double dist = currentC[i].getDistance(previousC[j]);
				sumdist += dist;
			}
		}
		System.out.println("sumdist: "+sumdist);
	}

	/**
	 * A point moves to cluster index only when strictly closer to the new centroid than to its own
	 * cluster's centroid. Points are copied, and a cluster whose getPoints is null is skipped.
	 */
	private void localMerge(int index,Point centroid){
		int len = 0;
		double nearDist = 0.0;
		clusters[index].centroid = centroid.copyPoint();
		for (int i=0 ; i< k; i++){
			Point [] points = clusters[i].getPoints();
			if (points == null){

			}else{
				clusters[i].pointsList.clear();
				len = points.length;
				for (int j=0 ; j < len; j++){
					Point tempPoint = points[j].copyPoint();
					double dist = centroid.getDistance(tempPoint);
					nearDist = clusters[i].centroid.getDistance(tempPoint);
					if (dist < nearDist){
						clusters[index].pointsList.add (tempPoint);
					}else{
						clusters[i].pointsList.add (tempPoint);
					}
				}
			}
		}
	}

	/**
	 * Reads clusters[1], so k must be at least 2; on a tie the earliest pair is kept.
	 */
	private int [] getNearestClusters(){
		int nearIndex1 = 0;
		int nearIndex2 = 1;

		double tempDist = 0.0;
		double nearDist = 0.0;
		int [] indices = new int [2];
		nearDist = clusters[0].centroid.getDistance(clusters[1].centroid);

		for (int i =0 ; i< k ; i++){
			for (int j=i+1 ; j < k ; j++){
				tempDist = clusters[i].centroid.getDistance(clusters[j].centroid);
				if (tempDist < nearDist){
					nearDist = tempDist;
					nearIndex1 = i;
					nearIndex2 = j;
				}
			}
		}
		indices [0] = nearIndex1;
		indices [1] = nearIndex2;
		return indices;
	}



	/**
	 * Divides by data.length regardless of how many points tempClusters holds.
	 */
	public double getMSE(Cluster[] tempClusters){
		int n = data.length;
		int len = tempClusters.length;
		double sum = 0;
		double mse = 0;
		for (int i=0; i< len; i++){
			sum += tempClusters[i].calcSsd();
		}
		mse = sum/n;
		return mse;
	}

	public double getCurrentMSE(){
		double mse = getMSE (clusters);
		return mse;
	}

	/**
	 * Estimates, per cluster, the change in SSD from removing it and moving each of its points to
	 * its second-nearest cluster. The second-nearest cluster is fully recomputed when unknown or
	 * when it equals the point's own cluster.
	 */
	private double[] fastRemovalCost(){
		double [] removeCost = new double [k];
		int [] activity = null;
		Point []currentC = getCentroids();
		if (D2RpreviousC != null){
			activity = checkDiff(D2RpreviousC, currentC);
		}
		for (int i=0; i <k; i++){
			removeCost[i] = 0;
		}
		int len = data.length;
		for (int i =0 ; i <len ; i++){
			Point point = data[i];
			int clusterIndex = GLAIndex[i];
			int secIndex;
			if (secondNearIndex[i]==-1 ){
				secIndex = fullCheckSecondIndex(i,clusterIndex);
			} else if (secondNearIndex[i]==clusterIndex) {
				secIndex = fullCheckSecondIndex(i,clusterIndex);
			}else {
				secIndex = fastCheckSecondIndex (activity, i, clusterIndex, currentC);
			}
			double dist1 = point.getDistance(clusters[secIndex].centroid);
			dist1 = Math.pow(dist1,2);
			double dist2 = point.getDistance(clusters[clusterIndex].centroid);
			dist2 = Math.pow(dist2,2);
			int secNum = clusters[secIndex].pointsList.size();
			// n/(n+1)·d2² − d1²: with secNum 3, second distance 2 and own distance 1, this adds
			// 0.75·4 − 1 = 2.
			removeCost[clusterIndex] = removeCost[clusterIndex]+((double) secNum/(double)(secNum+1))*dist1- dist2;
		}
		return removeCost;
	}


	/**
	 * Same cost as fastRemovalCost, using a full second-nearest search for every point.
	 */
	private double[] removalCost(){
		double [] removeCost = new double [k];
		for (int i=0 ; i < k ; i ++){
			int len = clusters[i].pointsList.size();
			double distR = 0.0;
			for (int j=0 ; j < len ; j++){
				Point point = clusters[i].pointsList.get(j);
				int secIndex = checkSecondIndex (point, i);
				double dist1 = point.getDistance(clusters[secIndex].centroid);
				dist1 = Math.pow(dist1,2);
				double dist2 = point.getDistance(clusters[i].centroid);
				dist2 = Math.pow(dist2,2);
				int secNum = clusters[secIndex].pointsList.size();
				distR = distR+((double) secNum/(double)(secNum+1))*dist1- dist2;
			}
			removeCost[i] = distR;
		}
		return removeCost;
	}

	/**
	 * Scans only the first k entries; on a tie the earliest index wins.
	 */
	private int getMinIndex (double [] valueArray){
		int index = 0;
		double value = 0;
		double tempValue =0.0;
		value = valueArray[0];
		for (int i =1 ; i < k ; i ++){
			tempValue = valueArray[i];
			if (tempValue < value){
				value = tempValue;
				index = i;
			}
		}
		return index;
	}

	/**
	 * Cluster with the lowest fast removal cost.
	 */
	private int D2RgetMinRemoveCluster(){
		int index=0;
		double []removeCost = fastRemovalCost();
		index = getMinIndex (removeCost);
		return index;
	}

	/**
	 * Cluster with the lowest exact removal cost.
	 */
	private int getMinRemoveCluster(){
		int index=0;
		double []removeCost = removalCost();
		index = getMinIndex (removeCost);
		return index;
	}


	/**
	 * Runs up to k demo rounds: each does a full assign and update, then smartDemo, and sleeps 10
	 * seconds. Any exception is printed and ends the loop.
	 */
	public class Demo extends Thread{
		boolean isRun  = true;
		int iteration = 0;

		@Override
		public void run(){
			while (isRun){
				try{
					while (iteration < k){
						assignData();
						updateCentroids();
						smartDemo();
						iteration++;
						System.out.println(iteration);
						Thread.sleep(10000);
					}
					isRun = false;
				}catch (Exception e){
					e.printStackTrace();
					isRun = false;
				}
			}
		}
	}
}
