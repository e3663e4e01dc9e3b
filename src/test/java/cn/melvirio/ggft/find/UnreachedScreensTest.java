package cn.melvirio.ggft.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;

import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.activity.StudyUtilsActivity;
import cn.melvirio.ggft.stu.ui.third.activity.TryLuckActivity;

import org.junit.Test;

/** G7 screens nothing starts: the first lucky draw (its requests have no address) and the empty study-tools shell open and stay up. */
public class UnreachedScreensTest extends ScreenTest {

    @Test
    public void openWithPlainIntent() {
        loginAs("1001");
        TryLuckActivity luck = start(TryLuckActivity.class, new Intent());
        assertFalse(luck.isFinishing());
        assertEquals(0, ((ViewGroup) luck.findViewById(R.id.marqueeView)).getChildCount());
        StudyUtilsActivity tools = start(StudyUtilsActivity.class, new Intent());
        assertFalse(tools.isFinishing());
        assertEquals(0, ((ViewGroup) tools.findViewById(R.id.fl_fragment)).getChildCount());
    }
}
