/*
 * Tests how ReadData parses files of one 2-D point per line, split by white space or commas, and
 * how it refuses bad input. Each file is written into a JUnit temporary folder that is removed
 * after the test.
 */
package clustering;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadDataTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = folder.newFile(name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void readsWhiteSpaceAndCommaSeparatedPoints() throws Exception {
		// Name and content pairs; the content mixes tabs, double spaces, a blank line and the
		// exponent 7e1 = 70, so x spans -0.5 to 3 and y spans -2 to 70.
		String[] files = {"a.txt", "1.5 -2\n\t3  4\n\n-0.5\t7e1\n", "a.csv", "1.5,-2\n3, 4\n\n-0.5,7e1\n"};
		for (int f = 0; f < files.length; f += 2){
			ReadData rd = new ReadData();
			assertTrue(files[f], rd.readData(write(files[f], files[f+1])));
			Point[] points = rd.getPoints();
			assertEquals(3, points.length);
			assertEquals(2, rd.getVectorSize());
			assertArrayEquals(new double[]{-0.5, 70}, points[2].vectors, 0);
			assertEquals(-0.5, rd.getMinX(), 0);
			assertEquals(3, rd.getMaxX(), 0);
			assertEquals(-2, rd.getMinY(), 0);
			assertEquals(70, rd.getMaxY(), 0);
		}
	}

	@Test
	public void refusesAFileNotOfOnePointALine() throws Exception {
		// One ReadData is reused, so each refusal is checked after an earlier failed read.
		ReadData rd = new ReadData();
		// A word line, only a blank line, rows of unequal length and a file that does not exist
		// must each make readData return false.
		assertFalse(rd.readData(write("word.txt", "1 2\nx y\n")));
		assertFalse(rd.readData(write("empty.csv", "\n")));
		assertFalse(rd.readData(write("ragged.txt", "1 2\n3 4 5\n")));
		assertFalse(rd.readData(new File(folder.getRoot(), "missing.txt")));
	}
}
