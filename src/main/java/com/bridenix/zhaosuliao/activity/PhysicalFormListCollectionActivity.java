/*
 * Shows the user's saved entries as a server-paged list, with pull-to-refresh, load-more, and an
 * edit mode whose bottom bar selects and deletes entries. GetDataTask fetches one page on a
 * background thread and posts the result to handler: what 2 carries the list, and what -1 marks a
 * failure. handler replaces or extends pfd, feeds the adapter and resets the list indicators.
 * cancelFavorite sends the checked keys in a background request and posts what 1, after which a
 * successful delete reloads page 1. page, isupdate, status, masg and pids are written from worker
 * threads or listeners and read in handler on the main thread.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.PhysicalFormListCollectionAdapter;
import com.bridenix.zhaosuliao.domain.PhysicalFormListCollectionDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.PhysicalFormListCollectionJsonData;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 物性表 收藏页面
 */
public class PhysicalFormListCollectionActivity extends BaseActivity {
	private XListView physical_list;
	private TextView title_edit_text;// 编辑按钮

	private LinearLayout favorite_buttomlayout;// 保存底部布局
	private RelativeLayout all_check;
	private CheckBox all_checkbox;
	private RelativeLayout favorite_cancel;
	private LayoutLoad blank;
	private PhysicalFormListCollectionAdapter pflca;
	/**
	 * Backing list for the adapter: a page-1 response replaces the reference, and later pages are
	 * appended to it.
	 */
	private List<PhysicalFormListCollectionDomain> pfd;
	private MyApplication mapp;
	private TranslateAnimation mShowAction;// 底部动画
	private TranslateAnimation mHiddenAction;
	private String url = "http://app.api.example/member/favorite/list";
	private String cancel_url = "http://app.api.example/member/favorite/delete?id=xid";
	private boolean isEditStatus = false;// 编辑状态判断
	private ProgressDialog pd;
	/**
	 * One-based page number sent to the server; a failed load-more rolls it back by one in
	 * handler.
	 */
	private int page = 1;
	/**
	 * Written by the delete thread and parsed as an integer in handler when what is 1.
	 */
	private String status;// 请求返回的状态
	private String masg;// 返回的提示信息
	/**
	 * Comma-joined keys of the checked entries, substituted into cancel_url by the delete thread.
	 */
	String pids;// 要删除的网址Id
	/**
	 * True while a pull refresh or load-more is pending; it delays successful results by 2000 ms
	 * and lets a failure undo the page increment.
	 */
	private boolean isupdate;
	private int countprepage;// 每页条数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physicalformlistactivity);
		mapp = (MyApplication) getApplication();
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		initView();
		initData();
		initEvent();
		// The loading view stays up until the first response, which is requested from onResume,
		// since onResume runs after onCreate.
		blank.showLoading();
	}

	private void initView() {
		physical_list = (XListView) this.findViewById(R.id.physical_list);
		title_edit_text = (TextView) this.findViewById(R.id.title_edit_text);
		favorite_buttomlayout = (LinearLayout) this
				.findViewById(R.id.favorite_buttomlayout);
		all_check = (RelativeLayout) this.findViewById(R.id.all_check);
		all_checkbox = (CheckBox) this.findViewById(R.id.all_checkbox);
		favorite_cancel = (RelativeLayout) this
				.findViewById(R.id.favorite_cancel);
		blank = (LayoutLoad) this.findViewById(R.id.blank);
		// 标题栏
		new IncludeTitleBar(this, "我的收藏", true, "我", "");
		static_title = "物性表收藏页面";
	}

	private void initData() {
		title_edit_text.setVisibility(View.VISIBLE);
		pfd = new ArrayList<PhysicalFormListCollectionDomain>();
		pflca = new PhysicalFormListCollectionAdapter(this, pfd,
				R.layout.physicalformlist_item);
		// 设置底部编辑栏动画
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);

		mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(500);
		physical_list.setAdapter(pflca);
		// Load-more starts enabled; handler switches it after each page based on how many items
		// came back.
		physical_list.setPullLoadEnable(true);
	}

	private void initEvent() {
		blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {
			@Override
			public void onPClick() {
				blank.showLoading();
				// The retry click on the blank view refetches the current page.
				new Thread(new GetDataTask()).start();
			}
		});
		physical_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes handler replace pfd instead of appending to it.
				page = 1;
				isupdate = true;
				new Thread(new GetDataTask()).start();
			}

			@Override
			public void onLoadMore() {
				isupdate = true;
				// page is incremented before the request, so a failed load-more needs the rollback
				// done in handler.
				page++;
				new Thread(new GetDataTask()).start();
			}
		});
		// 编辑按钮的
		title_edit_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Entering edit mode reveals the bottom bar and tells the adapter to show
				// selection. Leaving it hides the bar and clears every check in the adapter's map.
				if (!isEditStatus) {
					// 让ListView不能获得焦点
					physical_list
							.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
					title_edit_text.setText("完成");
					isEditStatus = true;
					pflca.setEditStatus(isEditStatus);
					favorite_buttomlayout.startAnimation(mShowAction);
					favorite_buttomlayout.setVisibility(View.VISIBLE);
				} else {
					// 让ListView自己可以获得焦点
					physical_list
							.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
					title_edit_text.setText("编辑");
					isEditStatus = false;
					pflca.setEditStatus(isEditStatus);
					favorite_buttomlayout.startAnimation(mHiddenAction);
					favorite_buttomlayout.setVisibility(View.GONE);
					// 直接将MAP里的值全部赋为false就可以啦！
					pflca.setCheckMap(false);

				}
			}
		});

		// 全选checkbox
		all_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checks or unchecks every entry in the adapter's map to match the
						// select-all box.
						pflca.setCheckMap(isChecked);

					}
				});

		// 全选按钮
		all_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the surrounding layout flips the checkbox. setChecked also fires the
				// listener above when the state changes, so the map is set to the same value
				// again.
				if (all_checkbox.isChecked()) {
					pflca.setCheckMap(false);
					all_checkbox.setChecked(false);
				} else {
					pflca.setCheckMap(true);
					all_checkbox.setChecked(true);
				}

			}
		});

		// 详情界面
		physical_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked list position is one ahead of the pfd index, so position 1 opens
				// pfd[0]; the entry's property id is passed to the detail screen.
				Integer p_id = pfd.get(position - 1).getPropertyId();
				Intent in = new Intent(PhysicalFormListCollectionActivity.this,
						PhysicalFormListDetailActivity.class);
				in.putExtra("id", p_id);
				in.putExtra("finalback", "PhysicalFormListCollectionActivity");
				startActivity(in);

			}
		});

		// 底部取消收藏按钮
		favorite_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PhysicalFormListCollectionActivity.this);
				builder.setMessage("确定取消收藏？")
						.setCancelable(true)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// cancelFavorite copies the checked keys into pids before
										// its thread starts, so the checked entries can then be
										// dropped from the map here on the main thread.
										cancelFavorite(pflca.getCheckMap());
										Iterator<Map.Entry<String, Boolean>> iterator = pflca
												.getCheckMap().entrySet()
												.iterator();
										Map.Entry<String, Boolean> en;
										while (iterator.hasNext()) {
											en = iterator.next();
											if (en.getValue() == true) {
												iterator.remove();
											}
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
									}
								});
				AlertDialog al = builder.create();
				al.setCanceledOnTouchOutside(true);
				al.show();
			}
		});
	}

	private class GetDataTask implements Runnable {

		@Override
		public void run() {
			try {
				// For example, page 3 requests url + "?page=3".
				String requestUrl = url + "?page=" + page;
				List<PhysicalFormListCollectionDomain> data = PhysicalFormListCollectionJsonData
						.getPageOneDomains(requestUrl, mapp.getToken());
				// A null result is handled as a failure, the same as an exception.
				if (data != null) {
					// During a pull action, success is posted after 2000 ms; failures are always
					// posted at once.
					if (isupdate == true) {
						handler.sendMessageDelayed(
								handler.obtainMessage(2, data), 2000);
					} else {
						handler.obtainMessage(2, data).sendToTarget();
					}
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Failure from either a page fetch or a delete. The reload view appears only when the
			// first page failed. For example, a load-more from page 2 to 3 that fails sets page
			// back to 2.
			if (msg.what == -1) {
				if (page <= 1) {
					blank.showReloadTextView();
				}
				onLoad();
				if (isupdate && page > 1) {
					page--;
				}
				isupdate = false;
				Toast.makeText(PhysicalFormListCollectionActivity.this,
						"获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				// Also dismisses the progress dialog shown by cancelFavorite.
				pd.dismiss();
			} else if (msg.what == 1) {
				pd.dismiss();
				if (Integer.valueOf(status) > 0) {
					Toast.makeText(PhysicalFormListCollectionActivity.this,
							"删除收藏成功", Toast.LENGTH_SHORT).show();
					page = 1;
					new Thread(new GetDataTask()).start();
				} else {
					Toast.makeText(PhysicalFormListCollectionActivity.this,
							masg, Toast.LENGTH_SHORT).show();
				}
			} else {
				// Any other what value carries page data. temp keeps just this page so the size
				// check below ignores the accumulated list.
				List<PhysicalFormListCollectionDomain> temp = (List<PhysicalFormListCollectionDomain>) msg.obj;
				if (page > 1) {
					pfd.addAll((List<PhysicalFormListCollectionDomain>) msg.obj);
				} else {
					pfd = (List<PhysicalFormListCollectionDomain>) msg.obj;
				}
				// With no entries, the edit button is hidden and the not-found view is shown.
				if (pfd.size() > 0) {
					title_edit_text.setVisibility(View.VISIBLE);
					pflca.setData(pfd);
					blank.closeAll();
				} else {
					title_edit_text.setVisibility(View.GONE);
					blank.showNotFound("未收藏任何牌号");
				}
				onLoad();
				// A page with fewer than 20 items is treated as the last one; for example, 13
				// items disables load-more.
				if (temp.size() < 20) {
					physical_list.setPullLoadEnable(false);
				} else {
					physical_list.setPullLoadEnable(true);
				}
				isupdate = false;

			}

		}
	};

	/**
	 * Ends both the refresh and the load-more indicators and stamps the refresh time label.
	 */
	private void onLoad() {
		physical_list.stopRefresh();
		physical_list.stopLoadMore();
		physical_list.setRefreshTime("刚刚");
	}

	/**
	 * 取消网址的收藏
	 * 
	 * @param checkMap
	 *            选中的网址IDs
	 */
	private void cancelFavorite(final Map<String, Boolean> checkMap) {
		// The dialog is dismissed right here when nothing is checked, or later by handler once the
		// request reports back.
		pd.show();
		pids = "";
		// 用迭代器遍历map集合，通过其value是否为true来判断选中几个以及ID，并通过key返回ID给pids。以字符串的形式请求删除
		Iterator<Map.Entry<String, Boolean>> iterator = checkMap.entrySet()
				.iterator();
		Map.Entry<String, Boolean> en;
		List<String> isCheckPid = new ArrayList<String>();
		while (iterator.hasNext()) {
			en = iterator.next();
			if (en.getValue() == true) {
				isCheckPid.add(en.getKey());
			}
		}
		if (isCheckPid.size() > 0) {
			try {
				// Every key but the last gets a trailing comma, then the last is appended bare;
				// for example, keys 5, 9, 12 become "5,9,12".
				for (int i = 0; i < isCheckPid.size() - 1; i++) {
					pids = pids + isCheckPid.get(i) + ",";
				}
				pids = pids + isCheckPid.get(isCheckPid.size() - 1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The "xid" placeholder in cancel_url is replaced by the joined keys.
							String strUrl = cancel_url.replace("xid", pids);
							String result = HttpUtil.queryStringForGet(strUrl,
									mapp.getToken());
							Log.d("dev", "pids==" + pids.toString());
							// HttpUtil's result string "-100" is routed to the failure message.
							if (result.equals("-100")) {
								handler.obtainMessage(-1).sendToTarget();
							} else {
								// status and masg are stored before message 1 is posted, so
								// handler reads them already set.
								JSONObject root = new JSONObject(result);
								status = root.getString("status");
								masg = root.getString("msg");
								handler.obtainMessage(1).sendToTarget();

							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.obtainMessage(-1).sendToTarget();
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(-1).sendToTarget();
			}
		} else {
			pd.dismiss();
			Toast.makeText(this, "请至少选择一条删除内容", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		Log.e("GW", "LoginActivity **** onResume...");
		super.onResume();
		// Reloads page 1 every time the screen returns to the foreground, including the first load
		// after onCreate.
		page = 1;
		new Thread(new GetDataTask()).start();
	}
}
