/* Stand-in for Chart2D (not served by any registry here), written from its callers in this project. */
package net.sourceforge.chart2d;

import java.awt.Color;

public class Object2DProperties {
	Color backgroundColor = Color.WHITE;

	public void setObjectBackgroundColor(Color color) {
		backgroundColor = color;
	}
}
