// Stands in for AChartEngine's PointStyle (org.achartengine.chart): the shape drawn at each point.
package org.achartengine.chart;

public enum PointStyle { CIRCLE }
