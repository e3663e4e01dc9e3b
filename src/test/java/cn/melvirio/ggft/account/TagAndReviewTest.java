/*
 * Covers two screens for a logged-in user 1001: the tag picker, which saves the checked tags and
 * returns them as JSON, and the lesson review, which the backend accepts only once per lesson and
 * member.
 */
package cn.melvirio.ggft.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.activity.AddEvaluateActivity;
import cn.melvirio.ggft.activity.UserTagActivity;
import cn.melvirio.ggft.bean.UserTag;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import backend.Store;

/** The profile's tag picker (B2 step 2) and the review of a finished lesson. */
public class TagAndReviewTest extends ScreenTest {

	@Test
	public void chosenTagsAreSavedAndReturned() {
		loginAs("1001");
		// The tag extra is the JSON list of tags to preselect: here Music (1) and Travel (2).
		UserTagActivity a = start(UserTagActivity.class, new Intent().putExtra("tag", "[{\"id\":\"1\",\"name\":\"Music\"},{\"id\":\"2\",\"name\":\"Travel\"}]"));
		ViewGroup tags = (ViewGroup) ((ViewGroup) a.findViewById(R.id.fl_fragment)).getChildAt(0);
		// Six tags are offered; the first is checked because Music is in the extra.
		assertEquals(6, tags.getChildCount());
		assertTrue(((CheckBox) tags.getChildAt(0)).isChecked());
		((CheckBox) tags.getChildAt(1)).setChecked(false);
		((CheckBox) tags.getChildAt(2)).setChecked(true);
		clickMenu(a);
		// Unchecking Travel (2) and checking the third tag leaves Music 1 and the third tag's id,
		// stored as "1,3".
		assertEquals("1,3", Store.byId("users", "1001").getString("tagIds"));
		// The result carries the checked tags as JSON in order, so index 1 is Sports.
		assertEquals("Sports", JSON.parseArray(shadowOf(a).getResultIntent().getStringExtra("tag"), UserTag.class).get(1).name);
	}

	@Test
	public void aLessonIsReviewedOnce() {
		loginAs("1001");
		AddEvaluateActivity a = start(AddEvaluateActivity.class, new Intent().putExtra("type", 1).putExtra("id", "7001"));
		click(a, R.id.tv_evaluate_ok);
		// An empty review is refused on screen with a hint.
		assertEquals(app.getString(R.string.add_evaluate_hint), latestToast());
		type(a, R.id.et_evaluate, "Clear and patient.");
		click(a, R.id.tv_evaluate_ok);
		assertTrue(a.isFinishing());
		// A review is stored under both the appointment id and the member id.
		assertEquals("Clear and patient.", Store.first("evaluations", "appointId", "7001", "memberId", "1001").getString("content"));
		AddEvaluateActivity again = start(AddEvaluateActivity.class, new Intent().putExtra("type", 1).putExtra("id", "7001"));
		type(again, R.id.et_evaluate, "Again.");
		click(again, R.id.tv_evaluate_ok);
		// A second review of lesson 7001 by the same member is rejected by the backend.
		assertEquals("you have already reviewed this lesson", latestToast());
	}
}
