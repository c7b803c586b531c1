/*
 * Lists channels whose status is above 0, ordered by did, and opens a screen or offers a call when
 * an entry is tapped. initData loads the list and rewrites the entry with did 2 to show either the
 * assigned follower or the default hotline. onStart takes a snapshot of channels with isuser above
 * 0, and onPause reads them again. When compareList reports a difference, a "home1" Action is
 * appended to mapp.data, mapping each channel name to its isuser value.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.AddItemListAdapter;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.domain.ChannelDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.statistics.Action;
import com.bridenix.zhaosuliao.support.FollowerInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddItemListActivity extends BaseActivity {
	private ListView list;
	private List<ChannelDomain> cdsreal;
	private ChannelDao cd;
	private AddItemListAdapter aila;

	private List<ChannelDomain> startcds;
	private List<ChannelDomain> endcds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_additemlist);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		new IncludeTitleBar(AddItemListActivity.this, "添加列表", true, "首页", "");
		static_title = "添加列表";
	}

	private void initData() {
		cd = new ChannelDao(this);
		cdsreal = cd.getChannels(" status>? ", new String[] { "0" }, " did ");

		getFollowerInfo();

		aila = new AddItemListAdapter(AddItemListActivity.this, cdsreal, R.layout.activity_additemlist_item, cd);
		list.setAdapter(aila);
	}

	/**
	 * Only the first channel with did 2 is changed, because the break ends the loop there. This
	 * runs before the adapter is built, so the list shows the new name and info.
	 */
	private void getFollowerInfo() {
		for (ChannelDomain cd : cdsreal) {
			if (cd.getDid() == 2) {
				if (FollowerInfo.isFollower(mapp)) {
					cd.setName("跟进交易员");
					cd.setInfo("跟进交易员：" + mapp.getFollow_name() + " " + mapp.getFollow_tel());
				} else {
					cd.setName("一键客服");
					cd.setInfo("一键客服：020-55501234");
				}
				break;
			}
		}
	}

	private void initEvent() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("ic", "click");
				TextView tt = (TextView) view.findViewById(R.id.text);
				// The tag that the adapter stored on the text view picks the action. Tags 0 to 9
				// are handled and any other value does nothing; a null tag throws when it is
				// unboxed.
				int tag = (Integer) tt.getTag();
				switch (tag) {
				case 0:
					Intent in = new Intent(AddItemListActivity.this, PublishPurchaseActivity.class);
					startActivity(in);
					break;
				case 1:
					Intent in2 = new Intent(AddItemListActivity.this, PhysicalFormSearchActivity.class);
					startActivity(in2);
					break;
				case 2:
					AlertDialog.Builder builder = new AlertDialog.Builder(AddItemListActivity.this);
					// Uses the follower's phone when one is assigned, otherwise the hotline.
					// Dashes are stripped before the tel: URI is built, so "020-55501234" dials
					// "02055501234".
					final String tel = FollowerInfo.isFollower(mapp) ? mapp.getFollow_tel() : "020-55501234";

					builder.setMessage("是否呼叫：" + tel).setCancelable(true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel.replace("-", "")));
							startActivity(intent);
						}
					});
					AlertDialog al = builder.create();
					al.setCanceledOnTouchOutside(true);
					al.show();
					break;
				case 4:
					Intent in5 = new Intent(AddItemListActivity.this, PetrochemicalPriceActivity.class);
					startActivity(in5);
					break;
				case 3:
					Intent in4 = new Intent(AddItemListActivity.this, TodayFocusActivity.class);
					startActivity(in4);
					break;
				case 5:
					Intent in6 = new Intent(AddItemListActivity.this, InformationActivity.class);
					// The "tab" extra carries the tab label to InformationActivity; cases 5 to 9
					// differ only in this label and, for case 8, in the target class.
					in6.putExtra("tab", "市场点评");
					startActivity(in6);

					break;
				case 6:
					Intent in7 = new Intent(AddItemListActivity.this, InformationActivity.class);
					in7.putExtra("tab", "行业热点");
					startActivity(in7);

					break;
				case 7:
					Intent in8 = new Intent(AddItemListActivity.this, InformationActivity.class);
					in8.putExtra("tab", "企业调价");
					startActivity(in8);

					break;
				case 8:
					Intent in9 = new Intent(AddItemListActivity.this, InformationZZActivity.class);
					in9.putExtra("tab", "装置动态");
					startActivity(in9);

					break;
				case 9:
					Intent in10 = new Intent(AddItemListActivity.this, InformationActivity.class);
					in10.putExtra("tab", "塑料期货");
					startActivity(in10);

					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onStart() {
		Log.e("GW", "HomeFragment2 **** onStart...");
		super.onStart();
		// Snapshot of the selected channels (isuser > 0, ordered by orderid), taken each time the
		// screen starts and compared again in onPause.
		startcds = cd.getChannels(" isuser>? ", new String[] { "0" }, " orderid ");
	}

	@Override
	public void onResume() {
		Log.e("GW", "AddItemListActivity2 **** onResume...");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.e("GW", "AddItemListActivity2 **** onPause...");
		super.onPause();
		endcds = cd.getChannels(" isuser>? ", new String[] { "0" }, " orderid ");
		// When compareList returns false, nothing is recorded for this pause.
		if (!compareList(startcds, endcds)) {
			return;
		}
		Map<String, Object> attr = new HashMap<String, Object>();
		for (ChannelDomain t3 : endcds) {
			// Names are used as keys, so two channels with the same name keep only the later
			// isuser value.
			attr.put(t3.getName(), t3.getIsuser());
		}

		Action action = new Action();
		action.setName("home1");
		action.setTime(System.currentTimeMillis());
		action.setAttr(attr);

		mapp.data.add(action);
	}

	@Override
	public void onStop() {
		Log.e("GW", "AddItemListActivity2 **** onStop...");
		super.onStop();
	}

	/**
	 * Returns true at once when the sizes differ; two empty lists return false. With equal sizes,
	 * flag is overwritten for each element of t1. An element of t1 leaves flag false when t2 has a
	 * matching did and true when it does not, so the result follows the last element of t1.
	 * Example: t1 dids [1,2] and t2 dids [1,3] give false for 1 and then true for 2, so the method
	 * returns true.
	 */
	private boolean compareList(List<ChannelDomain> t1, List<ChannelDomain> t2) {
		boolean flag = false;
		if (t1.size() != t2.size()) {
			return true;
		} else {
			for (ChannelDomain m : t1) {
				for (ChannelDomain n : t2) {
					if (m.getDid() == n.getDid()) {
						flag = false;
						break;
					}
					flag = true;
				}
			}
		}
		return flag;
	}

}
