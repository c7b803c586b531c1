/*
 * Wires the shared title bar in an activity's layout: it sets the title, back and home labels and
 * gives the back and home views default actions. A registered BackListener replaces both defaults.
 * Without a listener, back finishes the activity and home returns to MainActivity.
 */
package com.bridenix.zhaosuliao.include;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.MainActivity;

/**
 * type title_bar
 * 
 */
public class IncludeTitleBar {

	public Activity mcontext;
	private TextView go_back, go_home;
	private ImageView go_line;

	private BackListener event = null;

	public IncludeTitleBar(Activity context, String text, boolean isgone, String back, String home) {
		this.mcontext = context;

		View include_titlebar = (View) context.findViewById(R.id.include_titlebar);
		go_back = (TextView) include_titlebar.findViewById(R.id.go_back);
		go_line = (ImageView) include_titlebar.findViewById(R.id.go_line);
		go_home = (TextView) include_titlebar.findViewById(R.id.go_home);
		TextView title = (TextView) include_titlebar.findViewById(R.id.title);
		
		title.setText(text);
		go_back.setText(back);
		go_home.setText(home);

		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onBack();
				} else {
					mcontext.finish();
				}
			}
		});

		// When isgone is true, the home view and the divider image beside it are both hidden.
		if (isgone) {
			go_home.setVisibility(View.GONE);
			go_line.setVisibility(View.GONE);
		}

		go_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onHome();
				} else {
					Intent i = new Intent(mcontext, MainActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity
					// in the task instead of stacking another copy on top.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mcontext.startActivity(i);
				}
			}
		});
	}
	
	/**
	 * Sends a hardware back press through the same listener-or-finish logic as tapping the back
	 * view.
	 */
	public void backKeyClick(){
		go_back.performClick();
	}

	public void setBackText(String text) {
		go_back.setText(text);
	}
	
	public void setHomeText(String text) {
		go_home.setText(text);
	}
	
	/**
	 * Takes a View visibility constant and applies it to both the home view and its divider, so
	 * the two stay in step.
	 */
	public void setHomeVisiable(int visibility){
		go_home.setVisibility(visibility);
		go_line.setVisibility(visibility);
	}
	
	public void setEvent(BackListener event) {
		this.event = event;
	}

	public interface BackListener {
		public void onBack();

		public void onHome();
	}
}
