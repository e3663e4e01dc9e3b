/*
 * Walks a self-assessment from the list of tests through its three questions to the result. It
 * checks that moving on without a choice only toasts, that going back keeps the earlier choice,
 * and that the last question's button turns into commit. The score then travels to the result
 * screen, which shows the percentage and the band. The choose helper lays the pager out first so
 * the answer rows exist, then taps an option and the next button.
 */
package cn.melvirio.ggft.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import cn.melvirio.ggft.home.HomeTest;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.activity.SelfEvaluationListActivity;
import cn.melvirio.ggft.stu.ui.third.activity.SelfEvaluationPagerActivity;
import cn.melvirio.ggft.stu.ui.third.activity.SelfEvaluationResultActivity;

import org.junit.Test;

/** G5 self-assessment: the tests, the questions (no choice: a toast; back keeps the choice), the result by score band. */
public class SelfEvaluationTest extends HomeTest {

    private void choose(SelfEvaluationPagerActivity p, int option) {
        layout(p);
        ((ListView) p.findViewById(R.id.lv_answer)).getChildAt(option).performClick();
        click(p, R.id.tv_next_question);
    }

    @Test
    public void answerTestAndSeeResult() {
        SelfEvaluationListActivity a = start(SelfEvaluationListActivity.class, new Intent());
        RecyclerView tests = list(a, View.NO_ID);
        assertEquals(2, count(tests));
        assertEquals("English level test", text(tests.getChildAt(0), R.id.tv_evaluation_title));
        tests.getChildAt(0).findViewById(R.id.tv_evaluation_go).performClick();
        SelfEvaluationPagerActivity p = start(SelfEvaluationPagerActivity.class, nextStarted(a));
        assertEquals("1/3", text(p, R.id.tv_page_index));
        assertEquals("1.She ___ to school every day.", text(p, R.id.tv_question));
        click(p, R.id.tv_next_question);
        // Tapping next without a choice stays on the question and shows the choose toast.
        assertEquals(app.getString(R.string.self_evaluation_pager_choose), latestToast());
        choose(p, 1); // goes: right
        click(p, R.id.tv_last_question);
        assertEquals("1/3", text(p, R.id.tv_page_index));
        // Next is accepted straight after going back, which shows the first answer was kept.
        click(p, R.id.tv_next_question); // the choice was kept
        choose(p, 0); // for: wrong
        assertEquals(app.getString(R.string.self_evaluation_pager_commit), text(p, R.id.tv_next_question));
        choose(p, 3); // were: right
        // Committing finishes the pager and starts the result screen with the number of right
        // answers.
        assertTrue(p.isFinishing());
        Intent result = nextStarted(p);
        // Two right answers (goes and were) and one wrong answer (for) give a sum of 2.
        assertEquals(2, result.getIntExtra("sum", 0));
        SelfEvaluationResultActivity r = start(SelfEvaluationResultActivity.class, result);
        // 2 out of 3 is 66.7 percent, shown rounded as 67, which falls in the A2 band with its
        // intro text.
        assertEquals(app.getString(R.string.self_evaluation_result_content, "67"), text(r, R.id.tv_result_content));
        assertEquals("A2", text(r, R.id.tv_result_score));
        assertEquals("You handle simple tasks; work on tenses next.", text(r, R.id.tv_result_intro));
    }
}
