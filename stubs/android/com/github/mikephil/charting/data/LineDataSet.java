// Stand-in for MPAndroidChart (com.github.mikephil.charting, chart library): one line: its points, label and drawing style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
	private final List<Entry> yVals;
	private final String label;
	public float lineWidth = 1f, circleSize = 3f, valueTextSize = 10f;
	public int color = Color.BLUE, circleColor = Color.BLUE, circleColorHole = Color.WHITE,
			highLightColor = Color.RED;
	/**
	 * drawValues and valueTextSize are stored, but LineChart never writes point values, unlike
	 * MPAndroidChart, which draws each point's value when drawValues is on.
	 */
	public boolean drawCircleHole = true, drawValues = true;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setDrawCircleHole(boolean enabled) {
		drawCircleHole = enabled;
	}

	public void setCircleColorHole(int color) {
		circleColorHole = color;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}
}
