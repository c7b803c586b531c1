/*
 * A status panel that inflates a progress bar, a reload text and a not-found text into itself, and
 * each show method leaves exactly one of them visible. Callers switch states with the show methods
 * or hide everything with closeAll, and taps on the reload text are forwarded to a registered
 * OnPOnClickListener.
 */
package com.bridenix.zhaosuliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

public class LinearLayoutLoad extends LinearLayout{
	
	private ProgressBar progressbar;
	private TextView textview_reload;
	private TextView textview_notfound;
	
	/**
	 * May be null or set at any time; the click handler reads this field on each tap, so a
	 * listener registered after construction still receives clicks.
	 */
	private OnPOnClickListener opcl;
	public void setOnPOnClickListener(OnPOnClickListener opcl) {
		this.opcl = opcl;
	}

	public interface OnPOnClickListener{
		public void onPClick();
	}
	
	/**
	 * The inflated layout must define the ids progressbar, textview_reload and textview_notfound,
	 * because the fields are looked up right after inflation.
	 */
	public LinearLayoutLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.linearlayout_load, this);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		textview_reload = (TextView) findViewById(R.id.textview_reload);
		textview_notfound = (TextView) findViewById(R.id.textview_notfound);
		textview_reload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(opcl != null){
					opcl.onPClick();
				}
			}
		});
	}
	
	public void showNotFound(){
		setVisibility(View.VISIBLE);
		textview_notfound.setVisibility(View.VISIBLE);
		textview_reload.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
	}
	public void showLoading(){
		setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		textview_reload.setVisibility(View.GONE);
		textview_notfound.setVisibility(View.GONE);
	}
	public void showReloadTextView(){
		setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		textview_reload.setVisibility(View.VISIBLE);
		textview_notfound.setVisibility(View.GONE);
	}
	public void closeAll(){
		setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		textview_reload.setVisibility(View.GONE);
		textview_notfound.setVisibility(View.GONE);
	}

}
