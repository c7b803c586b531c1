/*
 * Keeps a clear icon in the right compound drawable slot in step with the text and treats a tap-up
 * over that area as clearing the text. Each text change updates the icon, reports the text to the
 * optional TextChangeListener and, while focused, refreshes the optional history popup; a tap
 * anywhere else reports onClick and refreshes the popup too.
 */
package com.bridenix.zhaosuliao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.TitlePopUp;

/**
 * 带删除图标的输入框：有文字时右侧显示删除图标，点击清空
 */
public class EditTextWithDel extends EditText {
	private Drawable imgAble;
	private TextChangeListener tcl;
	private TitlePopUp histroyLayout;

	public interface TextChangeListener {
		public void onTextChange(String text);

		public void onClick();
	}

	public EditTextWithDel(Context context) {
		super(context);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		imgAble = getResources().getDrawable(R.drawable.search_clear_normal);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
				if (tcl != null) {
					tcl.onTextChange(s.toString());
				}
				if (hasFocus()) {
					showHistroy();
				}
			}
		});
		// Called once at construction so text set from XML, which arrives before the watcher
		// exists, still shows the icon.
		setDrawable();
	}

	public void setEvent(TextChangeListener tcl) {
		this.tcl = tcl;
	}

	// 有文字才显示删除图标，保留左侧图标
	private void setDrawable() {
		Drawable[] ds = getCompoundDrawables();
		// The left, top and bottom drawables are read back and passed again, so only the right
		// slot changes.
		setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], length() < 1 ? null : imgAble, ds[3]);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// getTotalPaddingRight includes the right drawable and its padding, so the hit area is
			// that column over the full height.
			if (length() > 0 && event.getX() > getWidth() - getTotalPaddingRight()) {
				// setText fires afterTextChanged, which hides the icon and reports an empty string
				// to the listener.
				setText("");
				// Consuming the up here means a clear tap neither reports onClick nor refreshes
				// the popup.
				return true;
			}
			if (tcl != null) {
				tcl.onClick();
			}
			showHistroy();
		}
		return super.onTouchEvent(event);
	}

	// 旧版页面：点输入框或输入时，有匹配的历史记录就显示下拉框，没有就收起
	public void setHistroyLayout(TitlePopUp histroyLayout) {
		this.histroyLayout = histroyLayout;
	}

	private void showHistroy() {
		if (histroyLayout != null) {
			// The popup shows only when it has entries; an empty one is hidden rather than left
			// open.
			histroyLayout.setVisibility(histroyLayout.getCount() > 0 ? VISIBLE : GONE);
		}
	}
}
