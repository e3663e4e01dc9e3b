/*
 * Tests the student's own profile screen, reached from the account settings opened by the mine
 * header. The first menu tap switches the screen to editing, and the second saves and finishes it.
 * The name typed before visiting the tag and intro screens survives their returns. The saved user
 * row in `Store` then holds the name, sex, tag ids and the recorded intro audio. An empty name is
 * refused with a toast, and the stored nickname is left unchanged.
 */
package cn.melvirio.ggft.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.UserSettingActivity;
import cn.melvirio.ggft.activity.UserTagActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.UserInfoActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.UserInfoIntroActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** H3: the student's own profile screen (reached from the account settings), its tags and its introduction. */
public class ProfileEditTest extends MineTest {

    /**
     * Follows the path header → settings → profile and returns the started profile screen.
     */
    private UserInfoActivity profile() {
        UserSettingActivity s = fromHeader(R.id.ll_user_info, UserSettingActivity.class);
        click(s, R.id.tv_user_info);
        Intent started = nextStarted(s);
        assertOpens(UserInfoActivity.class, started);
        return start(UserInfoActivity.class, started);
    }

    @Test
    public void editProfileTagsAndIntro() throws Exception {
        UserInfoActivity u = profile();
        // Before edit mode, tapping sex opens no dialog; the menu tap that follows turns editing
        // on.
        click(u, R.id.tv_user_sex);
        assertNull(ShadowDialog.getLatestDialog());
        clickMenu(u);
        type(u, R.id.et_user_name, "Lily Chen"); // kept through the tag and intro screens' returns

        click(u, R.id.tv_user_tag);
        Intent toTags = nextStarted(u);
        assertOpens(UserTagActivity.class, toTags);
        UserTagActivity tags = start(UserTagActivity.class, toTags);
        ((CheckBox) ((ViewGroup) ((ViewGroup) tags.findViewById(R.id.fl_fragment)).getChildAt(0)).getChildAt(2)).setChecked(true);
        clickMenu(tags);
        returnResult(tags, u, toTags);
        assertEquals("Music，Travel，Sports", text(u, R.id.tv_user_tag));

        click(u, R.id.tv_user_intro);
        Intent toIntro = nextStarted(u);
        UserInfoIntroActivity intro = start(UserInfoIntroActivity.class, toIntro);
        type(intro, R.id.et_content_intro, "I like jazz.");
        // Two units of recording give `introAudioLength` 2 and a 6-byte stored audio file.
        recordVoice(intro, 2);
        clickMenu(intro);
        returnResult(intro, u, toIntro);
        assertEquals("I like jazz.", text(u, R.id.tv_user_intro));

        click(u, R.id.tv_user_sex);
        // Confirming each dialog keeps its default choice, which for sex is saved as "0".
        clickDialog(R.id.tv_dialog_confirm);
        click(u, R.id.tv_user_job);
        clickDialog(R.id.tv_dialog_confirm);
        // The second menu tap saves everything and finishes the screen.
        clickMenu(u);
        assertTrue(u.isFinishing());
        JSONObject lily = Store.byId("users", "1001");
        assertEquals("Lily Chen", lily.getString("nickName"));
        assertEquals("0", lily.getString("sex"));
        assertEquals("1,2,3", lily.getString("tagIds"));
        assertEquals(2, lily.getIntValue("introAudioLength"));
        assertEquals(6, Store.file(lily.getString("introAudio")).length);
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        UserInfoActivity u = profile();
        // The first menu tap enables editing; the name is then cleared and the second tap tries to
        // save.
        clickMenu(u);
        type(u, R.id.et_user_name, "");
        clickMenu(u);
        assertEquals(u.getString(R.string.user_info_name_toast), latestToast());
        assertEquals("Lily", Store.byId("users", "1001").getString("nickName"));
    }
}
