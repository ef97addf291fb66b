package classifiers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import weka.core.Instances;
import weka.core.converters.ConverterUtils.DataSource;

/**
 * Runs with target/ as the working directory. Training rows: pos {1,2,3} {1,2,4} {1,3,5}, neg
 * {1,7,8} {7,8,9}; test rows {2,5,6} {7,5,6} {4,5,6} {9,5,6} {8,5,6}.
 */
public class RCBTClassifierTest {
	static final String TRAIN = "../data/train.arff", TEST = "../data/test.arff";

	static Instances read(String file) throws Exception {
		Instances data = DataSource.read(file);
		data.setClassIndex(data.numAttributes() - 1);
		return data;
	}

	/** Builds with the given options, which come before the defaults -S 0.5 -K 2. */
	static RCBTClassifier build(String... options) throws Exception {
		String[] all = Arrays.copyOf(options, options.length + 8);
		System.arraycopy(new String[] { "-D", TRAIN, "-T", TEST, "-S", "0.5", "-K", "2" }, 0, all,
				options.length, 8);
		RCBTClassifier rcbt = new RCBTClassifier();
		rcbt.setOptions(all);
		rcbt.buildClassifier(read(TRAIN));
		return rcbt;
	}

	static double[] classify(RCBTClassifier rcbt) throws Exception {
		Instances test = read(TEST);
		double[] classes = new double[test.numInstances()];
		for (int i = 0; i < classes.length; i++)
			classes[i] = rcbt.classifyInstance(test.instance(i));
		return classes;
	}

	@Test
	public void classifiesTheTestRowsWithTheTopKRules() throws Exception {
		// Classifier 1's lower bounds: pos {2} {3}, neg {7} {8}. {9,5,6} falls to classifier 2's
		// neg {9}; {4,5,6} matches no rule and goes to pos, the larger class.
		assertArrayEquals(new double[] { 1, 0, 1, 0, 0 }, classify(build()), 0);
	}

	@Test
	public void ranksRuleGroupsByConfidenceThenSupport() throws Exception {
		build();
		// pos {1} holds 3 pos rows but also a neg row (0.75): it ranks below {1,2} and {1,3}.
		assertEquals(Arrays.asList("1 1 2 1: 1 2", "1 1 2 1: 1 3", "1 2 2 1: 1 3", "1 2 3 0.75: 1",
				"0 1 2 1: 7 8", "0 2 1 1: 1 7 8", "0 2 1 1: 7 8 9"),
				Files.readAllLines(new File("RCBTrule.dat").toPath()));
	}

	@Test
	public void entropyOrderChoosesTheLowerBound() throws Exception {
		// With one lower bound a group, neg {7,8} gives {7} in item order and {8} when the
		// entropy file puts 8 first, which then classifies {8,5,6}.
		assertEquals(1, classify(build("-L", "1"))[4], 0);
		Files.write(new File("entropy.txt").toPath(), "8 0.1\n7 0.5\n".getBytes());
		assertEquals(0, classify(build("-L", "1", "-E", "entropy.txt"))[4], 0);
	}

	@Test
	public void refusesATestFileThatIsNotArff() throws Exception {
		Files.write(new File("broken.arff").toPath(), "not arff\n".getBytes());
		assertThrows(IOException.class, () -> build("-T", "broken.arff"));
	}

	@Test
	public void refusesSupportOutsideZeroToOneAndKOfZero() throws Exception {
		String[][] cases = { { "-S", "1.5", "Minimum support should be between 0 and 1" },
				{ "-K", "0", "k-value should be greater than 0" } };
		for (String[] c : cases)
			try {
				build(c[0], c[1]);
				fail(c[2]);
			} catch (Exception e) {
				assertEquals(c[2], e.getMessage());
			}
	}
}
