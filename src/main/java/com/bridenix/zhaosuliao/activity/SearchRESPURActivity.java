/*
 * A two-page search screen for spot listings and purchase requests. Typing into the search field
 * fetches autocomplete suggestions on a background thread. The results come back through a Handler
 * to the history and suggestion view. Submitting, by the keyboard's search key or by tapping a
 * suggestion, saves the term to history, hides the suggestions and keyboard, and calls
 * searchByKeyword on the fragment of the current page. currentPosition is shared state: it picks
 * which fragment searches and which autocomplete URL template is used. initView, initData and
 * initEvent must run in that order, because the listeners use the views and fragments the earlier
 * steps set up.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.MyFragmentPagerAdapter;
import com.bridenix.zhaosuliao.fragment.PurchaseFragment;
import com.bridenix.zhaosuliao.fragment.RescourceFragment;
import com.bridenix.zhaosuliao.json.AutoCompleteJson;
import com.bridenix.zhaosuliao.view.EditTextWithDel;
import com.bridenix.zhaosuliao.view.SearchhistoryAutocompleteView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索求购现货Activity
 */
public class SearchRESPURActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private RelativeLayout searchBack, searchCancel;
	private EditTextWithDel searchEditText;
	private TextView tab1, tab2;// 现货信息和求购信息
	private ViewPager pager;
	private List<Fragment> list;
	private MyFragmentPagerAdapter pagerAdapter;
	private RescourceFragment rf;
	private PurchaseFragment pf;
	private SearchhistoryAutocompleteView shac;
	/**
	 * keyword is the last submitted term and is searched again when the page changes; word is the
	 * text that started the pending autocomplete request and is passed to shac.auto with its
	 * results.
	 */
	private String keyword = "", word = "";
	/**
	 * 0 means the first page (rf); any other value means pf. Tab clicks and onPageSelected keep it
	 * in sync with the pager.
	 */
	private Integer currentPosition = 0;

	/**
	 * True while a submission is under way, so that the text change caused by setText in
	 * onItemClick does not start an autocomplete request.
	 */
	private boolean issearch = false;
	/**
	 * Allows at most one autocomplete request at a time; the Handler clears it when results
	 * arrive.
	 */
	private boolean isautoing = false;

	/**
	 * setUrlAuto replaces the xkeyword token with the encoded text; this template serves page 0
	 * and the next one serves the other page.
	 */
	private String baseurl_auto = "http://app2.plastics-trade.example/common/autoComplete?keyword=xkeyword&type=2";
	private String baseurl_auto2 = "http://app2.plastics-trade.example/common/autoComplete?keyword=xkeyword&type=3";
	private String url_auto;

	private final static String RESPUR_HISTORY = "respur_history";
	/**
	 * Read from the launching intent and consumed once in onStart.
	 */
	boolean come_to_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchrespur);
		come_to_search = this.getIntent().getBooleanExtra("come_to_search", false);
		// The order matters: initData needs pager from initView, and initEvent attaches listeners
		// to the views and fragments made by both.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		static_title = "搜索界面";
		searchBack = (RelativeLayout) findViewById(R.id.searchBack);
		searchEditText = (EditTextWithDel) findViewById(R.id.searchEditText);
		searchCancel = (RelativeLayout) findViewById(R.id.searchCancel);
		tab1 = (TextView) findViewById(R.id.tab1);
		tab1.setSelected(true);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab2.setSelected(false);
		pager = (ViewPager) findViewById(R.id.pager);
		shac = (SearchhistoryAutocompleteView) findViewById(R.id.shac);
		shac.setAdapter(RESPUR_HISTORY);
		searchEditText.requestFocus();
	}

	private void initData() {
		list = new ArrayList<Fragment>();
		rf = RescourceFragment.getInstance();
		pf = PurchaseFragment.getInstance();
		list.add(rf);
		list.add(pf);
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
		pager.setAdapter(pagerAdapter);
	}

	private void initEvent() {
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		pager.addOnPageChangeListener(this);
		searchBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*
		 * 回车事件
		 */
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action submits; returning false leaves the key event unconsumed,
				// so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					issearch = true;
					keyword = v.getText().toString();
					searchBack.setVisibility(View.VISIBLE);
					searchCancel.setVisibility(View.VISIBLE);
					
					// The raw field text is stored in history, even when it is empty.
					shac.addHistoty(keyword);

					shac.setVisibility(View.GONE);
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					// The term goes only to the fragment of the visible page; the other page picks
					// it up later in onPageSelected.
					if (currentPosition == 0) {
						rf.searchByKeyword(SearchRESPURActivity.this.keyword);
						issearch = false;
					} else {
						pf.searchByKeyword(SearchRESPURActivity.this.keyword);
						issearch = false;
					}
				}
				return false;
			}
		});

		searchEditText.setEvent(new EditTextWithDel.TextChangeListener() {
			@Override
			public void onTextChange(String text) {
				// Skipped during a submission; otherwise non-empty text starts a fetch and empty
				// text shows the history list.
				if (!issearch) {
					if (text != null && !"".equals(text)) {
						// Changes made while a request is pending are dropped, not queued: typing
						// "P" then "PP" before the reply shows suggestions for "P" only.
						if (!isautoing) {
							isautoing = true;
							word = text;
							setUrlAuto(text);
							new Thread(new GetDataTask()).start();
						}
					} else {
						// Clearing the field resets the suggestion word and switches shac back to
						// the saved history.
						shac.setWord("");
						shac.history();
					}
				}
			}

			// Tapping the field brings the suggestion/history view back after an earlier
			// submission hid it.
			public void onClick() {
				shac.setVisibility(View.VISIBLE);
			};
		});

		shac.setEvent(new SearchhistoryAutocompleteView.EventListener() {
			@Override
			public void onItemClick(String text) {
				issearch = true;
				// The field shows the trimmed text, but keyword keeps the untrimmed text that is
				// sent to the fragment.
				searchEditText.setText(text.trim());
				keyword = text;
				if (currentPosition == 0) {
					rf.searchByKeyword(SearchRESPURActivity.this.keyword);
					issearch = false;
				} else {
					pf.searchByKeyword(SearchRESPURActivity.this.keyword);
					issearch = false;
				}

				shac.setVisibility(View.GONE);
				searchBack.setVisibility(View.VISIBLE);
				searchCancel.setVisibility(View.VISIBLE);
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			}
		});
	}

	/**
	 * The text is URL-encoded before substitution, so "a b" becomes "a+b". UTF-8 is a charset
	 * every Java platform must support, so the catch branch is not expected to run. The template
	 * is chosen by currentPosition at the time of the call.
	 */
	public void setUrlAuto(String keywordt) {
		try {
			keywordt = URLEncoder.encode(keywordt, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (currentPosition == 0) {
			url_auto = baseurl_auto.replace("xkeyword", keywordt);
		} else {
			url_auto = baseurl_auto2.replace("xkeyword", keywordt);
		}
	}

	/**
	 * Created on the main thread, so handleMessage can touch shac safely; GetDataTask posts to it
	 * from its worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<String> temp = (ArrayList<String>) msg.obj;
			// A null or empty list clears the suggestions and passes an empty word.
			if (temp != null && temp.size() > 0) {
				shac.auto(temp, word);
			} else {
				shac.auto(new ArrayList<String>(), "");
			}
			// Releases the single-request gate so that the next text change can fetch again.
			isautoing = false;
		};
	};

	/**
	 * 切换tab的颜色
	 * 
	 * @param position
	 */
	private void changeTabState(int position) {
		if (position == 0) {
			tab1.setSelected(true);
			tab2.setSelected(false);
		} else {
			tab1.setSelected(false);
			tab2.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBack:
			finish();
			break;
		case R.id.searchCancel:
			finish();
			break;
		case R.id.tab1:
			currentPosition = 0;
			// setCurrentItem also fires onPageSelected, which sets currentPosition again, updates
			// the tab highlight and reruns the search.
			pager.setCurrentItem(0, true);
			break;
		case R.id.tab2:
			currentPosition = 1;
			pager.setCurrentItem(1, true);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		currentPosition = arg0;
		changeTabState(arg0);
		if (currentPosition == 0) {
			rf.searchByKeyword(SearchRESPURActivity.this.keyword);
		} else {
			pf.searchByKeyword(SearchRESPURActivity.this.keyword);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(come_to_search){
			if(rf!=null){
				searchBack.setVisibility(View.VISIBLE);
				searchCancel.setVisibility(View.VISIBLE);
				
				shac.setVisibility(View.GONE);
				rf.setAutoSearch(true);
				come_to_search = false;
			}
		}
	}

	/**
	 * 新启线程获取搜索联想表
	 * 
	 */
	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				List<String> data = AutoCompleteJson.getDatas(url_auto);
				if (data != null && data.size() > 0) {
					handler.obtainMessage(1, data).sendToTarget();
				} else {
					handler.obtainMessage(1, new ArrayList<String>()).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(1, new ArrayList<String>()).sendToTarget();
				e.printStackTrace();
			}
		}
	}
}
