// Stand-in for MPAndroidChart (com.github.mikephil.charting, chart library): settings shared by the x and y axes.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {
	public int textColor = Color.BLACK;
	public float textSize = 10f;
	public boolean enabled = true, drawGridLines = true, drawAxisLine = true;
	public float[] gridDash;

	public void setTextColor(int color) {
		textColor = color;
	}

	/**
	 * Kept as given here; the library clamps the size and converts dp to pixels.
	 */
	public void setTextSize(float size) {
		textSize = size;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		gridDash = new float[] { lineLength, spaceLength, phase };
	}
}
