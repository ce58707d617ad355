/*
 * A Swing window that loads a point set from a text or CSV file, runs a chosen clustering method
 * on it and shows the resulting MSE, the run time and, for two-dimensional data, a drawing of the
 * clusters. Opening a file fills data through ReadData. Each method button stores its index in
 * methodIndex and calls doClustering, which reads K and the iteration counts from the text fields,
 * builds a fresh ClusterData in cd and times the run. The Validity thread reruns smartSwap over a
 * range of K values and reports the K with the smallest Ftest ratio. The drawing helpers map data
 * coordinates onto the canvas using the bounds held by rd, and share the one Graphics object gs.
 */
package clustering;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.io.File;
import java.util.Calendar;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class Screen extends javax.swing.JFrame {
  
 /**
  * Widgets are built first because gs is taken from canvas, and the pack call at the end of
  * initComponents makes the canvas displayable so getGraphics can return a context; rd is created
  * once and reused for every file opened.
  */
 public Screen() {
    try {
    	 // If the platform look and feel can't be set, the stack trace is printed and the window
    	 // carries on with the default one.
    	 UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    initComponents();
    gs = canvas.getGraphics();
    
    rd = new ReadData();
    
  }
 
 /**
  * Creates every widget, wires each button to its handler, sets the default field values and lays
  * everything out with GroupLayout; the canvas gets a preferred size of 837 by 541 pixels and the
  * frame is not resizable.
  */
 private void initComponents() {
 tLocation = new JTextField();
    bOpen = new JButton();
    canvas = new Canvas();
    kmeans = new JButton();
    random = new JButton();
    smartSwap = new JButton();
    statTitle = new JLabel();
    kNumber = new JTextField();
    statLabel = new JLabel();
    jCheck = new JCheckBox();
    jContinue = new JButton();
    randStep = new JTextField();
    randStepLabel = new JLabel();
    kNumberLabel = new JLabel();
    kmeanStep = new JTextField();
    kmeanStepLabel = new JLabel();
    deterministic = new JButton();
    validity = new JButton();
    pause = new JButton();
    fastSmart = new JButton();
	
    setDefaultCloseOperation(EXIT_ON_CLOSE);
	setTitle("Clustering Methods");
	setResizable(false);
    tLocation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
			tLocationActionPerformed(evt);
      }
	});
	bOpen.setText("Open File");
	// Handlers are attached through mouseClicked, so they run on a mouse press and release over
	// the button; keyboard activation of a JButton sends action events, which do not reach them.
	bOpen.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
			openFile(evt);
      }
	});
    canvas.setBackground(Color.WHITE);
    
	kmeans.setText("Kmeans");
	kmeans.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			doKmeans(evt);
		}
	});
	
	random.setText("RandomSwap");
	random.setActionCommand("binarization");
	random.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			doRandom(evt);
		}
	});
    
	smartSwap.setText("SmartSwap");
	smartSwap.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			doSmartSwap(evt);
		}
	});   
	statTitle.setText("Statistics:");
	// Default K; like the two iteration fields, it is parsed with Integer.parseInt when a method
	// runs, so anything but a plain integer throws NumberFormatException inside the click handler.
	kNumber.setText("15");
	jCheck.setText("Demo for SmartSwap");
	jContinue.setText("Continue");
	jContinue.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			doContinue(evt);
		}
	});	
	randStep.setText("200");
	randStep.setPreferredSize(new Dimension(18, 21));
	randStepLabel.setFont(new Font("Arial", Font.BOLD, 12));

    randStepLabel.setText("Iterations of RS");
    
	kNumberLabel.setFont(new Font("Arial", Font.BOLD, 12));

    kNumberLabel.setText("Number of clusters K");
    kmeanStep.setText("100");
    kmeanStep.setPreferredSize(new Dimension(18, 21));
    kmeanStepLabel.setFont(new Font("Arial", Font.BOLD, 12));

    kmeanStepLabel.setText("Iterations of Kmeans");
    
    deterministic.setText("Deterministic");
    deterministic.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			doDeterministic(evt);
		}
	});
    
    validity.setText("Validity");
    validity.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			doValidity(evt);
		}
	});
    
    pause.setText("Pause");
    pause.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			doPause(evt);
		}
	});
    
    fastSmart.setText("FastSmart");
    fastSmart.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			doFastSmart(evt);
		}
	});
    
    
   GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
					  .addContainerGap()
					  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						   .addGroup(layout.createSequentialGroup()
                            .addComponent(statTitle)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(statLabel, GroupLayout.PREFERRED_SIZE, 600, GroupLayout.PREFERRED_SIZE)
							.addContainerGap())
						   .addGroup(GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
										.addGroup(layout.createSequentialGroup()
											  .addComponent(canvas, GroupLayout.PREFERRED_SIZE, 837, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
										.addComponent(pause))
										.addGroup(layout.createSequentialGroup()
										 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addGroup(layout.createSequentialGroup()
											.addComponent(kmeans)
											.addGap(18)
											.addComponent(random, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.addGap(18)
											.addComponent(smartSwap))
											.addComponent(tLocation, GroupLayout.PREFERRED_SIZE, 289, GroupLayout.PREFERRED_SIZE))

										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
											.addComponent(bOpen)
											.addGroup(layout.createSequentialGroup()
												.addGap(10)	
												.addComponent(deterministic))
												)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
													.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
														.addGap(16)
														.addComponent(validity)
														.addGap(18)
														.addComponent(fastSmart)
													.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(jCheck)
														.addGap(18)
														.addComponent(jContinue))
													.addGroup(layout.createSequentialGroup()
														.addGap(12)
													    .addComponent(kNumber, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(kNumberLabel)
														.addGap(18)
														.addComponent(kmeanStep, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(kmeanStepLabel)
														.addGap(18)
														.addComponent(randStep, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(randStepLabel)))))
							.addGap(18)
						)))

                
        );
        layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					  .addGroup(layout.createSequentialGroup()
					   .addContainerGap()
					   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					   
					   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					   .addComponent(tLocation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(bOpen))
					  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						   .addComponent(randStep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						   .addComponent(randStepLabel)
						   .addComponent(kmeanStepLabel)
						   .addComponent(kmeanStep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						   .addComponent(kNumberLabel)
						   .addComponent(kNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					  .addComponent(kmeans)
					  .addComponent(jContinue)
					  .addComponent(jCheck)
					  .addComponent(smartSwap)
					  .addComponent(random)
					  .addComponent(deterministic)
					  .addComponent(validity)
					  .addComponent(fastSmart))
					  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					  .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
					  .addComponent(canvas, GroupLayout.PREFERRED_SIZE, 541, GroupLayout.PREFERRED_SIZE)
					  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					   .addComponent(statTitle)
					   .addComponent(statLabel)))
					   				   .addComponent(pause)
										   
					   )
                       .addContainerGap())
        );
		
		random.getAccessibleContext().setAccessibleName("binary");

        pack();
    
 }
 
private void tLocationActionPerformed(java.awt.event.ActionEvent evt) {
}

private void openFile(java.awt.event.MouseEvent evt) {
		
		javax.swing.filechooser.FileFilter filter = new javax.swing.filechooser.FileFilter() {
				public boolean accept(File f) {
				     // Directories pass so the user can navigate, and the extension test is
				     // case-insensitive, so DATA.CSV is accepted too.
				     if (f.isDirectory() || f.getPath().toLowerCase().endsWith(".txt") || f.getPath().toLowerCase().endsWith(".csv")) 
					 {   return true;  }
				     else  return false;
				}
				public String getDescription()  {   return "Data files(*.txt, *.csv)";  }
		};
    	// The chooser opens in the working directory; addChoosableFileFilter keeps the accept-all
    	// filter, so other files can still be picked and it is left to readData to refuse them.
    	JFileChooser file_open = new JFileChooser(".");
        file_open.addChoosableFileFilter(filter);
		
		int returnVal = file_open.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION){
		    File selectedFile = file_open.getSelectedFile();
			if (selectedFile == null)	return;
			// The canvas is wiped before reading, so a warning or a new drawing is not laid over
			// the old picture.
			clearCanvas();
			
			if (rd.readData(selectedFile)){
				data = rd.getPoints();
			}else{
				showWarning("File format is invalid!");
				// A failed read sets data to null, which makes every method button do nothing
				// until a valid file is opened.
				data = null;
			}
			tLocation.setText(file_open.getSelectedFile().getName());
		}
}

private void doKmeans(java.awt.event.MouseEvent evt){
	// Index 0 selects k-means in doClustering; the index is stored even without data, and
	// doContinue reads it later.
	this.methodIndex = 0;
	if (data != null)
		doClustering(methodIndex);
}

private void doRandom(java.awt.event.MouseEvent evt){
	this.methodIndex = 1;
	if (data != null)
		doClustering(methodIndex);
}

private void doSmartSwap(java.awt.event.MouseEvent evt){
	
	// With the demo box checked, SmartSwap starts a step-by-step demo instead of a full run; the
	// demo keeps its state in cd, which doContinue advances.
	this.methodIndex = 2;
	
	if (data != null){
		boolean checked =jCheck.isSelected();
		if (!checked){
			doClustering(methodIndex);
		}else{
			doDemoClustering();
		}
	}
		
}

private void doContinue(java.awt.event.MouseEvent evt){
	boolean checked =jCheck.isSelected();
	// Continue advances the SmartSwap demo only if the box is still checked and the last method
	// chosen was SmartSwap; otherwise it resumes the Validity thread, so it expects doValidity to
	// have set validityThread beforehand.
	if (checked && (methodIndex == 2)){
		cd.smartDemo();
		double mse = cd.getCurrentMSE();
	
		// A duration of 0 makes showStatus leave out the time text.
		showStatus(mse, 0);
	}else{
		validityThread.myresume();
	}
	
}

private void doDeterministic(java.awt.event.MouseEvent evt){
	this.methodIndex = 3;
	if (data != null)
		doClustering(methodIndex);
}

private void doPause(java.awt.event.MouseEvent evt){
	// Only raises the flag; the thread stops at its next check, after the smartSwap run for the
	// current K has finished.
	validityThread.mysuspend();
}

private void doValidity(java.awt.event.MouseEvent evt){
	// Each press creates and starts a new thread, and validityThread then refers to the newest
	// one, so Pause and Continue act on that one only.
	validityThread = new Validity();
	validityThread.start();
}

private void doFastSmart(java.awt.event.MouseEvent evt){
	
	this.methodIndex = 4;
	if (data != null)
		doClustering(methodIndex);
	
}
 
/**
 * Clear the canvas
 * 
 */	
public void clearCanvas() {
	// Paints the whole canvas in its background colour through a fresh Graphics context rather
	// than gs.
	Canvas c = canvas;
	int h = c.getHeight();
	int w = c.getWidth();
	
	Graphics g1 = c.getGraphics();
	Color color = c.getBackground();
	g1.setColor(color);
	g1.fillRect(0, 0, w, h);
}

/**
 * Runs the first step of the SmartSwap demo with K taken from the field; cd holds the demo state
 * that doContinue steps through.
 */
private void doDemoClustering(){
	clearCanvas();
	
	int k = Integer.parseInt(kNumber.getText());
	cd = new ClusterData(data);
	cd.doDemo(k);	
	double mse = cd.getCurrentMSE();
	
	showStatus(mse, 0);
	
}
/**
 * Clustering computing
 * parameter: method: index of the clustering method to run.
 */
private void doClustering(int method){
	double mse = 0.0;
	String statStr = "";
    
	clearCanvas();
	
	// The three fields are read on every run, so edits take effect on the next click.
	int k = Integer.parseInt(kNumber.getText());
	int  rsIterations = Integer.parseInt(randStep.getText());
	int kIterations = Integer.parseInt(kmeanStep.getText());
	cd = new ClusterData(data);
	// Start and end times come from Calendar in milliseconds and bracket the clustering switch.
	Calendar c1 = Calendar.getInstance();
	long start =  c1.getTimeInMillis();
	Cluster[] clusters;
	// methodIndex 0 to 4 map to kmeans, randomSwap, smartSwap, D2R and superSmartSwap; only
	// k-means and random swap take an iteration count.
	switch(method){
		case 0:
			clusters = cd.kmeans(k, kIterations);
			break;
		case 1:
			clusters = cd.randomSwap(k, rsIterations);			
			break;
		case 2:
			clusters = cd.smartSwap(k);
			break;
		case 3:
			cd.D2R(k);
			break;
		case 4:
			clusters = cd.superSmartSwap(k);
			break;
		default:
			break;
	}
	// The result is always read back from cd.clusters whatever the switch returned, which also
	// covers case 3, where the D2R result is not assigned.
	clusters = cd.clusters;
	Calendar c2 = Calendar.getInstance();
	long end =  c2.getTimeInMillis();
	long duration = end - start;
	mse = cd.getMSE(clusters);
	statStr = "MSE: "+String.valueOf(mse)+"  Time consuming: "+duration+"Ms";
	
	statLabel.setText(statStr);

	// Only two-dimensional data is handed to Drawing; other data gets just the statistics line.
	if (rd.getVectorSize() == 2) {
		Drawing dw = new Drawing();	
		dw.drawing(clusters);
	}
}

/**
 * Runs smartSwap for K from 3 to 29 on one ClusterData and prints a line per K; the centroids
 * fetched each round are not kept.
 */
private void clusterValidity(){
	
	cd = new ClusterData(data);
		for (int i = 3 ; i<30;i++){
		cd.smartSwap(i);
		
		cd.getCentroids();
		System.out.println("k number: ");
	}
	
}

/**
 * Compares two centroid sets position by position: stability is the share of pairs at distance
 * zero, and the summed distance is multiplied by the number of centroids before printing. For 4
 * centroids with pair distances 0, 0, 1 and 2, stability is 2/4 = 0.5 and the printed difference
 * is 4 × 3 = 12. currentC must have at least as many entries as previousC.
 */
public void compareCentroidsByIndex(Point[] previousC, Point[] currentC){
	int len1 = previousC.length;
	int sameNum = 0;
	double sumdist = 0;
	for (int i = 0; i < len1; i++){
		
		double dist = previousC[i].getDistance(currentC[i]);
		sumdist = sumdist + dist;
			if (dist == 0){
				sameNum++;
			}

	}
	
	sumdist = len1 *sumdist;
	
	double stability = (double)sameNum/(double)len1;
	System.out.println("number: "+len1+"stability, "+stability);
	System.out.println("differencedistance,"+sumdist);
	
	
}

// Display the difference between the mean centroids of two centroid sets.
public void compareMeanCentroids(Point[] previousC, Point[] currentC){
	Point preCentroid = getMeanCentroid(previousC);
	Point crnCentroid = getMeanCentroid(currentC);
	double dist = preCentroid.getDistance(crnCentroid);
	System.out.println("centroid difference: "+dist);
	
}

/**
 * Pairs each previous centroid greedily with its nearest current centroid not yet taken, then
 * prints the same stability and scaled distance as compareCentroidsByIndex. The scan takes
 * currentC[0] as the default match and tests indices from 1 on against the checked marks; the
 * chosen index is marked. Example: previous (0,0),(5,5) and current (5,5),(0,1) match at distances
 * 1 and 0, giving stability 0.5 and difference 2 × 1 = 2.
 */
public void compareCentroids(Point[] previousC, Point[] currentC){
	int len1 = previousC.length;
	int len2 = currentC.length;
	int[] checked = new int[len2];
	int sameNum = 0;
	double sumdist = 0;
	for (int i = 0; i < len1; i++){
		double mindist = previousC[i].getDistance(currentC[0]);
		int index = 0;
		for (int j = 1; j < len2; j++){
			if (checked[j] != 1){
			double dist = previousC[i].getDistance(currentC[j]);
			if (dist < mindist){
				mindist = dist;
				index = j;
			}
			}
		}
		
		checked[index] = 1;
		sumdist = sumdist + mindist;
			if (mindist == 0){
				sameNum++;
			}

	}
	
	sumdist = len1 *sumdist;
	
	double stability = (double)sameNum/(double)len1;
	System.out.println("number: "+len1+"stability, "+stability);
	System.out.println("differencedistance,"+sumdist);
	
	
}

/**
 * Divides a within-cluster term by a between-cluster term for the clustering in cd: the within
 * term is K times the point count times cd.getCurrentMSE(), and the between term sums each
 * cluster's size times the squared distance from its centroid to the plain mean of the centroids.
 * cd.clusters[i] is paired with centroids[i] by index. Example: centroids (0,0) and (2,0) with 3
 * points each have mean (1,0), giving a between term of 3·1 + 3·1 = 6.
 */
private double Ftest(){
	int len = data.length;
	double msb = 0;
	Point[] centroids = cd.getCentroids();
	Point meanCentroid = getMeanCentroid(centroids);
	int k = centroids.length;
	double msw = k*len*cd.getCurrentMSE();
	
	for (int i = 0; i<k; i++){
		int nk = cd.clusters[i].pointsList.size();
		double v = centroids[i].getDistance(meanCentroid);
		msb = msb + nk*v*v;
	}
	double fratio = msw/msb;
	return fratio;
}

/**
 * Averages the centroids coordinate by coordinate with equal weight, ignoring cluster sizes, so
 * (0,0) and (2,4) give (1,2); the array must be non-empty, since the dimension is read from its
 * first entry.
 */
private Point getMeanCentroid(Point[] centroids){
	
	//calculate centroid
	int len = centroids.length;
	int vectorSize = centroids[0].vectorSize;
	double[] vectors = new double[vectorSize];
    for (int i = 0; i < vectorSize; i++) {
        vectors[i] = 0;
		for (int j=0; j < len; j++) {
	        vectors[i] += centroids[j].vectors[i];
	    }
		vectors[i] = vectors[i]/len;

    }
	
	Point meanCentroid = new Point(vectors);	
	return meanCentroid;
}
/**
 * Runs Ftest first, so cd must be set; then redraws the data as grey dots with their hull,
 * previous centroids in black and current ones in red, and shows the count of current centroids.
 */
public void drawCentroids(Point[] previousC, Point[] currentC){
	
	Ftest();
	clearCanvas();
	Color color = new Color(120, 120, 120);
	drawPoints(data, ".", color);
	int len = previousC.length;
	for (int i = 0; i < len; i++){
		drawPoint(previousC[i], Color.BLACK);
	}
	len = currentC.length;
	for (int i = 0; i < len; i++){
		drawPoint(currentC[i], Color.RED);
	}
	
	statLabel.setText("number of clusters: "+len);
	
	
}

/**
 * Background thread that clusters the loaded data once for each K from minNum up to maxNum - 1,
 * scores each result with Ftest and prints the K whose ratio is lowest. It writes the outer cd
 * field, the same one the buttons and Ftest use.
 */
public class Validity extends Thread{
	boolean isRun = true;
	boolean suspendFlag = false;
	
	int iteration;
	int minNum = 2;
	int maxNum = 30;
	/**
	 * One ratio per K, stored at index K - minNum; index 0 (K = 2) is never filled, because the
	 * ratio is taken only once K is above minNum.
	 */
	double[] fvalue = new double[maxNum-minNum];
			
	Point[] previousC;
 	Point[] currentC;
	
	public void run(){
		cd = new ClusterData(data);
		iteration = minNum;
    	// The inner loop runs through every K and isRun is then cleared, so the body runs once
    	// unless an exception ends it earlier.
    	while (isRun) {
    		try {  
    			while(iteration < maxNum){
					if (iteration ==minNum){
						cd.smartSwap(iteration);
					}else{
						cd.smartSwap(iteration);
					}
					currentC = cd.getCentroids();
					
					// The pause check comes after each smartSwap run, so Pause takes effect
					// between values of K; the wait holds this thread's monitor, which myresume
					// also takes before calling notify.
					synchronized (this) {
						while (suspendFlag) wait();
					}

					// stability metric: F test
					if (iteration > minNum) fvalue[iteration-minNum] = Ftest();
					previousC = currentC;
					iteration++;
    		}
    		
			// The search starts at index 1 (K = 3) and scans to index 27 (K = 29); with a ratio of
			// 5.0 at K = 3, 4.2 at K = 4 and larger ones after, it reports 4.2 and K = 4.
			double tempMin = fvalue[1]; int no = 1+minNum;
			for (int j = 1; j < maxNum-minNum; j++){
				System.out.println("fratio: "+fvalue[j]+" no: "+(j+minNum));
				if (fvalue[j]< tempMin){
					tempMin = fvalue[j];
					no = j+minNum; 
				}
			}
			System.out.println("minimum fratio: "+tempMin+" Number: "+no);
			isRun = false;
    	} catch (Exception e) {
  			e.printStackTrace();
  			isRun = false;
    	}
			
    	}
	}
	/**
	 * Sets the flag without notifying; the running thread sees it at its next check.
	 */
	void mysuspend() {
    suspendFlag = true;
	}
 	/**
 	 * Clears the flag and wakes the thread if it is waiting; it is synchronized because notify
 	 * requires holding the monitor.
 	 */
 	synchronized void myresume() {
    	 suspendFlag = false;
    	 notify();
 	}
}
/**
 * Draws a cluster's points with the given marker string and colour, plus its centroid as a red
 * dot; a cluster whose getPoints returns null gets only the centroid.
 */
public void drawCluster(Cluster cluster, String str, Color color){
	Point[] points = cluster.getPoints();
	Point centroid = cluster.centroid.copyPoint();
	if (points != null)
		drawPoints(points, str, color);
	drawPoint(centroid, Color.RED);
	
}
/**
 * Draw a set of points
 * @param points
 */
public void drawPoints(Point[] points, String str, Color color){
	// Points are mapped to canvas pixels first, and the same mapped points feed the hull, so the
	// hull is already in pixel space.
	Point[] newPoints = normalizePoints(points);
	int len = newPoints.length;
	gs.setFont(new Font("Arial", Font.BOLD, 12));

	gs.setColor(color);
	for (int i = 0; i < len; i++){
		int x = (int)newPoints[i].vectors[0];
		int y = (int)newPoints[i].vectors[1];
		// Each point is marked by drawing the string itself at its pixel position, one pixel
		// lower.
		gs.drawString(str, x, y+1);
	}
	// A hull needs at least three points; with two or fewer, only the markers are drawn.
	if (len > 2){
		ConvexHull convexhull = new ConvexHull(newPoints);
		Point[] hullPoints = convexhull.getHullPoints();
		drawConvexHull(hullPoints);
	}	
}

/**
 * Draw the convex hull of a set of points
 * @param points
 */
public void drawConvexHull(Point[] points){
    // Expects points already in pixel coordinates, as drawPoints passes them, because drawPolyLine
    // does not map them; consecutive points are joined and the last is joined back to the first to
    // close the polygon, while fewer than two points draw nothing.
    Color color = new Color(110, 110, 110);
	int len = points.length;
	if (len < 2) return;
	for (int i = 0; i < len-1; i++) {
		Point start = points[i].copyPoint();
		Point end = points[i+1].copyPoint();
		
		drawPolyLine(start, end, color);
	}
	Point start = points[len - 1];
	Point end = points[0];
	drawPolyLine(start, end, color);
}
/**
 * Draws a 2-pixel line between points taken as pixel coordinates as they are, unlike drawLine and
 * drawDotLine, which map data coordinates first.
 */
public void drawPolyLine(Point p1, Point p2, Color color){
	// line pen
	BasicStroke stroke = new BasicStroke(2.0f);
	Line2D line = new Line2D.Double(p1.vectors[0], p1.vectors[1], p2.vectors[0], p2.vectors[1]);
	Graphics2D g2d = (Graphics2D) canvas.getGraphics();
	g2d.setColor(color);
	g2d.setStroke(stroke);
	g2d.draw(line);
}
/**
 * Draw a point as a filled circle
 * @param point
 */
public void drawPoint(Point point, Color color){
	// Draws a filled circle 10 pixels wide centred on the mapped point, with its corner offset 5
	// pixels up and to the left.
	Point newPoint = normalizePoint(point);
	
	int x = (int)newPoint.vectors[0];
	int y = (int)newPoint.vectors[1];
	
	gs.setColor(color);
	gs.drawOval(x-5, y-5, 10, 10);
	gs.fillOval(x-5, y-5, 10, 10);
		
}

public void drawLine(Point p1, Point p2, Color color){
	// Both ends are mapped from data to canvas coordinates before a solid 3-pixel line is drawn.
	Point newP1 = normalizePoint(p1);
	Point newP2 = normalizePoint(p2);
	
	BasicStroke stroke = new BasicStroke(3.0f);
	Line2D line = new Line2D.Double(newP1.vectors[0], newP1.vectors[1], newP2.vectors[0], newP2.vectors[1]);
	Graphics2D g2d = (Graphics2D) canvas.getGraphics();
	g2d.setColor(color);
	g2d.setStroke(stroke);
	g2d.draw(line);

}

public void drawDotLine(Point p1, Point p2, Color color){
	Point newP1 = normalizePoint(p1);
	Point newP2 = normalizePoint(p2);
	// Dash plot
    
    final float dash1[] = {10.0f, 5.0f};
    // Dashes of 10 pixels drawn and 5 skipped, starting at phase 0, with butt ends and a width of
    // 2.5 pixels.
    Stroke pen1 = new BasicStroke(2.5f, 
                                    BasicStroke.CAP_BUTT, 
                                    BasicStroke.JOIN_ROUND, 
                                    3.5f, dash1, 0.0f);
	Line2D line = new Line2D.Double(newP1.vectors[0], newP1.vectors[1], newP2.vectors[0], newP2.vectors[1]);
	Graphics2D g2d = (Graphics2D) canvas.getGraphics();
	g2d.setColor(color);
	g2d.setStroke(pen1);
	g2d.draw(line);

}

/**
 * Normalize an original point to a ranged point
 * @param point
 * @return
 */
private Point normalizePoint(Point point){
	// Ten pixels of margin are kept on each side, so 20 comes off each dimension and 10 is added
	// back as the offset.
	int width = canvas.getWidth()- 20;
	int height = canvas.getHeight()- 20;
	
	double minX = rd.getMinX();
	double minY = rd.getMinY();
	double maxX = rd.getMaxX();
	double maxY = rd.getMaxY();
	double x = point.vectors[0];
	double y = point.vectors[1];
	// x is scaled linearly over the data range, while y is measured down from maxY so that larger
	// values appear higher. For a canvas of 837 by 541 and data bounds of 0 to 100 on both axes,
	// (50, 25) maps to x = 0.5 × 817 + 10 = 418.5 and y = 0.75 × 521 + 10 = 400.75. When all
	// points share one x or one y, the divisor is zero and the double division gives NaN or
	// infinity.
	double newX = (x-minX)/(maxX-minX)*width+ 10;
	double newY = (maxY-y)/(maxY-minY)*height + 10;
	double[] vectors = new double[2];
	vectors[0] = newX;
	vectors[1] = newY;
	Point newPoint = new Point(vectors);
	return newPoint;
		
}
/**
 * Normalize a set of original points to ranged points
 * @param points
 * @return
 */
private Point[] normalizePoints(Point[] points){
	// Applies the normalizePoint mapping to every point; the canvas size and data bounds are read
	// once for the whole array.
	int len = points.length;
	int width = canvas.getWidth()- 20;
	int height = canvas.getHeight()- 20;
	
	double minX = rd.getMinX();
	double minY = rd.getMinY();
	double maxX = rd.getMaxX();
	double maxY = rd.getMaxY();

	Point[] newPoints = new Point[len];
	for (int i = 0; i < len; i++){
		double x = points[i].vectors[0];
		double y = points[i].vectors[1];
		double newX = (x-minX)/(maxX-minX)*width+ 10;
		double newY = (maxY-y)/(maxY-minY)*height + 10;
		double[] vectors = new double[2];
		vectors[0] = newX;
		vectors[1] = newY;
		Point newPoint = new Point(vectors);
		newPoints[i] = newPoint;

		
	}
	return newPoints;
		
}

/**
 * An MSE or duration of zero or less is left out, so a call with both at zero blanks the label.
 */
private void showStatus(double mse, long duration){
	String statStr = "";
	String mseStr = "";
	String timeStr = "";
	if (mse > 0)
		mseStr = "MSE: "+String.valueOf(mse);
	if (duration > 0)
		timeStr = "  Time consuming: "+duration+"Ms";
	statStr = mseStr+timeStr;
	
	statLabel.setText(statStr);
}

/**
 * Writes the text in red near the canvas centre, starting 50 pixels left of the middle; it goes
 * through gs and is wiped by the next clearCanvas.
 */
private void showWarning(String text){
	int width = canvas.getWidth();
	int height = canvas.getHeight();
	gs.setFont(new Font("Arial", Font.BOLD, 16));
	gs.setColor(Color.RED);
	gs.drawString(text, width/2-50, height/2);
	
}


	private String[] methods = {"Kmeans", "RandomSwap", "SmartSwap"};

	/**
	 * Last method index picked; doContinue reads it to tell whether the demo is active.
	 */
	private int methodIndex; 
  /**
   * Holds the last file read and its coordinate bounds, which the mapping methods use.
   */
  private ReadData rd;
  /**
   * Replaced on each run or demo and by the Validity thread; Ftest and doContinue read whichever
   * instance is current.
   */
  private ClusterData cd;
  /**
   * Taken from the canvas once in the constructor and shared by drawPoints, drawPoint and
   * showWarning.
   */
  private Graphics gs;
  /**
   * Points of the loaded file, or null when no valid file has been read; the method buttons check
   * it before running.
   */
  private Point[] data;
  private JButton bOpen;
  public Canvas canvas;
  private JButton deterministic;
  private JButton validity;
  private JButton pause;
  private JButton fastSmart;
  private JCheckBox jCheck;
  private JButton jContinue;
  private JLabel statTitle;
  private JLabel randStepLabel;
  private JLabel kNumberLabel;
  private JLabel kmeanStepLabel;
  private JTextField kNumber;
  private JTextField kmeanStep;
  private JButton kmeans;
  private JTextField randStep;
  private JButton random;
  private JButton smartSwap;
  private JLabel statLabel;
  private JTextField tLocation;
  /**
   * Set by doValidity; Pause and Continue call into it.
   */
  Validity validityThread;
  
 
}
