// Stand-in for MPAndroidChart (com.github.mikephil.charting, chart library): a line chart view that
// keeps its LineData (getData), draws the lines with axis labels, and reports the point tapped.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

/**
 * Unlike MPAndroidChart, only the left y axis is drawn, and the right axis's settings are kept but
 * never read. The legend shows just the first data set and point values are never written. The y
 * labels are always five evenly spaced steps. The drag, scale, pinch-zoom, friction and per-drag
 * highlight setters only store flags, so the chart never pans or zooms.
 */
public class LineChart extends View {
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private LineData data;
	private String description = "", noDataText = "";
	private boolean highlightEnabled = true, touchEnabled = true, dragEnabled, scaleEnabled,
			pinchZoom, highlightPerDrag, drawGridBackground, drawBorders;
	private float dragFriction;
	private int gridBackgroundColor = Color.LTGRAY;
	private OnChartValueSelectedListener listener;
	private Highlight highlighted;
	private float phaseX = 1f;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public LineData getData() {
		return data;
	}

	public void setData(LineData data) {
		this.data = data;
		highlighted = null;
		invalidate();
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setNoDataTextDescription(String text) {
		noDataText = text;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
		invalidate();
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragDecelerationFrictionCoef(float coef) {
		dragFriction = coef;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		highlightPerDrag = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundColor = color;
	}

	public void setDrawBorders(boolean enabled) {
		drawBorders = enabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		listener = l;
	}

	/** Draws the lines from left to right over the given time. */
	public void animateX(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				phaseX = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private int pointCount() {
		return data == null || data.getXVals() == null ? 0 : data.getXVals().size();
	}

	private float left() {
		return axisLeft.enabled ? 48 * density : 8 * density;
	}

	private float bottom() {
		return getHeight() - 40 * density;
	}

	private float xFor(int index) {
		int n = pointCount();
		float w = getWidth() - 8 * density - left();
		return n < 2 ? left() + w / 2 : left() + w * index / (n - 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled || pointCount() == 0) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			int nearest = 0;
			for (int i = 1; i < pointCount(); i++) {
				if (Math.abs(xFor(i) - ev.getX()) < Math.abs(xFor(nearest) - ev.getX())) {
					nearest = i;
				}
			}
			select(nearest);
		}
		return true;
	}

	// Tapping the selected point again clears the selection.
	private void select(int xIndex) {
		Entry entry = null;
		int setIndex = 0;
		for (int s = 0; s < data.getDataSets().size() && entry == null; s++) {
			for (Entry e : data.getDataSets().get(s).getYVals()) {
				if (e.getXIndex() == xIndex) {
					entry = e;
					setIndex = s;
					break;
				}
			}
		}
		if (entry == null || (highlighted != null && highlighted.getXIndex() == xIndex)) {
			highlighted = null;
			if (listener != null) {
				listener.onNothingSelected();
			}
		} else {
			highlighted = new Highlight(xIndex, setIndex);
			if (listener != null) {
				listener.onValueSelected(entry, setIndex, highlighted);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setPathEffect(null);
		paint.setTextSize(12 * density);
		if (pointCount() == 0) {
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			// With no data, the text from setNoDataTextDescription is the only text drawn, while
			// MPAndroidChart shows its own no-data message with this description under it.
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		float top = 16 * density, bottom = bottom(), left = left(), right = getWidth() - 8 * density;
		float min = axisLeft.axisMin, max = axisLeft.axisMax;
		if (Float.isNaN(min) || Float.isNaN(max)) {
			float dMin = Float.MAX_VALUE, dMax = -Float.MAX_VALUE;
			for (LineDataSet set : data.getDataSets()) {
				for (Entry e : set.getYVals()) {
					dMin = Math.min(dMin, e.getVal());
					dMax = Math.max(dMax, e.getVal());
				}
			}
			if (Float.isNaN(min)) {
				min = axisLeft.startAtZero ? Math.min(0, dMin) : dMin;
			}
			if (Float.isNaN(max)) {
				max = dMax;
			}
		}
		if (max <= min) {
			max = min + 1;
		}
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(gridBackgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		// y grid and labels
		paint.setTextSize(axisLeft.textSize * density);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= 4; i++) {
			float y = bottom - (bottom - top) * i / 4;
			if (axisLeft.drawGridLines) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.LTGRAY);
				paint.setStrokeWidth(1);
				paint.setPathEffect(axisLeft.gridDash == null ? null : new DashPathEffect(
						new float[] { axisLeft.gridDash[0], axisLeft.gridDash[1] }, axisLeft.gridDash[2]));
				canvas.drawLine(left, y, right, y, paint);
				paint.setPathEffect(null);
			}
			if (axisLeft.enabled) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(axisLeft.textColor);
				canvas.drawText(String.format("%.1f", min + (max - min) * i / 4), left - 4 * density, y, paint);
			}
		}
		// x labels, skipping labels that would overlap
		List<String> xVals = data.getXVals();
		paint.setTextSize(xAxis.textSize * density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(xAxis.textColor);
		float labelWidth = 0;
		for (String s : xVals) {
			labelWidth = Math.max(labelWidth, paint.measureText(s));
		}
		labelWidth += xAxis.spaceBetweenLabels * paint.measureText("A");
		int step = 1;
		while (xVals.size() > 1 && (xFor(step) - xFor(0)) < labelWidth && step < xVals.size()) {
			step++;
		}
		for (int i = 0; i < xVals.size(); i += step) {
			canvas.drawText(xVals.get(i), xFor(i), bottom + 14 * density, paint);
			if (xAxis.drawGridLines) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(xFor(i), top, xFor(i), bottom, paint);
				paint.setColor(xAxis.textColor);
			}
		}
		if (xAxis.drawAxisLine) {
			canvas.drawLine(left, bottom, right, bottom, paint);
		}
		// lines, up to the animated phase
		for (LineDataSet set : data.getDataSets()) {
			Path path = new Path();
			int drawn = 0;
			for (Entry e : set.getYVals()) {
				if (e.getXIndex() > phaseX * (xVals.size() - 1)) {
					break;
				}
				float x = xFor(e.getXIndex()), y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
				if (drawn++ == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.circleColor);
				canvas.drawCircle(x, y, set.circleSize * density, paint);
				if (set.drawCircleHole) {
					paint.setColor(set.circleColorHole);
					canvas.drawCircle(x, y, set.circleSize * density / 2, paint);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.color);
			paint.setStrokeWidth(set.lineWidth * density);
			canvas.drawPath(path, paint);
			if (highlightEnabled && highlighted != null) {
				paint.setColor(set.highLightColor);
				paint.setStrokeWidth(density);
				canvas.drawLine(xFor(highlighted.getXIndex()), top, xFor(highlighted.getXIndex()), bottom, paint);
			}
		}
		// legend: a short line in the first set's colour, then its label
		if (!data.getDataSets().isEmpty()) {
			LineDataSet first = data.getDataSets().get(0);
			float y = getHeight() - 10 * density;
			paint.setColor(first.color);
			paint.setStrokeWidth(2 * density);
			canvas.drawLine(left, y, left + legend.formSize * density, y, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(legend.textColor);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(first.getLabel(), left + (legend.formSize + 4) * density, y + 4 * density, paint);
		}
		if (description != null && description.length() > 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, right, getHeight() - 4 * density, paint);
		}
	}
}
