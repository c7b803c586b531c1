/*
 * Drives the news list, news detail and plant-news screens against the in-process stub server, and
 * compares what each list shows with what the server's store holds. Every screen is built through
 * open, which sets the activity up and then calls settle, so queued requests have answered before
 * any assertion runs. held reads the store directly and gives the expected order. pull, without
 * and pick are package-visible statics, and OldTabsTest and PhysicalFormTest reuse without and
 * pull to empty a list by refreshing it. without edits the shared store and restores it in a
 * finally block, so later tests see the original rows.
 */
package com.bridenix.zhaosuliao;

import static com.bridenix.zhaosuliao.AppTestRunner.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bridenix.zhaosuliao.activity.InformationActivity;
import com.bridenix.zhaosuliao.activity.InformationDetailActivity;
import com.bridenix.zhaosuliao.activity.InformationZZActivity;
import com.bridenix.zhaosuliao.domain.InformationDomain;
import com.bridenix.zhaosuliao.view.XListView;

import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class NewsTest {
	/**
	 * Runs the activity through setup, then settle so that requests made while it started have
	 * already filled its views when it is returned.
	 */
	static Activity open(Class<? extends Activity> c, Intent in) {
		Activity a = Robolectric.buildActivity(c, in).setup().get();
		settle();
		return a;
	}

	/**
	 * InformationActivity chooses its category from the "tab" extra, and each label used below is
	 * checked against one catid (9, 6, 15).
	 */
	private static Intent tab(String tab) {
		return new Intent().putExtra("tab", tab);
	}

	/**
	 * Reads only the data rows by skipping headers at the start and footers at the end. With 1
	 * header, a count of 12 and 1 footer, positions 1 to 10 are read. Each item in that range must
	 * be an InformationDomain, or the cast fails.
	 */
	private static List<String> titles(XListView x) {
		List<String> out = new ArrayList<String>();
		for (int i = x.getHeaderViewsCount(); i < x.getCount() - x.getFooterViewsCount(); i++) {
			out.add(((InformationDomain) x.getItemAtPosition(i)).getTitle());
		}
		return out;
	}

	/** Titles the server holds for a category, newest first. */
	private static List<String> held(String catid) {
		List<Map<?, ?>> in = new ArrayList<Map<?, ?>>();
		for (Map<?, ?> n : StubServer.store().news) if (String.valueOf(n.get("catid")).equals(catid)) in.add(n);
		in.sort((a, b) -> Long.compare((Long) b.get("t"), (Long) a.get("t")));
		List<String> out = new ArrayList<String>();
		for (Map<?, ?> n : in) out.add((String) n.get("title"));
		return out;
	}

	@Test
	public void eachTabListsItsNewsAndATapOpensTheDetailAndGreysTheRow() {
		Activity a = open(InformationActivity.class, tab("市场点评"));
		XListView x = (XListView) a.findViewById(R.id.xlist);
		assertEquals(held("9"), titles(x));
		assertEquals(held("6"), titles((XListView) open(InformationActivity.class, tab("行业热点")).findViewById(R.id.xlist)));
		assertEquals(held("15"), titles((XListView) open(InformationActivity.class, tab("塑料期货")).findViewById(R.id.xlist)));
		// Child 0 is the list header, so child 2 is the second news row, which is why the expected
		// title is held("9").get(1).
		View row = x.getChildAt(2);
		x.performItemClick(row, 2, 2);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(held("9").get(1), in.getStringExtra("title"));
		assertEquals(Color.GRAY, ((TextView) row.findViewById(R.id.info_title)).getCurrentTextColor());
		// A fresh activity for the same tab still shows the tapped row in grey. The read mark
		// therefore outlives the activity instance, and row 3, which was never tapped, stays
		// black.
		XListView again = (XListView) open(InformationActivity.class, tab("市场点评")).findViewById(R.id.xlist);
		assertEquals(Color.GRAY, ((TextView) again.getChildAt(2).findViewById(R.id.info_title)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) again.getChildAt(3).findViewById(R.id.info_title)).getCurrentTextColor());

		// The detail page builds its URL from the "id" extra it was started with, and 0 is used
		// only if the extra is absent.
		Activity d = open(InformationDetailActivity.class, in);
		assertEquals("http://app2.newsapp.example/news/detail/" + in.getIntExtra("id", 0),
				shadowOf((WebView) d.findViewById(R.id.info_content)).getLastLoadedUrl());
	}

	@Test
	public void pricesTabShowsNoDescriptionAndASinglePageOffersNoMore() {
		Activity a = open(InformationActivity.class, tab("企业调价"));
		XListView x = (XListView) a.findViewById(R.id.xlist);
		// Fewer than 20 rows means the server sent a single page, since 20 is the page size the
		// plant-news test shows.
		assertTrue(titles(x).size() < 20);
		assertEquals(View.GONE, x.getChildAt(1).findViewById(R.id.info_description).getVisibility());
		// performClick returns false when no click listener is attached, so a footer that does
		// nothing shows there is no further page to load.
		assertFalse(x.getFooter().performClick());
	}

	/** The backend holds more plant news than a page: copies of a held article under new ids. */
	private static void morePlantNews(int count) {
		List<Map<String, Object>> news = (List) StubServer.store().news;
		if (held("16").size() >= count) return;
		try {
			Map<String, Object> first = news.get(0);
			for (int i = held("16").size(); i < count; i++) {
				Map<String, Object> n = first.getClass().asSubclass(Map.class).getConstructor().newInstance();
				n.putAll(first);
				n.put("id", 1600 + i);
				n.put("catid", 16);
				n.put("title", "装置检修 " + i);
				// Each copy is one hour (3600000 ms) older than the previous one, measured from
				// the first stored row, so the copies sort in i order under held.
				n.put("t", (Long) first.get("t") - i * 3600000L);
				news.add(n);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void plantNewsLoadsMorePagesAppendedAndStopsUnderTwentyRows() {
		// 23 rows give a full first page of 20 and a second page of 3, and the short second page
		// ends paging.
		morePlantNews(23);
		Activity a = open(InformationZZActivity.class, new Intent());
		XListView x = (XListView) a.findViewById(R.id.xlist);
		assertEquals(held("16").subList(0, 20), titles(x));
		assertTrue(x.getFooter().performClick());
		settle();
		// The second settle lets work that was posted while the first settle ran finish, so that
		// the appended page is in the adapter.
		settle();
		assertEquals(held("16"), titles(x));
		assertFalse(x.getFooter().performClick());
	}

	/** Pulls the list down past its header and lets go, as a user refreshes it. */
	static void pull(XListView x) {
		x.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10, 0));
		x.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 5, 400, 0));
		x.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 400, 0));
		settle();
	}

	/** Runs step while the server holds none of the rows of list that match; then puts the list back as it was. */
	static void without(List<JSONObject> list, Predicate<JSONObject> match, Runnable step) {
		List<JSONObject> all = new ArrayList<JSONObject>(list);
		synchronized (StubServer.store()) {
			list.removeIf(match);
		}
		try {
			step.run();
		} finally {
			synchronized (StubServer.store()) {
				list.clear();
				list.addAll(all);
			}
		}
	}

	@Test
	public void aRefreshThatComesBackEmptyEmptiesTheList() {
		XListView x = (XListView) open(InformationActivity.class, tab("塑料期货")).findViewById(R.id.xlist);
		XListView zz = (XListView) open(InformationZZActivity.class, new Intent()).findViewById(R.id.xlist);
		// Both lists start non-empty, so emptiness afterwards can only come from the refresh.
		assertFalse(titles(x).isEmpty());
		assertFalse(titles(zz).isEmpty());
		// Futures rows (catid 15) and plant rows (catid 16) are hidden only while both lists
		// refresh. Restoring them afterwards leaves the lists empty, because nothing queries the
		// server again.
		without(StubServer.store().news, n -> "15".equals(n.getString("catid")) || "16".equals(n.getString("catid")), () -> {
			pull(x);
			pull(zz);
		});
		assertTrue(titles(x).isEmpty());
		assertTrue(titles(zz).isEmpty());
	}

	@Test
	public void shareSheetSendsTitleTextAndLinkAndTheResultReachesTheScreen() {
		Intent in = new Intent().putExtra("id", 101).putExtra("title", "华南PP拉丝小幅走高").putExtra("description", "今日华南PP拉丝主流上涨");
		Activity d = open(InformationDetailActivity.class, in);
		d.findViewById(R.id.info_share).performClick();
		pick("TencentWeibo");
		// The sign-in page appears only for a platform that still needs authorising, so its button
		// is tapped only when it is found, and the test passes either way.
		if (find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "授权") != null) pick("授权");
		// ShareSDK.SHARED records the parameters of each share, and the last entry is the one just
		// sent. Its text is the description, two spaces, then the detail link.
		HashMap<String, Object> shared = ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1);
		assertEquals("今日华南PP拉丝主流上涨  http://app2.newsapp.example/news/detail/101", shared.get("text"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.info_share).performClick();
		pick("ShortMessage");
		shared = ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1);
		assertEquals("华南PP拉丝小幅走高", shared.get("title"));
		assertEquals("今日华南PP拉丝主流上涨  http://app2.newsapp.example/news/detail/101", shared.get("text"));
	}

	/** Taps the view showing text in the latest dialog (the share sheet or a sign-in page). */
	static void pick(String text) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		find(sheet.getWindow().getDecorView(), text).performClick();
		settle();
	}

	/**
	 * Searches depth-first and returns the first match in pre-order, or null when nothing matches.
	 * contentEquals compares against the CharSequence, so styled text matches without a toString.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
