/*
 * Walks the settings screen opened from the mine header. One case covers feedback, about us and
 * logout; the other covers the language chooser. Each sub-screen is started from the intent that
 * the settings menu produced. The settings activity stays open throughout, so its logout button
 * can be pressed last.
 */
package cn.melvirio.ggft.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.AboutUsActivity;
import cn.melvirio.ggft.activity.FeedBackActivity;
import cn.melvirio.ggft.activity.SetLanguageActivity;
import cn.melvirio.ggft.activity.SystemSettingActivity;
import cn.melvirio.ggft.language.MultiLanguageUtil;
import cn.melvirio.ggft.net.API;

import org.junit.Test;

import java.time.Duration;

import backend.Store;

/** H8: system settings from the mine header: feedback, about us, language, logout. */
public class SystemSettingTest extends MineTest {

    @Test
    public void feedbackAboutUsAndLogout() {
        SystemSettingActivity s = fromHeader(R.id.iv_sys_set, SystemSettingActivity.class);
        FeedBackActivity f = start(FeedBackActivity.class, menu(s, R.string.feed_back));
        clickMenu(f);
        // Sending with empty text only shows a toast. The next send, made after typing, is the one
        // that finishes the screen.
        assertEquals(f.getString(R.string.feed_back_empty), latestToast());
        type(f, R.id.et_feed_back, "More evening lessons, please.");
        clickMenu(f);
        assertTrue(f.isFinishing());
        // The sent text is stored as a feedback row for member 1001.
        assertEquals("More evening lessons, please.", Store.first("feedbacks", "memberId", "1001").getString("content"));

        AboutUsActivity about = start(AboutUsActivity.class, menu(s, R.string.about_us));
        assertTrue(text(about, R.id.tv_content).contains("This app helps students"));

        s.findViewById(R.id.tv_logout).performClick();
        settle();
        // The login state is cleared straight after the tap. The success toast and the finishing
        // of the screen appear only after the main looper advances three seconds, so the waits
        // come in this order.
        assertFalse(API.isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(s.getString(R.string.logout_success), latestToast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void theChosenLanguageIsReadByTheScreens() {
        SystemSettingActivity s = fromHeader(R.id.iv_sys_set, SystemSettingActivity.class);
        SetLanguageActivity l = start(SetLanguageActivity.class, menu(s, R.string.setting_language));
        // The system-language option is checked by default. Checking the Chinese button switches
        // the stored language type without any save step.
        assertTrue(((RadioButton) l.findViewById(R.id.rb_language_system)).isChecked());
        ((RadioButton) l.findViewById(R.id.rb_language_chinese)).setChecked(true);
        settle();
        assertEquals(MultiLanguageUtil.LANGUAGE_CHINESE, MultiLanguageUtil.getInstance().getLanguageType());
        // A screen started after the switch reads its title and content strings in Chinese.
        AboutUsActivity about = start(AboutUsActivity.class, new Intent());
        assertEquals("关于我们", about.getString(R.string.about_us_title));
        assertTrue(text(about, R.id.tv_content).contains("本应用"));
    }
}
