// Stand-in for MPAndroidChart (com.github.mikephil.charting, chart library): a y axis; NaN bounds follow the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
	public float axisMax = Float.NaN, axisMin = Float.NaN;
	public boolean startAtZero = true;

	public void setAxisMaxValue(float max) {
		axisMax = max;
	}

	public void setAxisMinValue(float min) {
		axisMin = min;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}
}
