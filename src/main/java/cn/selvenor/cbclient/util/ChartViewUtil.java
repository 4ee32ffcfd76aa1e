/*
 * Builds achartengine line-chart views for one series, in a week layout or a month layout. getLine
 * first derives a Y-axis ceiling from the series and stores it in the static CHART_YAXISMAX. It
 * then picks a renderer by the weekOrMonth string and hands the series and renderer to
 * createLineView, which wraps them in a dataset and asks ChartFactory for the view. Both renderers
 * share the margin constants and carry exactly one series renderer, matching the single series
 * added to the dataset.
 */
package cn.selvenor.cbclient.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartViewUtil {
	/**
	 * Not final: getLine overwrites it on every call, so its value is whatever the most recent
	 * chart computed.
	 */
	public static int CHART_YAXISMAX=20;
	public static final int CHART_WEEK_XAXISMAX=8;
	public static final int CHART_MONTH_XAXISMAX=31;
	public static final int CHART_MARGINS_BOTTOM=0;
	public static final int CHART_MARGINS_LEFT=60;
	public static final int CHART_MARGINS_TOP=20;
	public static final int CHART_MARGINS_RIGHT=20;
	/**
	 * Wraps the one series in a fresh dataset; the renderer must hold a series renderer for index
	 * 0 for the line to be drawn.
	 */
	public static View createLineView(Context context,
			  XYSeries series,			  
			  XYMultipleSeriesRenderer renderer) {
		XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
		dataSet.addSeries(series);// 添加当前要显示的series
		GraphicalView view = ChartFactory.getLineChartView(context, dataSet, renderer);
		return view;
	}
	 public static View getLine(Context context,XYSeries series,String weekOrMonth) {
		 
		    if(series.getItemCount()!=0&&series.getMaxY()>0){
		    	
		
		    // Adds about a quarter of headroom above the peak, using integer division on the
		    // rounded-up peak; for example a peak of 9.2 rounds up to 10, 10/4 is 2, so the axis
		    // tops out at 12.
		    CHART_YAXISMAX=(int) Math.ceil(series.getMaxY())+(int) Math.ceil(series.getMaxY())/4;
		    }else{
		    	// An empty series, or one with no positive peak, has no usable scale, so the default of 20 is used.
		    	CHART_YAXISMAX=20;
		    }
		    // Any value other than exactly "week" takes the month layout; weekOrMonth must not be
		    // null, because equals is called on it.
		    if(weekOrMonth.equals("week")){
		     
		     return createLineView(context, series, getWeekRenderer(CHART_YAXISMAX));
		    }else{
		     
		     // The month chart always spans 0 to 31 on the X axis, whatever the series holds.
		     return createLineView(context,series, getMonthRenderer(CHART_MONTH_XAXISMAX,CHART_YAXISMAX));
		    }
		 
		} 
	 /**
	  * Week layout: X runs from 0 to 8 so that the seven day labels at 1 through 7 sit inside the
	  * axis with a gap at each end, and Y runs from 0 to the given ceiling.
	  */
	 public static XYMultipleSeriesRenderer getWeekRenderer(double yAxisMax) {
		 XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		
		 renderer.setLabelsTextSize(30);//轴标签文字大小
		 renderer.setPointSize(6.0f);//设置点的大小
		 	 
		 renderer.setXAxisMin(0);// 设置X轴最小值
		  

		 renderer.setXAxisMax(8);// 设置X轴最大值
		
		 renderer.setYAxisMin(0);// 设置Y轴最小值
		 renderer.setYAxisMax(yAxisMax);// 设置Y轴最大值
		 
		 renderer.setYLabels(4);
		 renderer.setYLabelsAlign(Paint.Align.RIGHT);//设置轴线上对齐
		 renderer.setYLabelsPadding(5);
		 // The negative vertical padding shifts Y labels relative to their grid lines.
		 renderer.setYLabelsVerticalPadding(-10);
		 renderer.setShowGrid(true);  //设置是否显示网格
		 renderer.setGridColor(Color.GRAY);
		 renderer.addXTextLabel(1, "一");
		 renderer.addXTextLabel(2, "二");
		 renderer.addXTextLabel(3, "三");
		 renderer.addXTextLabel(4, "四");
		 renderer.addXTextLabel(5, "五");
		 renderer.addXTextLabel(6, "六");
		 renderer.addXTextLabel(7, "日");
		 
		 renderer.setXLabels(0);//这个要设置为0，不然会有默认的数值形成		 
		 renderer.setPanEnabled(false, false);// 设置是否可移动
		 renderer.setApplyBackgroundColor(true);
		  // The eight-digit colour is read as alpha first, and its alpha byte is zero, so the
		  // background and margins are fully transparent.
		  renderer.setBackgroundColor(Color.parseColor("#000000ff"));
		  renderer.setMarginsColor(Color.parseColor("#000000ff"));
		 renderer.setXLabelsColor(Color.GRAY);// 设置x轴显示坐标的值的颜色
		 renderer.setYLabelsColor(0, Color.GRAY);// 设置y轴显示坐标的值的颜色
		  
		 // Array order follows achartengine's top, left, bottom, right; the 60-pixel left margin
		 // leaves room for the right-aligned Y labels.
		 renderer.setMargins(new int[] {CHART_MARGINS_TOP, CHART_MARGINS_LEFT,CHART_MARGINS_BOTTOM,CHART_MARGINS_RIGHT});		 
		 renderer.setAxesColor(Color.GRAY);//设置轴的颜色
		 renderer.setShowLegend(false);//设置不显示据的命名示意
		 // The week line is drawn in blue with the area beneath it filled in a lighter tint.
		 XYSeriesRenderer r = new XYSeriesRenderer();
		 r.setColor(Color.parseColor("#ff3399cc"));
		 r.setPointStyle(PointStyle.CIRCLE);//点的形状为小圆点
	     r.setFillBelowLine(true);//是否填充折线图下面的区域
	     r.setFillBelowLineColor(Color.parseColor("#ffc1dae7"));		
	     r.setFillPoints(true);//是否填充折线图顶点		     
	     r.setDisplayChartValues(false); 
	     r.setChartValuesSpacing(10);
	     r.setChartValuesTextSize(25);
		 r.setLineWidth(5);		 
		 renderer.addSeriesRenderer(r);
		 renderer.setZoomEnabled(false, false);//设置是否可以放缩
		 renderer.setClickEnabled(false);//设置是否可以点击
		 
		 return renderer;
		 }
	 
	 /**
	  * Month layout: X spans 0 to xAxisMax with text labels only at 10, 20 and 30, and the grid,
	  * labels, axes and line are white instead of grey and blue.
	  */
	 public static XYMultipleSeriesRenderer getMonthRenderer(double xAxisMax,double yAxisMax) { 
		 
		 XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		
		 renderer.setLabelsTextSize(30);
		 renderer.setPointSize(4.0f);
		 renderer.setDisplayValues(false);//设置是否显示每个点的值
		 renderer.setXAxisMin(0);// 设置X轴最小值
		
		 renderer.setXAxisMax(xAxisMax);// 设置X轴最大值
		 renderer.addXTextLabel(10, "10");
		 renderer.addXTextLabel(20, "20");
		 renderer.addXTextLabel(30, "30");
		 renderer.setXLabels(0);//这个要设置为0，不然会有默认的数值形成	
		 
		 renderer.setYAxisMin(0);// 设置Y轴最小值
		 renderer.setYAxisMax(yAxisMax);// 设置Y轴最大值
		 renderer.setYLabels(4);
		 renderer.setYLabelsAlign(Paint.Align.RIGHT);
		 renderer.setYLabelsPadding(5);
		 renderer.setYLabelsVerticalPadding(-10);
		 
		 renderer.setShowGrid(true);  //设置是否显示网格
		 renderer.setGridColor(Color.WHITE);
		 
		 renderer.setPanEnabled(false, false);
		 renderer.setApplyBackgroundColor(true);
		 renderer.setBackgroundColor(Color.parseColor("#000000ff"));
		 renderer.setMarginsColor(Color.parseColor("#000000ff"));
		 renderer.setXLabelsColor(Color.WHITE);
		 renderer.setYLabelsColor(0, Color.WHITE);
		 
		 renderer.setMargins(new int[] {CHART_MARGINS_TOP, CHART_MARGINS_LEFT,CHART_MARGINS_BOTTOM,CHART_MARGINS_RIGHT});		 
		 renderer.setAxesColor(Color.WHITE);
		 renderer.setShowLegend(false);//设置不显示据的命名示意
		 // Unlike the week renderer, no fill is drawn below the line.
		 XYSeriesRenderer r = new XYSeriesRenderer();
		 r.setColor(Color.WHITE);
		 r.setPointStyle(PointStyle.CIRCLE);
		 r.setFillPoints(true);
		 r.setDisplayChartValues(false); //是否显示折点上的实际数值
	     r.setChartValuesSpacing(10);
	     r.setChartValuesTextSize(25);
		 r.setLineWidth(5);		 
		 renderer.addSeriesRenderer(r);
		 renderer.setZoomEnabled(false, false);		 
		 renderer.setClickEnabled(false);
		 
		 return renderer;
		 }
	 

}
