package cn.melvirio.ggft.orders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.ggft.home.HomeTest;

/** Helpers of the orders-area tests. */
public abstract class OrdersTest extends HomeTest {

    /** The shown row of the list whose view id holds text, or null. */
    protected static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (text.equals(text(list.getChildAt(i), id))) return list.getChildAt(i);
        return null;
    }

    /** Clicks the view id inside v and settles. */
    protected void click(View v, int id) {
        v.findViewById(id).performClick();
        settle();
    }
}
