/*
 * Drives the Swing window that Main.main builds through its own buttons, file chooser and demo
 * checkbox. The tests then check the status label, printed output and a screen capture of the
 * canvas. start writes the data files and opens the window once, so all tests share one window and
 * each opens its file first. Controls are found by their state: the field by its text "15" and the
 * status label by being empty, so this lookup must run before any button changes them.
 */
package clustering;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The window as the start class makes it, driven through its own controls; needs a display (xvfb-run). */
public class ScreenTest {
	@ClassRule public static TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Four groups of 100 points form one row of the grid.
	 */
	static final int K = 4;
	static Screen screen;
	static Robot robot;
	static JTextField kNumber;
	static JLabel statLabel;
	static File txt, csv, cube, bad, threePoints;

	@BeforeClass
	public static void start() throws Exception {
		Point[] points = ClusterDataTest.groups(K, 100);
		StringBuilder spaces = new StringBuilder(), commas = new StringBuilder(), three = new StringBuilder();
		for (Point p : points){
			spaces.append(p.vectors[0]).append(' ').append(p.vectors[1]).append('\n');
			commas.append(p.vectors[0]).append(',').append(p.vectors[1]).append('\n');
			// The same points go into three files; the third adds a constant coordinate 1 to make
			// 3-D data.
			three.append(p.vectors[0]).append(' ').append(p.vectors[1]).append(" 1\n");
		}
		txt = write("groups.txt", spaces.toString());
		csv = write("groups.csv", commas.toString());
		cube = write("cube.txt", three.toString());
		bad = write("bad.txt", "one two\n");
		// Three points are fewer than K, which the last validity check relies on.
		threePoints = write("three.txt", "1 1\n2 2\n5 5\n");

		Main.main(new String[0]);
		screen = Main.screen;
		robot = new Robot();
		robot.waitForIdle();
		kNumber = find(JTextField.class, f -> f.getText().equals("15"));
		statLabel = find(JLabel.class, l -> l.getText().isEmpty());
		SwingUtilities.invokeAndWait(() -> kNumber.setText(String.valueOf(K)));
	}

	private static File write(String name, String text) throws Exception {
		File file = folder.newFile(name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * Only the direct children of the content pane are searched; a missing control fails the test.
	 */
	private static <T extends Component> T find(Class<T> type, Predicate<T> test){
		for (Component c : screen.getContentPane().getComponents())
			if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
		throw new AssertionError("no such " + type.getSimpleName());
	}

	private static void click(String text) throws Exception {
		JButton button = find(JButton.class, b -> b.getText().equals(text));
		// The click is posted with invokeLater so that a modal dialog it opens does not block the
		// test thread.
		SwingUtilities.invokeLater(() -> button.dispatchEvent(
				new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		// An empty invokeAndWait returns only after the events queued before it, including this
		// click, have been dispatched.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static void open(File file) throws Exception {
		click("Open File");
		JFileChooser chooser = null;
		// Polls up to 100 times at 100 ms, about 10 s, for a showing dialog whose first content
		// component is a JFileChooser.
		for (int i = 0; chooser == null && i < 100; i++){
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
		}
		JFileChooser found = chooser;
		// Selecting the file and approving it acts as if the user pressed the chooser's confirm
		// button.
		SwingUtilities.invokeAndWait(() -> { found.setSelectedFile(file); found.approveSelection(); });
		SwingUtilities.invokeAndWait(() -> {});
		robot.waitForIdle();
		// The fixed pause gives the window time to read and redraw after the file loads.
		Thread.sleep(300);
	}

	private static void setDemo(boolean selected) throws Exception {
		// The first checkbox is taken as the demo switch; clicking only when its state differs
		// sets it rather than toggling it.
		JCheckBox demo = find(JCheckBox.class, c -> true);
		if (demo.isSelected() != selected) SwingUtilities.invokeAndWait(demo::doClick);
	}

	private static BufferedImage canvas(){
		// Pending drawing is flushed first, so the capture shows the finished picture at the
		// canvas's on-screen bounds.
		Toolkit.getDefaultToolkit().sync();
		robot.waitForIdle();
		return robot.createScreenCapture(new Rectangle(screen.canvas.getLocationOnScreen(), screen.canvas.getSize()));
	}

	/**
	 * The mask drops the alpha byte, so rgb is compared as 0xRRGGBB.
	 */
	private static int count(BufferedImage image, int rgb){
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) if ((image.getRGB(x, y) & 0xffffff) == rgb) n++;
		return n;
	}

	/** the colours of the clusters' points: all but the greys of the background and the hulls, the red centroids and the blue demo line */
	private static Set<Integer> clusterColours(BufferedImage image){
		Set<Integer> colours = new HashSet<>();
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++){
				// Greys have equal red, green and blue parts, which covers both the white
				// background and the grey hulls.
				int rgb = image.getRGB(x, y) & 0xffffff, r = rgb >> 16, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
				if (!(r == g && g == b) && rgb != 0xff0000 && rgb != 0x0000ff) colours.add(rgb);
			}
		return colours;
	}

	private static double mse(){
		// Takes the first number after "MSE: " in the label.
		Matcher m = Pattern.compile("MSE: ([0-9.E]+)").matcher(statLabel.getText());
		assertTrue(statLabel.getText(), m.find());
		return Double.parseDouble(m.group(1));
	}

	@Test
	public void eachMethodShowsItsMseAndDrawsTheClusters() throws Exception {
		open(txt);
		for (String method : new String[]{"Kmeans", "RandomSwap", "SmartSwap", "Deterministic", "FastSmart"}){
			click(method);
			assertTrue(method, statLabel.getText().matches("MSE: [0-9.E]+  Time consuming: [0-9]+Ms"));
			BufferedImage image = canvas();
			// one colour a cluster; a random start may leave one cluster empty, and so without a colour
			int colours = clusterColours(image).size();
			// Accepts K or K-1 colours, since one cluster may end up empty.
			assertTrue(method + " drew " + colours + " colours", colours == K || colours == K-1);
			assertTrue(method + " centroids", count(image, 0xff0000) > 0);
			assertTrue(method + " hulls", count(image, 0x6e6e6e) > 0);
		}
	}

	@Test
	public void opensCsvAndThreeDimensionalFilesAndWarnsOfABadOne() throws Exception {
		open(csv);
		click("Kmeans");
		assertTrue(clusterColours(canvas()).size() >= K-1);

		// After a file that cannot be read, red pixels are taken as the warning; the label staying
		// the same after Kmeans shows nothing ran on the rejected data.
		open(bad);
		assertTrue("the warning", count(canvas(), 0xff0000) > 0);
		String before = statLabel.getText();
		click("Kmeans");
		assertEquals(before, statLabel.getText());

		open(cube);
		click("SmartSwap");
		assertTrue(mse() > 0);
		BufferedImage image = canvas();
		// 3-D data is clustered, giving an MSE above 0, but the canvas stays entirely white.
		assertEquals("no picture of 3-D data", image.getWidth()*image.getHeight(), count(image, 0xffffff));
	}

	@Test
	public void smartSwapDemoNeverRaisesTheMse() throws Exception {
		open(txt);
		setDemo(true);
		try {
			click("SmartSwap");
			assertTrue(clusterColours(canvas()).size() >= K-1);
			double previous = mse();
			for (int step = 0; step < 12; step++){
				// Each Continue runs one demo step; across 12 steps the MSE may stay the same but
				// must never rise.
				click("Continue");
				double current = mse();
				assertTrue(current + " after " + previous, current <= previous);
				previous = current;
			}
			assertTrue(clusterColours(canvas()).size() >= K-1);
		} finally {
			// Turning the demo off again keeps the other tests from pausing at each step.
			setDemo(false);
		}
	}

	@Test
	public void validityPausesGoesOnAndPrintsTheBestK() throws Exception {
		open(txt);
		setDemo(false);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is replaced with an auto-flushing stream to capture what the validity run
		// prints, and is restored in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			click("Validity");
			click("Pause");
			Thread validity = screen.validityThread;
			// Waits up to 600 × 50 ms, 30 s, for the validity thread to block on the pause.
			for (int i = 0; i < 600 && validity.getState() != Thread.State.WAITING; i++) Thread.sleep(50);
			assertEquals(Thread.State.WAITING, validity.getState());
			Thread.sleep(500);
			// Still waiting after another 500 ms shows the pause holds rather than the thread
			// blocking briefly.
			assertEquals(Thread.State.WAITING, validity.getState());
			click("Continue");
			// After Continue the run must finish within two minutes.
			validity.join(120000);
			assertFalse(validity.isAlive());
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("fratio: ([0-9.E]+) no: ([0-9]+)").matcher(printed.toString());
		double min = Double.MAX_VALUE;
		int best = 0, k = 3;
		// Each printed F-ratio must be for the next K in turn, starting at 3; a strict < keeps the
		// first K that reaches the minimum.
		for (; m.find(); k++){
			assertEquals(k, Integer.parseInt(m.group(2)));
			double f = Double.parseDouble(m.group(1));
			if (f < min){ min = f; best = k; }
		}
		// K is incremented after the last match, so 30 means the values for K = 3 through 29 were
		// printed.
		assertEquals("F-ratios for K = 3 .. 29", 30, k);
		// The summary line must repeat the minimum, in Double's text form, together with its K.
		assertTrue(printed.toString().contains("minimum fratio: " + min + " Number: " + best));

		// more clusters than points make Smart Swap throw: the run ends instead of trying again forever
		open(threePoints);
		// With three points and K = 4, the run must end within a minute instead of retrying.
		click("Validity");
		screen.validityThread.join(60000);
		assertFalse(screen.validityThread.isAlive());
	}
}
