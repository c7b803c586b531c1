/*
 * Search screen where the user types a keyword, gets autocomplete suggestions fetched off the main
 * thread, and sees up to ten saved history entries that can be opened or deleted. onCreate builds
 * the views, loads history and attaches listeners. onStart loads history again, so returning to
 * the screen shows current rows. While typing, onTextChange, GetDataTask and the handler share the
 * fields word, latest and autoing so that only one suggestion request runs at a time. issearch
 * pauses that loop while a picked suggestion is being submitted, and a submit opens the result
 * list with the text as the "word" extra.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.PhysicalFormSearchAdapter;
import com.bridenix.zhaosuliao.database.ViewHistoryOpenHelper;
import com.bridenix.zhaosuliao.domain.PhysicalFormSearchDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.AutoCompleteJson;
import com.bridenix.zhaosuliao.view.EditTextWithDel;
import com.bridenix.zhaosuliao.view.SearchhistoryAutocompleteView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description 物性表 搜索界面
 *
 */
public class PhysicalFormSearchActivity extends BaseActivity {

	private static final String PHYSICAL_HISTORY = "physical_history";
	// 去往高级搜索的入口
	private TextView to_deep;
	// 输入框
	private EditTextWithDel input_material;
	// 搜索按钮
	private ImageButton search_material;
	// 查看历史的listview
	private ListView view_history;
	// 历史分割线
	private View phy_liner;
	// 历史的容器
	private LinearLayout view_content;
	// 存储数据的list
	private ArrayList<PhysicalFormSearchDomain> datas;
	// 自定义的物性表浏览历史的adapter
	private PhysicalFormSearchAdapter pfsa;
	// 浏览历史的数据
	private ViewHistoryOpenHelper vhoh;
	// 浏览历史sql查询的接口
	private Cursor mCursor;
	/**
	 * Request template: setUrl replaces the placeholder xkeyword with the encoded keyword and
	 * stores the result in url, which GetDataTask reads.
	 */
	private String baseurl = "http://api.example/common/autoComplete?keyword=xkeyword&type=1";
	private String url;
	/**
	 * Keyword of the request in flight or last answered; the handler passes it to shacv.auto with
	 * the results.
	 */
	private String word = "";
	private boolean autoing;
	// 联想汇总显示控件
	private SearchhistoryAutocompleteView shacv;
	// 顶部标题栏
	private IncludeTitleBar itb;
	/**
	 * True from picking a suggestion until the search click clears it; while true, onTextChange
	 * ignores text changes and the handler starts no follow-up request.
	 */
	private boolean issearch;
	/**
	 * Most recent text seen by onTextChange; the handler compares it with word to decide whether a
	 * newer request is needed.
	 */
	private String latest = "";

	/**
	 * Encodes the keyword as UTF-8 form data before substituting it, so "PA 66" becomes
	 * keyword=PA+66; if encoding throws, the raw keyword is substituted.
	 */
	public void setUrl(String keyword){
		try {
			keyword = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = baseurl.replace("xkeyword",keyword);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physicalformsearch);
		// 初始化各个控件和变量
		initView();
		// 初始化数据
		initDate();
		// 初始化监听器
		initEvent();
	}


	/**
	 * 初始化各个控件和变量
	 */
	private void initView() {
		to_deep = (TextView) findViewById(R.id.to_deep);
		input_material = (EditTextWithDel) findViewById(R.id.input_material);
		search_material = (ImageButton) findViewById(R.id.search_material);
		phy_liner = findViewById(R.id.phy_liner);
		view_content = (LinearLayout) findViewById(R.id.view_content);
		view_history = (ListView) findViewById(R.id.view_history);
		shacv = (SearchhistoryAutocompleteView) findViewById(R.id.shacv);



		itb = new IncludeTitleBar(this, "物性表", true, "首页", "");
		static_title = "物性表搜索界面";
		
		shacv.setAdapter(PHYSICAL_HISTORY);
	}


	/**
	 * 初始化数据
	 */
	private void initDate() {
		// Builds a new list and adapter on each call (from both onCreate and onStart), so rows
		// from an earlier load are not duplicated.
		datas = new ArrayList<PhysicalFormSearchDomain>();
		vhoh = new ViewHistoryOpenHelper(PhysicalFormSearchActivity.this);
		mCursor = vhoh.select();
		// i counts rows already added; the loop breaks when i reaches 10, so at most ten rows are
		// taken, in the order select() returns them.
		for (int i = 0; mCursor.moveToNext(); i++) {
			if (i > 9) {
				break;
			}
			datas.add(new PhysicalFormSearchDomain(mCursor.getInt(0), mCursor
					.getInt(4), mCursor.getString(1), mCursor.getString(2),
					mCursor.getString(3)));
		}
		mCursor.close();

		// Container and divider are hidden together when there is no history, and shown again when
		// there is.
		if (datas.size() > 0) {
			view_content.setVisibility(View.VISIBLE);
			phy_liner.setVisibility(View.VISIBLE);
		} else {
			view_content.setVisibility(View.GONE);
			phy_liner.setVisibility(View.GONE);
		}

		pfsa = new PhysicalFormSearchAdapter(PhysicalFormSearchActivity.this,
				datas, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						System.out.println("OnClickListener");
						// 删除操作
						if (vhoh != null) {
							// The adapter gives the delete view the row id as its tag; the
							// database row is deleted first, then the first list entry with that
							// id is removed so the list matches without a new query.
							Integer id = (Integer) v.getTag();
							vhoh.delete(id);
							for (int i = 0; i < datas.size(); i++) {
								if (datas.get(i).getId() == id) {
									datas.remove(i);
									break;
								}
							}
							pfsa.setDatas(datas);
							if (datas.size() > 0) {
								view_content.setVisibility(View.VISIBLE);
								phy_liner.setVisibility(View.VISIBLE);
							} else {
								view_content.setVisibility(View.GONE);
								phy_liner.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(PhysicalFormSearchActivity.this,
									"删除失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});
		view_history.setAdapter(pfsa);
	}

	/**
	 * 初始化各个监听器
	 */
	private void initEvent() {
		to_deep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 去高级搜索的入口
				Intent in = new Intent(PhysicalFormSearchActivity.this,
						PhysicalFormDeepSearchActivity.class);
				startActivity(in);
			}
		});

		search_material.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Blank input only shows a prompt; nothing is recorded or launched.
				if (input_material.getText().toString() == null
						|| "".equals(input_material.getText().toString())) {
					Toast.makeText(PhysicalFormSearchActivity.this, "请输入您要查找的牌号。",
							Toast.LENGTH_SHORT).show();
				} else {
					// 记录输入
					shacv.addHistoty(input_material.getText().toString());

					Intent in = new Intent(PhysicalFormSearchActivity.this,
							PhysicalFormListActivity.class);
					in.putExtra("word", input_material.getText().toString());
					startActivity(in);
					// Clears the flag set by a suggestion pick, so typing after returning fetches
					// suggestions again.
					issearch = false;
					InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );//强制隐藏键盘
				}
			}
		});

		view_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (datas != null && datas.size() > 0) {
					// position indexes datas directly, the same list the adapter shows, and the
					// entry's physical id goes to the detail screen as "id".
					int p_id = datas.get(position).getPhysical_id();
					Intent in = new Intent(PhysicalFormSearchActivity.this,
							PhysicalFormListDetailActivity.class);
					in.putExtra("id", p_id);
					startActivity(in);
				} else {
					Toast.makeText(PhysicalFormSearchActivity.this, "操作失败！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		input_material.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search_material.performClick();
                }
				// Returning false keeps the default editor-action handling after the search click
				// has run.
				return false;
			}
		});
		
		input_material.setEvent(new EditTextWithDel.TextChangeListener() {
			@Override
			public void onTextChange(String text) {
				if(!issearch){
					latest = text;
					// Empty text shows history instead of suggestions and starts no request.
					if (text == null||"".equals(text)) {
						shacv.setWord("");
						shacv.history();
					} else {
						// Only one suggestion request runs at a time; text typed while one is in
						// flight is requested by the handler when the reply arrives, and autoing
						// is cleared only when the handler gets the reply.
						if (!autoing) {
							autoing = true;
							word = text;
							setUrl(word);
							new Thread(new GetDataTask()).start();
						}
					}
				}

			}

			@Override
			public void onClick() {
				shacv.setVisibility(View.VISIBLE);
			}
		});

		shacv.setEvent(new SearchhistoryAutocompleteView.EventListener() {

			@Override
			public void onItemClick(String text) {

				// Set before setText so that any text change this causes starts no request;
				// performClick then submits the picked text.
				issearch=true;
				input_material.setText(text.trim());
				shacv.setVisibility(View.GONE);
				search_material.performClick();
			}
		});
	}

	
	@Override
	public void onStart() {
		super.onStart();
		// 初始化数据
		initDate();
	}


	/**
	 * Always posts exactly one message with what 1, carrying an empty list on null, empty or
	 * failed results, so the handler always runs and clears autoing.
	 */
	private class GetDataTask implements Runnable {
		public void run() {
			try {
				List<String> datas = AutoCompleteJson.getDatas(url);
				if (datas != null && datas.size() > 0) {
					handler.obtainMessage(1, datas).sendToTarget();
				} else {
					handler.obtainMessage(1, new ArrayList<String>())
							.sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(1, new ArrayList<String>()).sendToTarget();
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<String> temp = (ArrayList<String>) msg.obj;
			// An empty reply clears the suggestions with a blank word; otherwise they are shown
			// for the word they were requested for.
			if (temp == null || temp.size() <= 0) {
				shacv.auto(new ArrayList<String>(), "");
			} else {
				shacv.auto(temp, word);
			}
			autoing = false;
			// Example: a request for "p" is in flight and the user types "pp", so latest is "pp";
			// the "p" results are shown, then latest differs from word and a request for "pp"
			// starts. A blank latest or a pending search ends the chain.
			if (!issearch && latest != null && !"".equals(latest) && !latest.equals(word)) {
				autoing = true;
				word = latest;
				setUrl(word);
				new Thread(new GetDataTask()).start();
			}
		}
	};
}
