/*
 * Runs RegClusterer end to end on small gene data and checks what it writes and shows. mine puts
 * the caller's options ahead of fixed ones for the data file, result.txt and data/genes.txt, then
 * builds, which writes result.txt and opens a RegClustererOutput window; result reads that file
 * back. arff writes small numeric data sets into target/ for the threshold and coherence cases.
 * After each test every frame is disposed, so output() and shown() only find windows from the
 * current test.
 */
package clusterers.forRegClusterer.GUI;

import static gui.LineChartTest.find;
import static gui.LineChartTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.After;
import org.junit.Test;

import weka.core.converters.ConverterUtils.DataSource;
import clusterers.RegClusterer;

/**
 * Runs with target/ as the working directory and needs a display (Xvfb): each build opens the
 * output window. In data/genes.arff genes 0-2 are scaled and shifted copies along conditions
 * 1 3 0 5 2 4, gene 3 a negatively scaled one, and gene 4 fits no pattern.
 */
public class RegClustererTest {
	static final String GENES = "../data/genes.arff";
	static final File RESULT = new File("result.txt");

	static RegClusterer mine(String data, String... options) throws Exception {
		// The array is six slots longer than the caller's options, and the defaults are copied in
		// after them, so the caller's options come first in the list.
		String[] all = Arrays.copyOf(options, options.length + 6);
		System.arraycopy(new String[] { "-D", data, "-O", RESULT.getName(), "-M", "../data/genes.txt" },
				0, all, options.length, 6);
		RegClusterer clusterer = new RegClusterer();
		clusterer.setOptions(all);
		clusterer.buildClusterer(DataSource.read(data));
		return clusterer;
	}

	static List<String> result() throws Exception {
		return Files.readAllLines(RESULT.toPath());
	}

	/** Writes the rows as an ARFF file of numeric conditions. */
	static String arff(String name, String type, String... rows) throws Exception {
		StringBuilder s = new StringBuilder("@relation r\n");
		// The attribute count comes from the first row's comma-separated fields, so every row
		// needs that many fields; for example "1,2,3,4,2.5" gives attributes c0 to c4.
		for (int c = 0; c < rows[0].split(",").length; c++)
			s.append("@attribute c" + c + " " + type + "\n");
		s.append("@data\n" + String.join("\n", rows) + "\n");
		Files.write(new File(name).toPath(), s.toString().getBytes());
		return name;
	}

	static RegClustererOutput output() {
		// isShowing keeps out frames that Frame.getFrames still lists after they were disposed.
		for (Frame f : Frame.getFrames())
			if (f instanceof RegClustererOutput && f.isShowing())
				return (RegClustererOutput) f;
		throw new AssertionError("no output window");
	}

	@After
	public void closeWindows() {
		// Disposing every frame here stops a window from an earlier test from being found by
		// output() or shown().
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	@Test
	public void writesAndListsThePlantedCluster() throws Exception {
		RegClusterer clusterer = mine(GENES, "-G", "3", "-C", "4", "-T", "0.1", "-E", "0.5");
		// Per the class comment, the line holds the condition chain, then the p- and n-member
		// counts, then genes 0 1 2 before the semicolon and the negatively scaled gene 3 after it.
		assertEquals(Arrays.asList("Number of reg-clusters: 1", "1 3 0 5 2 4 (3:1): 0 1 2 ; 3"), result());
		assertEquals(1, clusterer.numberOfClusters());
		assertEquals(1, find(output(), JList.class).getModel().getSize());
	}

	@Test
	public void viewBiclusterChartsTheMembersByName() throws Exception {
		mine(GENES, "-G", "3", "-C", "4", "-T", "0.1", "-E", "0.5");
		RegClustererOutput output = output();
		find(output, JList.class).setSelectedIndex(0);
		// find returns the first JButton in the window, and clicking it with index 0 selected
		// opens one chart frame for each member sign, which shown finds by title.
		find(output, JButton.class).doClick();
		shown("p-member BiCluster Number: 1 No Of Genes : 3");
		shown("n-member BiCluster Number: 1 No Of Genes : 1");
		// The legend labels: gene g is named by line g of data/genes.txt.
		RegClustererVisualiser.BiCluster cluster = output.clusterIdVsCluster.get(1);
		assertEquals(Arrays.asList("YAL001C", "YBR072W", "YCL040W"), cluster.getPgeneNames());
		assertEquals(Arrays.asList("YDR342C"), cluster.getNgeneNames());
	}

	@Test
	public void withoutAGeneNameFileNamesTheGenesByNumber() throws Exception {
		mine(GENES, "-G", "3", "-C", "4", "-T", "0.1", "-E", "0.5");
		// The window from mine is closed so that output() finds the one this visualiser opens,
		// which is built with no gene-name file.
		closeWindows();
		new RegClustererVisualiser(RESULT.getName(), DataSource.read(GENES), null);
		assertEquals(Arrays.asList("0", "1", "2"), output().clusterIdVsCluster.get(1).getPgeneNames());
	}

	@Test
	public void leavesOutGenesBelowTheRegulationThresholdOrOutOfCoherence() throws Exception {
		// Gene 2 rises 1 a step, but its range is 39 (the 40 at condition 4): 1 < 0.1 * 39.
		mine(arff("regulation.arff", "numeric", "1,2,3,4,2.5", "2,4,6,8,9", "1,2,3,4,40"),
				"-G", "2", "-C", "4", "-T", "0.1", "-E", "0.5");
		// "(2:0)" with nothing after the semicolon means genes 0 and 1 are p-members and gene 2 is
		// dropped.
		assertEquals(Arrays.asList("Number of reg-clusters: 1", "0 1 2 3 (2:0): 0 1 ;"), result());
		// Gene 2's last step is 3 times its first, the others' once: 3 - 1 > 0.5.
		mine(arff("coherence.arff", "numeric", "1,2,3,4", "2,4,6,8", "1,2,3,6"),
				"-G", "2", "-C", "4", "-T", "0.1", "-E", "0.5");
		// Steps here are 1,1,3 for gene 2, against 1,1,1 and 2,2,2 for the others, so its
		// last-to-first step ratio of 3 is off by 2.
		assertEquals(Arrays.asList("Number of reg-clusters: 1", "0 1 2 3 (2:0): 0 1 ;"), result());
	}

	@Test
	public void noChainAsLongAsMinConditionsGivesTheHeaderOnly() throws Exception {
		// genes.arff has six conditions, so no chain can reach seven and only the header line is
		// written.
		RegClusterer clusterer = mine(GENES, "-G", "3", "-C", "7", "-T", "0.1", "-E", "0.5");
		assertEquals(Arrays.asList("Number of reg-clusters: 0"), result());
		assertEquals(0, clusterer.numberOfClusters());
	}

	@Test
	public void refusesNonNumericDataBeforeWritingAResult() throws Exception {
		// Deleting first means the check at the end proves this run wrote nothing, rather than
		// passing or failing on a stale file.
		RESULT.delete();
		try {
			// No extra options are passed, so only the defaults from mine apply, and the "{a,b}"
			// attribute type makes both columns nominal.
			mine(arff("nominal.arff", "{a,b}", "a,b", "b,a"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Cannot handle"));
			assertFalse(RESULT.exists());
		}
	}
}
