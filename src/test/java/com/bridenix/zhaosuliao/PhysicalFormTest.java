/*
 * Covers physical-property search: the search screen with its typed and viewed history, advanced
 * search through the category and level selectors, the property sheet's quote, purchase, share,
 * favourite and correction actions, and the favourites list. Each test starts logged out through
 * LogoutUtil. Tests that need a session call logIn, which registers a fresh mobile number through
 * the app's own HttpUtil against the stub server and returns that user's favourites list from the
 * store, so the assertions see server-side changes directly. Screens are chained with follow,
 * which asserts the class of the next started activity before building it, and click and type
 * settle after each action.
 */
package com.bridenix.zhaosuliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.activity.CateSelectorActivity;
import com.bridenix.zhaosuliao.activity.LevelSelectorActivity;
import com.bridenix.zhaosuliao.activity.LoginActivity;
import com.bridenix.zhaosuliao.activity.MainActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormDeepSearchActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormListActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormListCollectionActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormListDetailActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormSearchActivity;
import com.bridenix.zhaosuliao.activity.PublishPurchaseOtherActivity;
import com.bridenix.zhaosuliao.activity.SearcherRESDetailActivity;
import com.bridenix.zhaosuliao.adapter.CateSelectorAdapter;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.database.ViewHistoryOpenHelper;
import com.bridenix.zhaosuliao.domain.ChannelDomain;
import com.bridenix.zhaosuliao.domain.CateSelectorDomain;
import com.bridenix.zhaosuliao.domain.SearchRESDomain;
import com.bridenix.zhaosuliao.lettersort.SideBar;
import com.bridenix.zhaosuliao.loginout.LogoutUtil;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class PhysicalFormTest {
	/**
	 * Seeded from the clock so that mobile numbers and correction texts differ between runs
	 * against the same store. The value stays below 10000000, so the eight-digit format pads it.
	 * For example, 1234567 gives the mobile "13701234567".
	 */
	private static long seq = System.nanoTime() / 1000 % 10000000;
	private MyApplication app;

	@Before
	public void loggedOut() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// Clears any session left by an earlier test, so guarded actions start out leading to
		// login.
		LogoutUtil.setLogout(app);
	}

	@Test
	public void searchFromTheHomeTileMarksTheWordAndRecordsTheGradeViewed() {
		MainActivity main = main();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.userGridView);
		for (int i = 0; i < grid.getCount(); i++) {
			// The tile whose channel did is 1 opens property search. Its click is performed with
			// the on-screen child at that index.
			if (((ChannelDomain) grid.getAdapter().getItem(i)).getDid() == 1) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		PhysicalFormSearchActivity search = follow(main, PhysicalFormSearchActivity.class);
		type(search, R.id.input_material, "t30");
		// The lower-case input "t30" suggests the grade with its label, so matching ignores case.
		assertEquals("T30S（牌号）", ((ListView) search.findViewById(R.id.history_complete_list)).getItemAtPosition(0));
		click(search, R.id.search_material);
		assertEquals("t30", SharePreferenceUtil.getString(app, "physical_history"));

		PhysicalFormListActivity list = follow(search, PhysicalFormListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.physical_list);
		// The adapter count includes one header and one footer, so 1 data row remains.
		assertEquals(1, rows.getAdapter().getCount() - 2);
		TextView material = (TextView) row(rows, 1).findViewById(R.id.material);
		Spanned marked = (Spanned) material.getText();
		// The first colour span covers the matched part of the grade, in the grade's own case
		// ("T30"), not the typed text.
		ForegroundColorSpan red = marked.getSpans(0, marked.length(), ForegroundColorSpan.class)[0];
		assertEquals("T30", marked.subSequence(marked.getSpanStart(red), marked.getSpanEnd(red)).toString());
		rows.performItemClick(row(rows, 1), 1, 1);
		Intent sheet = shadowOf(list).getNextStartedActivity();
		assertEquals(1, sheet.getIntExtra("id", 0));
		assertEquals("PhysicalFormListActivity", sheet.getStringExtra("finalback"));
		// Refreshing while the T30S property rows are hidden empties the list.
		NewsTest.without(StubServer.store().properties, o -> "T30S".equals(o.getString("material")), () -> NewsTest.pull((XListView) rows));
		assertEquals(0, rows.getAdapter().getCount() - 2);

		// The grade tapped above appears once in the viewed history, and tapping it opens id 1
		// again.
		search = open(PhysicalFormSearchActivity.class, null);
		ListView viewed = (ListView) search.findViewById(R.id.view_history);
		assertEquals(1, viewed.getCount());
		assertEquals("T30S", ((TextView) row(viewed, 0).findViewById(R.id.material)).getText().toString());
		viewed.performItemClick(row(viewed, 0), 0, 0);
		assertEquals(1, shadowOf(search).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void browsingHistoryKeepsAGradeOnceAndDeletesRowsByTheirOwnId() {
		PhysicalFormListActivity list = open(PhysicalFormListActivity.class, new Intent().putExtra("word", "k8003"));
		ListView rows = (ListView) list.findViewById(R.id.physical_list);
		rows.performItemClick(row(rows, 1), 1, 1);
		// Tapping the same grade twice leaves one history row for it.
		rows.performItemClick(row(rows, 1), 1, 1);
		ViewHistoryOpenHelper db = new ViewHistoryOpenHelper(app);
		assertEquals(1, db.selectByCondition(2).getCount());
		// Adds 140 rows for ids 100 to 239, with G139 (id 239) newest. The screen shows only the
		// newest 10. Deleting G139 removes row id 239, leaving 1 + 140 - 1 = 140 in the table.
		for (int i = 0; i < 140; i++) {
			db.insert("PP", "G" + i, "厂" + i, 100 + i);
		}

		PhysicalFormSearchActivity search = open(PhysicalFormSearchActivity.class, null);
		ListView viewed = (ListView) search.findViewById(R.id.view_history);
		assertEquals(10, viewed.getCount());
		assertEquals("G139", ((TextView) row(viewed, 0).findViewById(R.id.material)).getText().toString());
		row(viewed, 0).findViewById(R.id.delete).performClick();
		assertEquals(9, viewed.getCount());
		assertEquals("G138", ((TextView) row(viewed, 0).findViewById(R.id.material)).getText().toString());
		assertEquals(0, db.selectByCondition(239).getCount());
		assertEquals(140, db.select().getCount());
	}

	@Test
	public void typedHistoryKeepsEachWordOnceNewestFirst() {
		PhysicalFormSearchActivity search = open(PhysicalFormSearchActivity.class, null);
		for (String w : new String[] {"abs", "pp", "abs"}) {
			type(search, R.id.input_material, w);
			click(search, R.id.search_material);
		}
		// The repeated "abs" is stored once, so the stored history holds two words.
		assertEquals("abs,pp", SharePreferenceUtil.getString(app, "physical_history"));
		type(search, R.id.input_material, "");
		ListView typed = (ListView) search.findViewById(R.id.history_complete_list);
		assertEquals("pp", typed.getItemAtPosition(0));
		assertEquals(2, typed.getCount());
		// Clearing empties both the list and the stored preference.
		click(search, R.id.history_clean);
		assertEquals(0, typed.getCount());
		assertEquals("", SharePreferenceUtil.getString(app, "physical_history"));
	}

	@Test
	public void advancedSearchTakesCategoryLevelAndMfrRange() {
		PhysicalFormDeepSearchActivity deep = open(PhysicalFormDeepSearchActivity.class, null);
		// Submitting with no condition only shows a toast.
		click(deep, R.id.btn);
		assertEquals("请输入至少一个搜索条件。", ShadowToast.getTextOfLatestToast());
		// The category is chosen after filtering by "ab". The level is chosen from the full list.
		pick(deep, R.id.input_cate_ly, CateSelectorActivity.class, R.id.cate_list, "ABS", "ab");
		pick(deep, R.id.input_level_ly, LevelSelectorActivity.class, R.id.level_list, "注塑", null);
		assertEquals("ABS", text(deep, R.id.input_cate));
		assertEquals("注塑", text(deep, R.id.input_level));
		// Sets the range fields to 10 and 30. Together with ABS and the level, one grade matches.
		type(deep, R.id.input_exponent1, "10");
		type(deep, R.id.input_exponent2, "30");
		click(deep, R.id.btn);

		PhysicalFormListActivity list = follow(deep, PhysicalFormListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.physical_list);
		assertEquals(1, rows.getAdapter().getCount() - 2);
		assertEquals("0215A", ((TextView) row(rows, 1).findViewById(R.id.material)).getText().toString());
		assertEquals("吉林石化", ((TextView) row(rows, 1).findViewById(R.id.manufactory)).getText().toString());
	}

	@Test
	public void sortLettersComeFromPinyinAndTheSideBarFindsEachLettersFirstName() {
		ListView levels = (ListView) open(LevelSelectorActivity.class, null).findViewById(R.id.level_list);
		// Levels are ordered by their sort letters.
		assertEquals("吹塑", name(levels, 0));
		assertEquals("挤出", name(levels, 1));
		assertEquals("注塑", name(levels, 2));
		CateSelectorAdapter byLevel = (CateSelectorAdapter) levels.getAdapter();
		// Filtering by "zhu" leaves one level, whose sort letter is Z.
		byLevel.performFiltering("zhu");
		assertEquals(1, byLevel.getCount());
		assertEquals("Z", byLevel.getData().get(0).getSortLetters());

		CateSelectorActivity cates = open(CateSelectorActivity.class, null);
		ListView list = (ListView) cates.findViewById(R.id.cate_list);
		CateSelectorAdapter adapter = (CateSelectorAdapter) list.getAdapter();
		List<CateSelectorDomain> names = adapter.getData();
		for (int i = 1; i < names.size(); i++) {
			assertTrue(names.get(i - 1).getSortLetters().compareTo(names.get(i).getSortLetters()) <= 0);
		}
		// Returns the index of the first name with that letter, or -1 when no name has it. The row
		// before the first L is the last H.
		int firstL = adapter.getPositionForSection('L');
		assertEquals("L", names.get(firstL).getSortLetters());
		assertEquals("H", names.get(firstL - 1).getSortLetters());
		assertEquals(-1, adapter.getPositionForSection('Z'));

		SideBar bar = (SideBar) cates.findViewById(R.id.sidrbar);
		touch(bar, MotionEvent.ACTION_DOWN, "L");
		assertEquals(firstL, list.getSelectedItemPosition());
		TextView tip = (TextView) cates.findViewById(R.id.tip_dialog);
		assertEquals("L", tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Moving onto a letter with no names keeps the earlier selection. Lifting hides the letter
		// tip.
		touch(bar, MotionEvent.ACTION_MOVE, "Z");
		assertEquals(firstL, list.getSelectedItemPosition());
		touch(bar, MotionEvent.ACTION_UP, "Z");
		assertEquals(View.INVISIBLE, tip.getVisibility());
	}

	@Test
	public void propertySheetBuildsSectionsAndLeadsToQuotesPurchaseAndShare() throws Exception {
		logIn();
		PhysicalFormListDetailActivity sheet = open(PhysicalFormListDetailActivity.class,
				new Intent().putExtra("id", 1).putExtra("finalback", "PhysicalFormListActivity"));
		assertEquals("T30S", text(sheet, R.id.material));
		assertEquals("均聚 拉丝级 挤出", text(sheet, R.id.spec_grade_use_proc));
		ViewGroup root = (ViewGroup) sheet.findViewById(R.id.root);
		// Child 2 of the root is a section header and child 3 is its body. Tapping the header
		// collapses the body.
		ViewGroup header = (ViewGroup) root.getChildAt(2);
		assertEquals("机械性能", ((TextView) header.getChildAt(0)).getText().toString());
		View body = root.getChildAt(3);
		header.performClick();
		assertEquals(View.GONE, body.getVisibility());

		click(sheet, R.id.p_chakan);
		Intent quotes = next(sheet, SearcherRESDetailActivity.class);
		assertEquals("T30S", quotes.getStringExtra("material"));
		assertEquals("中石化茂名", quotes.getStringExtra("manufactory"));
		click(sheet, R.id.p_caigou);
		Intent buy = next(sheet, PublishPurchaseOtherActivity.class);
		assertEquals("purchase3", buy.getStringExtra("fromTag"));
		assertEquals("PP", ((SearchRESDomain) buy.getSerializableExtra("massage")).getName());

		click(sheet, R.id.p_share);
		clickText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "TencentWeibo");
		// The authorise button is clicked without checking for it. clickText's false result for a
		// missing button is ignored.
		clickText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "授权");
		AppTestRunner.settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		String shared = (String) ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1).get("text");
		assertTrue(shared.startsWith("拉丝性能稳定，断丝率低  http://"));
	}

	@Test
	public void favouriteStateFollowsAddAndDelete() throws Exception {
		PhysicalFormListDetailActivity sheet = open(PhysicalFormListDetailActivity.class, new Intent().putExtra("id", 5));
		click(sheet, R.id.p_keep);
		// Without a session, the keep button leads to login instead of saving.
		follow(sheet, LoginActivity.class);

		List<Object> favourites = logIn();
		sheet = open(PhysicalFormListDetailActivity.class, new Intent().putExtra("id", 5));
		View keep = sheet.findViewById(R.id.p_keep);
		assertFalse(keep.isSelected());
		click(sheet, R.id.p_keep);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(keep.isSelected());
		// The store's list is the user's live favourites, so it holds 5 after the add.
		assertEquals(Arrays.asList(5), favourites);
		// A fresh sheet shows the favourite selected, so the state is read back from the server.
		assertTrue(open(PhysicalFormListDetailActivity.class, new Intent().putExtra("id", 5)).findViewById(R.id.p_keep).isSelected());

		click(sheet, R.id.p_keep);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertFalse(keep.isSelected());
		assertTrue(favourites.isEmpty());
	}

	@Test
	public void correctionIsSentAsFeedbackOnlyWithTenCharactersAndAContact() {
		List<?> feedback = StubServer.store().feedback;
		PhysicalFormListDetailActivity sheet = open(PhysicalFormListDetailActivity.class, new Intent().putExtra("id", 2));
		int before = feedback.size();
		// Content under 10 characters is rejected, and nothing reaches the feedback list.
		correction(sheet, "密度不对", "王工", "13700000000");
		assertEquals("请您输入10个文字以上的纠正内容。", ShadowToast.getTextOfLatestToast());
		assertEquals(before, feedback.size());
		// seq++ makes each content string distinct between runs.
		String content = "K8003的弯曲模量应为1150MPa-" + seq++;
		correction(sheet, content, "", "13700000000");
		assertEquals("请您输入您的称呼", ShadowToast.getTextOfLatestToast());
		correction(sheet, content, "王工", "13700000000");
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		Map<?, ?> sent = (Map<?, ?>) feedback.get(feedback.size() - 1);
		assertEquals(content, sent.get("content"));
		// Corrections are stored as feedback of type "1", with the name and contact that were
		// entered.
		assertEquals("1", sent.get("type"));
		assertEquals("王工", sent.get("linkman"));
		assertEquals("13700000000", sent.get("contact"));
	}

	@Test
	public void favouritesListEditsSelectsAllAndDeletes() throws Exception {
		MainActivity main = main();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppTestRunner.settle();
		click(main, R.id.mine_myfavor);
		follow(main, LoginActivity.class);

		List<Object> favourites = logIn();
		// Favourites are added directly in the store. The list shows them in that order, so row 2
		// is id 1.
		favourites.addAll(Arrays.asList(7, 1));
		PhysicalFormListCollectionActivity favs = open(PhysicalFormListCollectionActivity.class, null);
		ListView rows = (ListView) favs.findViewById(R.id.physical_list);
		assertEquals(2, rows.getAdapter().getCount() - 2);
		assertEquals("0215A", ((TextView) row(rows, 1).findViewById(R.id.material)).getText().toString());
		rows.performItemClick(row(rows, 2), 2, 2);
		assertEquals(1, shadowOf(favs).getNextStartedActivity().getIntExtra("id", 0));

		click(favs, R.id.title_edit_text);
		assertEquals("完成", text(favs, R.id.title_edit_text));
		assertEquals(View.VISIBLE, favs.findViewById(R.id.favorite_buttomlayout).getVisibility());
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.check).getVisibility());
		// Select-all followed by delete and a positive confirm removes every favourite, and the
		// blank view replaces the list.
		click(favs, R.id.all_check);
		click(favs, R.id.favorite_cancel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestRunner.settle();
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(favourites.isEmpty());
		assertEquals(View.VISIBLE, favs.findViewById(R.id.blank).getVisibility());
	}

	/** A new account registered on the server, its session kept as LoginActivity keeps it; returns its favourites. */
	@SuppressWarnings("unchecked")
	private List<Object> logIn() throws Exception {
		String mobile = "137" + String.format("%08d", seq++ % 100000000);
		String url = "http://app2.shop-app.example/user/register";
		String code = data(HttpUtil.queryStringForPost(url + "1?mobile=" + mobile)).getString("verifycode");
		String token = data(HttpUtil.queryStringForPost(url + "3?password=abc123&mobile=" + mobile + "&verifycode=" + code))
				.getString("token");
		app.setMobile(mobile);
		app.setToken(token);
		SharePreferenceUtil.setValue(app, "USER_MOBILE", mobile);
		SharePreferenceUtil.setValue(app, "USER_TOKEN", token);
		return (List<Object>) ((Map<?, ?>) ((Map<?, ?>) StubServer.store().users).get(mobile)).get("favorites");
	}

	/**
	 * Parses the reply and returns its "data" object. A reply without one throws JSONException.
	 */
	private static JSONObject data(String answer) throws Exception {
		return new JSONObject(answer).getJSONObject("data");
	}

	/** The home screen, once WelcomeActivity's first start has filled the channel table. */
	private MainActivity main() {
		new ChannelDao(app).initData();
		return open(MainActivity.class, null);
	}

	/**
	 * The field's tap must start the expected selector for a result. The optional filter is typed
	 * into input_cate on the selector. Every row with a matching name is clicked. The selector
	 * must then be finishing, and its result code and intent are handed back to the caller.
	 */
	private static void pick(Activity deep, int field, Class<? extends Activity> selector, int listId, String name, String filter) {
		click(deep, field);
		IntentForResult asked = shadowOf(deep).getNextStartedActivityForResult();
		assertEquals(selector.getName(), asked.intent.getComponent().getClassName());
		Activity a = open(selector, asked.intent);
		if (filter != null) {
			type(a, R.id.input_cate, filter);
		}
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			if (name(list, i).equals(name)) {
				list.performItemClick(row(list, i), i, i);
			}
		}
		assertTrue(a.isFinishing());
		shadowOf(deep).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/**
	 * Opens the correction dialog, fills its three fields and presses the positive button. The
	 * settle lets the submit answer before the toast is read.
	 */
	private void correction(Activity sheet, String content, String name, String contact) {
		click(sheet, R.id.p_jiuzheng);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.othermsg)).setText(content);
		((EditText) dialog.findViewById(R.id.name_person)).setText(name);
		((EditText) dialog.findViewById(R.id.contact_person)).setText(contact);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestRunner.settle();
	}

	/**
	 * Letters are spread evenly over the bar's height, so the touch aims at the middle of the
	 * letter's band. If b had 26 entries and the bar were 520 px tall, "L" at index 11 would give
	 * y = 11.5 × 520 / 26 = 230.
	 */
	private static void touch(SideBar bar, int action, String letter) {
		int index = java.util.Arrays.asList(SideBar.b).indexOf(letter);
		float y = (index + 0.5f) * bar.getHeight() / SideBar.b.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
	}

	/**
	 * Searches depth-first and returns the result of the first matching view's performClick. It
	 * returns false when no view has that text.
	 */
	private static boolean clickText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v.performClick();
			}
			if (v instanceof ViewGroup && clickText((ViewGroup) v, text)) {
				return true;
			}
		}
		return false;
	}

	private static String name(ListView list, int i) {
		return ((CateSelectorDomain) list.getItemAtPosition(i)).getName();
	}

	/**
	 * Builds a new row from the adapter rather than reading a laid-out child, so any position can
	 * be inspected whether or not it is on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		AppTestRunner.settle();
		return a;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return open(cls, next(from, cls));
	}

	/**
	 * Consumes the next recorded start and fails unless it targets cls.
	 */
	private static Intent next(Activity from, Class<? extends Activity> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppTestRunner.settle();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		AppTestRunner.settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
