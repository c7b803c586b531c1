/*
 * Binds a row of seven tappable areas in the activity's layout and turns taps into position
 * callbacks. Each area has its own text and underline child. The constructor finds the views, sets
 * their labels and attaches click listeners, in that order, because the last two steps use the
 * fields the first one fills. A caller registers a TagChangeListener to learn which area was
 * tapped, and calls setLine to show one underline and hide the other six.
 */
package com.bridenix.zhaosuliao.include;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

public class IncludeAreaBar {
	/**
	 * Containers for the seven areas. Each container is searched for the same child ids, so
	 * identical ids resolve to a different text and line view in each one.
	 */
	private RelativeLayout areaId1,areaId2,areaId3,areaId4,areaId5,areaId6,areaId7;
	private TextView text1,text2,text3,text4,text5,text6,text7;
	private View line1,line2,line3,line4,line5,line6,line7;
	/**
	 * Listener for taps. It may stay null, and then taps are ignored.
	 */
	private TagChangeListener event;
	
	public IncludeAreaBar(Activity context) {
		InitinView(context);
		initData();
		initEvent();
	}
	
	/**
	 * Each text and line view is looked up inside its own container rather than the whole
	 * activity, because all seven containers share the child ids areaId_text and areaId_line. The
	 * activity's content view must already be set, or the container lookups find nothing.
	 */
	private void InitinView(Activity context){
		areaId1 = (RelativeLayout)context.findViewById(R.id.areaId1);
		areaId2 = (RelativeLayout)context.findViewById(R.id.areaId2);
		areaId3 = (RelativeLayout)context.findViewById(R.id.areaId3);
		areaId4 = (RelativeLayout)context.findViewById(R.id.areaId4);
		areaId5 = (RelativeLayout)context.findViewById(R.id.areaId5);
		areaId6 = (RelativeLayout)context.findViewById(R.id.areaId6);
		areaId7 = (RelativeLayout)context.findViewById(R.id.areaId7);
		text1 = (TextView)areaId1.findViewById(R.id.areaId_text);
		text2 = (TextView)areaId2.findViewById(R.id.areaId_text);
		text3 = (TextView)areaId3.findViewById(R.id.areaId_text);
		text4 = (TextView)areaId4.findViewById(R.id.areaId_text);
		text5 = (TextView)areaId5.findViewById(R.id.areaId_text);
		text6 = (TextView)areaId6.findViewById(R.id.areaId_text);
		text7 = (TextView)areaId7.findViewById(R.id.areaId_text);
		line1 = (View)areaId1.findViewById(R.id.areaId_line);
		line2 = (View)areaId2.findViewById(R.id.areaId_line);
		line3 = (View)areaId3.findViewById(R.id.areaId_line);
		line4 = (View)areaId4.findViewById(R.id.areaId_line);
		line5 = (View)areaId5.findViewById(R.id.areaId_line);
		line6 = (View)areaId6.findViewById(R.id.areaId_line);
		line7 = (View)areaId7.findViewById(R.id.areaId_line);
	}
	
	private void initData(){
		text1.setText(R.string.areaid_1);
		text2.setText(R.string.areaid_2);
		text3.setText(R.string.areaid_3);
		text4.setText(R.string.areaid_4);
		text5.setText(R.string.areaid_5);
		text6.setText(R.string.areaid_6);
		text7.setText(R.string.areaid_7);
	}
	
	/**
	 * Each listener reads the event field at tap time, so setEvent takes effect whether it is
	 * called before or after construction. Tap positions are zero-based: the first area reports 0
	 * and the seventh reports 6.
	 */
	private void initEvent(){
		areaId1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onTagChange(0);
				}
			}
		});
		
		areaId2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onTagChange(1);
				}
			}
		});
		
		areaId3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onTagChange(2);
				}
			}
		});
		
		areaId4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onTagChange(3);
				}
			}
		});
		
		areaId5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onTagChange(4);
				}
			}
		});
		
		areaId6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onTagChange(5);
				}
			}
		});
		
		areaId7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onTagChange(6);
				}
			}
		});
	}
	
	/**
	 * Makes exactly one underline visible for a one-based area id, so setLine(3) shows the third
	 * area's line and hides the other six. Tap callbacks report 0 to 6, so tap position p matches
	 * id p + 1 here. Any other value, such as 0 or 8, hits the default and leaves every line as it
	 * was.
	 */
	public void setLine(Integer areaid){
		switch (areaid) {
		case 1:
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
			line7.setVisibility(View.GONE);
			break;
		case 2:
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
			line7.setVisibility(View.GONE);
			break;
		case 3:
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
			line7.setVisibility(View.GONE);
			break;
		case 4:
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.VISIBLE);
			line5.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
			line7.setVisibility(View.GONE);
			break;
		case 5:
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.VISIBLE);
			line6.setVisibility(View.GONE);
			line7.setVisibility(View.GONE);
			break;
		case 6:
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			line6.setVisibility(View.VISIBLE);
			line7.setVisibility(View.GONE);
			break;
		case 7:
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
			line7.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops tap notifications.
	 */
	public void setEvent(TagChangeListener event) {
		this.event = event;
	}

	/**
	 * Receives the zero-based position of the tapped area.
	 */
	public interface TagChangeListener {
		public void onTagChange(int position);
	}
}
