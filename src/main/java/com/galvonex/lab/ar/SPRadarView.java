/*
 * Draws a radar made of three filled and stroked concentric rings, a 60° fan pointing up, a north
 * label and a set of points. onSizeChanged works out the centre, the ring radii and the fan bounds
 * from the view size, and it must run before onDraw. setPoints supplies point positions, measured
 * from the top-left of the inset ring rectangle, and resets the highlight flags; setHighlighted
 * then marks indices as focused. Each point is coloured in layers: focused or normal, then in-fan,
 * then special.
 */
package com.galvonex.lab.ar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CoordinateUtils;

public class SPRadarView extends View {
	
	private static final float edgeInset = CoordinateUtils.dpToPx(10.0f);
	/**
	 * Baseline y of the north label, 1 dp less than the ring inset.
	 */
	private static final float labelOffset = edgeInset - CoordinateUtils.dpToPx(1.0f);
	private static final float labelGap = CoordinateUtils.dpToPx(4.0f);
	private static final float strokeWidth = CoordinateUtils.dpToPx(2.7f);
	private static final float pointRadius = CoordinateUtils.dpToPx(2.7f);
	
	private int viewWidth;
	private int viewHeight;
	private int centerX;
	private int centerY;
	private float rectInset;
	private float outerRadius;
	private float middleRadius;
	private float innerRadius;
	private int outerCircleColor;
	private int middleCircleColor;
	private int innerCircleColor;
	private int outerStrokeColor;
	private int middleStrokeColor;
	private int innerStrokeColor;
	private int fanColor;
	private int focusedPointColor;
	private int normalPointColor;
	private int fanPointColor;
	private int specialPointColor;
	private int fanAngle;
	private int fanStartAngle;
	private RectF fanBounds;
	private Paint strokePaint = new Paint();
	private Paint fanPaint = new Paint();
	private Paint labelPaint = new Paint();

	private Point[] points;
	private int[] highlightedIndices = null;
	/**
	 * Runs parallel to points; true marks a focused point.
	 */
	private boolean[] highlightFlags;
	private boolean fanHighlightEnabled;
	/**
	 * -1 means unset, and onDraw replaces it with 0.
	 */
	private float heading = -1;
	/**
	 * Index of the point drawn in the special colour, or -1 for none.
	 */
	private int specialIndex = -1;
	
	static {
		SPRadarView.class.getSimpleName();
	}

	public SPRadarView(Context context) {
		super(context);
		this.loadStyle(context);
	}

	public SPRadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadStyle(context);
	}

	public SPRadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.loadStyle(context);
	}

	private void loadStyle(Context context) {
		Resources resources = context.getResources();
		this.fanAngle = 60;
		// drawArc measures clockwise from 3 o'clock, so a start of 270 - 30 = 240 centres the 60°
		// sweep straight up.
		this.fanStartAngle = 270 - this.fanAngle / 2;
		// Colours are looked up by resource name at run time; a name that doesn't resolve gives id
		// 0, and getColor then throws.
		this.outerCircleColor = resources.getColor(resources.getIdentifier("srch_radar_circle1_color", "color", null));
		this.middleCircleColor = resources.getColor(resources.getIdentifier("srch_radar_circle2_color", "color", null));
		this.innerCircleColor = resources.getColor(resources.getIdentifier("srch_radar_circle3_color", "color", null));
		this.outerStrokeColor = resources.getColor(resources.getIdentifier("srch_radar_stroke1_color", "color", null));
		this.middleStrokeColor = resources.getColor(resources.getIdentifier("srch_radar_stroke2_color", "color", null));
		this.innerStrokeColor = resources.getColor(resources.getIdentifier("srch_radar_stroke3_color", "color", null));
		this.fanColor = resources.getColor(resources.getIdentifier("srch_radar_fan_color", "color", null));
		this.focusedPointColor = resources.getColor(resources.getIdentifier("srch_radar_point_focused_color", "color", null));
		this.normalPointColor = resources.getColor(resources.getIdentifier("srch_radar_point_normal_color", "color", null));
		this.fanPointColor = resources.getColor(resources.getIdentifier("srch_radar_point_in_fan_color", "color", null));
		this.specialPointColor = resources.getColor(resources.getIdentifier("srch_radar_point_special_color", "color", null));
		// A fully transparent in-fan colour turns off that layer and skips its angle check.
		this.fanHighlightEnabled = this.fanPointColor != Color.TRANSPARENT;
		
		this.strokePaint.setColor(outerStrokeColor);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setStrokeWidth(strokeWidth);
		
		this.fanPaint.setColor(this.fanColor);
		this.fanPaint.setAntiAlias(true);
		
		this.labelPaint.setColor(resources.getColor(resources.getIdentifier("srch_radar_text_color", "color", null)));
		this.labelPaint.setAntiAlias(true);
		this.labelPaint.setStrokeWidth(4f);
		this.labelPaint.setTextSize(CoordinateUtils.dpToPx(10.4f));
		this.labelPaint.setTextAlign(Paint.Align.CENTER);
		this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		this.labelPaint.setFakeBoldText(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		
		Paint fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		
		// Draw circles
		fillPaint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerRadius, fillPaint);
		fillPaint.setColor(middleCircleColor);
		canvas.drawCircle(centerX, centerY, middleRadius, fillPaint);
		fillPaint.setColor(innerCircleColor);
		canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);
		
		strokePaint.setColor(outerStrokeColor);
		canvas.drawCircle(centerX, centerY, outerRadius, strokePaint);
		strokePaint.setColor(middleStrokeColor);
		canvas.drawCircle(centerX, centerY, middleRadius, strokePaint);
		strokePaint.setColor(innerStrokeColor);
		canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
		canvas.drawArc(fanBounds, fanStartAngle, fanAngle, true, fanPaint);
		
		// Once heading is 0 the first test below always holds, so points are drawn whenever points
		// is set.
		if (this.heading == -1) this.heading = 0;
		if (this.heading != -1 && this.points != null) {
			// Turns the whole radar by the negative heading, so the north label and the points
			// move against it while the fan, already drawn, still points up.
			canvas.rotate(-this.heading, centerX, centerY);
			canvas.save();
			
			canvas.translate(centerX, labelOffset);
			// Rotating back by the heading around a spot just above the baseline keeps the N
			// upright.
			canvas.rotate(this.heading, 0, -labelGap);
			canvas.drawText("N", 0, 0, labelPaint);
			canvas.restore();

			// Points are given in the inset rectangle's frame, so the origin moves to that
			// rectangle's corner.
			canvas.translate(rectInset, rectInset);
			int count = this.points.length;
			for (int i = 0; i < count; i++) {
				if (this.highlightFlags[i]) {
					Point point = this.points[i];
					fillPaint.setColor(this.focusedPointColor);
					canvas.drawCircle(point.x, point.y, pointRadius, fillPaint);
				} else {
					Point point = this.points[i];
					fillPaint.setColor(this.normalPointColor);
					canvas.drawCircle(point.x, point.y, pointRadius, fillPaint);
				}
				
				// Each point is painted in layers: the base colour, then the fan colour, then the
				// special colour, each covering the last.
				if (this.fanHighlightEnabled && i != this.specialIndex) {
					float halfAngle = this.fanAngle / 2;
					// The point's bearing, clockwise from north, about the radar centre.
					float pointAngle = (float) ((Math.toDegrees(Math.atan2(this.points[i].x - (centerX - rectInset), (centerY - rectInset) - this.points[i].y)) + 360) % 360);
					// Example: a point right of centre has pointAngle 90, and with heading 75 the
					// difference is 15, inside the 30° half-angle. With heading 350 and a point at
					// bearing 10, the difference of 340 is at least 330, so the wrap-around test
					// catches it.
					float diffAngle = Math.abs(this.heading - pointAngle);
					if (diffAngle <= halfAngle || diffAngle >= 360 - halfAngle) {
						Point point = this.points[i];
						fillPaint.setColor(this.fanPointColor);
						canvas.drawCircle(point.x, point.y, pointRadius, fillPaint);
					}
				}
				
				// Drawn last, so the special colour covers any earlier layer; the fan layer has
				// already been skipped for this index.
				if (this.specialIndex != -1 && i == this.specialIndex) {
					Point point = this.points[i];
					fillPaint.setColor(this.specialPointColor);
					canvas.drawCircle(point.x, point.y, pointRadius, fillPaint);
				}
			}
		}
		
		canvas.restore();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		this.viewWidth = w;
		this.viewHeight = h;
		this.centerX = w / 2;
		this.centerY = h / 2;
		// Half the stroke width is added so the outer ring's stroke stays inside the inset.
		this.rectInset = edgeInset + strokeWidth / 2.0f;
		// Radii come from the width alone; a 200 px width with an 11.35 px inset gives rings of
		// 88.65, 59.1 and 29.55 px.
		this.outerRadius = this.centerX - this.rectInset;
		this.middleRadius = this.outerRadius * 2 / 3;
		this.innerRadius = this.outerRadius / 3;
		// The fan's oval spans the inset rectangle, so it matches the outer ring when the view is
		// square.
		this.fanBounds = new RectF(this.rectInset, this.rectInset, this.viewWidth - this.rectInset, this.viewHeight - this.rectInset);
	}
	
	public void setPoints(Point[] points) {
		this.points = points;
		// Gives a fresh all-false flag array; clearing highlightedIndices stops setHighlighted
		// from resetting indices that belonged to the old array.
		this.highlightFlags = points == null ? null : new boolean[this.points.length];
		this.highlightedIndices = null;
	}
	
	public void setHighlighted(int[] indices) {
		// Clears the previous marks first, so only the latest indices stay focused.
		if (this.highlightedIndices != null) {
			for (int index : this.highlightedIndices) {
				this.highlightFlags[index] = false;
			}
		}
		
		this.highlightedIndices = indices;
		// indices must be non-null and each index must be in range of the points from setPoints,
		// or this throws.
		for (int index : indices) {
			this.highlightFlags[index] = true;
		}
	}
}
