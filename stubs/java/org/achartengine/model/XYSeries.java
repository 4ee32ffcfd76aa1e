// Stands in for AChartEngine's XYSeries (org.achartengine.model): one named line of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();

	/** The title would name the series in a legend; no legend is drawn here. */
	public XYSeries(String title) {
	}

	public void add(int index, double x, double y) {
		points.add(index, new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}

	public double getMaxY() {
		double max = -Double.MAX_VALUE;
		for (double[] p : points) max = Math.max(max, p[1]);
		return max;
	}
}
