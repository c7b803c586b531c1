/*
 * Status panel inflated from linearlayout_load that switches between a loading spinner, a
 * not-found message with image, a tap-to-reload prompt and hidden. Each show method makes the
 * panel visible and toggles the progress bar, text and image. Only showReloadTextView arms the
 * isreload flag, so a tap on the panel calls OnPOnClickListener once and then stays inert until
 * showReloadTextView runs again.
 */
package com.bridenix.zhaosuliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

public class LayoutLoad extends RelativeLayout{
	
	private OnPOnClickListener opcl;
	private ProgressBar progressbar;
	private TextView textview_reload;
	private ImageView imageview_reload;
	/**
	 * Set by showReloadTextView and cleared by the click handler; showLoading and showNotFound
	 * leave it unchanged, so an untapped reload prompt still fires on a later tap.
	 */
	private boolean isreload;
	
	public void setOnPOnClickListener(OnPOnClickListener opcl){
		this.opcl=opcl;
	}
	
	public LayoutLoad(Context context, AttributeSet attrs) {
		super(context,attrs);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.linearlayout_load, this);
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		textview_reload = (TextView)findViewById(R.id.textview_reload);
		imageview_reload = (ImageView)findViewById(R.id.imageview_reload);
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(opcl!=null&&isreload){
					// Cleared before the callback so further taps while the reload starts do not
					// call it again.
					isreload=false;
					opcl.onPClick();
				}
			}
		});
	}
	
	/**
	 * 显示没找到搜索结果的状态
	 */
	public void showNotFound(String text){
		this.setVisibility(View.VISIBLE);
		imageview_reload.setVisibility(View.VISIBLE);
		textview_reload.setVisibility(View.VISIBLE);
		textview_reload.setText(text);
		progressbar.setVisibility(View.GONE);
	}
	
	/**
	 * 显示正在加载中
	 */
	public void showLoading(){
		this.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		textview_reload.setVisibility(View.GONE);
		// INVISIBLE keeps the image's space reserved in the layout, unlike GONE used for the text.
		imageview_reload.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 显示点击重新加载（用来显示加载失败）
	 */
	public void showReloadTextView(){
		this.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		textview_reload.setVisibility(View.VISIBLE);
		textview_reload.setText(R.string.linearlayout_load_reload);
		imageview_reload.setVisibility(View.INVISIBLE);
		isreload=true;
	}
	
	/**
	 * 直接隐藏
	 */
	public void closeAll(){
		this.setVisibility(View.GONE);
	}
	
	public interface OnPOnClickListener{
		void onPClick();
	}
}
