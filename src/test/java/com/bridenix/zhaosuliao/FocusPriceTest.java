/*
 * Tests for the today's-focus list, its per-category chart screen and the petrochemical
 * guide-price pages, comparing what they show with the stub server's data. series and names
 * rebuild the expected values from StubServer.store(): dated oil points per category, and guide
 * prices per area. points and rows read the actual values back out of the chart and the list
 * adapters. Each action is followed by settle, so server replies are applied before anything is
 * read.
 */
package com.bridenix.zhaosuliao;

import static com.bridenix.zhaosuliao.AppTestRunner.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridenix.zhaosuliao.activity.PetrochemicalPriceActivity;
import com.bridenix.zhaosuliao.activity.TodayFocusActivity;
import com.bridenix.zhaosuliao.activity.TodayFocusDetailActivity;
import com.bridenix.zhaosuliao.adapter.MyFragmentPagerAdapter;
import com.bridenix.zhaosuliao.domain.PriceDomain;
import com.bridenix.zhaosuliao.support.TimeUtil;
import com.bridenix.zhaosuliao.view.XListView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class FocusPriceTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** The dates the chart shows, from the detail screen's own data (x labels are month-day). */
	private static List<String> points(Activity a) {
		LineData d = ((LineChart) a.findViewById(R.id.chart)).getData();
		List<String> out = new ArrayList<String>();
		for (Entry e : d.getDataSets().get(0).getYVals()) out.add(d.getXVals().get(e.getXIndex()));
		return out;
	}

	/** Month-days of the server's weekday series for cate between start and end. */
	private static List<String> series(String cate, LocalDate start, LocalDate end) {
		List<String> out = new ArrayList<String>();
		for (Object[] p : StubServer.store().oils.get(cate)) {
			LocalDate d = (LocalDate) p[0];
			if (!d.isBefore(start) && !d.isAfter(end)) out.add(d.toString().substring(5));
		}
		return out;
	}

	private static TodayFocusDetailActivity openDetail(String cate) {
		TodayFocusActivity list = Robolectric.buildActivity(TodayFocusActivity.class).setup().get();
		settle();
		XListView x = (XListView) list.findViewById(R.id.viewpager_xlistview);
		// The search for the category row starts at child 1 and stops at the first row whose
		// pe_name matches.
		int p = 1;
		while (!cate.equals(((TextView) x.getChildAt(p).findViewById(R.id.pe_name)).getText().toString())) p++;
		x.performItemClick(x.getChildAt(p), p, p);
		Intent in = shadowOf(list).getNextStartedActivity();
		// The detail screen is asked for 30 days back from today.
		assertEquals(TimeUtil.getBeforeDate(30), in.getStringExtra("startDate"));
		TodayFocusDetailActivity d = Robolectric.buildActivity(TodayFocusDetailActivity.class, in).setup().get();
		settle();
		return d;
	}

	@Test
	public void aFocusRowOpensItsCategoryChart() {
		TodayFocusDetailActivity d = openDetail("ICE Brent");
		LocalDate today = LocalDate.now();
		assertEquals("ICE Brent", text(d, R.id.tip_text));
		assertEquals("ICE Brent", text(d, R.id.xuanzexiang));
		// The default range runs from 30 days ago to today, shown as "start——end".
		assertEquals(today.minusDays(30) + "——" + today, text(d, R.id.tip_time));
		assertEquals(series("ICE Brent", today.minusDays(30), today), points(d));
	}

	@Test
	public void rangeButtonsAndAPickedStartDateSetTheRange() {
		TodayFocusDetailActivity d = openDetail("Nymex WTI");
		LocalDate today = LocalDate.now();
		click(d, R.id.seven_day);
		assertEquals(today.minusDays(7) + "——" + today, text(d, R.id.tip_time));
		assertEquals(series("Nymex WTI", today.minusDays(7), today), points(d));
		click(d, R.id.three_month);
		// The three-month button covers 91 days, as the expected series shows.
		assertEquals(series("Nymex WTI", today.minusDays(91), today), points(d));
		click(d, R.id.one_month);
		// One month is a calendar month, which need not be 30 days, so the label uses minusMonths.
		assertEquals(today.minusMonths(1) + "——" + today, text(d, R.id.tip_time));
		click(d, R.id.starttime);
		assertEquals(View.VISIBLE, d.findViewById(R.id.p_ltime).getVisibility());
		LocalDate picked = today.minusDays(50);
		((DatePicker) d.findViewById(R.id.datePickerstart)).updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
		// Finishing the picker makes the picked day the new start, with today still the end.
		click(d, R.id.p_finish);
		assertEquals(picked + "——" + today, text(d, R.id.tip_time));
		assertEquals(series("Nymex WTI", picked, today), points(d));
	}

	@Test
	public void theDropdownSwitchesCategory() {
		TodayFocusDetailActivity d = openDetail("Nymex WTI");
		click(d, R.id.xuanzexiang);
		PopupWindow pop = shadowOf(d.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.p_list);
		// The popup position is the category's index in the store's key order, so the popup must
		// list categories in that same order.
		int p = new ArrayList<String>(StubServer.store().oils.keySet()).indexOf("乙烯CFR东北亚");
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		settle();
		LocalDate today = LocalDate.now();
		assertEquals("乙烯CFR东北亚", text(d, R.id.xuanzexiang));
		// After a switch, the range is one calendar month.
		assertEquals(series("乙烯CFR东北亚", today.minusMonths(1), today), points(d));
	}

	@Test
	public void eachAreaPageLoadsItsGuidePrices() {
		PetrochemicalPriceActivity a = Robolectric.buildActivity(PetrochemicalPriceActivity.class).setup().get();
		settle();
		assertEquals(names(1), rows(a));
		a.findViewById(R.id.areaId3).performClick();
		settle();
		// The pager's items are zero-based, so the third area button selects item 2.
		assertEquals(2, a.pe_pagers.getCurrentItem());
		assertEquals(names(3), rows(a));
	}

	@Test
	public void aRefreshThatComesBackEmptyEmptiesTheFocusAndGuidePriceLists() {
		TodayFocusActivity focus = Robolectric.buildActivity(TodayFocusActivity.class).setup().get();
		PetrochemicalPriceActivity prices = Robolectric.buildActivity(PetrochemicalPriceActivity.class).setup().get();
		settle();
		XListView x = (XListView) focus.findViewById(R.id.viewpager_xlistview);
		XListView page = (XListView) ((MyFragmentPagerAdapter) prices.pe_pagers.getAdapter()).getItem(0).getView().findViewById(R.id.pe_xlist);
		assertFalse(rows(prices).isEmpty());
		// Clears every oil series and, through NewsTest.without, hides the area-1 guides only
		// while both lists are pulled to refresh. The finally block puts the series back.
		Map<String, List<Object[]>> oils = new LinkedHashMap<String, List<Object[]>>(StubServer.store().oils);
		StubServer.store().oils.clear();
		try {
			NewsTest.without(StubServer.store().guides, g -> g.getIntValue("areaId") == 1, () -> {
				NewsTest.pull(x);
				NewsTest.pull(page);
			});
		} finally {
			StubServer.store().oils.putAll(oils);
		}
		// Counts only data rows by leaving out the headers and footers.
		assertEquals(0, x.getAdapter().getCount() - x.getHeaderViewsCount() - x.getFooterViewsCount());
		assertTrue(rows(prices).isEmpty());
	}

	private static List<String> names(int areaId) {
		List<String> out = new ArrayList<String>();
		for (Map<?, ?> g : StubServer.store().guides) {
			// equals compares with the boxed areaId, so the stored value must be an Integer. Rows
			// keep the store's order as "name material manufacturer".
			if (g.get("areaId").equals(areaId)) {
				out.add(g.get("name") + " " + g.get("material") + " " + g.get("manufacturer"));
			}
		}
		return out;
	}

	private static List<String> rows(PetrochemicalPriceActivity a) {
		// Reads the fragment on the current page, so the result follows whichever area is
		// selected.
		View page = ((MyFragmentPagerAdapter) a.pe_pagers.getAdapter()).getItem(a.pe_pagers.getCurrentItem()).getView();
		XListView x = (XListView) page.findViewById(R.id.pe_xlist);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < x.getAdapter().getCount(); i++) {
			Object o = x.getAdapter().getItem(i);
			// Only PriceDomain items count, so any other adapter items are left out.
			if (o instanceof PriceDomain) {
				PriceDomain p = (PriceDomain) o;
				out.add(p.getName() + " " + p.getMaterial() + " " + p.getManufacturer());
			}
		}
		return out;
	}
}
