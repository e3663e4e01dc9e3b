/*
 * Extends HomeTest to reuse its view-search helpers all and list. It checks two things: that
 * WebViewActivity loads page text chosen by the type extra, and that SearchCountryActivity filters
 * its rows and returns the picked one.
 */
package cn.melvirio.ggft.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.home.HomeTest;
import cn.melvirio.ggft.activity.SearchCountryActivity;
import cn.melvirio.ggft.activity.WebViewActivity;

import org.junit.Test;

/** B6 web pages by type, B7 the country / nationality / language / school picker. */
public class PickerAndPageTest extends HomeTest {

	/**
	 * Reads the HTML that was last passed to loadDataWithBaseURL on the first WebView found, so
	 * the page content is checked as data, not as a URL.
	 */
	private String page(Intent intent) {
		WebViewActivity a = start(WebViewActivity.class, intent);
		return shadowOf(all(a.getWindow().getDecorView(), WebView.class, false).get(0)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void webPagesLoadTheirTextByType() {
		// Type 18 also needs an id (31) for the page it names; types 1 and 17 need only the type.
		assertTrue(page(new Intent().putExtra("type", 1)).contains("User agreement"));
		assertTrue(page(new Intent().putExtra("type", 18).putExtra("id", "31")).contains("Spring courses"));
		assertTrue(page(new Intent().putExtra("type", 17)).contains("teachers and language partners"));
	}

	private RecyclerView search(SearchCountryActivity a, String key) {
		type(a, R.id.et_search, key);
		click(a, R.id.tv_search);
		return list(a, View.NO_ID);
	}

	@Test
	public void searchAPickerAndReturnTheRow() {
		SearchCountryActivity a = start(SearchCountryActivity.class, new Intent().putExtra("type", 1));
		// An empty keyword is still sent and lists all 5 rows of picker type 1.
		assertEquals(5, search(a, "").getAdapter().getItemCount());
		RecyclerView list = search(a, "SPA");
		assertEquals(1, list.getAdapter().getItemCount());
		// Clicking a row finishes the picker with RESULT_OK and both the row's id and its name as
		// extras.
		list.getChildAt(0).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("4", shadowOf(a).getResultIntent().getStringExtra("id"));
		assertEquals("Spain", shadowOf(a).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void aKeywordThatMatchesNothingShowsTheEmptyText() {
		SearchCountryActivity a = start(SearchCountryActivity.class, new Intent().putExtra("type", 3));
		RecyclerView list = search(a, "zzz");
		// With no match, the adapter still has one item: the empty row showing no_data.
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals(app.getString(R.string.no_data), all(list.getChildAt(0), TextView.class, false).get(0).getText().toString());
	}
}
