/*
 * Robolectric tests that drive the app's offer and request screens against a stub server: keyword
 * search with history, area, time and price filters, paging, detail screens, quoting and
 * publishing with a voice note, the refused-token logout, and the purchase screens' entries in
 * app.data. Before each test the app is logged out and every created ShadowMediaPlayer is
 * collected. Helpers open an activity with Robolectric and settle its background work, follow each
 * started intent into the next screen, and fake a recording by writing bytes into the recorder's
 * own file. Tests that add rows to the stub store take them out again in finally or through
 * NewsTest.without.
 */
package com.bridenix.zhaosuliao;

import static com.bridenix.zhaosuliao.AppTestRunner.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bridenix.zhaosuliao.activity.AreaActivity;
import com.bridenix.zhaosuliao.activity.LoginActivity;
import com.bridenix.zhaosuliao.activity.MyPurchaseActivity;
import com.bridenix.zhaosuliao.activity.PublishPurchaseActivity;
import com.bridenix.zhaosuliao.activity.PublishPurchaseOtherActivity;
import com.bridenix.zhaosuliao.activity.PublishPurchaseSuccessActivity;
import com.bridenix.zhaosuliao.activity.PublishRescourceActivity;
import com.bridenix.zhaosuliao.activity.PublishSuccessActivity;
import com.bridenix.zhaosuliao.activity.SearchRESPURActivity;
import com.bridenix.zhaosuliao.activity.SearcherPURActivity;
import com.bridenix.zhaosuliao.activity.SearcherRESActivity;
import com.bridenix.zhaosuliao.activity.SearcherRESDetailActivity;
import com.bridenix.zhaosuliao.adapter.SearchPURAdapter;
import com.bridenix.zhaosuliao.adapter.SearchRESAdapter;
import com.bridenix.zhaosuliao.domain.SearchRESDomain;
import com.bridenix.zhaosuliao.loginout.LogoutUtil;
import com.bridenix.zhaosuliao.support.RecordUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.view.XListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class SupplyPurchaseTest {
	private MyApplication app;
	/**
	 * Filled by the create listener set in loggedOut; assertPlaying reads only its last entry, the
	 * player created most recently. JUnit builds a new test instance per test, so the list starts
	 * empty each time.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void loggedOut() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		LogoutUtil.setLogout(app);
		// Gives every data source a 60000 ms duration and a zero preparation delay, so any path
		// the app plays has known media info.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> players.add(s));
	}

	@Test
	public void searchOffersAndRequestsKeepsTheHistory() {
		SearchRESPURActivity s = open(SearchRESPURActivity.class, null);
		EditText box = s.findViewById(R.id.searchEditText);
		box.setText("t30");
		ListView hints = s.findViewById(R.id.history_complete_list);
		// Suggestions arrive from background work, so the test polls until the hint list has rows.
		waitFor(() -> hints.getAdapter().getCount() > 0);
		assertEquals("T30S（牌号）", hints.getAdapter().getItem(0));
		// The hint carries a "（牌号）" suffix, but clicking it puts only the bare grade "T30S" in the
		// box and runs the search.
		hints.performItemClick(null, 0, 0);
		settle();
		assertEquals("T30S", box.getText().toString());
		List<SearchRESDomain> offers = offers(s);
		assertEquals(4, offers.size());
		for (SearchRESDomain o : offers) assertEquals("T30S", o.getMaterial());
		// The keyword searched through a hint is saved under "respur_history".
		assertEquals("T30S", SharePreferenceUtil.getString(app, "respur_history"));

		s.findViewById(R.id.tab2).performClick();
		settle();
		XListView pur = s.findViewById(R.id.pur_xlist);
		SearchPURAdapter pa = (SearchPURAdapter) ((HeaderViewListAdapter) pur.getAdapter()).getWrappedAdapter();
		assertEquals(2, pa.getCount());
		// A null convertView makes the adapter inflate a new row, so the row's binding of price
		// and tonnage can be checked directly.
		View row = pa.getView(0, null, pur);
		assertEquals(pa.getData().get(0).getPrice(), text(row, R.id.buy_price));
		assertEquals(pa.getData().get(0).getOnsaleNumber() + "吨", text(row, R.id.buy_onsale_number));

		s.findViewById(R.id.tab1).performClick();
		box.setText("无此牌号");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals("当前产品暂无现货信息", text(s.findViewById(R.id.blank), R.id.textview_reload));
		// Searching a second keyword appends it to the saved history after a comma, even when it
		// finds no offers.
		assertEquals("T30S,无此牌号", SharePreferenceUtil.getString(app, "respur_history"));

		box.setText("");
		// With an empty box the hint list shows the history, newest keyword first.
		assertEquals("无此牌号", hints.getAdapter().getItem(0));
		s.findViewById(R.id.history_clean).performClick();
		assertEquals(0, hints.getAdapter().getCount());
		assertEquals("", SharePreferenceUtil.getString(app, "respur_history"));
	}

	@Test
	public void requestSearchAfterASecondPageListsOnlyTheNewKeyword() {
		List<JSONObject> added = new ArrayList<JSONObject>();
		// Clones of the first stored request get ids 900 to 920 and material "PAGED": 21 rows, one
		// more than a 20-row page. Cloning leaves the original row unchanged.
		for (int i = 0; i < 21; i++)
			added.add(((JSONObject) StubServer.store().purchases.get(0).clone()).fluentPut("id", 900 + i).fluentPut("material", "PAGED"));
		StubServer.store().purchases.addAll(added);
		try {
			SearchRESPURActivity s = search("PAGED");
			s.findViewById(R.id.tab2).performClick();
			settle();
			XListView pur = s.findViewById(R.id.pur_xlist);
			SearchPURAdapter pa = (SearchPURAdapter) ((HeaderViewListAdapter) pur.getAdapter()).getWrappedAdapter();
			// The first page holds 20 rows, and the footer click loads the 21st.
			assertEquals(20, pa.getCount());
			pur.getFooter().performClick();
			settle();
			assertEquals(21, pa.getCount());
			EditText box = s.findViewById(R.id.searchEditText);
			box.setText("T30S");
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			settle();
			// A new keyword replaces the paged data instead of adding to it: only the 2 T30S
			// requests remain.
			assertEquals(2, pa.getCount());
			for (int i = 0; i < pa.getCount(); i++) assertEquals("T30S", pa.getData().get(i).getMaterial());
		} finally {
			// Takes the 21 added rows out again, even if an assertion failed.
			StubServer.store().purchases.removeAll(added);
		}
	}

	@Test
	public void areaTimeAndPriceFiltersAndPaging() {
		ActivityController<SearchRESPURActivity> c = Robolectric.buildActivity(SearchRESPURActivity.class,
				new Intent().putExtra("come_to_search", true)).setup();
		SearchRESPURActivity s = c.get();
		waitFor(() -> offers(s).size() > 0);
		XListView list = s.findViewById(R.id.res_xlist);
		// The first page holds 20 offers; the footer loads the next page, and the second page
		// brings the list up to every product in the stub store.
		assertEquals(20, offers(s).size());
		list.getFooter().performClick();
		settle();
		settle();
		assertEquals(StubServer.store().products.size(), offers(s).size());
		EditText box = s.findViewById(R.id.searchEditText);
		box.setText("PP");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertTrue(offers(s).size() < 20);
		for (SearchRESDomain o : offers(s)) assertEquals("PP", o.getName());

		s.findViewById(R.id.areaBtn).performClick();
		Intent toArea = shadowOf(s).getNextStartedActivity();
		// The search screen is paused and stopped while the area screen runs, then restarted and
		// resumed around the delivered result.
		c.pause().stop();
		AreaActivity area = open(AreaActivity.class, toArea);
		ListView areas = area.findViewById(R.id.areaList), cities = area.findViewById(R.id.cityList);
		// Area position 1 lists "广州" as its first city.
		areas.performItemClick(null, 1, 1);
		assertEquals("广州", cities.getAdapter().getItem(0));
		cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
		// Picking a city finishes the area screen with a result intent.
		assertTrue(area.isFinishing());
		c.restart();
		// The result goes back under request code 1, as it would from startActivityForResult.
		shadowOf(s).receiveResult(toArea, 1, shadowOf(area).getResultIntent());
		c.resume();
		settle();
		// The label joins region and city: "华南" + "广州".
		assertEquals("华南广州", text(s, R.id.diqu_text));
		for (SearchRESDomain o : offers(s)) assertEquals("广州", o.getCity());

		s.findViewById(R.id.intervalBtn).performClick();
		popupPick(1);
		assertEquals("2天内", text(s, R.id.shijian_text));
		s.findViewById(R.id.priceBtn).performClick();
		// Price choice 1 leaves two offers, with the higher price first.
		popupPick(1);
		List<SearchRESDomain> offers = offers(s);
		assertEquals(2, offers.size());
		assertTrue(Double.parseDouble(offers.get(0).getPrice()) > Double.parseDouble(offers.get(1).getPrice()));

		s.findViewById(R.id.areaBtn).performClick();
		toArea = shadowOf(s).getNextStartedActivity();
		area = open(AreaActivity.class, toArea);
		cities = area.findViewById(R.id.cityList);
		((ListView) area.findViewById(R.id.areaList)).performItemClick(null, 0, 0);
		cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
		shadowOf(s).receiveResult(toArea, 1, shadowOf(area).getResultIntent());
		settle();
		assertEquals("不限地区", text(s, R.id.diqu_text));
		assertTrue(offers(s).size() > 2);
	}

	@Test
	public void offerDetailAsksALoggedOutBuyerToLogIn() {
		SearcherRESDetailActivity grade = open(SearcherRESDetailActivity.class, new Intent().putExtra("name", "PP")
				.putExtra("material", "K8003").putExtra("manufactory", "独山子石化"));
		XListView list = grade.findViewById(R.id.cashResources);
		SearchRESAdapter a = (SearchRESAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(1, a.getCount());
		// Position 1, not 0, picks the first data row, because the list's adapter is wrapped
		// behind a header.
		list.performItemClick(null, 1, 1);
		SearcherRESActivity d = follow(grade, SearcherRESActivity.class);
		assertEquals("成都", text(d, R.id.jiaohuodi_2));
		assertEquals("25吨", text(d, R.id.shuliang_2));
		assertEquals("一键客服", text(d, R.id.lianxikehu));
		d.findViewById(R.id.lianxikehu).performClick();
		// Confirming the customer-service dialog starts a dial intent for the fixed number checked
		// below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("tel:02055501234", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.woyaobaojia).performClick();
		// A logged-out user who asks to quote is sent to the login screen.
		follow(d, LoginActivity.class);
		// Refreshes while the K8003 offers are kept out of the store, so the reloaded list is
		// empty.
		NewsTest.without(StubServer.store().products, o -> "K8003".equals(o.getString("material")), () -> NewsTest.pull(list));
		assertEquals(0, a.getCount());
	}

	@Test
	public void quoteARequestWithAVoiceNote() throws Exception {
		logIn("13900000000", "654321");
		SearcherPURActivity d = requestDetail("POM");
		assertEquals("M90-44", text(d, R.id.paihao));
		d.findViewById(R.id.woyaobaojia).performClick();
		// Two quote forms are opened from the same detail; the second is used after the first
		// quote has been sent.
		PublishRescourceActivity q = follow(d, PublishRescourceActivity.class);
		d.findViewById(R.id.woyaobaojia).performClick();
		PublishRescourceActivity again = follow(d, PublishRescourceActivity.class);
		assertEquals("POM", ((EditText) q.findViewById(R.id.pur_pz)).getText().toString());
		record(q, R.id.record_btn_real);
		// Deleting the first recording shows a toast and hides the recording strip; a second
		// recording is then made and sent.
		q.findViewById(R.id.delete_record).performClick();
		assertEquals("录音删除成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, q.findViewById(R.id.record_front).getVisibility());
		byte[] voice = record(q, R.id.record_btn_real);
		q.findViewById(R.id.tijiaobaojia).performClick();
		backTo(follow(q, PublishSuccessActivity.class), SearchRESPURActivity.class);
		Map<?, ?> quote = last(StubServer.store().quotes);
		assertEquals("13900000000", quote.get("mobile"));
		assertTrue(((String) quote.get("content")).startsWith("POM M90-44 云天化"));
		// The uploaded file stored under the quote's content_audio key must equal the bytes
		// written into the recorder's file.
		assertArrayEquals(voice, StubServer.store().files.get(quote.get("content_audio")));

		// the second form is refused, and its voice note still counts when the text is cleared
		record(again, R.id.record_btn_real);
		// First pass with the product text, second with it cleared; both times the server refuses
		// a second quote for this request. Resetting the toasts makes the next waitFor see a new
		// toast, not the old one.
		for (int i = 0; i < 2; i++) {
			again.findViewById(R.id.tijiaobaojia).performClick();
			waitFor(() -> "您已对该采购报过价".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
			((EditText) again.findViewById(R.id.pur_pz)).setText("");
		}
	}

	@Test
	public void aRefusedTokenLogsOut() {
		// The bad token is set both in memory and in preferences, so either source would send it.
		app.setToken("no-such-token");
		SharePreferenceUtil.setValue(app, "USER_TOKEN", "no-such-token");
		SearcherPURActivity d = requestDetail("PA6");
		d.findViewById(R.id.woyaobaojia).performClick();
		settle();
		assertEquals("帐号异常请重新登录", ShadowToast.getTextOfLatestToast());
		// A refused token is cleared in memory and in preferences, and the user is sent to log in.
		assertEquals("", app.getToken());
		assertEquals("", SharePreferenceUtil.getString(app, "USER_TOKEN"));
		follow(d, LoginActivity.class);
	}

	@Test
	public void purchaseFromAnOfferWithAVoiceNote() throws Exception {
		logIn("13700000000", "888888");
		SearchRESPURActivity s = search("2426H");
		((XListView) s.findViewById(R.id.res_xlist)).performItemClick(null, 1, 1);
		SearcherRESActivity d = follow(s, SearcherRESActivity.class);
		d.findViewById(R.id.woyaobaojia).performClick();
		Intent toForm = shadowOf(d).getNextStartedActivity();
		// An offer's quote button opens the other purchase form, tagged "purchase2".
		assertEquals("purchase2", toForm.getStringExtra("fromTag"));
		PublishPurchaseOtherActivity p = open(PublishPurchaseOtherActivity.class, toForm);
		byte[] voice = record(p, R.id.record_btn_real);
		p.findViewById(R.id.tijiaobaojia).performClick();
		settle();
		PublishPurchaseSuccessActivity ok = follow(p, PublishPurchaseSuccessActivity.class);
		Map<?, ?> posted = last(StubServer.store().purchases);
		assertEquals(posted.get("sn"), text(ok, R.id.s_sn));
		// The posted keyword joins the offer's name, grade, maker, place, tonnage and price per
		// ton.
		assertEquals("LDPE 2426H 兰州石化 上海 12吨 9600元/吨", posted.get("keyword"));
		assertTrue(((String) posted.get("audio_name")).endsWith("01"));
		assertArrayEquals(voice, StubServer.store().files.get(posted.get("content_audio")));
		ok.findViewById(R.id.playing).performClick();
		// The success screen plays the path passed to it in the "recordPath" extra.
		assertPlaying(ok.getIntent().getStringExtra("recordPath"));
		backTo(ok, SearchRESPURActivity.class);
	}

	@Test
	public void homeRequestIsListedInMyPurchasesAndItsNotePlays() throws Exception {
		logIn("13600000000", "666666");
		// The home request form is opened with tag "purchase1" and uses record_btn, not
		// record_btn_real.
		PublishPurchaseActivity p = open(PublishPurchaseActivity.class, new Intent().putExtra("fromTag", "purchase1"));
		((EditText) p.findViewById(R.id.purchase_content)).setText("求购PET 瓶片 20吨");
		record(p, R.id.record_btn);
		p.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("求购PET 瓶片 20吨", text(follow(p, PublishPurchaseSuccessActivity.class), R.id.mypurchase_oldcontent));

		MyPurchaseActivity m = open(MyPurchaseActivity.class, null);
		XListView list = m.findViewById(R.id.mypurchase_list);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("求购PET 瓶片 20吨", text(row, R.id.mypurchase_oldcontent));
		assertEquals("未审核", text(row, R.id.mypurchase_status));
		// Walks from the rejection text up to the row; the text shows only if it and every
		// ancestor up to the row are VISIBLE.
		boolean rejectionShown = true;
		for (View v = row.findViewById(R.id.shenhebutongguoxinxi); v != row; v = (View) v.getParent())
			rejectionShown &= v.getVisibility() == View.VISIBLE;
		assertFalse("a pending row shows no rejection text", rejectionShown);
		Map<?, ?> posted = last(StubServer.store().purchases);
		// Deleting the cached note makes the play button fetch it again; the rebuilt file must
		// hold the uploaded bytes.
		File cached = new File(m.getAmrPath((String) posted.get("audio_name")));
		assertTrue(cached.delete());
		row.findViewById(R.id.playing2).performClick();
		settle();
		assertArrayEquals(StubServer.store().files.get(posted.get("content_audio")), Files.readAllBytes(cached.toPath()));
		assertPlaying(cached.getPath());
		// Refreshes with this user's requests kept out of the store, so the list ends up empty.
		NewsTest.without(StubServer.store().purchases, o -> "13600000000".equals(o.getString("owner")), () -> NewsTest.pull(list));
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void anEmptyRequestIsRefused() {
		PublishPurchaseActivity p = open(PublishPurchaseActivity.class, null);
		int before = StubServer.store().purchases.size();
		p.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("请填写采购内容或者补充语音采购", ShadowToast.getTextOfLatestToast());
		// No screen is started when both text and voice note are missing.
		assertNull(shadowOf(p).getNextStartedActivity());

		PublishPurchaseOtherActivity o = open(PublishPurchaseOtherActivity.class, null);
		o.findViewById(R.id.tijiaobaojia).performClick();
		settle();
		// The other form disables its submit button after the refused click, and the store keeps
		// its request count.
		assertFalse(o.findViewById(R.id.tijiaobaojia).isEnabled());
		assertEquals("请填写供货内容或者补充语音供货", ShadowToast.getTextOfLatestToast());
		assertEquals(before, StubServer.store().purchases.size());
	}

	@Test
	public void purchaseScreensQueueTheirAction() {
		Robolectric.buildActivity(PublishPurchaseActivity.class, new Intent().putExtra("fromTag", "purchase1")).setup().pause();
		Robolectric.buildActivity(PublishPurchaseOtherActivity.class, new Intent().putExtra("fromTag", "purchase2")).setup().pause();
		// Setting up and pausing each purchase screen adds one entry per screen to app.data, in
		// creation order, each with "enter" and "quit" attributes.
		assertEquals(2, app.data.size());
		for (int i = 0; i < 2; i++) {
			assertEquals("purchase" + (i + 1), app.data.get(i).getName());
			assertTrue(app.data.get(i).getAttr().keySet().containsAll(java.util.Arrays.asList("enter", "quit")));
		}
	}

	private SearchRESPURActivity search(String keyword) {
		// Searches run through the IME search action, like pressing search on the keyboard.
		SearchRESPURActivity s = open(SearchRESPURActivity.class, null);
		EditText box = s.findViewById(R.id.searchEditText);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return s;
	}

	private SearcherPURActivity requestDetail(String keyword) {
		SearchRESPURActivity s = search(keyword);
		s.findViewById(R.id.tab2).performClick();
		settle();
		((XListView) s.findViewById(R.id.pur_xlist)).performItemClick(null, 1, 1);
		return follow(s, SearcherPURActivity.class);
	}

	/** Holds the record button for 1.5 s while the "microphone" fills the recorder's file. */
	private static byte[] record(Activity a, int button) throws Exception {
		// The down touch at (5, 50) starts recording; the recorder is then read from the
		// activity's private mAudioRecorder field.
		View b = a.findViewById(button);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 50, 0));
		RecordUtil r = ReflectionHelpers.getField(a, "mAudioRecorder");
		// An AMR header plus the file's own path, so each recording's bytes differ by path and can
		// be matched against the upload.
		byte[] voice = ("#!AMR\n" + r.getSanitizePath()).getBytes(StandardCharsets.UTF_8);
		Files.write(new File(r.getSanitizePath()).toPath(), voice);
		Thread.sleep(1500);
		// The up event, stamped 1500 ms after the down event, ends the recording.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 5, 50, 0));
		settle();
		return voice;
	}

	private static Map<?, ?> last(List<?> l) {
		// Returns the newest row of a stub-store list; it expects at least one row and a Map
		// element.
		return (Map<?, ?>) l.get(l.size() - 1);
	}

	private static void backTo(Activity a, Class<?> c) {
		a.findViewById(R.id.go_back).performClick();
		// Checks that go_back starts the expected screen, by class name.
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private void assertPlaying(String path) {
		// Checks the most recently created player: its data source must be the given path and it
		// must have reached STARTED.
		ShadowMediaPlayer p = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(path), p.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
	}

	private static void popupPick(int position) {
		// Picks a row from the application's latest popup window, whose list is popupwin_list.
		ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupwin_list);
		l.performItemClick(null, position, position);
		settle();
	}

	private static List<SearchRESDomain> offers(Activity s) {
		XListView l = s.findViewById(R.id.res_xlist);
		// Unwraps the header adapter to reach the offers' SearchRESAdapter data.
		return ((SearchRESAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter()).getData();
	}

	private void logIn(String mobile, String password) {
		LoginActivity l = open(LoginActivity.class, null);
		((EditText) l.findViewById(R.id.mobile_content)).setText(mobile);
		((EditText) l.findViewById(R.id.password_content)).setText(password);
		l.findViewById(R.id.post_button).performClick();
		// Login has finished once the app holds a non-empty token.
		waitFor(() -> !app.getToken().isEmpty());
	}

	private static <T extends Activity> T open(Class<T> c, Intent in) {
		// setup() takes the activity through create, start and resume, and settle lets its first
		// requests answer.
		T a = Robolectric.buildActivity(c, in).setup().get();
		settle();
		return a;
	}

	/** Lets time pass until the app's background work has answered (the first HTTPS call is slow). */
	private static void waitFor(BooleanSupplier done) {
		// Settles at most 20 times, then fails the test if the condition still doesn't hold.
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) settle();
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Activity> T follow(Activity from, Class<T> c) {
		// peek leaves the intent queued, so getNextStartedActivity can still take it; the screen
		// is then opened with that intent, extras included.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return open(c, in);
	}

	private static String text(Activity a, int id) {
		// Reads a TextView of the activity as a String.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		// Same as above, for a view such as an adapter row that isn't an activity.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
