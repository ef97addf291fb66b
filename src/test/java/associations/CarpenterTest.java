package associations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import weka.core.converters.ConverterUtils.DataSource;

/** Runs with target/ as the working directory, where frequent.dat is written. */
public class CarpenterTest {
	static final String DATA = "../data/patterns.arff";

	@Test
	public void writesEveryClosedPatternWithItsSupport() throws Exception {
		Carpenter carpenter = new Carpenter();
		carpenter.setOptions(new String[] { "-D", DATA, "-S", "2" });
		carpenter.buildAssociations(DataSource.read(DATA));

		// Rows {1,5,9} {2,5,9} {1,6,9} {1,5} {2,6,9}; {2} and {6} are not closed (their rows hold 9).
		// Sorted, not a set, so a pattern written twice fails.
		List<String> lines = Files.readAllLines(new File("frequent.dat").toPath());
		Collections.sort(lines);
		assertEquals(Arrays.asList("1 (3)", "1 5 (2)", "1 9 (2)", "2 9 (2)", "5 (3)", "5 9 (2)",
				"6 9 (2)", "9 (4)"), lines);
	}

	@Test
	public void missingTrainingFileFails() throws Exception {
		Carpenter carpenter = new Carpenter();
		carpenter.setTrainingFile("no-such.arff");
		try {
			carpenter.buildAssociations(DataSource.read(DATA));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no-such.arff does not exist"));
		}
	}
}
