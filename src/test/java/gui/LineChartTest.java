/*
 * Shows a LineChart and checks that its frame holds a showing Chart2D 600 pixels wide. shown and
 * find are shared helpers: RegClustererTest uses them to find frames by title and components by
 * type.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JFrame;

import net.sourceforge.chart2d.Chart2D;
import net.sourceforge.chart2d.Dataset;

import org.junit.Test;

/** Needs a display: runs under Xvfb. */
public class LineChartTest {
	/** The showing frame with the given title. */
	public static JFrame shown(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && title.equals(f.getTitle()))
				return (JFrame) f;
		throw new AssertionError("no frame " + title);
	}

	/** The first component of the given type inside c, or null. */
	public static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			// The search is depth-first, so a match nested in an earlier child is returned before
			// a later sibling.
			T found = type.isInstance(child) ? type.cast(child)
					: child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void startShowsTheChartInATitledFrame() {
		// The Dataset holds two sets (lines "a" and "b") over three categories with one item each,
		// all values still zero.
		Dataset data = new Dataset(2, 3, 1);
		LineChart chart = new LineChart();
		chart.init("genes", new String[] { "C1", "C2", "C3" }, "Conditions", "Levels", data,
				new String[] { "a", "b" });
		chart.start();
		try {
			JFrame frame = shown("genes");
			Chart2D chart2D = find(frame, Chart2D.class);
			assertTrue(chart2D != null && chart2D.isShowing());
			assertEquals(600, chart2D.getWidth());
		} finally {
			// Destroying the chart in finally keeps its frame from lingering into later tests when
			// an assertion fails.
			chart.destroy();
		}
	}
}
