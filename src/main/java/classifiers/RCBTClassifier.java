package classifiers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import weka.classifiers.Classifier;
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
import weka.core.converters.ArffLoader;

/**
 * Classifier wrapping the native RCBT routines. Both the training and test sets are read from
 * files by native code. Predictions come back through ClassifyResult.txt, keyed by 1-based test
 * row. classifyInstance finds an instance's row by comparing its sorted values against testValues.
 */
public class RCBTClassifier extends Classifier implements
		TechnicalInformationHandler, OptionHandler {
	// Options to run RCBT
	// Name of the training file
	private String trainingFile = "";

	// Name of the test file
	private String testFile = "";

	// Rule file
	private String ruleFile = "RCBTrule.dat";

	// Support threshold
	private double minSupport = 0.8;

	// Number of positives
	private int numPositives = 0;

	// Number of negatives
	private int numNegatives = 0;

	// k value
	private int kValue = 3;

	// Number of instances in training file
	private int numTrg = 0;

	// Number of instances in test file
	private int numTest = 0;

	// Maximum lower bound rules
	private int maxLowerBound = 20;

	// Entropy file
	private String entropyFile = "";

	// Short path flag
	private boolean isShortPath = true;

	// Check if we have built the classifier
	private boolean builtClassifier = false;

	// Check if we have already loaded the results
	private boolean loadedResults = false;

	// The largest attribute value in the dataset
	private double maxValue = 0;

	// Results file
	String resultFile = "ClassifyResult.txt";

	// Hashtable containing the predicted values
	Hashtable<Integer, Integer> predictedValues = null;

	ArrayList testValues = null;

	// For serialization
	private static final long serialVersionUID = -3459653063618329964L;

	// Load the library
	static {
		try {
			System.loadLibrary("pfptminerule");
			System.loadLibrary("classify");
		} catch (Exception e) {
			System.out.println(e.getMessage() + e.getStackTrace());
		}
	}

	// Getters and setters
	public String getTrainingFile() {
		return trainingFile;
	}

	public void setTrainingFile(String trainingFile) {
		this.trainingFile = trainingFile;
	}

	public String getTestFile() {
		return testFile;
	}

	public void setTestFile(String testFile) {
		this.testFile = testFile;
	}

	public double getMinSupport() {
		return minSupport;
	}

	public void setMinSupport(double minSupport) {
		this.minSupport = minSupport;
	}

	public int getKValue() {
		return kValue;
	}

	public void setKValue(int value) {
		kValue = value;
	}

	public int getMaxLowerBound() {
		return maxLowerBound;
	}

	public void setMaxLowerBound(int maxLowerBound) {
		this.maxLowerBound = maxLowerBound;
	}

	public String getEntropyFile() {
		return entropyFile;
	}

	public void setEntropyFile(String entropyFile) {
		this.entropyFile = entropyFile;
	}

	// Invoke the RCBT Algorithm
	private native void constructTopKRules(String trainingFile, int classLabel,
			int minCount, int numClass, int numOther, int maxItem, int k,
			String ruleFile);

	// Classify using the top-k rules
	private native void classifyUsingTopKRules(String trainingFile,
			String testFile, int numTrg, int numTest, int maxItem,
			String ruleFile, int maxLowerBound, int kValue, String entropyFile);

	// Method to get global information about the class
	public String globalInfo() {
		return "Class for constructing a classifier based on the TopkRGS algorithm. "
				+ "For more information see: \n\n"
				+ getTechnicalInformation().toString();
	}

	public TechnicalInformation getTechnicalInformation() {
		TechnicalInformation result;

		result = new TechnicalInformation(Type.CONFERENCE);

		result.setValue(Field.AUTHOR,
				"Gao Cong and Kian-Lee Tan and Anthony K.H.Tung and Xin Xu");
		result.setValue(Field.YEAR, "2005");
		result.setValue(Field.TITLE,
				"Mining Top-k Covering Rule Groups for Gene Expression Data");
		result.setValue(Field.BOOKTITLE,
				"SIGMOD 2005, Baltimore, Maryland, USA.");
		return result;
	}

	/**
	 * Returns default capabilities of the classifier.
	 * 
	 * @return capabilities
	 */
	public Capabilities getCapabilities() {
		Capabilities result = super.getCapabilities();

		// Enable which type of data can be handled
		result.enable(Capabilities.Capability.NUMERIC_ATTRIBUTES);
		result.enable(Capabilities.Capability.NOMINAL_CLASS);

		return result;
	}

	public boolean loadResults() {
		boolean loadResults = false;
		BufferedReader reader = null;

		// Each load replaces the table, so rows from an earlier results file do not linger.
		predictedValues = new Hashtable<Integer, Integer>();

		try {
			resultFile = "ClassifyResult.txt";
			reader = new BufferedReader(new FileReader(resultFile));

			String line = reader.readLine();

			while (line != null) {
				// Fields are split on runs of tabs. Only three-field lines whose first two fields
				// are integers are kept, as row to predicted class. The third field is ignored.
				String[] strArr = line.split("\t+");

				if (strArr.length == 3) {
					try {
						int testRow = Integer.parseInt(strArr[0].trim());
						int testClass = Integer.parseInt(strArr[1].trim());

						predictedValues.put(testRow, testClass);
					} catch (NumberFormatException e) {
					}
				}

				line = reader.readLine();
			}

			loadResults = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return loadResults;
	}

	// Verify the options
	private void verifyOptions(Instances data) throws Exception {
		// Check if the training file exists
		File file = new File(trainingFile);

		if (!file.exists())
			throw new Exception(trainingFile + " does not exist");

		// Check if the test file exists
		file = new File(testFile);

		if (!file.exists())
			throw new Exception(testFile + " does not exist");

		// Check the support
		if (minSupport < 0 || minSupport > 1)
			throw new Exception("Minimum support should be between 0 and 1");

		// Check the k-value
		if (kValue <= 0)
			throw new Exception("k-value should be greater than 0");

		// Check the lower bound
		if (maxLowerBound <= 0)
			throw new Exception("lower bound should be greater than 0");

		// Check if the rule file exists. If yes, delete it
		File ruleF = new File(ruleFile);

		// Leftover rule and status files are removed before the native routines run.
		if (ruleF.exists())
			ruleF.delete();

		// Check if the status file exists. If yes, delete it
		file = new File("status.tmp");

		if (file.exists())
			file.delete();

		// Find out the number of positive examples and the number of
		// negative
		// examples
		Enumeration e = data.enumerateInstances();

		while (e.hasMoreElements()) {
			Instance i = (Instance) e.nextElement();

			// Only class values 0 and 1 are counted; any other class index is left out of both
			// totals.
			if (i.classValue() == 0)
				// This is a negative
				numNegatives++;
			else if (i.classValue() == 1)
				// This is a positive
				numPositives++;
		}

		// Find number of training transactions
		numTrg = data.numInstances();

		BufferedReader reader = null;

		// Read the test data, replacing the class value with a placeholder
		try {
			reader = new BufferedReader(new FileReader(testFile));

			// Load the test file
			ArffLoader.ArffReader arff = new ArffLoader.ArffReader(reader);

			// Get the number of test records
			numTest = arff.getData().numInstances();
			testValues = new ArrayList();

			Enumeration t = arff.getData().enumerateInstances();

			while (t.hasMoreElements()) {
				Instance i = (Instance) t.nextElement();
				double[] arr = i.toDoubleArray();
				// The class value becomes MAX_VALUE so it sorts last. That makes arr[length - 2]
				// the largest attribute value, e.g. {2, 5, 1, class} sorts to {1, 2, 5, MAX},
				// giving 5. classifyInstance must build its key the same way or Arrays.equals
				// never matches.
				arr[arr.length - 1] = Double.MAX_VALUE;

				Arrays.sort(arr);

				// Track the largest attribute value, ignoring the placeholder
				maxValue = Math.max(maxValue, arr[arr.length - 2]);
				testValues.add(arr);
			}
		} catch (FileNotFoundException e1) {
			throw e1;
		} catch (IOException e1) {
			throw e1;
		} finally {
			// Read errors above go to the caller, and closing a null reader falls into the empty
			// catch.
			try {
				reader.close();
			} catch (Exception e2) {
			}
		}
	}

	public void buildClassifier(Instances data) throws Exception {
		// Only the first call does any work. Later calls ignore their data, which also keeps
		// numPositives and numNegatives from being counted twice.
		if (!builtClassifier) {
			// Test the data
			getCapabilities().testWithFail(data);

			// Verify the options
			verifyOptions(data);

			// Get the maximum attribute value
			for (int i = 0; i < data.numInstances(); i++) {
				Instance inst = data.instance(i);
				double[] values = inst.toDoubleArray();

				// Determine maximum value for this instance
				double currMax = Double.MIN_VALUE;

				for (int j = 0; j < values.length; j++) {
					if (values[j] != Double.NaN && values[j] > currMax)
						currMax = values[j];
				}

				// Update the overall maximum
				maxValue = Math.max(currMax, maxValue);
			}

			// minCount is ceil(minSupport * class size), e.g. 0.8 * 13 = 10.4 gives 11. Rules are
			// mined for label 1, then label 0, into the same ruleFile, and classification runs
			// only after both. maxValue already includes the test file's values from
			// verifyOptions.
			constructTopKRules(trainingFile, 1,
					(int) Math.ceil(minSupport * numPositives),
					numPositives, numNegatives, (int) (maxValue + 10), kValue,
					ruleFile);
			constructTopKRules(trainingFile, 0,
					(int) Math.ceil(minSupport * numNegatives),
					numNegatives, numPositives, (int) (maxValue + 10), kValue,
					ruleFile);
			classifyUsingTopKRules(trainingFile, testFile, numTrg, numTest,
					(int) (maxValue + 10), ruleFile, maxLowerBound, kValue,
					entropyFile);

			builtClassifier = true;
		}
	}

	/**
	 * Results are read from disk on first use. testValues must already have been filled by
	 * buildClassifier.
	 */
	@Override
	public double classifyInstance(Instance instance) throws Exception {
		// Return value
		double result = 0;

		// 1. Load the classify results
		if (!loadedResults)
			loadedResults = loadResults();

		// 2. Look for test row
		double[] arr = instance.toDoubleArray();
		// Same key as verifyOptions builds for testValues. Because sorting drops attribute order,
		// rows holding the same values in any order produce equal keys.
		arr[arr.length - 1] = Double.MAX_VALUE;

		Arrays.sort(arr);

		int index = 0;

		// First match wins. With no match index stays 0, so the instance receives test row 1's
		// prediction if there is one.
		for (int i = 0; i < testValues.size(); i++) {
			if (Arrays.equals(arr, (double[]) testValues.get(i))) {
				index = i;
				break;
			}
		}

		// The hashtable keys are assumed to start from a value of 1 instead of
		// 0. Hence, the incrementation
		if (predictedValues.containsKey(index + 1))
			result = predictedValues.get(index + 1);

		// Stays 0 when the row has no entry in the results file.
		return result;
	}

	public String toString() {
		StringBuilder str = new StringBuilder();

		str.append("The Top K Rules have been written to "
				+ ruleFile
				+ "\n"
				+ "The classification results have been written to classifyresult.txt");

		return str.toString();
	}

	/**
	 * Twelve slots hold six flag/value pairs; resize this array when adding an option.
	 */
	public String[] getOptions() {
		/* Set options as a String array */
		String[] options = new String[12];

		int current = 0;
		options[current++] = "-D";
		options[current++] = trainingFile;
		options[current++] = "-T";
		options[current++] = "" + testFile;
		options[current++] = "-S";
		options[current++] = "" + minSupport;
		options[current++] = "-K";
		options[current++] = "" + kValue;
		options[current++] = "-L";
		options[current++] = "" + maxLowerBound;
		options[current++] = "-E";
		options[current++] = "" + entropyFile;

		return options;
	}

	/*
	 * @see weka.core.OptionHandler#listOptions()
	 */
	public Enumeration listOptions() {
		/* The option that can be set by user are over here */

		Vector vector = new Vector();
		vector.addElement(new Option("\t Data File Name", "D", 1,
				"-D <String>"));
		vector.addElement(new Option("\t Test File Name", "T", 1,
				"-T <String>"));
		vector.addElement(new Option("\t Minimum Support (between 0 and 1",
				"S", 1, "-S <double>"));
		vector.addElement(new Option("\t k Value", "K", 1, "-K <int>"));
		vector.addElement(new Option("\t Max lower bound rules to mine", "L",
				1, "-L <int>"));
		vector.addElement(new Option("\t Entropy File (not mandatory)", "E",
				1, "-E <string>"));

		return vector.elements();
	}

	/*
	 * @see weka.core.OptionHandler#setOptions(java.lang.String[])
	 */
	public void setOptions(String[] options) throws Exception {

		/* Function to initialize the options entered */

		String optionString = Utils.getOption('D', options);

		if (optionString.length() != 0) {
			trainingFile = optionString;
		}

		optionString = Utils.getOption('T', options);

		if (optionString.length() != 0) {
			testFile = optionString;
		}

		optionString = Utils.getOption('S', options);

		if (optionString.length() != 0) {
			minSupport = Double.parseDouble(optionString);
		}

		optionString = Utils.getOption('K', options);

		if (optionString.length() != 0) {
			kValue = Integer.parseInt(optionString);
		}

		optionString = Utils.getOption('L', options);

		if (optionString.length() != 0) {
			maxLowerBound = Integer.parseInt(optionString);
		}

		optionString = Utils.getOption('E', options);

		if (optionString.length() != 0) {
			entropyFile = optionString;
		}
	}

	public static void main(String[] args) {
		// Execute the classifier
		runClassifier(new RCBTClassifier(), args);
	}
}
