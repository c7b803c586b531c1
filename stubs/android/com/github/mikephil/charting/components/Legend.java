// Stand-in for MPAndroidChart (com.github.mikephil.charting, chart library): the legend (line label and colour).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
	public enum LegendForm {
		LINE
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	public LegendForm form = LegendForm.LINE;
	public LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	public float formSize = 8f;
	public int textColor = Color.BLACK;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}
}
