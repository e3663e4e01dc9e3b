/*
 * Drives multi-screen profile flows by hand. Each intent a screen starts is taken with nextStarted
 * and started as its own screen. Results are then passed back with returnResult, innermost first,
 * the order in which the back stack would unwind. Final state is checked in the backend Store, not
 * only on screen.
 */
package cn.melvirio.ggft.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.activity.ChooseAreaActivity;
import cn.melvirio.ggft.activity.CompleteUserInfoActivity;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.activity.UserInfoActivity;
import cn.melvirio.ggft.activity.UserInfoIntroActivity;
import cn.melvirio.ggft.activity.UserTagActivity;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import backend.Store;

/** B2: a user without a school completes the profile at the first login. */
public class ProfileTest extends ScreenTest {

	@Test
	public void firstLoginCompletesProfileThenLogsIn() {
		// User 1002 has no school, so a correct login opens CompleteUserInfoActivity instead of
		// finishing.
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_login_phone, "13800000002");
		type(login, R.id.et_login_pwd, "654321");
		click(login, R.id.tv_login_ok);
		Intent toStep1 = nextStarted(login);
		CompleteUserInfoActivity step1 = start(CompleteUserInfoActivity.class, toStep1);
		type(step1, R.id.et_user_name, "Tommy");
		click(step1, R.id.tv_save_user);

		Intent toArea = nextStarted(step1);
		ChooseAreaActivity area = start(ChooseAreaActivity.class, toArea);
		// The menu is pressed before a country is chosen, which must be refused with a toast.
		clickMenu(area);
		assertEquals(app.getString(R.string.apply_promote_country_toast), latestToast());
		pick(area, R.id.tv_promote_country, "1", "China");
		// Province and city are picked in dialogs confirmed without changes, so each takes its
		// preselected entry; after China this must end on Shenzhen.
		click(area, R.id.tv_promote_province);
		clickDialog(R.id.tv_dialog_confirm);
		click(area, R.id.tv_promote_city);
		clickDialog(R.id.tv_dialog_confirm);
		assertEquals("Shenzhen", text(area, R.id.tv_promote_city));
		pick(area, R.id.tv_promote_school, "1111", "Shenzhen University");
		// With country, province, city and school set, the menu saves and opens step 2.
		clickMenu(area);

		Intent toStep2 = nextStarted(area);
		CompleteUserInfoActivity step2 = start(CompleteUserInfoActivity.class, toStep2);
		// The sex and birthday dialogs are confirmed as shown; the default sex is stored as "0".
		click(step2, R.id.tv_user_sex);
		clickDialog(R.id.tv_dialog_confirm);
		click(step2, R.id.tv_user_birthday);
		clickDialog(R.id.tv_dialog_confirm);
		pick(step2, R.id.tv_user_country, "2", "United States");
		click(step2, R.id.tv_save_user);

		// Results flow step2 to area, area to step1, then step1 to login; login finishes only
		// after the last of these.
		returnResult(step2, area, toStep2);
		returnResult(area, step1, toArea);
		returnResult(step1, login, toStep1);
		assertTrue(login.isFinishing() && API.isLogin());
		JSONObject tom = Store.byId("users", "1002");
		assertEquals("1111", tom.getString("schoolId"));
		assertEquals("Tommy", tom.getString("nickName"));
		assertEquals("0", tom.getString("sex"));
		assertEquals("United States", tom.getJSONObject("nationality").getString("name"));
	}

	@Test
	public void introTextAndRecordedVoiceAreSaved() throws Exception {
		loginAs("1001");
		UserInfoIntroActivity a = start(UserInfoIntroActivity.class, new Intent().putExtra("intro", "I like music and travel."));
		type(a, R.id.et_content_intro, "I like jazz.");
		// The 3 seconds held here become introAudioLength 3, and the 6 bytes written by
		// recordVoice are what the store keeps as the audio file.
		recordVoice(a, 3);
		clickMenu(a);
		assertTrue(a.isFinishing());
		JSONObject lily = Store.byId("users", "1001");
		assertEquals("I like jazz.", lily.getString("introText"));
		assertEquals(3, lily.getIntValue("introAudioLength"));
		assertEquals(6, Store.file(lily.getString("introAudio")).length);
	}

	@Test
	public void tagsGoToTheTagScreenAndComeBackShown() {
		loginAs("1001");
		// An empty UserInfo is enough to open the screen; the tags shown later come back from the
		// tag screen.
		CompleteUserInfoActivity a = start(CompleteUserInfoActivity.class, new Intent().putExtra("user", new UserInfo()));
		click(a, R.id.tv_user_tag);
		Intent toTags = nextStarted(a);
		UserTagActivity tags = start(UserTagActivity.class, toTags);
		((CheckBox) ((ViewGroup) ((ViewGroup) tags.findViewById(R.id.fl_fragment)).getChildAt(0)).getChildAt(2)).setChecked(true);
		clickMenu(tags);
		returnResult(tags, a, toTags);
		// Returned tags are joined with the full-width comma "，", not an ASCII comma.
		assertEquals("Music，Travel，Sports", text(a, R.id.tv_user_tag));
	}

	@Test
	public void profileEditsOutliveTheIntroScreen() {
		loginAs("1001");
		UserInfoActivity u = start(UserInfoActivity.class, new Intent());
		type(u, R.id.et_user_name, "Lilian");
		click(u, R.id.tv_user_intro);
		Intent toIntro = nextStarted(u);
		UserInfoIntroActivity intro = start(UserInfoIntroActivity.class, toIntro);
		clickMenu(intro);
		returnResult(intro, u, toIntro);
		// A name typed but not saved must survive the intro screen's result instead of being
		// reloaded over.
		assertEquals("Lilian", text(u, R.id.et_user_name));
	}
}
