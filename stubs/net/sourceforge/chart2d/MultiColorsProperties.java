/* Stand-in for Chart2D (not served by any registry here), written from its callers in this project. */
package net.sourceforge.chart2d;

import java.awt.Color;

public class MultiColorsProperties {
	boolean customize;
	Color[] custom = new Color[0];

	public void setColorsCustomize(boolean customize) {
		this.customize = customize;
	}

	public void setColorsCustom(Color[] colors) {
		custom = colors;
	}

	/** Set i's colour: the custom one when customized, else black. */
	Color color(int i) {
		return customize && i < custom.length ? custom[i] : Color.BLACK;
	}
}
