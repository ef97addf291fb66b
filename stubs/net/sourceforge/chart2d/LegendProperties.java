/* Stand-in for Chart2D (not served by any registry here), written from its callers in this project. */
package net.sourceforge.chart2d;

public class LegendProperties {
	String[] labels = new String[0];

	public void setLegendLabelsTexts(String[] texts) {
		labels = texts;
	}
}
