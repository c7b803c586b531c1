/*
 * Robolectric tests for the home grid of channel tiles. They check the default tiles, adding and
 * removing tiles through AddItemListActivity, dragging and deleting in edit mode, names sent by
 * the server, and which screen each tile or list row opens. start() puts the app in its
 * first-start state and opens MainActivity. tiles() reads names from the grid's adapter, so
 * assertions compare ordered name lists. Whether an order persists is checked by building a fresh
 * MainActivity with open().
 */
package com.bridenix.zhaosuliao;

import static com.bridenix.zhaosuliao.AppTestRunner.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.activity.AddItemListActivity;
import com.bridenix.zhaosuliao.activity.InformationActivity;
import com.bridenix.zhaosuliao.activity.InformationZZActivity;
import com.bridenix.zhaosuliao.activity.MainActivity;
import com.bridenix.zhaosuliao.activity.PetrochemicalPriceActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormSearchActivity;
import com.bridenix.zhaosuliao.activity.PublishPurchaseActivity;
import com.bridenix.zhaosuliao.activity.TodayFocusActivity;
import com.bridenix.zhaosuliao.adapter.DragAdapter;
import com.bridenix.zhaosuliao.adapter.MyDragAdapter;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.domain.ChannelDomain;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.view.DragGrid;
import com.bridenix.zhaosuliao.view.MyDragGrid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class ChannelsTest {
	/** The state the first start leaves (DragItem filled from the asset, guide seen, no follower), then the main screen. */
	static MainActivity start() {
		// Fills the DragItem table from the asset and marks the guide as seen.
		new ChannelDao(RuntimeEnvironment.getApplication()).initData();
		SharePreferenceUtil.setValue(RuntimeEnvironment.getApplication(), "USER_OPERATE_LEADER", true);
		// With ismoduleUpdate false, tile names stay as in the asset.
		// moduleNamesFromTheServerLandInDragItem turns it on to get the server's names.
		SharePreferenceUtil.setValue(RuntimeEnvironment.getApplication(), "ismoduleUpdate", false);
		((MyApplication) RuntimeEnvironment.getApplication()).setFollow_name("");
		((MyApplication) RuntimeEnvironment.getApplication()).setFollow_tel(MyApplication.default_tel);
		return open();
	}

	/**
	 * Builds a new MainActivity each time, so it rereads whatever the tables hold.
	 */
	static MainActivity open() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return m;
	}

	static DragGrid grid(Activity a) {
		return (DragGrid) a.findViewById(R.id.userGridView);
	}

	/**
	 * Returns names in adapter order, which includes the trailing 添加 tile.
	 */
	static List<String> tiles(Activity a) {
		List<String> names = new ArrayList<String>();
		for (ChannelDomain c : ((DragAdapter) grid(a).getAdapter()).getChannnelLst()) names.add(c.getName());
		return names;
	}

	/** Taps the grid tile named name; returns the activity it starts. */
	static Intent tap(Activity a, String name) {
		DragGrid g = grid(a);
		// The position is taken from the adapter's list and used both for the child view and as
		// the click position.
		int p = tiles(a).indexOf(name);
		g.performItemClick(g.getChildAt(p), p, g.getItemIdAtPosition(p));
		settle();
		// Returns null when the tile starts no activity, as the call tile does when it shows a
		// dialog first.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void toggle(AddItemListActivity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ChannelDomain) list.getAdapter().getItem(i)).getName().equals(name)) {
				// Builds a row view through getView and clicks its checkbox, which is where adding
				// or removing a channel happens.
				list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox).performClick();
			}
		}
	}

	@Test
	public void addItemListAddsAChannelAndTakesOneOff() {
		MainActivity m = start();
		// The first start shows seven channels followed by the 添加 tile.
		assertEquals(Arrays.asList("一键询价", "物性查询", "一键客服", "今日焦点", "石化出厂价", "市场点评", "行业热点", "添加"), tiles(m));
		Intent in = tap(m, "添加");
		AddItemListActivity add = Robolectric.buildActivity(AddItemListActivity.class, in).setup().get();
		toggle(add, "装置动态");
		toggle(add, "市场点评");
		add.finish();
		// After the list closes, a fresh main screen shows 装置动态 before 添加 and no longer shows
		// 市场点评.
		assertEquals(Arrays.asList("一键询价", "物性查询", "一键客服", "今日焦点", "石化出厂价", "行业热点", "装置动态", "添加"), tiles(open()));
	}

	@Test
	public void editModeMovesAndRemovesTilesAndTheOrderOutlivesARestart() {
		MainActivity m = start();
		DragGrid g = grid(m);
		// A long press on position 1 (物性查询) enters edit mode. Moving and releasing over the child
		// at 3 puts it at index 3, shifting 一键客服 and 今日焦点 up by one.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(1), 1, g.getItemIdAtPosition(1));
		View to = g.getChildAt(3);
		touch(g, MotionEvent.ACTION_MOVE, to);
		touch(g, MotionEvent.ACTION_UP, to);
		settle();
		assertEquals(Arrays.asList("一键询价", "一键客服", "今日焦点", "物性查询", "石化出厂价", "市场点评", "行业热点", "添加"), tiles(m));
		// The grid stays in edit mode after the drop, and the drag icon then deletes the dragged
		// tile.
		assertTrue(g.isediting);
		g.dragIcon.performClick();
		settle();
		List<String> kept = Arrays.asList("一键询价", "一键客服", "今日焦点", "石化出厂价", "市场点评", "行业热点", "添加");
		assertEquals(kept, tiles(m));
		// A fresh main screen shows the same list, so the move and the deletion were saved.
		assertEquals(kept, tiles(open()));
	}

	@Test
	public void theOtherVersionsDragGridDrawsItsTilesAndMarksTheLongPressedOne() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new ChannelDao(a).initData();
		// The channels are ordered by orderid, and that list feeds the adapter directly, so cell 1
		// must show channels.get(1).
		List<ChannelDomain> channels = new ChannelDao(a).getChannels(null, null, "orderid");
		MyDragGrid g = new MyDragGrid(a);
		g.setAdapter(new MyDragAdapter(a, channels));
		a.setContentView(g);
		settle();
		View cell = g.getChildAt(1);
		assertEquals(channels.get(1).getName(), ((TextView) cell.findViewById(R.id.text_item)).getText().toString());
		g.getOnItemLongClickListener().onItemLongClick(g, cell, 1, g.getItemIdAtPosition(1));
		// The long-pressed cell shows icon_new, and hideDragItem hides that same cell.
		g.showDragDelete();
		assertEquals(View.VISIBLE, cell.findViewById(R.id.icon_new).getVisibility());
		g.hideDragItem();
		assertEquals(View.GONE, cell.getVisibility());
	}

	/**
	 * Sends a single-pointer event at the centre of at. getLeft and getTop are relative to the
	 * grid, which matches the coordinates the grid receives.
	 */
	private static void touch(DragGrid g, int action, View at) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		g.onTouchEvent(e);
	}

	@Test
	public void moduleNamesFromTheServerLandInDragItem() {
		start();
		// With the flag on, the next MainActivity applies the server's module names. The first
		// tile becomes 我要采购, and the did=7 row's info is updated in DragItem.
		SharePreferenceUtil.setValue(RuntimeEnvironment.getApplication(), "ismoduleUpdate", true);
		MainActivity m = open();
		assertEquals("我要采购", tiles(m).get(0));
		assertEquals("石化企业调价信息", new ChannelDao(m).getChannel(" did=7 ").getInfo());
		SharePreferenceUtil.setValue(m, "ismoduleUpdate", false);
	}

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity m = start();
		assertEquals(PublishPurchaseActivity.class.getName(), tap(m, "一键询价").getComponent().getClassName());
		assertEquals(PhysicalFormSearchActivity.class.getName(), tap(m, "物性查询").getComponent().getClassName());
		assertEquals(TodayFocusActivity.class.getName(), tap(m, "今日焦点").getComponent().getClassName());
		assertEquals(PetrochemicalPriceActivity.class.getName(), tap(m, "石化出厂价").getComponent().getClassName());
		// The information tiles share InformationActivity and differ only in the tab extra.
		Intent news = tap(m, "市场点评");
		assertEquals(InformationActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("市场点评", news.getStringExtra("tab"));
		assertEquals("行业热点", tap(m, "行业热点").getStringExtra("tab"));
		assertEquals(AddItemListActivity.class.getName(), tap(m, "添加").getComponent().getClassName());
	}

	@Test
	public void theCallChannelAsksThenDialsTheFollower() {
		MainActivity m = start();
		((MyApplication) m.getApplication()).setFollow_tel("020-66602222");
		// tap returns null because the call tile first asks for confirmation in a dialog.
		assertEquals(null, tap(m, "一键客服"));
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否呼叫：020-66602222", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Dashes are stripped from the number, so "020-66602222" dials tel:02066602222.
		assertEquals("tel:02066602222", call.getDataString());

		// A member without a follower (stored as 000-00000000) is put through to customer service.
		((MyApplication) m.getApplication()).setFollow_tel("000-00000000");
		// The placeholder number leads to the customer service number instead.
		assertEquals(null, tap(m, "一键客服"));
		assertEquals("是否呼叫：020-55501234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AddItemListActivity add = Robolectric.buildActivity(AddItemListActivity.class).setup().get();
		// Row 2 of the channel list (跟进交易员) shows the same confirmation.
		assertEquals(null, open(add, (ListView) add.findViewById(R.id.list), 2));
		assertEquals("是否呼叫：020-55501234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theChannelListOpensChannelsToo() {
		start();
		AddItemListActivity add = Robolectric.buildActivity(AddItemListActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((ChannelDomain) list.getAdapter().getItem(i)).getName());
		// The list holds every channel, including 装置动态 and 塑料期货, which are not on the default
		// grid.
		assertEquals(Arrays.asList("一键询价", "物性查询", "跟进交易员", "今日焦点", "石化出厂价", "市场点评", "行业热点", "装置动态", "塑料期货"), names);
		// 装置动态 opens InformationZZActivity, while 塑料期货 uses InformationActivity with a tab extra.
		assertEquals(InformationZZActivity.class.getName(), open(add, list, names.indexOf("装置动态")).getComponent().getClassName());
		Intent futures = open(add, list, names.indexOf("塑料期货"));
		assertEquals(InformationActivity.class.getName(), futures.getComponent().getClassName());
		assertEquals("塑料期货", futures.getStringExtra("tab"));
	}

	/**
	 * Clicks a freshly built row view at p, using p as the id. It returns the next started intent,
	 * or null when the row only opens a dialog.
	 */
	private static Intent open(Activity a, ListView list, int p) {
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		return shadowOf(a).getNextStartedActivity();
	}
}
