/* Stand-in for Chart2D (not served by any registry here), written from its callers in this project. */
package net.sourceforge.chart2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart with a labels (x) axis of categories and a numbers (y) axis: one line per set through
 * its values (item 0 of each category), and a legend of the set labels.
 */
public class LBChart2D extends Chart2D {
	private static final int TICKS = 5, GAP = 10;

	private GraphChart2DProperties graphChart2D = new GraphChart2DProperties();
	private final List<GraphProperties> graphs = new ArrayList<GraphProperties>();
	private final List<Dataset> datasets = new ArrayList<Dataset>();
	private final List<MultiColorsProperties> colors = new ArrayList<MultiColorsProperties>();

	public void setGraphChart2DProperties(GraphChart2DProperties props) {
		graphChart2D = props;
	}

	public void addGraphProperties(GraphProperties props) {
		graphs.add(props);
	}

	public void addDataset(Dataset dataset) {
		datasets.add(dataset);
	}

	public void addMultiColorsProperties(MultiColorsProperties props) {
		colors.add(props);
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(object2D.backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		FontMetrics fm = g.getFontMetrics();
		int fh = fm.getHeight();

		// The numbers axis spans the values of all sets.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (Dataset d : datasets)
			for (int s = 0; s < d.getNumSets(); s++)
				for (int c = 0; c < d.getNumCats(); c++) {
					min = Math.min(min, d.get(s, c, 0));
					max = Math.max(max, d.get(s, c, 0));
				}
		if (min > max) {
			min = 0;
			max = 1;
		} else if (min == max) {
			min -= 1;
			max += 1;
		}

		String format = "%." + Math.max(0, chart2D.precision) + "f";
		String[] ticks = new String[TICKS + 1];
		int labelWidth = 0, legendWidth = 0;
		for (int t = 0; t <= TICKS; t++) {
			ticks[t] = String.format(format, min + (max - min) * t / TICKS);
			labelWidth = Math.max(labelWidth, fm.stringWidth(ticks[t]));
		}
		for (String label : legend.labels)
			legendWidth = Math.max(legendWidth, fm.stringWidth(label) + fh + GAP);
		int left = 2 * GAP + fh + labelWidth, right = getWidth() - legendWidth - 2 * GAP;
		int top = 2 * GAP, bottom = getHeight() - 2 * fh - 2 * GAP;

		g.setColor(Color.BLACK);
		g.drawLine(left, top, left, bottom);
		g.drawLine(left, bottom, right, bottom);
		for (int t = 0; t <= TICKS; t++) {
			int y = bottom - (bottom - top) * t / TICKS;
			g.drawLine(left - 4, y, left, y);
			g.drawString(ticks[t], left - 6 - fm.stringWidth(ticks[t]), y + fm.getAscent() / 2);
		}
		Graphics2D rotated = (Graphics2D) g.create();
		rotated.rotate(-Math.PI / 2);
		String title = graphChart2D.numbersAxisTitle;
		rotated.drawString(title, -(top + bottom + fm.stringWidth(title)) / 2, GAP + fm.getAscent());
		rotated.dispose();

		String[] cats = graphChart2D.labelsAxisLabels;
		int numCats = datasets.isEmpty() ? cats.length : datasets.get(0).getNumCats();
		int[] xs = new int[numCats];
		for (int c = 0; c < numCats; c++) {
			xs[c] = left + (2 * c + 1) * (right - left) / (2 * numCats);
			g.drawLine(xs[c], bottom, xs[c], bottom + 4);
			if (c < cats.length)
				g.drawString(cats[c], xs[c] - fm.stringWidth(cats[c]) / 2, bottom + 4 + fm.getAscent());
		}
		title = graphChart2D.labelsAxisTitle;
		g.drawString(title, (left + right - fm.stringWidth(title)) / 2, bottom + 4 + fh + fm.getAscent());

		for (int i = 0; i < datasets.size(); i++) {
			Dataset d = datasets.get(i);
			GraphProperties graph = i < graphs.size() ? graphs.get(i) : new GraphProperties();
			MultiColorsProperties multi = i < colors.size() ? colors.get(i) : new MultiColorsProperties();
			g.setStroke(new BasicStroke(graph.linesThickness));
			for (int s = 0; s < d.getNumSets(); s++) {
				// Sets without custom colours are all drawn in black in this stub, unlike Chart2D,
				// which gives each set a distinct colour from its built-in palette, so several
				// uncustomized lines here cannot be told apart.
				g.setColor(multi.color(s));
				int px = 0, py = 0;
				for (int c = 0; c < d.getNumCats(); c++) {
					int y = bottom - Math.round((d.get(s, c, 0) - min) / (max - min) * (bottom - top));
					if (graph.lines && c > 0)
						g.drawLine(px, py, xs[c], y);
					if (graph.dots) {
						int r = graph.dotsThickness + 1;
						g.fillOval(xs[c] - r, y - r, 2 * r, 2 * r);
					}
					px = xs[c];
					py = y;
				}
			}
		}

		MultiColorsProperties multi = colors.isEmpty() ? new MultiColorsProperties() : colors.get(0);
		for (int s = 0; s < legend.labels.length; s++) {
			int y = top + s * (fh + 2);
			g.setColor(multi.color(s));
			g.fillRect(right + GAP, y, fh - 4, fh - 4);
			g.setColor(Color.BLACK);
			g.drawString(legend.labels[s], right + GAP + fh, y + fm.getAscent() - 2);
		}
		g.dispose();
	}
}
