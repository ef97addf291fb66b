/* Stand-in for Chart2D (not served by any registry here), written from its callers in this project. */
package net.sourceforge.chart2d;

public class Chart2DProperties {
	/** Digits after the point in the numbers axis labels. */
	int precision = 0;

	public void setChartDataLabelsPrecision(int precision) {
		this.precision = precision;
	}
}
