/* Stand-in for Chart2D (not served by any registry here), written from its callers in this project. */
package net.sourceforge.chart2d;

public class GraphChart2DProperties {
	String[] labelsAxisLabels = new String[0];
	String labelsAxisTitle = "";
	String numbersAxisTitle = "";

	public void setLabelsAxisLabelsTexts(String[] texts) {
		labelsAxisLabels = texts;
	}

	public void setLabelsAxisTitleText(String text) {
		labelsAxisTitle = text;
	}

	public void setNumbersAxisTitleText(String text) {
		numbersAxisTitle = text;
	}

	/** Accepted; the stand-in always centres a label under its category. */
	public void setLabelsAxisTicksAlignment(int alignment) {
	}
}
