/* Stand-in for Chart2D (not served by any registry here), written from its callers in this project. */
package net.sourceforge.chart2d;

public class GraphProperties {
	boolean lines = true, dots;
	int linesThickness = 2, dotsThickness = 3;

	/** Accepted; the stand-in draws no bars. */
	public void setGraphBarsExistence(boolean exists) {
	}

	public void setGraphLinesExistence(boolean exists) {
		lines = exists;
	}

	public void setGraphLinesThicknessModel(int thickness) {
		linesThickness = thickness;
	}

	public void setGraphDotsExistence(boolean exists) {
		dots = exists;
	}

	public void setGraphDotsThicknessModel(int thickness) {
		dotsThickness = thickness;
	}

	/** Accepted; in the stand-in every set's points of a category share one x position. */
	public void setGraphLinesWithinCategoryOverlapRatio(float ratio) {
	}

	/** Accepted, as above. */
	public void setGraphDotsWithinCategoryOverlapRatio(float ratio) {
	}

	/** Accepted; the stand-in has one graph, so there is nothing to align. */
	public void setGraphAllowComponentAlignment(boolean allow) {
	}
}
