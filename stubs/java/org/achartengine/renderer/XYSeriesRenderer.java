// Stands in for AChartEngine's XYSeriesRenderer (org.achartengine.renderer): how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	int color = 0xff0000ff, fillBelowLineColor, chartValuesTextSize = 10, lineWidth = 1;
	float chartValuesSpacing = 5;
	boolean fillBelowLine, fillPoints, displayChartValues;
	/**
	 * This starts as null here, so no points are drawn until a style is set; AChartEngine starts
	 * it at PointStyle.POINT.
	 */
	PointStyle pointStyle;

	public void setColor(int color) { this.color = color; }

	public void setPointStyle(PointStyle pointStyle) { this.pointStyle = pointStyle; }

	public void setFillBelowLine(boolean fill) { this.fillBelowLine = fill; }

	public void setFillBelowLineColor(int color) { this.fillBelowLineColor = color; }

	public void setFillPoints(boolean fill) { this.fillPoints = fill; }

	public void setDisplayChartValues(boolean display) { this.displayChartValues = display; }

	public void setChartValuesSpacing(float spacing) { this.chartValuesSpacing = spacing; }

	public void setChartValuesTextSize(int size) { this.chartValuesTextSize = size; }

	public void setLineWidth(int width) { this.lineWidth = width; }
}
