// Stand-in for MPAndroidChart (com.github.mikephil.charting, chart library): the x axis (labels from LineData's x values).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition {
		BOTTOM
	}

	public int spaceBetweenLabels = 4;
	public XAxisPosition position = XAxisPosition.BOTTOM;

	public void setSpaceBetweenLabels(int characters) {
		spaceBetweenLabels = characters;
	}

	public void setPosition(XAxisPosition pos) {
		position = pos;
	}
}
