/*
 * Checks the study-information screen that opens from the fourth main tab, and its editor.
 * Expected values come from the seeded member 1001, and saved edits are read back from the backend
 * Store. studyMsg() logs in and opens the page, so both cases start from the same screen. The
 * editor is reached through the options menu, and returnResult hands its result back to the page.
 */
package cn.melvirio.ggft.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.MoreEvaluateListActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.EditMyStudyMsgActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.MyStudyMsgActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import backend.Store;

/** H4: the study information page (menu "my study info") and its editor. */
public class StudyMsgTest extends MineTest {

    /**
     * Logs in before tapping the menu, so the page loads member 1001's data.
     */
    private MyStudyMsgActivity studyMsg() {
        loginAs("1001");
        Intent started = menu(mainTab(R.id.btn_main_tab4), R.string.mine_wo_de_xue_xi_xin_xi);
        assertOpens(MyStudyMsgActivity.class, started);
        return start(MyStudyMsgActivity.class, started);
    }

    @Test
    public void studyInfoIsShownAndEdited() {
        MyStudyMsgActivity m = studyMsg();
        assertEquals("Li Li", text(m, R.id.tv_study_name));
        assertEquals("English", text(m, R.id.tv_study_want));
        assertEquals("Beginner", text(m, R.id.tv_study_level));
        // The count label and the evaluation list both reflect the single seeded evaluation, and
        // the more link opens the full list.
        assertEquals("(1)", text(m, R.id.tv_evaluate_count));
        assertEquals(1, count(list(m, R.id.rv_evaluate)));
        click(m, R.id.tv_more);
        assertOpens(MoreEvaluateListActivity.class, nextStarted(m));

        clickMenu(m);
        Intent toEdit = nextStarted(m);
        EditMyStudyMsgActivity e = start(EditMyStudyMsgActivity.class, toEdit);
        assertEquals("Li Li", text(e, R.id.et_study_name));
        click(e, R.id.tv_study_level);
        // Tapping the level field checks its CheckBox while the popup list is open. Choosing
        // position 2 from that list gives the level that shows as Advanced after saving.
        assertTrue(((CheckBox) e.findViewById(R.id.tv_study_level)).isChecked());
        ListView levels = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        levels.performItemClick(null, 2, 2);
        settle();
        type(e, R.id.et_study_purpose, "Pass the exam");
        click(e, R.id.tv_update_msg);
        // The editor's result is delivered to the page here, which is why the level label updates
        // without reopening the page.
        returnResult(e, m, toEdit);
        assertEquals("Advanced", text(m, R.id.tv_study_level));
        JSONObject lily = Store.byId("users", "1001");
        assertEquals("Pass the exam", lily.getString("learningGoals"));
        // The first language the record keeps after the save is Chinese, next to the new learning
        // goal.
        assertEquals("Chinese", lily.getJSONObject("sysLanguage1").getString("languageName"));
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        MyStudyMsgActivity m = studyMsg();
        clickMenu(m);
        EditMyStudyMsgActivity e = start(EditMyStudyMsgActivity.class, nextStarted(m));
        type(e, R.id.et_study_name, "");
        click(e, R.id.tv_update_msg);
        assertEquals(e.getString(R.string.study_msg_name_toast), latestToast());
        // With the name cleared, saving only shows the name toast and the stored memberName stays
        // the same.
        assertEquals("Li Li", Store.byId("users", "1001").getString("memberName"));
    }
}
