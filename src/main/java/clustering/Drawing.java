package clustering;

import java.awt.Color;

/**
 * Draws clusters and the steps of the SmartSwap demo on the program's one Screen.
 */
public class Drawing {
	private final Screen screen = Main.screen;

	public void drawing(Cluster[] clusters){
		int len = clusters.length;
		for (int i=0 ; i < len ; i++){
			// Hue i/len spreads the clusters evenly round the colour wheel and never reaches 1,
			// which would repeat hue 0; with 4 clusters the hues are 0, 0.25, 0.5 and 0.75.
			Color color = Color.getHSBColor((float)i/len, 1.0f, 0.7f);
			screen.drawCluster(clusters[i], ".", color);
		}
	}

	// the proposal: centroid index1 (nearest to index2) is to move to the first point of cluster mseIndex
	public void drawSwapProposal(Cluster[] clusters, int mseIndex, int index1, int index2){
		// The canvas is cleared and redrawn in full, with the clusters first so that the lines and
		// the marked point lie on top of them.
		screen.clearCanvas();
		drawing(clusters);
		Point centroid = clusters[index1].centroid;
		// Cluster mseIndex must hold at least one point, or get(0) throws.
		Point swapPoint = clusters[mseIndex].pointsList.get(0);
		screen.drawLine(centroid, clusters[index2].centroid, Color.BLUE);
		screen.drawDotLine(centroid, swapPoint, Color.BLACK);
		screen.drawPoint(swapPoint, Color.BLACK);
	}

	// the outcome: the clusters after the swap, the centroid's old place joined to its new one
	public void drawSwapOutcome(Cluster[] clusters, Point swapPoint, Point previousPoint){
		screen.clearCanvas();
		drawing(clusters);
		screen.drawDotLine(previousPoint, swapPoint, Color.BLACK);
		screen.drawPoint(previousPoint, Color.BLACK);
	}
}
