/*
 * Wraps a native biclustering routine as a Weka clusterer. buildClusterer passes the configured
 * data file path, the data's row and attribute counts and the thresholds to the native library,
 * which writes its biclusters to the result file. It then hands that file and the same Instances
 * to RegClustererVisualiser for display. The fields hold the settings shared by the option
 * methods, the getters and setters and the native call, so options must be set before
 * buildClusterer runs. The native side gets a file path rather than the Instances object, so the
 * file and the Instances must describe the same rows and attributes.
 */
package clusterers;

import clusterers.forRegClusterer.GUI.RegClustererVisualiser;

import java.util.Enumeration;
import java.util.Vector;

import weka.clusterers.AbstractClusterer;
import weka.core.Capabilities;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Option;
import weka.core.OptionHandler;
import weka.core.TechnicalInformation;
import weka.core.TechnicalInformationHandler;
import weka.core.Utils;

public class RegClusterer extends AbstractClusterer implements
		TechnicalInformationHandler, OptionHandler {

	private static final long serialVersionUID = 1L;

	static {
		// Loads the native library once, when the class is first initialised; both native methods
		// below depend on it.
		try {
			System.loadLibrary("Regminer");
		} catch (Exception e) {
			System.out.println(e.getMessage() + e.getStackTrace());
		}

	}

	private String dataFileName = "";

	private int numGenes = 0;

	private int numConditions = 0;

	private double regulationThreshold = 0.1;

	private int MinGenes = 20;

	private int MinConditions = 5;

	private double coherenceThreshold = 2.0;

	private String resultFile = "C:\\result.txt";

	private String geneNamesFile = "";

	public String getGeneNamesFile() {
		return geneNamesFile;
	}

	public void setGeneNamesFile(String geneNamesFile) {
		this.geneNamesFile = geneNamesFile;
	}

	/**
	 * Implemented in the native library and returns nothing, so its results are picked up
	 * afterwards by reading the result file.
	 */
	private native void getRegCluster(String dataFileName, int numGenes,
			int numConditions, double regulationThreshold, int MinGenes,
			int MinConditions, double coherenceThreshold, String resultFile);

	private native int getNumberOfClusters();

	public void buildClusterer(Instances data) throws Exception {
		// Rows are taken as genes and attributes as conditions; these counts are set before the
		// capability check, so they change even if the check then throws.
		this.numGenes = data.numInstances();
		this.numConditions = data.numAttributes();
		// Throws unless every attribute is numeric and no class is set (see getCapabilities),
		// which stops the native run on unsuitable data.
		getCapabilities().testWithFail(data);
		getRegCluster(dataFileName, numGenes, numConditions,
				regulationThreshold, MinGenes, MinConditions,
				coherenceThreshold, resultFile);
		// The visualiser reads the result file just written and looks up expression values in data
		// by the row and attribute indices found there, then opens its window.
		new RegClustererVisualiser(resultFile, data, geneNamesFile);
	}

	public Capabilities getCapabilities() {
		Capabilities result = super.getCapabilities();
		// Weka 3.6's AbstractClusterer enables everything; start from none.
		result.disableAll();
		// Only numeric attributes and the no-class case are allowed, so a data set with a nominal
		// attribute or an assigned class fails in buildClusterer.
		result.enable(Capabilities.Capability.NUMERIC_ATTRIBUTES);
		result.enable(Capabilities.Capability.NO_CLASS);
		return result;
	}

	public int numberOfClusters() throws Exception {
		// The count comes from the native library rather than from a Java field.
		return getNumberOfClusters();
	}

	public TechnicalInformation getTechnicalInformation() {
		TechnicalInformation result = new TechnicalInformation(
				TechnicalInformation.Type.CONFERENCE);

		result.setValue(TechnicalInformation.Field.AUTHOR,
				"Xin Xu and Ying Lu and Anthony K. H. Tung and Wei Wang");
		result.setValue(TechnicalInformation.Field.TITLE,
				"Mining Shifting-and-Scaling Co-Regulation Patterns on Gene Expression Profiles");
		result.setValue(TechnicalInformation.Field.BOOKTITLE,
				"International Conference on Data Engineering");
		result.setValue(TechnicalInformation.Field.YEAR, "2006");

		return result;
	}

	public String[] getOptions() {
		// Fourteen slots hold seven flag/value pairs using the same flags setOptions reads, so the
		// array can be fed back to setOptions.
		String[] options = new String[14];
		int current = 0;

		options[current++] = "-D";
		options[current++] = this.dataFileName;
		options[current++] = "-G";
		options[current++] = "" + this.MinGenes;
		options[current++] = "-C";
		options[current++] = "" + this.MinConditions;
		options[current++] = "-T";
		options[current++] = "" + this.regulationThreshold;
		options[current++] = "-E";
		options[current++] = "" + this.coherenceThreshold;
		options[current++] = "-O";
		options[current++] = this.resultFile;
		options[current++] = "-M";
		// An empty gene-names path is emitted as an empty value; setOptions treats an empty value
		// like an absent flag, so the current value stays.
		options[current++] = this.geneNamesFile;

		return options;
	}

	public Enumeration listOptions() {
		Vector vector = new Vector();
		vector.addElement(new Option("\t Data File Name", "D", 1,
				"-D <String>"));
		vector.addElement(new Option("\t Min Number Of Genes", "G", 1,
				"-G <int>"));
		vector.addElement(new Option("\t Min Number Of Conditions", "C", 1,
				"-C <int>"));
		vector.addElement(new Option("\t Regulation Threshold", "T", 1,
				"-D <double>"));
		vector.addElement(new Option("\t Coherence Threshold", "E", 1,
				"-E <double>"));
		vector
				.addElement(new Option("\t Result File", "O", 1, "-O <string>"));
		vector.addElement(new Option("\t Gene Names File", "M", 1,
				"-O <string>"));

		return vector.elements();
	}

	public void setOptions(String[] options) throws Exception {
		// Utils.getOption returns an empty string when a flag is absent, so each setting below
		// keeps its current value unless its flag is given; a non-numeric value for -G or -C
		// throws NumberFormatException from parseInt, and one for -T or -E throws it from
		// parseDouble.
		String optionString = Utils.getOption('D', options);
		if (optionString.length() != 0) {
			this.dataFileName = optionString;
		}

		optionString = Utils.getOption('G', options);
		if (optionString.length() != 0) {
			this.MinGenes = Integer.parseInt(optionString);
		}

		optionString = Utils.getOption('C', options);
		if (optionString.length() != 0) {
			this.MinConditions = Integer.parseInt(optionString);
		}

		optionString = Utils.getOption('T', options);
		if (optionString.length() != 0) {
			this.regulationThreshold = Double.parseDouble(optionString);
		}

		optionString = Utils.getOption('E', options);
		if (optionString.length() != 0) {
			this.coherenceThreshold = Double.parseDouble(optionString);
		}

		optionString = Utils.getOption('O', options);
		if (optionString.length() != 0) {
			this.resultFile = optionString;
		}

		optionString = Utils.getOption('M', options);
		if (optionString.length() != 0) {
			this.geneNamesFile = optionString;
		}
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer
				.append("RegClusterer clustering results\n============================================================================================\n\n");
		// Only the result file location is reported; the biclusters themselves are shown in the
		// visualiser window.
		stringBuffer.append("Results written to file: " + resultFile + "\n");

		return stringBuffer.toString() + "\n";
	}

	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	public String getDataFileName() {
		return this.dataFileName;
	}

	public void setMinGenes(int MinGenes) {
		this.MinGenes = MinGenes;
	}

	public int getMinGenes() {
		return this.MinGenes;
	}

	public void setMinConditions(int MinConditions) {
		this.MinConditions = MinConditions;
	}

	public int getMinConditions() {
		return this.MinConditions;
	}

	public void setRegulationThreshold(double regulationThreshold) {
		this.regulationThreshold = regulationThreshold;
	}

	public double getRegulationThreshold() {
		return this.regulationThreshold;
	}

	public void setCoherenceThreshold(double coherenceThreshold) {
		this.coherenceThreshold = coherenceThreshold;
	}

	public double getCoherenceThreshold() {
		return this.coherenceThreshold;
	}

	public void setResultFile(String resultFile) {
		this.resultFile = resultFile;
	}

	public String getresultFile() {
		return this.resultFile;
	}

	public int clusterInstance(Instance instance) throws Exception {
		throw new Exception();
	}

	public static void main(String[] args) {
		try {
			RegClusterer clusterer = new RegClusterer();
			// Options are applied first so the clusterer is configured before runClusterer carries
			// out Weka's standard command-line run with the same arguments.
			clusterer.setOptions(args);
			runClusterer(clusterer, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
