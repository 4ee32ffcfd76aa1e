// Stands in for AChartEngine's XYMultipleSeriesRenderer (org.achartengine.renderer): axes, labels, grid and colours of
// a line chart, and draw(), which GraphicalView calls to paint the chart. Pan, zoom, click and legend are not offered.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private double xMin, xMax = 1, yMin, yMax = 1;
	private int[] margins = { 20, 30, 10, 20 };
	private int labelsTextSize = 10, yLabels = 5, yLabelsPadding, yLabelsVerticalPadding;
	private int axesColor = 0xffaaaaaa, gridColor = 0x40aaaaaa, xLabelsColor = 0xffaaaaaa, yLabelsColor = 0xffaaaaaa;
	private int backgroundColor, marginsColor;
	private float pointSize = 3;
	private boolean applyBackgroundColor, showGrid;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;

	public void addSeriesRenderer(XYSeriesRenderer r) { renderers.add(r); }

	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

	public void setXAxisMin(double min) { xMin = min; }

	public void setXAxisMax(double max) { xMax = max; }

	public void setYAxisMin(double min) { yMin = min; }

	public void setYAxisMax(double max) { yMax = max; }

	public void setMargins(int[] margins) { this.margins = margins; }

	public void setLabelsTextSize(int size) { labelsTextSize = size; }

	public void setYLabels(int count) { yLabels = count; }

	public void setYLabelsPadding(int padding) { yLabelsPadding = padding; }

	public void setYLabelsVerticalPadding(int padding) { yLabelsVerticalPadding = padding; }

	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }

	public void setAxesColor(int color) { axesColor = color; }

	public void setGridColor(int color) { gridColor = color; }

	public void setXLabelsColor(int color) { xLabelsColor = color; }

	/**
	 * The scale argument is ignored, so one colour serves every y scale, whereas AChartEngine
	 * keeps a y-label colour for each scale index.
	 */
	public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }

	public void setBackgroundColor(int color) { backgroundColor = color; }

	public void setMarginsColor(int color) { marginsColor = color; }

	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }

	public void setShowGrid(boolean show) { showGrid = show; }

	public void setPointSize(float size) { pointSize = size; }

	/** Only the x text labels are drawn: numeric x labels are never shown. */
	public void setXLabels(int count) { }

	public void setDisplayValues(boolean display) { }

	public void setShowLegend(boolean show) { }

	public void setPanEnabled(boolean x, boolean y) { }

	public void setZoomEnabled(boolean x, boolean y) { }

	public void setClickEnabled(boolean enabled) { }

	/** Draws the dataset's series as lines with points into a w x h canvas. */
	public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int w, int h) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		float left = margins[1], top = margins[0], right = w - margins[3], bottom = h - margins[2] - labelsTextSize * 1.5f;
		float sx = (float) ((right - left) / (xMax - xMin)), sy = (float) ((bottom - top) / (yMax - yMin));
		if (applyBackgroundColor) {
			canvas.drawColor(marginsColor);
			p.setColor(backgroundColor);
			canvas.drawRect(left, top, right, bottom, p);
		}
		p.setTextSize(labelsTextSize);
		for (int i = 0; i <= yLabels && yLabels > 0; i++) {
			// Each label sits at an exact i/yLabels fraction of the range, so 0 to 100 with 5
			// labels gives 0, 20, 40, 60, 80 and 100; AChartEngine instead rounds the step to a
			// nice number.
			double v = yMin + (yMax - yMin) * i / yLabels;
			float y = bottom - (float) ((v - yMin) * sy);
			if (showGrid) {
				p.setColor(gridColor);
				canvas.drawLine(left, y, right, y, p);
			}
			p.setColor(yLabelsColor);
			p.setTextAlign(yLabelsAlign);
			canvas.drawText(label(v), left - yLabelsPadding, y - yLabelsVerticalPadding, p);
		}
		p.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> e : xTextLabels.entrySet()) {
			float x = left + (float) ((e.getKey() - xMin) * sx);
			if (showGrid) {
				p.setColor(gridColor);
				canvas.drawLine(x, top, x, bottom, p);
			}
			p.setColor(xLabelsColor);
			canvas.drawText(e.getValue(), x, bottom + labelsTextSize * 1.2f, p);
		}
		p.setColor(axesColor);
		canvas.drawLine(left, top, left, bottom, p);
		canvas.drawLine(left, bottom, right, bottom, p);
		for (int s = 0; s < dataset.getSeries().size() && s < renderers.size(); s++) {
			XYSeries series = dataset.getSeries().get(s);
			XYSeriesRenderer r = renderers.get(s);
			int n = series.getItemCount();
			if (n == 0) continue;
			float[] xs = new float[n], ys = new float[n];
			Path line = new Path();
			for (int i = 0; i < n; i++) {
				xs[i] = left + (float) ((series.getX(i) - xMin) * sx);
				ys[i] = bottom - (float) ((series.getY(i) - yMin) * sy);
				if (i == 0) line.moveTo(xs[i], ys[i]);
				else line.lineTo(xs[i], ys[i]);
			}
			if (r.fillBelowLine) {
				Path fill = new Path(line);
				fill.lineTo(xs[n - 1], bottom);
				fill.lineTo(xs[0], bottom);
				fill.close();
				p.setStyle(Paint.Style.FILL);
				p.setColor(r.fillBelowLineColor);
				canvas.drawPath(fill, p);
			}
			p.setColor(r.color);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(r.lineWidth);
			canvas.drawPath(line, p);
			p.setStrokeWidth(0);
			p.setTextSize(r.chartValuesTextSize);
			for (int i = 0; i < n; i++) {
				// Any non-null point style draws the same circle of radius pointSize, whereas
				// AChartEngine draws the shape the style names, such as a square, triangle or
				// diamond.
				if (r.pointStyle != null) {
					p.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(xs[i], ys[i], pointSize, p);
				}
				if (r.displayChartValues) {
					p.setStyle(Paint.Style.FILL);
					canvas.drawText(label(series.getY(i)), xs[i], ys[i] - r.chartValuesSpacing, p);
				}
			}
		}
	}

	private static String label(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
	}
}
