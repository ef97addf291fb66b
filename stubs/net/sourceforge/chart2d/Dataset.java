/* Stand-in for Chart2D (not served by any registry here), written from its callers in this project. */
package net.sourceforge.chart2d;

/** Values of sets x categories x items. */
public class Dataset {
	private final float[][][] values;

	public Dataset(int numSets, int numCats, int numItems) {
		values = new float[numSets][numCats][numItems];
	}

	public int getNumSets() {
		return values.length;
	}

	public int getNumCats() {
		return values.length == 0 ? 0 : values[0].length;
	}

	public int getNumItems() {
		return getNumCats() == 0 ? 0 : values[0][0].length;
	}

	float get(int set, int cat, int item) {
		return values[set][cat][item];
	}

	public void set(int set, int cat, int item, float value) {
		values[set][cat][item] = value;
	}
}
