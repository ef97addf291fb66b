/*
 * Builds a Swing window that shows a line chart (lines plus dots, no bars) of a randomly filled
 * dataset. main fills a Dataset of 12 sets, 5 categories and 1 item, then calls init and start.
 * init builds the frame, embeds the chart from getChart, packs it and centres it on screen.
 * getChart gathers the Chart2D property objects and one colour per set. Closing the window runs
 * destroy, which disposes the frame.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

import javax.swing.JFrame;

import net.sourceforge.chart2d.Chart2D;
import net.sourceforge.chart2d.Chart2DProperties;
import net.sourceforge.chart2d.Dataset;
import net.sourceforge.chart2d.GraphChart2DProperties;
import net.sourceforge.chart2d.GraphProperties;
import net.sourceforge.chart2d.LBChart2D;
import net.sourceforge.chart2d.LegendProperties;
import net.sourceforge.chart2d.MultiColorsProperties;
import net.sourceforge.chart2d.Object2DProperties;

public class LineChart {

	private JFrame frame = null;

	public static void main(String[] args) {
		LineChart demo = new LineChart();

		String[] labelsAxisLabels = { "C1", "C6", "C8", "C11", "C17" };

		final Random myRandom = new Random();
		final Dataset myDataset = new Dataset(12, 5, 1);
		// later sets get lower values; each value is scaled and shifted by the set position
		for (int i = 0; i < myDataset.getNumSets(); i++)
			for (int j = 0; j < myDataset.getNumCats(); j++)
				for (int k = 0; k < myDataset.getNumItems(); k++) {
					// increaseMetric runs from 11 for set 0 down to 0 for set 11.
					int increaseMetric = myDataset.getNumSets() - i - 1;
					// For example, set 0 in category 2 gets 12 * (0..4) + 360 + 6, so 366 to 414,
					// while set 11 in category 0 gets 30 to 34; each category adds 3 to every set.
					myDataset.set(i, j, k, (increaseMetric + 1) * myRandom.nextInt(5) + (increaseMetric + 1) * 30 + j * 3);
				}

		// Legend labels are the set indices "0" to "11", one per set, in the same order as the
		// colours.
		String[] legendLabels = new String[myDataset.getNumSets()];
		for (int i = 0; i < legendLabels.length; i++)
			legendLabels[i] = "" + i;

		demo.init("Shifting and Scaling Patterns", labelsAxisLabels, "Conditions", "Gene Expression Levels",
				myDataset, legendLabels);
		demo.start();
	}

	public void init(String frameTitle, String[] xAxisLabels, String xAxisTitle, String yAxisTitle, Dataset dataset,
			String[] legendLabels) {
		frame = new JFrame();
		frame.setTitle(frameTitle);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				destroy();
			}
		});
		frame.add(getChart(xAxisLabels, xAxisTitle, yAxisTitle, dataset, legendLabels));
		// pack must come before the centring step, so that getSize already reflects the chart's
		// 600x600 preferred size plus the frame decorations.
		frame.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: for example, a 1920-wide screen and a 616-wide frame give x = 652.
		frame.setLocation((screenSize.width - frame.getSize().width) / 2,
				(screenSize.height - frame.getSize().height) / 2);

	}

	/**
	 * frame is null until init runs, so setLocation and start both need init to have been called
	 * first.
	 */
	public void setLocation(int x, int y) {
		frame.setLocation(x, y);
	}
	
	public void start() {
		frame.show();
	}
	
	public void destroy() {
		// The null check means a call before init does nothing.
		if (frame != null)
			frame.dispose();
	}

	private Chart2D getChart(String[] xAxisLabels, String xAxisTitle, String yAxisTitle, Dataset dataset,
			String[] legendLabels) {
		// Set up the Object2D properties:
		Object2DProperties object2DProps = new Object2DProperties();
		object2DProps.setObjectBackgroundColor(Color.WHITE);
		// Set up the Chart2D properties:
		Chart2DProperties chart2DProps = new Chart2DProperties();
		chart2DProps.setChartDataLabelsPrecision(1);
		// set Graph2D properties:
		GraphChart2DProperties graphChart2DProps = new GraphChart2DProperties();
		graphChart2DProps.setLabelsAxisLabelsTexts(xAxisLabels);
		graphChart2DProps.setLabelsAxisTitleText(xAxisTitle);
		graphChart2DProps.setNumbersAxisTitleText(yAxisTitle);
		graphChart2DProps.setLabelsAxisTicksAlignment(0);
		// set Graph properties:
		GraphProperties graphProps = new GraphProperties();

		graphProps.setGraphBarsExistence(false);
		graphProps.setGraphLinesExistence(true);
		graphProps.setGraphLinesThicknessModel(2);
		graphProps.setGraphLinesWithinCategoryOverlapRatio(1);
		graphProps.setGraphDotsExistence(true);
		graphProps.setGraphDotsThicknessModel(3);
		graphProps.setGraphDotsWithinCategoryOverlapRatio(1);

		graphProps.setGraphAllowComponentAlignment(true);

		// set MultiColor properties:
		MultiColorsProperties multiColorsProps = new MultiColorsProperties();
		multiColorsProps.setColorsCustomize(true);
		// Builds one colour per dataset set. Indices 0 to 18 take fixed colours, and any later
		// index is derived from one of them; with main's 12 sets, only fixed colours are used.
		Color[] colArray = new Color[dataset.getNumSets()];
		for (int i = 0; i < colArray.length; i++) {
			Color c = Color.BLACK;
			switch (i) {
			case 0:
				c = Color.BLACK;
				break;
			case 1:
				c = Color.ORANGE;
				break;
			case 2:
				c = Color.GRAY;
				break;
			case 3:
				c = Color.BLUE;
				break;
			case 4:
				c = Color.MAGENTA;
				break;
			case 5:
				c = Color.CYAN;
				break;
			case 6:
				c = Color.GREEN;
				break;
			case 7:
				c = Color.RED;
				break;
			case 8:
				c = Color.YELLOW;
				break;
			case 9:
				c = new Color(0, 191, 255);
				break;
			case 10:
				c = new Color(0, 100, 0);
				break;
			case 11:
				c = new Color(189, 183, 107);
				break;
			case 12:
				c = new Color(184, 134, 11);
				break;
			case 13:
				c = new Color(139, 69, 19);
				break;
			case 14:
				c = new Color(178, 34, 34);
				break;
			case 15:
				c = new Color(255, 140, 0);
				break;
			case 16:
				c = new Color(176, 48, 96);
				break;
			case 17:
				c = new Color(148, 0, 211);
				break;
			case 18:
				c = new Color(0, 104, 139);
				break;
			default:
				// derive from one of the fixed colors, randomly shifting each channel
				Random r = new Random();

				// Because the loop fills colArray in order, the entry at i % 19 is already set for
				// any i of 19 or more. For example, i = 20 starts from colArray[1], which is
				// orange.
				int index = i % 19;
				int redBase = colArray[index].getRed();
				int blueBase = colArray[index].getBlue();
				int greenBase = colArray[index].getGreen();

				// nextInt(10) % 2 is 0 or 1 with equal odds, choosing whether to subtract or add a
				// random offset of 0 to 99.
				int addSub = r.nextInt(10) % 2;

				if (addSub == 0)
					redBase -= r.nextInt(100);
				else
					redBase += r.nextInt(100);
				// Clamping keeps each channel within 0 to 255, which the Color constructor
				// requires. For example, orange's red of 255 plus 40 gives 295, which becomes 255.
				if (redBase < 0)
					redBase = 0;
				if (redBase > 255)
					redBase = 255;

				addSub = r.nextInt(10) % 2;
				if (addSub == 0)
					blueBase -= r.nextInt(100);
				else
					blueBase += r.nextInt(100);
				if (blueBase < 0)
					blueBase = 0;
				if (blueBase > 255)
					blueBase = 255;

				addSub = r.nextInt(10) % 2;
				if (addSub == 0)
					greenBase -= r.nextInt(100);
				else
					greenBase += r.nextInt(100);
				if (greenBase < 0)
					greenBase = 0;
				if (greenBase > 255)
					greenBase = 255;

				// The alpha of 255 makes the derived colour fully opaque.
				c = new Color(redBase, greenBase, blueBase, 255);

				break;
			}
			colArray[i] = c;
		}
		// Set LegendProperties:
		LegendProperties legendProps = new LegendProperties();
		legendProps.setLegendLabelsTexts(legendLabels);
		// Set MultiColor specific property:
		multiColorsProps.setColorsCustom(colArray);

		LBChart2D chart2D = new LBChart2D();
		// This preferred size is what pack in init uses to size the frame.
		chart2D.setPreferredSize(new Dimension(600, 600));
		chart2D.setObject2DProperties(object2DProps);
		chart2D.setChart2DProperties(chart2DProps);
		chart2D.setLegendProperties(legendProps);
		chart2D.setGraphChart2DProperties(graphChart2DProps);
		chart2D.addGraphProperties(graphProps);
		chart2D.addDataset(dataset);
		// The custom colours apply only because setColorsCustomize(true) was set on these
		// properties above.
		chart2D.addMultiColorsProperties(multiColorsProps);

		return chart2D;
	}
}
