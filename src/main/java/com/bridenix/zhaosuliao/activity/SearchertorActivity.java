/*
 * Lets the user type a keyword, choose one of two search kinds from a popup, and return the
 * keyword to the caller as the activity result. Typing filters the suggestion list through
 * SearchAutoAdapter. Tapping a row fills the box, while taps that reach this activity's own
 * onClick return the suggestion at once. whichselected indexes both conditon and conditonValue, so
 * a search returns result code 1 or 2, while cancel and back return RESULT_OK. Keywords submitted
 * from the keyboard are kept as one comma-joined string in the search_history preferences.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.MainActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.adapter.SearchAutoAdapter;
import com.bridenix.zhaosuliao.activity.domain.SearchAutoData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 搜索界面
 * 
 * 
 */
public class SearchertorActivity extends Activity implements View.OnClickListener {

	private TextView searchtor_text;//搜索筛选
	private TextView searchtor_cancel;//取消
	private TextView cleansearchhistory;//清除历史记录
	private EditText searchtor_edit;//搜索框

	private PopUpWin Popup;

	private ListView mAutoListView;
	private SearchAutoAdapter mSearchAutoAdapter;
	Intent in;

	/**
	 * Parallel arrays: index 0 is spot search with code 1, index 1 is purchase search with code 2;
	 * whichselected starts at 0, so the default result code is 1.
	 */
	private String[] conditon = { "现货搜索", "采购搜索" };
	private int[] conditonValue = { 1, 2 };
	private int whichselected = 0;

	/**
	 * Used both as the preferences file name and as the key of the single string stored in it.
	 */
	public static final String SEARCH_HISTORY = "search_history";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchertoractivity);
		initView();
		initEvent();
	}
	@Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    protected void onPause(){
        super.onPause();
        StatService.onPause(this);
    }
	/**
	 * 初始化数据
	 */
	private void initView() {

		searchtor_text = (TextView) findViewById(R.id.searchtor_text);
		searchtor_cancel = (TextView) findViewById(R.id.searchtor_cancel);
		cleansearchhistory = (TextView) findViewById(R.id.cleansearchhistory);
		searchtor_edit = (EditText) findViewById(R.id.searchtor_edit);
		Popup = new PopUpWin(this, R.layout.popupsearchtor);
		// Passing this activity as the third argument lets its onClick receive taps from the
		// adapter's rows, which carry their SearchAutoData in the view tag.
		mSearchAutoAdapter = new SearchAutoAdapter(this, -1, this);
		mAutoListView = (ListView) findViewById(R.id.auto_listview);
		mAutoListView.setAdapter(mSearchAutoAdapter);

	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// 取消
		searchtor_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// RESULT_OK (-1) differs from the keyword codes 1 and 2, so the caller can tell a
				// cancel from a search.
				SearchertorActivity.this.setResult(RESULT_OK);
				SearchertorActivity.this.finish();

			}
		});
		// 现货搜索，采购搜索
		searchtor_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Popup.show2(v);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set first
				// or the arrow would have zero size; the up arrow stays until a choice or a
				// dismissal swaps it back.
				Drawable nav_up = getResources().getDrawable(R.drawable.tipdp);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				searchtor_text.setCompoundDrawables(null, null, nav_up, null);
			}
		});
		Popup.setItemOnClickListener(new PopUpWin.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int positon) {
				// The popup position, 0 or 1, is the index used for the label here and for the
				// result code when the search is submitted.
				whichselected = positon;
				searchtor_text.setText(conditon[positon]);
				Drawable nav_down = getResources().getDrawable(R.drawable.tipd);
				nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
						nav_down.getMinimumHeight());
				searchtor_text.setCompoundDrawables(null, null, nav_down, null);
			}
		});
		Popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable nav_down = getResources().getDrawable(R.drawable.tipd);
				nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
						nav_down.getMinimumHeight());
				searchtor_text.setCompoundDrawables(null, null, nav_down, null);
			}
		});
		// 设置软键盘创建时候的监听器
		searchtor_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// 3 为软键盘的搜索键
				if (actionId == 3) {
					// Both branches save history, put the untrimmed text under "keyword", hide the
					// keyboard and finish; they differ only in the result code, 1 or 2.
					if (conditonValue[whichselected] == 1) {
						saveSearchHistory();
						// 隐藏软键盘
						in = new Intent(SearchertorActivity.this,
								MainActivity.class);
						in.putExtra("keyword", v.getText().toString());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						SearchertorActivity.this.setResult(1, in);
						SearchertorActivity.this.finish();

					} else {
						saveSearchHistory();
						// 隐藏软键盘
						in = new Intent(SearchertorActivity.this,
								MainActivity.class);
						in.putExtra("keyword", v.getText().toString());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						SearchertorActivity.this.setResult(2, in);
						SearchertorActivity.this.finish();

					}
				}

				return false;
			}
		});

		// 设置edittext修改时候的监听器
		searchtor_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Also runs after the setText done when a suggestion row is tapped, so the list is
				// always filtered by the current box content.
				mSearchAutoAdapter.performFiltering(s);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchAutoData data = (SearchAutoData) mSearchAutoAdapter
						.getItem(position);
				// The suggestion is placed in the box rather than submitted, so it can still be
				// edited; setSelection puts the cursor after it.
				searchtor_edit.setText(data.getContent());
				searchtor_edit.setSelection(data.getContent().length());
				searchtor_edit.setFocusable(true);
			}

		});
		cleansearchhistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanSearchHistory();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The tag must hold the row's SearchAutoData; this path returns the suggestion directly
		// and does not call saveSearchHistory.
		SearchAutoData data = (SearchAutoData) v.getTag();
		if (conditonValue[whichselected] == 1) {
			// 隐藏软键盘
			in = new Intent(SearchertorActivity.this, MainActivity.class);
			in.putExtra("keyword", data.getContent());
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			SearchertorActivity.this.setResult(1, in);
			SearchertorActivity.this.finish();

		} else {
			// 隐藏软键盘
			in = new Intent(SearchertorActivity.this, MainActivity.class);
			in.putExtra("keyword", data.getContent());
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			SearchertorActivity.this.setResult(2, in);
			SearchertorActivity.this.finish();
		}
	}

	private void saveSearchHistory() {

		// Only the trimmed text is stored, and blank input stores nothing.
		String text = searchtor_edit.getText().toString().trim();

		if (text.length() < 1) {
			return;
		}

		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);

		String history = sp.getString(SEARCH_HISTORY, "");

		// String.split drops trailing empty strings, so the stored "a,b," becomes ["a","b"].
		// Saving "b" removes it from index 1 and reinserts it at 0, giving "b,a,", so a repeated
		// keyword moves to the front instead of appearing twice.
		String[] tmpHistory = history.split(",");

		ArrayList<String> historyList = new ArrayList<String>(
				Arrays.asList(tmpHistory));

		if (historyList.size() > 0) {

			int i = 0;
			for (i = 0; i < historyList.size(); i++) {
				if (text.equals(historyList.get(i))) {
					historyList.remove(i);
					break;
				}
			}

			historyList.add(0, text);
		}

		if (historyList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < historyList.size(); i++) {
				sb.append(historyList.get(i) + ",");
			}
			sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
		} else {
			sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
		}
	}

	private void cleanSearchHistory() {

		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(SEARCH_HISTORY);
		editor.commit();
		// A fresh adapter replaces the old one so the list is rebuilt once the stored value has
		// been removed.
		mSearchAutoAdapter = new SearchAutoAdapter(this, -1, this);
		mAutoListView.setAdapter(mSearchAutoAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back gives the same RESULT_OK as the cancel button and consumes the key; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SearchertorActivity.this.setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
