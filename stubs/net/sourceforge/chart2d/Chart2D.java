/* Stand-in for Chart2D (not served by any registry here), written from its callers in this project. */
package net.sourceforge.chart2d;

import javax.swing.JComponent;

/** A chart component; its properties are set before it is shown. */
public abstract class Chart2D extends JComponent {
	Object2DProperties object2D = new Object2DProperties();
	Chart2DProperties chart2D = new Chart2DProperties();
	LegendProperties legend = new LegendProperties();

	public void setObject2DProperties(Object2DProperties props) {
		object2D = props;
	}

	public void setChart2DProperties(Chart2DProperties props) {
		chart2D = props;
	}

	public void setLegendProperties(LegendProperties props) {
		legend = props;
	}
}
