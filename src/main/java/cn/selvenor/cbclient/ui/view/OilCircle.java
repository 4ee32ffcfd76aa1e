/*
 * Draws a gauge of three arcs for maximum, average and minimum values, laid over a background arc
 * on one shared oval, with labels at the two ends of the arc. All sizes come from the static
 * screen width in MainFragmentActivity: it sets the stroke width and radius in the constructor and
 * positions on every draw and measure, so it must be set before the view is built. Each value is
 * scaled against 40 onto a 270 degree sweep. Setters only store values, so changes show on the
 * next draw.
 */
package cn.selvenor.cbclient.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;

public class OilCircle extends View{
	private int bgColor;
	private int  maxColor ;
	private int avgColor;
	private int minColor;
	/**
	 * 圆弧的角度
	 */
	private int circleAngle ;
	/**
	 * 圆弧的宽度
	 */
	private int lineWidth;
	/**
	 * 圆弧的半径
	 */
	private int circleRadius ;
	/**
	 * 实例化画笔
	 */
	private Paint []paint= new Paint[6];
	/**
	 * Ceiling of the scale: any value at or above 40 fills the whole arc. It also divides the
	 * screen width to give the stroke, so 720 px gives 18 px.
	 */
	private final int MAX_OIL=40;
	private float maxOil;
	private float minOil;
	private float avgOil;
	public OilCircle(Context context) {
		this(context,null);
	}
	public OilCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public OilCircle(Context context, AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);
		
		// Index 0 draws the background arc, 1 to 3 the max, average and min arcs, and 4 and 5 the
		// two end labels.
		for(int i=0;i<paint.length;i++)
		{
			paint[i]=new Paint();
		}
		TypedArray mTypedArray =context.obtainStyledAttributes(attrs, R.styleable.OilCircle);
		bgColor = mTypedArray.getColor(R.styleable.OilCircle_bgColor, Color.GRAY);
		maxColor = mTypedArray.getColor(R.styleable.OilCircle_maxColor, Color.RED);
		avgColor = mTypedArray.getColor(R.styleable.OilCircle_avgColor, Color.YELLOW);
		minColor = mTypedArray.getColor(R.styleable.OilCircle_minColor, Color.GREEN);
		circleAngle=mTypedArray.getInt(R.styleable.OilCircle_circleAngle, 270);
		lineWidth =(int) (MainFragmentActivity.screenWidth*1f/MAX_OIL);
		// Narrow screens get two fifths of the width as radius (400 px gives 160). Wider ones get
		// a third (720 gives 240), minus 20 when the device model or name contains MX.
		if (MainFragmentActivity.screenWidth<480)
			circleRadius =(int) (MainFragmentActivity.screenWidth*2f/5);
		else
		{
			if(Build.MODEL.toUpperCase().contains("MX")||Build.DEVICE.toUpperCase().contains("MX"))
				circleRadius =(int) (MainFragmentActivity.screenWidth*1f/3-20);
			else
				circleRadius =(int) (MainFragmentActivity.screenWidth*1f/3);
				
		}
		mTypedArray.recycle();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
    
//		画弧形的背景
		paint[0].setColor(bgColor);
		// The background always sweeps the full 270 degrees from 135, i.e. clockwise from lower
		// left over the top to lower right, leaving the gap at the bottom.
		paint[0].setStyle(Style.STROKE);
		paint[0].setStrokeWidth(lineWidth);
		paint[0].setAntiAlias(true);//防止边缘的锯齿
		paint[0].setStrokeCap(Cap.ROUND);//圆角弧度
		// Spans the radius either side of the horizontal centre and runs from y=20 to y=2r. With
		// r=240 on a 720 px screen it is (120,20)-(600,480), 20 px shorter than it is wide.
		RectF oval0 =new RectF(MainFragmentActivity.screenWidth/2f-circleRadius,20, MainFragmentActivity.screenWidth/2f+circleRadius, 2*circleRadius);
		//oval :指定圆弧的外轮廓矩形区域。
		//startAngle: 圆弧起始角度，单位为度。在右侧中间位置,顺时针增加。
		//sweepAngle: 圆弧扫过的角度，顺时针方向，单位为度。
		//useCenter: 如果为True时，在绘制圆弧时将圆心包括在内，通常用来绘制扇形。
		canvas.drawArc(oval0, 45+90, 270, false, paint[0]);
		
//		画最外围的圆弧
		paint[1].setColor(maxColor);
		paint[1].setStyle(Style.STROKE);
		paint[1].setStrokeWidth(lineWidth);
		paint[1].setAntiAlias(true);
		paint[1].setStrokeCap(Cap.ROUND);//圆角弧度
		// Sweep is maxOil/40 of 270 degrees, capped at 270; maxOil 10 gives 67.5 degrees.
		RectF oval =new RectF(MainFragmentActivity.screenWidth/2f-circleRadius,20, MainFragmentActivity.screenWidth/2f+circleRadius, 2*circleRadius);
		//startAngle: 圆弧起始角度，单位为度。
		//sweepAngle: 圆弧扫过的角度，顺时针方向，单位为度。
		//useCenter: 如果为True时，在绘制圆弧时将圆心包括在内，通常用来绘制扇形。
		canvas.drawArc(oval, 45+90, maxOil >=MAX_OIL?270:maxOil/MAX_OIL*270, false, paint[1]);
		
		//画外围的第二圆弧
		paint[2].setColor(avgColor);
		// Drawn after the max arc on the same oval, so the max arc stays visible only beyond where
		// this one ends. The min arc, drawn last, covers both.
		paint[2].setStyle(Style.STROKE);
		paint[2].setStrokeWidth(lineWidth);
		paint[2].setAntiAlias(true);
		paint[2].setStrokeCap(Cap.ROUND);//圆角弧度
		RectF oval2 =new RectF(MainFragmentActivity.screenWidth/2f-circleRadius,20, MainFragmentActivity.screenWidth/2f+circleRadius, 2*circleRadius);
		//startAngle: 圆弧起始角度，单位为度。
		//sweepAngle: 圆弧扫过的角度，顺时针方向，单位为度。
		//useCenter: 如果为True时，在绘制圆弧时将圆心包括在内，通常用来绘制扇形。
		canvas.drawArc(oval2, 45+90, avgOil >=MAX_OIL?270:avgOil/MAX_OIL*270, false, paint[2]);
		
		//画外围的第三圆弧
				paint[3].setColor(minColor);
				paint[3].setStyle(Style.STROKE);
				paint[3].setStrokeWidth(lineWidth);
				paint[3].setAntiAlias(true);
				paint[3].setStrokeCap(Cap.ROUND);//圆角弧度
				RectF oval3 =new RectF(MainFragmentActivity.screenWidth/2f-circleRadius,20, MainFragmentActivity.screenWidth/2f+circleRadius, 2*circleRadius);
				//startAngle: 圆弧起始角度，单位为度。
				//sweepAngle: 圆弧扫过的角度，顺时针方向，单位为度。
				//useCenter: 如果为True时，在绘制圆弧时将圆心包括在内，通常用来绘制扇形。
				canvas.drawArc(oval3, 45+90, minOil >=MAX_OIL?270:minOil/MAX_OIL*270, false, paint[3]);
				
//				在弧线左侧绘文字
		paint[4].setColor(bgColor);
		if (MainFragmentActivity.screenWidth<480)
			paint[4].setTextSize(20);
		else
			paint[4].setTextSize(40);
		paint[4].setAntiAlias(true);
		// Puts "0" near the lower-left end of the arc: x is the centre minus r·sin45 plus the
		// width of "0 ", and y is 20 + r(1 + sin45), about 430 for r=240.
		canvas.drawText("0", (float) ( MainFragmentActivity.screenWidth/2f-circleRadius*Math.sin(Math.toRadians(45))+paint[4].measureText("0 ")),(float) ( 20+circleRadius*(1+Math.sin(Math.toRadians(45)))), paint[4]);
		
//		在弧线右侧绘文字
		paint[5].setColor(bgColor);
		if (MainFragmentActivity.screenWidth<480)
			paint[5].setTextSize(20);
		else
			paint[5].setTextSize(40);
		paint[5].setAntiAlias(true);
		// Mirrors the left label about the centre and pulls the text left by the measured width of
		// "15+ " so it ends inside the lower-right end.
		canvas.drawText(MAX_OIL+"+", (float) ( MainFragmentActivity.screenWidth/2f+circleRadius*Math.sin(Math.toRadians(45))-paint[5].measureText("15+ ")),(float) ( 20+circleRadius*(1+Math.sin(Math.toRadians(45)))), paint[5]);
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs. Width is always the screen width and height is 2r+30, e.g.
		// 510 px for r=240.
		setMeasuredDimension((int)MainFragmentActivity.screenWidth, circleRadius*2+30 );
	}
	public float getMaxOil() {
		return maxOil;
	}
	public void setMaxOil(float maxOil) {
		this.maxOil = maxOil;
	}
	public float getMinOil() {
		return minOil;
	}
	public void setMinOil(float minOil) {
		this.minOil = minOil;
	}
	public float getAvgOil() {
		return avgOil;
	}
	public void setAvgOil(float avgOil) {
		this.avgOil = avgOil;
	}
	public int getLineWidth() {
		return lineWidth;
	}
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	public int getCircleRadius() {
		return circleRadius;
	}
	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
	}
	public int getCircleAngle() {
		return circleAngle;
	}
	public void setCircleAngle(int circleAngle) {
		this.circleAngle = circleAngle;
	}
	public Paint[] getPaint() {
		return paint;
	}
	public void setPaint(Paint[] paint) {
		// onDraw indexes 0 to 5, so a replacement array needs at least six paints.
		this.paint = paint;
	}
	public int getMinColor() {
		return minColor;
	}
	public void setMinColor(int minColor) {
		this.minColor = minColor;
	}
	public int getAvgColor() {
		return avgColor;
	}
	public void setAvgColor(int avgColor) {
		this.avgColor = avgColor;
	}
	public int getMaxColor() {
		return maxColor;
	}
	public void setMaxColor(int maxColor) {
		this.maxColor = maxColor;
	}
	public int getBgColor() {
		return bgColor;
	}
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
}
