/*
 * Drives the price-management and receipt (底单) screens under Robolectric and checks each action
 * against the Store that StubServer answers from. setUp signs one account into that Store and
 * gives its token to the application, so every screen and the post helper act as that user. Tests
 * open screens with OldTabsTest.open, reach rows through the adapter inside the list's header
 * adapter, and call settle before reading toasts or the Store. fromList and photo follow the app's
 * own navigation: a list row's upload button yields the intent for a detail screen, and photo
 * answers that screen's camera request with a JPEG written where the screen asked.
 */
package com.bridenix.zhaosuliao;

import static com.bridenix.zhaosuliao.AppTestRunner.settle;
import static com.bridenix.zhaosuliao.OldTabsTest.confirm;
import static com.bridenix.zhaosuliao.OldTabsTest.find;
import static com.bridenix.zhaosuliao.OldTabsTest.open;
import static com.bridenix.zhaosuliao.OldTabsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bridenix.zhaosuliao.activity.MyDetbitnoetDetailActivity;
import com.bridenix.zhaosuliao.activity.MyDetbitnoteActivity;
import com.bridenix.zhaosuliao.activity.MyDetbitnoteDetailActivity;
import com.bridenix.zhaosuliao.activity.MyDetbitnotePictureActivity;
import com.bridenix.zhaosuliao.activity.MyDetbitnotePictureActivity2;
import com.bridenix.zhaosuliao.activity.MyPriceActivity;
import com.bridenix.zhaosuliao.activity.domain.MyPriceDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.serviceJsonData.PageTwoJsonData;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The other version's price list and receipt (底单) screens, against the stub server. */
@RunWith(AppTestRunner.class)
public class OldReceiptTest {
	/**
	 * The account every test acts as; expected counts compare the Store's "mobile" and "owner"
	 * fields with it.
	 */
	private static final String ME = "13500000000";
	/**
	 * Expected counts are derived from this Store rather than hard-coded, so the assertions follow
	 * whatever data it holds.
	 */
	private final Store store = StubServer.store();
	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// The token comes from the Store's own login, and post sends it in the query string.
		app.setToken(store.login(ME, "555555"));
		app.setMobile(ME);
	}

	/**
	 * Posts a form to a member action and returns the raw response text; kv alternates key and
	 * value, so ("name","PP","price","8000") gives two pairs, and an odd length fails on kv[i +
	 * 1].
	 */
	private String post(String act, String... kv) throws Exception {
		HttpPost hp = HttpUtil.getHttpPost("http://app.market.example?app=member&act=" + act + "&token=" + app.getToken());
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) nvps.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		return HttpUtil.queryStringForPost(hp);
	}

	private JSONObject product(String material) {
		// Returns the first product with this material, or null when there is none, which is what
		// the deletion check relies on.
		for (JSONObject p : store.products) if (material.equals(p.getString("material"))) return p;
		return null;
	}

	private JSONObject deal(String id) {
		for (JSONObject p : store.purchases) if (id.equals(p.getString("id"))) return p;
		return null;
	}

	/**
	 * The lists carry header views, so getAdapter returns a HeaderViewListAdapter; indexes on the
	 * wrapped adapter count data rows only, without the header.
	 */
	private static android.widget.BaseAdapter wrapped(ListView list) {
		return (android.widget.BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void myPricesAreEditedTakenOffAndBackOnSaleAndDeleted() throws Exception {
		// Both products are added with this account's token, so they belong to it and appear in
		// its price list.
		post("product_add", "name", "PP", "material", "MP-EDIT", "manufacturer", "顺联", "onsale_number", "5", "price", "8000", "city", "佛山", "warehouse", "乐从仓");
		post("product_add", "name", "PE", "material", "MP-DROP", "manufacturer", "顺联", "onsale_number", "6", "price", "9000", "city", "佛山", "warehouse", "乐从仓");
		MyPriceActivity a = open(MyPriceActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.manageprice_list);
		android.widget.BaseAdapter rows = wrapped(list);
		int mine = 0, edit = -1, drop = -1;
		// The list shows at most one page of 20, so with 25 own products the expected count is 20.
		for (JSONObject p : store.products) mine += ME.equals(p.getString("mobile")) ? 1 : 0;
		assertEquals(Math.min(20, mine), rows.getCount());
		// Rows are matched by pid; edit or drop stays -1 if that product is not among the loaded
		// rows.
		for (int i = 0; i < rows.getCount(); i++) {
			String pid = ((MyPriceDomain) rows.getItem(i)).getMaru_selector();
			if (pid.equals(product("MP-EDIT").getString("pid"))) edit = i;
			if (pid.equals(product("MP-DROP").getString("pid"))) drop = i;
		}

		// The first click enters edit mode and relabels the button 完成; the second click at the
		// save step submits.
		a.findViewById(R.id.manageText).performClick();
		assertEquals("完成", text(a, R.id.manageText));
		EditText price = (EditText) rows.getView(edit, null, list).findViewById(R.id.manageprice_j);
		price.setText("7990");
		// The focus-change listener is called by hand with hasFocus false, as leaving the field
		// would, before the save click.
		price.getOnFocusChangeListener().onFocusChange(price, false);
		a.findViewById(R.id.manageText).performClick();
		// settle lets the background request finish, so the toast and the Store reflect the save.
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("7990", product("MP-EDIT").getString("price"));

		((CheckBox) rows.getView(edit, null, list).findViewById(R.id.maru_selector)).setChecked(true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.manageprice_buttomlayout).getVisibility());
		a.findViewById(R.id.downing).performClick();
		settle();
		assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
		// Status 0 marks the product off sale, and the public keyword search then returns nothing
		// for it.
		assertEquals(0, product("MP-EDIT").getIntValue("status"));
		String listed = "http://app.plastics.example?app=product&keyword=MP-EDIT";
		assertTrue(PageTwoJsonData.getPageOneDomains(listed).isEmpty());
		a.findViewById(R.id.uping).performClick();
		settle();
		assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
		// Back on sale, the public listing shows the edited price, so both the edit and the status
		// change reached the Store.
		assertEquals("7990", PageTwoJsonData.getPageOneDomains(listed).get(0).getPrice());

		((CheckBox) rows.getView(edit, null, list).findViewById(R.id.maru_selector)).setChecked(false);
		((CheckBox) rows.getView(drop, null, list).findViewById(R.id.maru_selector)).setChecked(true);
		a.findViewById(R.id.deleting).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(product("MP-DROP"));
		// Only the checked row is deleted: the edited product's box was cleared first, so it
		// remains.
		assertTrue(product("MP-EDIT") != null);
	}

	/** The upload intent the list's row for this deal starts. */
	private Intent fromList(String id) {
		// Each getView call inflates a fresh row; the row whose purchase-id text equals id has its
		// upload button clicked, and the intent that click started is returned, or null when no
		// row shows the id.
		MyDetbitnoteActivity list = open(MyDetbitnoteActivity.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.mydebitnote_list);
		android.widget.BaseAdapter rows = wrapped(lv);
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, lv);
			if (!id.equals(shown(row, R.id.mypurchase_purchase_id))) continue;
			row.findViewById(R.id.mypurchase_upload).performClick();
			return shadowOf(list).getNextStartedActivity();
		}
		return null;
	}

	static String shown(View v, int id) {
		// Reads a TextView's text inside any row or window by view id.
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void receiptListCountsDealsAndFiltersTheApprovedOnes() {
		int deals = 0, approved = 0;
		// A deal is a purchase owned by this account that has a seller; status 8 counts as
		// approved.
		for (JSONObject p : store.purchases)
			if (ME.equals(p.getString("owner")) && p.containsKey("seller")) {
				deals++;
				approved += p.getIntValue("status") == 8 ? 1 : 0;
			}
		MyDetbitnoteActivity a = open(MyDetbitnoteActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.mydebitnote_list);
		assertEquals(deals, wrapped(lv).getCount());
		a.findViewById(R.id.mydebitnote_tip).performClick();
		// The filter opens as a PopupWindow, so its labels are searched in that window's content
		// view, e.g. 全部(3) when three deals exist.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(find(pop, "全部(" + deals + ")") != null);
		find(pop, "审核通过(" + approved + ")").performClick();
		settle();
		assertEquals("审核通过", text(a, R.id.mydebitnote_text));
		assertEquals(approved, wrapped(lv).getCount());
		View row = wrapped(lv).getView(0, null, lv);
		assertEquals("审核通过", shown(row, R.id.mypurchase_status));
		// After filtering, an approved row offers no upload button.
		assertEquals(View.GONE, row.findViewById(R.id.mypurchase_upload).getVisibility());
	}

	/** Takes a photo for picture 1 or 2 of a receipt screen: the camera writes the file the screen named. */
	private void photo(Activity detail, int view) throws Exception {
		// Clicking the picture opens a chooser dialog; its negative button picks the camera.
		detail.findViewById(view).performClick();
		confirm(DialogInterface.BUTTON_NEGATIVE);
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 40×30 JPEG is written to the path the screen put in EXTRA_OUTPUT, and the result
		// carries null data, so the screen must read the file it named.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void receiptPhotosAreUploadedViewedAndDeleted() throws Exception {
		// Deal 14's row passes substatus true, which leaves the receipt editable.
		Intent in = fromList("14");
		assertTrue(in.getBooleanExtra("substatus", false));
		MyDetbitnoteDetailActivity d = open(MyDetbitnoteDetailActivity.class, in);
		assertEquals("广州塑丰贸易有限公司", shown(d.getWindow().getDecorView(), R.id.gongsimingceng_2));
		d.findViewById(R.id.mydetbitnote_btn).performClick();
		// Submitting without pictures only shows a toast and does not finish the screen.
		assertEquals("您还没添加任何图片呢。", ShadowToast.getTextOfLatestToast());
		photo(d, R.id.mydetbitnote_p1);
		photo(d, R.id.mydetbitnote_p2);
		d.findViewById(R.id.mydetbitnote_btn).performClick();
		settle();
		assertTrue(d.isFinishing());
		JSONArray images = deal("14").getJSONArray("images");
		assertEquals(2, images.size());
		// Stored paths look like /upload/cert/14/<digits>01.jpg, the first picture's name ending
		// in 01.
		assertTrue(images.getString(0).matches("/upload/cert/14/\\d+01\\.jpg"));
		assertTrue(store.files.containsKey(images.getString(1)));

		String first = images.getString(0);
		in = fromList("14");
		// On reopening, the list passes the saved paths comma-joined in images_mobile.
		assertEquals(String.join(",", images.toJavaList(String.class)), in.getStringExtra("images_mobile"));
		d = open(MyDetbitnoteDetailActivity.class, in);
		// Picture 1 is tagged with the full URL built from the host and the stored path.
		assertEquals("http://app.plastics-trade.example" + first, d.findViewById(R.id.mydetbitnote_p1).getTag());
		d.findViewById(R.id.mydetbitnote_p1).performClick();
		Intent view = shadowOf(d).getNextStartedActivityForResult().intent;
		MyDetbitnotePictureActivity pic = open(MyDetbitnotePictureActivity.class, view);
		// The viewer shows position/count; deleting one of two leaves 1/1, removes the path from
		// the deal and its file from the Store.
		assertEquals("1/2", text(pic, R.id.mydebitnotepic_which));
		pic.findViewById(R.id.mydebitnotepic_delete).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1/1", text(pic, R.id.mydebitnotepic_which));
		assertEquals(1, deal("14").getJSONArray("images").size());
		assertFalse(store.files.containsKey(first));
		pic.findViewById(R.id.mydebitnotepic_back).performClick();
		// The viewer's result is handed to the detail screen by hand, since each activity here was
		// built separately.
		shadowOf(d).receiveResult(view, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
		// Once picture 1's image is deleted, its slot tag goes back to tag01.
		assertEquals("tag01", d.findViewById(R.id.mydetbitnote_p1).getTag());
	}

	@Test
	public void receiptInReviewIsViewOnly() throws Exception {
		// Deal 16 is under review: its row passes substatus false.
		Intent in = fromList("16");
		assertFalse(in.getBooleanExtra("substatus", true));
		MyDetbitnoteDetailActivity d = open(MyDetbitnoteDetailActivity.class, in);
		assertEquals(View.VISIBLE, d.findViewById(R.id.mydetbitnote_tip).getVisibility());
		assertFalse(d.findViewById(R.id.mydetbitnote_btn).isEnabled());
		d.findViewById(R.id.mydetbitnote_p1).performClick();
		MyDetbitnotePictureActivity pic = open(MyDetbitnotePictureActivity.class, shadowOf(d).getNextStartedActivityForResult().intent);
		assertEquals(View.GONE, pic.findViewById(R.id.mydebitnotepic_delete).getVisibility());
		// The server refuses the delete as well, not only the screen, replying that the submitted
		// receipt cannot be changed.
		assertTrue(post("purchase_cert_delete", "purchase_id", "16", "file", deal("16").getJSONArray("images").getString(0))
				.contains("底单已提交审核，不能修改"));
	}

	@Test
	public void olderDetailUploadsARejectedReceiptAgainAndTheOlderViewerDeletesIt() throws Exception {
		// Deal 15 was rejected; its row passes repeat true and is opened in the older detail
		// screen.
		Intent in = fromList("15");
		assertTrue(in.getBooleanExtra("repeat", false));
		MyDetbitnoetDetailActivity d = open(MyDetbitnoetDetailActivity.class, in);
		photo(d, R.id.mydetbitnote_p1);
		d.findViewById(R.id.mydetbitnote_btn).performClick();
		settle();
		assertTrue(d.isFinishing());
		String image = deal("15").getJSONArray("images").getString(0);
		// A new upload clears the deal's substatus.
		assertNull(deal("15").get("substatus"));

		in = fromList("15");
		// images_mobile is replaced by the path without its leading slash.
		in.putExtra("images_mobile", image.substring(1));
		d = open(MyDetbitnoetDetailActivity.class, in);
		// The tag is the file's base name: /upload/cert/15/170001.jpg gives 170001.
		assertEquals(image.substring(image.lastIndexOf('/') + 1, image.lastIndexOf('.')), d.findViewById(R.id.mydetbitnote_p1).getTag());
		d.findViewById(R.id.mydetbitnote_btn).performClick();
		settle();
		assertTrue(d.isFinishing());
		// Submitting unchanged pictures keeps the stored path.
		assertEquals(image, deal("15").getJSONArray("images").getString(0));

		ArrayList<String> paths = new ArrayList<String>();
		paths.add("http://www.plastic-trade.example" + image);
		// The older viewer takes full URLs in "loaclPicPath" together with the deal id.
		MyDetbitnotePictureActivity2 pic = open(MyDetbitnotePictureActivity2.class,
				new Intent().putExtra("purchaseid", "15").putStringArrayListExtra("loaclPicPath", paths));
		pic.findViewById(R.id.mydebitnotepic_delete).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(pic.isFinishing());
		// Deleting finishes the viewer and returns the removed picture's suffix, ["01"], in
		// "deletPics"; the deal keeps no images.
		assertEquals("[01]", String.valueOf(shadowOf(pic).getResultIntent().getStringArrayListExtra("deletPics")));
		assertTrue(deal("15").getJSONArray("images").isEmpty());
	}
}
