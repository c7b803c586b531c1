/*
 * Exercises the main tab host and the screens its pages open: home, spot listings, purchase
 * requests, news and the account tab, all against the stub server's Store. Expected counts are
 * worked out from the store's rows at test time, mostly skipping rows whose status is "0", so the
 * assertions follow whatever data the store was seeded with. login puts a server-issued token into
 * MyApplication, and setUp clears MainActivity's static search bundles so one test's search does
 * not leak into the next. Navigation is checked through Robolectric's record of started
 * activities, and confirmations through the latest dialog shown.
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
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bridenix.zhaosuliao.activity.Contentitem2Detail;
import com.bridenix.zhaosuliao.activity.Contentitem2Part;
import com.bridenix.zhaosuliao.activity.Contentitem3Detail;
import com.bridenix.zhaosuliao.activity.Contentitem4Detail;
import com.bridenix.zhaosuliao.activity.LoginActivity;
import com.bridenix.zhaosuliao.activity.MyDetbitnoteActivity;
import com.bridenix.zhaosuliao.activity.RegisterActivity;
import com.bridenix.zhaosuliao.activity.SearchertorActivity;
import com.bridenix.zhaosuliao.activity.TwoBarCodeActivity;
import com.bridenix.zhaosuliao.activity.WebViewActivity;
import com.bridenix.zhaosuliao.domain.PageThreeDomain;
import com.bridenix.zhaosuliao.domain.PageTwoDomain;
import com.bridenix.zhaosuliao.tool.RecordUtil;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import stubserver.StubServer;

/** The other version's tab host, its five pages and the screens they open, against the stub server. */
@RunWith(AppTestRunner.class)
public class OldTabsTest {
	/**
	 * The same Store the stub server answers from, so rows the app posts (quotes, purchases, hits)
	 * can be read back here directly.
	 */
	private final Store store = StubServer.store();
	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// These are static fields on MainActivity. They outlive any single activity, so without
		// this reset a keyword carried over from an earlier test could filter a fresh tab.
		MainActivity.bundle_rec = MainActivity.bundle_buy = null;
	}

	/**
	 * store.login issues the token. The company name comes from the stored user's "name", and the
	 * me tab later shows it.
	 */
	private void login(String mobile, String password) {
		app.setToken(store.login(mobile, password));
		app.setMobile(mobile);
		app.setCompany(store.users.get(mobile).getString("name"));
	}

	static <T extends Activity> T open(Class<T> c, Intent in) {
		T a = Robolectric.buildActivity(c, in).setup().get();
		settle();
		return a;
	}

	/**
	 * Each call consumes one recorded start. It returns null when no further activity was started.
	 */
	static String next(Activity a) {
		Intent in = shadowOf(a).getNextStartedActivity();
		return in == null ? null : in.getComponent().getClassName();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the button of the latest dialog (the app's HerilyAlertDialog). */
	static void confirm(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		settle();
	}

	/**
	 * Counts rows whose field equals value and whose status is not "0". A row with no status gives
	 * null, which is not "0", so it is counted.
	 */
	private int count(Iterable<JSONObject> rows, String field, String value) {
		int n = 0;
		for (JSONObject o : rows) n += value.equals(o.getString(field)) && !"0".equals(o.getString("status")) ? 1 : 0;
		return n;
	}

	/**
	 * A ListView with headers or footers wraps its adapter, and the wrapper's count includes them,
	 * so they are subtracted to get the data rows.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Builds a new MainActivity on each call, switches it to the given page, and settles so that
	 * the page's fragment has loaded its data.
	 */
	private Activity tab(int index) {
		Activity main = open(MainActivity.class, new Intent());
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		settle();
		return main;
	}

	@Test
	public void homeShowsHeadlinesRegionalGuidesAndAdsThatOpenTheirPage() {
		Activity main = open(MainActivity.class, new Intent());
		assertEquals(store.oils.size(), rows((ListView) main.findViewById(R.id.midlist)));
		ViewPager guides = (ViewPager) main.findViewById(R.id.vp_bottomlist);
		// The guide pager holds exactly 7 pages. The first page lists the guides with areaId "1".
		assertEquals(7, guides.getAdapter().getCount());
		ListView south = (ListView) guides.getChildAt(0).findViewById(R.id.bottomlist);
		assertEquals(count(store.guides, "areaId", "1"), south.getAdapter().getCount());
		JSONObject first = store.guides.get(0);
		View row = south.getAdapter().getView(0, null, south);
		assertEquals(first.getString("name"), ((TextView) row.findViewById(R.id.value0)).getText().toString());
		// A vary of "-" shows the flat marker. Any other value shows the up arrow with the plus
		// sign removed, so "+50" becomes "↑50".
		assertEquals("-".equals(first.getString("vary")) ? "平" : "↑" + first.getString("vary").replace("+", ""),
				((TextView) row.findViewById(R.id.value4)).getText().toString());

		JSONObject ad = null;
		for (JSONObject g : store.gallerys) if (ad == null && g.getIntValue("android") > 0) ad = g;
		ViewPager ads = (ViewPager) main.findViewById(R.id.vp);
		ads.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(ad.getString("url"), web.getStringExtra("url"));

		WebViewActivity page = open(WebViewActivity.class, web);
		assertEquals(ad.getString("url"), shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
		assertEquals(ad.getString("title"), text(page, R.id.web_title));
	}

	@Test
	public void searchFromHomeOpensTheSpotTabWithTheKeywordAndARowOpensItsDetail() {
		Activity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.searchbtn).performClick();
		// Search is started for a result. The request is captured so that the same intent can be
		// answered through receiveResult.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		SearchertorActivity search = open(SearchertorActivity.class, asked);
		EditText box = (EditText) search.findViewById(R.id.searchtor_edit);
		box.setText("茂名");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Result code 1 marks a spot search. History is stored comma-separated, with the newest
		// word first.
		assertEquals(1, shadowOf(search).getResultCode());
		assertTrue(search.getSharedPreferences(SearchertorActivity.SEARCH_HISTORY, 0)
				.getString(SearchertorActivity.SEARCH_HISTORY, "").startsWith("茂名,"));
		shadowOf(main).receiveResult(asked, 1, shadowOf(search).getResultIntent());
		settle();

		// Receiving result 1 switches the host to page 1 and filters the spot list by the keyword.
		assertEquals(1, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		ListView list = (ListView) main.findViewById(R.id.cashResources);
		int held = 0;
		for (JSONObject p : store.products) held += p.getString("manufacturer").contains("茂名") && !"0".equals(p.getString("status")) ? 1 : 0;
		assertEquals(held, rows(list));
		// Position 0 is the list header, so position 1 is the first product.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(Contentitem2Detail.class.getName(), detail.getComponent().getClassName());
		assertTrue(((PageTwoDomain) detail.getSerializableExtra("massage")).getManufacturer().contains("茂名"));
	}

	@Test
	public void searchScreenOffersPurchaseSearchAndCancel() {
		SearchertorActivity search = open(SearchertorActivity.class, new Intent());
		search.findViewById(R.id.searchtor_text).performClick();
		// The popup offers the search modes. Choosing purchase search changes the label, and the
		// submit then returns code 2 with the keyword.
		find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "采购搜索").performClick();
		assertEquals("采购搜索", text(search, R.id.searchtor_text));
		EditText box = (EditText) search.findViewById(R.id.searchtor_edit);
		box.setText("PA6");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(2, shadowOf(search).getResultCode());
		assertEquals("PA6", shadowOf(search).getResultIntent().getStringExtra("keyword"));

		SearchertorActivity again = open(SearchertorActivity.class, new Intent());
		again.findViewById(R.id.searchtor_cancel).performClick();
		// -1 is Activity.RESULT_OK. Cancel sets it without a keyword, then finishes.
		assertEquals(-1, shadowOf(again).getResultCode());
		assertTrue(again.isFinishing());
	}

	@Test
	public void spotTabFiltersByPriceOrderDaysAndCity() {
		Activity main = tab(1);
		ListView list = (ListView) main.findViewById(R.id.cashResources);
		main.findViewById(R.id.priceBtn).performClick();
		ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupwin_list);
		sorts.performItemClick(null, 0, 0);
		settle();
		// Position 0 is the header, so the loop reads rows 1 to n. last starts at 0, so the check
		// also requires that no price is negative.
		double last = 0;
		for (int i = 1; i <= rows(list); i++) {
			double price = Double.parseDouble(((PageTwoDomain) list.getItemAtPosition(i)).getPrice());
			assertTrue(price >= last);
			last = price;
		}
		assertEquals("按价格从低到高排序", text(main, R.id.priceBtn));

		main.findViewById(R.id.intervalBtn).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupwin_list)).performItemClick(null, 0, 0);
		settle();
		// The first interval option keeps products from the last 24 hours (86400000 ms). The
		// cutoff is taken after the filter ran, so it is a few milliseconds later than the app's
		// own.
		long since = System.currentTimeMillis() - 86400000L;
		int fresh = 0;
		for (JSONObject p : store.products) fresh += p.getLongValue("t") >= since && !"0".equals(p.getString("status")) ? 1 : 0;
		assertEquals(fresh, rows(list));

		main.findViewById(R.id.areaBtn).performClick();
		Intent area = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(area, 1, new Intent().putExtra("city", "东莞"));
		settle();
		assertEquals("东莞", text(main, R.id.areaBtn));
		assertTrue(rows(list) > 0);
		for (int i = 1; i <= rows(list); i++) assertEquals("东莞", ((PageTwoDomain) list.getItemAtPosition(i)).getCity());
	}

	@Test
	public void purchaseTabListsOpenRequestsAndAQuoteIsSentOnce() {
		Activity main = tab(2);
		ListView list = (ListView) main.findViewById(R.id.entrustProcurement);
		int open = 0;
		for (JSONObject o : store.purchases) open += o.getIntValue("check") == 1 ? 1 : 0;
		// Only requests with check 1 are listed, and at most one page of 20.
		assertEquals(Math.min(20, open), rows(list));
		EditText box = (EditText) main.findViewById(R.id.searchEditText_buy);
		box.setText("YH-800");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(1, rows(list));
		main.findViewById(R.id.searchCancel_buy).performClick();
		settle();
		assertEquals(Math.min(20, open), rows(list));
		// With focus in the box, typing shows the keyword history popup. The keyword searched
		// above is its first entry, and tapping it runs that search again and hides the popup.
		box.requestFocus();
		box.setText("yh");
		View history = main.findViewById(R.id.titlepopup);
		assertEquals(View.VISIBLE, history.getVisibility());
		ListView kept = (ListView) history.findViewById(R.id.history_list);
		assertEquals("YH-800", kept.getItemAtPosition(0));
		kept.performItemClick(null, 0, 0);
		settle();
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(1, rows(list));
		list.performItemClick(null, 1, 0);
		Intent in = shadowOf(main).getNextStartedActivity();
		PageThreeDomain p = (PageThreeDomain) in.getSerializableExtra("massage");
		assertEquals("12", p.getPurchase_id());

		login("13500000000", "555555");
		// Logging in before the detail opens makes the quote form visible. After a submit, the
		// newest quote in the store carries the user's mobile and the text that was typed.
		Contentitem3Detail d = open(Contentitem3Detail.class, in);
		assertEquals(View.VISIBLE, d.findViewById(R.id.editlayout).getVisibility());
		((EditText) d.findViewById(R.id.gonghuoneirong)).setText("YH-800 现货4吨 苏州自提");
		d.findViewById(R.id.tijiaobaojia).performClick();
		settle();
		JSONObject quote = store.quotes.get(store.quotes.size() - 1);
		assertEquals("13500000000", quote.getString("mobile"));
		assertEquals("YH-800 现货4吨 苏州自提", quote.getString("content"));
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(d.isFinishing());

		// Reopening the same request hides the form and shows the already-quoted notice. That
		// state comes from the server, because the activity is new.
		Contentitem3Detail again = open(Contentitem3Detail.class, in);
		assertEquals(View.GONE, again.findViewById(R.id.editlayout).getVisibility());
		assertEquals("您已对该采购信息发过报价，我们的交易员会尽快联系您。", text(again, R.id.dengluwenben));
	}

	@Test
	public void endedRequestAndLoggedOutVisitorCannotQuote() {
		// The first request is one the screen treats as not open for quotes. The second is open,
		// but no one is logged in, so the submit button is hidden and the login button leads to
		// LoginActivity.
		Intent in = new Intent().putExtra("massage",
				new PageThreeDomain("4", "HDPE", "5000S", "扬子石化", "", "20", "8850", "东莞", "", "", "0", "2", "已结束"));
		assertEquals("该采购资源暂不支持报价，请选择其他资源。", text(open(Contentitem3Detail.class, in), R.id.dengluwenben));
		in.putExtra("massage", new PageThreeDomain("1", "PP", "T30S", "镇海炼化", "", "50", "8100", "宁波", "", "", "1", "1", "采购中"));
		Contentitem3Detail d = open(Contentitem3Detail.class, in);
		assertEquals(View.GONE, d.findViewById(R.id.tijiaobaojia).getVisibility());
		d.findViewById(R.id.dengluanniu).performClick();
		assertEquals(LoginActivity.class.getName(), next(d));
	}

	@Test
	public void spotDetailSendsAFindItForMeRequest() {
		login("13500000000", "555555");
		Intent in = new Intent().putExtra("massage", new PageTwoDomain("PP", "T30S", "中石化茂名", "8150", "1", "30", "广州",
				"黄埔仓", "2024-05-01", "广州塑丰贸易有限公司", "陈先生", "13800000000"));
		Contentitem2Detail d = open(Contentitem2Detail.class, in);
		assertEquals("陈先生 13800000000", text(d, R.id.lianxiren_2));
		// Submitting with empty content only shows a toast. Once text is filled in, the request is
		// stored as a purchase with that keyword, owned by the logged-in mobile.
		d.findViewById(R.id.tijiaobaojia).performClick();
		assertEquals("请填写委托内容或者语音委托", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.gonghuoneirong_2)).setText("要T30S 20吨 佛山交货");
		d.findViewById(R.id.tijiaobaojia).performClick();
		settle();
		JSONObject o = store.purchases.get(store.purchases.size() - 1);
		assertEquals("要T30S 20吨 佛山交货", o.getString("keyword"));
		assertEquals("13500000000", o.getString("owner"));
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(d.isFinishing());
	}

	@Test
	public void aSecondTouchDownWhileRecordingKeepsTheRunningRecorderAndLiftingStopsIt() throws Exception {
		login("13500000000", "555555");
		Intent in = new Intent().putExtra("massage", new PageTwoDomain("PP", "T30S", "中石化茂名", "8150", "1", "30", "广州",
				"黄埔仓", "2024-05-01", "广州塑丰贸易有限公司", "陈先生", "13800000000"));
		Contentitem2Detail d = open(Contentitem2Detail.class, in);
		View b = d.findViewById(R.id.record_btn);
		// The recorder created by the first ACTION_DOWN is captured through reflection. The second
		// down must leave that instance in place, because it is the one checked for release after
		// the lift.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 50, 0));
		RecordUtil running = ReflectionHelpers.getField(ReflectionHelpers.getField(d, "record"), "mAudioRecorder");
		b.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 5, 50, 0));
		// 1.2 s of real time passes between the downs and the lift.
		Thread.sleep(1200);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, 5, 50, 0));
		settle();
		MediaRecorder r = ReflectionHelpers.getField(running, "recorder");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(r).getState());
	}

	@Test
	public void gradePageListsTheOffersOfOneGrade() {
		Intent in = new Intent().putExtra("name", "PP").putExtra("material", "T30S").putExtra("manufactory", "中石化茂名");
		Contentitem2Part part = open(Contentitem2Part.class, in);
		// Unlike count, this tally ignores status and matches only grade and manufacturer.
		int held = 0;
		for (JSONObject p : store.products)
			held += "T30S".equals(p.getString("material")) && "中石化茂名".equals(p.getString("manufacturer")) ? 1 : 0;
		XListView list = (XListView) part.findViewById(R.id.cashResources);
		assertEquals(held, rows(list));
		// The list is refreshed while no T30S product exists, so the page empties and stays empty
		// after the rows are restored.
		NewsTest.without(store.products, p -> "T30S".equals(p.getString("material")), () -> NewsTest.pull(list));
		assertEquals(0, rows(list));
	}

	@Test
	public void newsTabOpensAnArticleThatCountsItsViewsAndShares() {
		Activity main = tab(3);
		ListView list = (ListView) main.findViewById(R.id.marketInfo);
		assertEquals(count(store.news, "catid", "9"), rows(list));
		list.performItemClick(null, 1, 0);
		Intent in = shadowOf(main).getNextStartedActivity();
		JSONObject n = null;
		// The detail is started with the article id as a string extra. The stored hits are read
		// before the detail opens, and opening it adds exactly one.
		for (JSONObject o : store.news) if (o.getString("id").equals(in.getStringExtra("id"))) n = o;
		int views = n.getIntValue("hits");
		Contentitem4Detail d = open(Contentitem4Detail.class, in);
		assertEquals(n.getString("title"), text(d, R.id.info_title));
		assertEquals(views + 1, n.getIntValue("hits"));
		d.findViewById(R.id.info_share).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ShortMessage").performClick();
		settle();
		HashMap<String, Object> shared = ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1);
		assertEquals(n.getString("title"), shared.get("title"));
		assertTrue(String.valueOf(shared.get("text")).contains("/news/detail/" + n.getString("id")));
	}

	@Test
	public void meTabShowsTheSessionAndGuardsMemberEntries() {
		Activity main = tab(4);
		// Logged out, the login panel shows and the member entry leads to LoginActivity. The QR
		// screen opens from its own button.
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
		main.findViewById(R.id.uploadmanager).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		main.findViewById(R.id.register_Btn).performClick();
		assertEquals(RegisterActivity.class.getName(), next(main));
		main.findViewById(R.id.weixinBtn).performClick();
		Intent qr = shadowOf(main).getNextStartedActivity();
		assertEquals("微信服务号关注", text(open(TwoBarCodeActivity.class, qr), R.id.twodcode_text));

		login("13500000000", "555555");
		// A new host is needed after login because the page reads the session when it is built.
		// The user line carries two leading spaces.
		main = tab(4);
		assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());
		assertEquals("佛山顺联塑料制品有限公司", text(main, R.id.logined_com));
		assertEquals("  13500000000", text(main, R.id.logined_user));
		main.findViewById(R.id.uploadmanager).performClick();
		assertEquals(MyDetbitnoteActivity.class.getName(), next(main));
	}

	/**
	 * Same depth-first search as NewsTest.find, but it compares by toString, so only plain text
	 * equality counts.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}
}
