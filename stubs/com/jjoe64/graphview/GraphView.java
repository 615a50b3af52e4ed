// A small working replacement for the 3.x API of com.jjoe64:graphview, which is served only as
// 4.x with another API. Own code, written from AdvancedMultipleSeriesGraph's calls: it draws the
// title, each series over the viewport, and the legend; when scalable, a pinch changes the
// viewport's size.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends View; graphview 3.x's GraphView is a LinearLayout holding its content view.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		final double valueX;
		final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	public enum LegendAlign {
		TOP, MIDDLE, BOTTOM
	}

	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean showLegend;
	private LegendAlign legendAlign = LegendAlign.MIDDLE;
	private float legendWidth = 120;
	private double viewportStart;
	private double viewportSize;
	private ScaleGestureDetector scaleDetector;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	/** Draws one series, given as x, y pairs in pixels. */
	protected abstract void drawSeries(Canvas canvas, float[] points, GraphViewSeriesStyle style);

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setLegendAlign(LegendAlign legendAlign) {
		this.legendAlign = legendAlign;
	}

	/** The legend's width in dp. */
	public void setLegendWidth(float legendWidth) {
		this.legendWidth = legendWidth;
	}

	public void setViewPort(double start, double size) {
		viewportStart = start;
		viewportSize = size;
	}

	public void setScalable(boolean scalable) {
		scaleDetector = !scalable ? null : new ScaleGestureDetector(getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Only the size changes, so the left edge stays put; graphview 3.x keeps
						// the viewport's centre and limits it to the data.
						viewportSize /= detector.getScaleFactor();
						invalidate();
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scaleDetector != null ? scaleDetector.onTouchEvent(event) : super.onTouchEvent(event);
	}

	/**
	 * No grid or axis labels are drawn, unlike graphview 3.x.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float textSize = 14 * density;
		float left = textSize, top = 2 * textSize, right = getWidth() - textSize, bottom = getHeight() - textSize;
		paint.setTextSize(textSize);
		paint.setColor(Color.LTGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, getWidth() / 2f, textSize, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// The y axis spans the values of all series.
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series)
			for (GraphViewData d : s.values) {
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		if (maxY <= minY)
			maxY = minY + 1;

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (GraphViewSeries s : series) {
			float[] points = new float[2 * s.values.length];
			for (int i = 0; i < s.values.length; i++) {
				// x is scaled only by viewportSize, which stays 0 until setViewPort; graphview 3.x
				// spans all data when the size is 0.
				points[2 * i] = (float) (left + (s.values[i].valueX - viewportStart) / viewportSize * (right - left));
				points[2 * i + 1] = (float) (bottom - (s.values[i].valueY - minY) / (maxY - minY) * (bottom - top));
			}
			drawSeries(canvas, points, s.style);
		}
		canvas.restore();

		if (!showLegend)
			return;
		float rowHeight = 1.5f * textSize;
		float height = rowHeight * series.size() + textSize / 2;
		float legendTop = legendAlign == LegendAlign.TOP ? top
				: legendAlign == LegendAlign.MIDDLE ? (top + bottom - height) / 2 : bottom - height;
		float legendLeft = right - legendWidth * density;
		paint.setColor(Color.argb(180, 60, 60, 60));
		canvas.drawRect(legendLeft, legendTop, right, legendTop + height, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < series.size(); i++) {
			GraphViewSeries s = series.get(i);
			float y = legendTop + rowHeight * (i + 1);
			paint.setColor(s.style.color);
			canvas.drawRect(legendLeft + textSize / 2, y - textSize, legendLeft + 1.5f * textSize, y, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(s.description, legendLeft + 2 * textSize, y, paint);
		}
	}
}
