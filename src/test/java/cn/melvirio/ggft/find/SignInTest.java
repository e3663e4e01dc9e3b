/*
 * Covers the daily sign-in screen for user 1001. The first tap signs today in and changes the
 * label; a second tap only toasts. When the month has an earlier day, tapping it in the calendar
 * makes up that day, while tapping today adds nothing. The left arrow pages the calendar back one
 * month. Every date is taken from the clock, so the expected counts depend on whether today is the
 * 1st.
 */
package cn.melvirio.ggft.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import backend.Store;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.activity.TodaySignInActivity;

import org.junit.Test;

import java.time.LocalDate;

/** G4 daily sign-in: sign in today (twice: only a toast), make up an earlier day of the month, page the calendar. */
public class SignInTest extends ScreenTest {

    @Test
    public void signInTwiceAndMakeUp() {
        loginAs("1001");
        LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1);
        TodaySignInActivity a = start(TodaySignInActivity.class, new Intent());
        assertEquals(app.getString(R.string.sign_in_not), text(a, R.id.tv_sign_in));
        click(a, R.id.rl_sign_in);
        assertEquals(app.getString(R.string.sign_in_ok), text(a, R.id.tv_sign_in));
        assertNotNull(Store.first("signIns", "memberId", "1001", "signDate", today.toString()));
        click(a, R.id.rl_sign_in);
        assertEquals(app.getString(R.string.sign_in_ok), latestToast());
        // The second tap shows the signed-in text as a toast and leaves a single record.
        assertEquals(1, Store.where("signIns", "memberId", "1001").size());
        if (first.isBefore(today)) { // on the 1st the month has no earlier day to make up
            // Calendar day cells are tagged with the ISO date string LocalDate.toString gives, so
            // the day is found by tag.
            a.findViewById(R.id.calendar).findViewWithTag(first.toString()).performClick();
            settle();
            assertEquals(1, Store.where("signIns", "memberId", "1001", "signDate", first.toString()).size());
        }
        a.findViewById(R.id.calendar).findViewWithTag(today.toString()).performClick();
        settle();
        // Tapping today again adds no record: the total is 2 with a made-up day and 1 without.
        assertEquals(first.isBefore(today) ? 2 : 1, Store.where("signIns", "memberId", "1001").size());
        click(a, R.id.iv_left);
        LocalDate last = first.minusMonths(1);
        // The header after paging back joins the year, the year word, the month number without
        // padding and the month word.
        assertEquals(last.getYear() + app.getString(R.string.sign_in_year) + last.getMonthValue() + app.getString(R.string.sign_in_month), text(a, R.id.tv_calendar));
    }
}
