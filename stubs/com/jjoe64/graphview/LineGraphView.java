// Part of the small replacement for graphview 3.x (see GraphView): draws each series as a line
// through its points.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

public class LineGraphView extends GraphView {

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	/**
	 * Only the line is drawn; graphview 3.x can also fill below it.
	 */
	@Override
	protected void drawSeries(Canvas canvas, float[] points, GraphViewSeriesStyle style) {
		linePaint.setColor(style.color);
		linePaint.setStrokeWidth(style.thickness * getResources().getDisplayMetrics().density);
		for (int i = 2; i < points.length; i += 2)
			canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], linePaint);
	}
}
