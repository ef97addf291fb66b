package associations;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import weka.associations.AbstractAssociator;
import weka.core.Capabilities;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Option;
import weka.core.OptionHandler;
import weka.core.TechnicalInformation;
import weka.core.TechnicalInformation.Field;
import weka.core.TechnicalInformation.Type;
import weka.core.TechnicalInformationHandler;
import weka.core.Utils;

/**
 * Associator that hands mining to the native CARPENTER routine. The routine reads the patterns
 * from trainingFile itself, and the Instances passed in only size its arguments. toString reports
 * where the output goes.
 */
public class Carpenter extends AbstractAssociator implements OptionHandler,
		TechnicalInformationHandler {

	private static final long serialVersionUID = 7423569183628710979L;

	// The training file
	private String trainingFile = "";

	// The minimum support
	private int support = 3;

	// Load the library
	static {
		// Runs once at class initialisation; minePattern cannot be called until this library is
		// loaded.
		try {
			System.loadLibrary("carpenter");
		} catch (Exception e) {
			System.out.println(e.getMessage() + e.getStackTrace());
		}
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	private native void minePattern(String trainingFile, int minSupport,
			int maxItem, int numRecords);

	/**
	 * Returns default capabilities of the associator.
	 * 
	 * @return capabilities
	 */
	public Capabilities getCapabilities() {
		Capabilities result = super.getCapabilities();

		// Enable which type of data can be handled
		result.enable(Capabilities.Capability.NUMERIC_ATTRIBUTES);
		result.enable(Capabilities.Capability.MISSING_VALUES);

		/*
		 * Enable what type of meta-data can be handled.
		 */
		result.enable(Capabilities.Capability.NO_CLASS);

		return result;
	}

	/**
	 * Only the largest attribute value and the record count are taken from data. The native miner
	 * receives that maximum truncated plus 10 as maxItem, e.g. a maximum of 57.4 gives 67.
	 */
	public void buildAssociations(Instances data) throws Exception {
		// Verify if options are valid
		verifyOptions();

		// Get the maximum attribute value
		double maxValue = Double.MIN_VALUE;
		for (int i = 0; i < data.numInstances(); i++) {
			Instance inst = data.instance(i);
			double[] values = inst.toDoubleArray();

			// Determine maximum value for this instance
			double currMax = Double.MIN_VALUE;

			for (int j = 0; j < values.length; j++) {
				// Missing values are NaN, and a NaN never passes the > comparison, so it cannot
				// become the maximum.
				if (values[j] != Double.NaN && values[j] > currMax)
					currMax = values[j];
			}

			// Update the overall maximum
			maxValue = Math.max(currMax, maxValue);
		}

		// Check if the data is ok
		getCapabilities().testWithFail(data);

		// Run the algorithm
		minePattern(trainingFile, support, (int) (maxValue + 10),
				data.numInstances());
	}

	/**
	 * Flag/value pairs in the same letters setOptions reads, so the result can be fed back into
	 * it.
	 */
	public String[] getOptions() {
		/* Set options as a String array */
		String[] options = new String[4];

		int current = 0;
		options[current++] = "-D";
		options[current++] = trainingFile;
		options[current++] = "-S";
		options[current++] = "" + support;

		return options;
	}

	public Enumeration listOptions() {
		/* The option that can be set by user are over here */

		Vector vector = new Vector();
		vector.addElement(new Option("\t Data File Name", "D", 1,
				"-D <String>"));
		vector.addElement(new Option("\t Support (default = 3)", "S", 1,
				"-S <int>"));

		return vector.elements();
	}

	/**
	 * An absent or empty option keeps the current value. -S must parse as an int or a
	 * NumberFormatException is thrown.
	 */
	public void setOptions(String[] options) throws Exception {

		/* Functions to initialize the value set */
		String optionString = Utils.getOption('D', options);

		if (optionString.length() != 0) {
			trainingFile = optionString;
		}

		optionString = Utils.getOption('S', options);

		if (optionString.length() != 0) {
			support = Integer.parseInt(optionString);
		}
	}

	public TechnicalInformation getTechnicalInformation() {
		TechnicalInformation result = new TechnicalInformation(
				Type.CONFERENCE);

		result.setValue(Field.AUTHOR,
				"Feng Pan and Gao Cong and Anthony K. H. Tung and Jiong Yang and Mohammed J. Zaki");
		result.setValue(Field.YEAR, "2003");
		result.setValue(Field.TITLE,
				"CARPENTER: Finding Closed Patterns in Long Biological Datasets");
		result.setValue(Field.BOOKTITLE,
				"SIGKDD \u201903, August 24\u00AD27, 2003, Washington, DC, USA");
		return result;
	}

	public String getTrainingFile() {
		return trainingFile;
	}

	public void setTrainingFile(String trainingFile) {
		this.trainingFile = trainingFile;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder str = new StringBuilder();
		// Fixed name; the existence of this file is not checked.
		String patternFile = "frequent.dat";

		str.append("\nThe closed frequent patterns have been written \n to the file "
				+ patternFile);

		return str.toString();
	}

	/*
	 * Checks the options set
	 */
	private void verifyOptions() throws Exception {
		// The training file
		File file = new File(trainingFile);

		// Runs before the data scan, so a missing file fails fast. Only existence is checked, not
		// readability.
		if (!file.exists())
			throw new Exception(trainingFile + " does not exist");

		// Support
		if (support < 0)
			throw new Exception("Support should be greater than 0");
	}
}
