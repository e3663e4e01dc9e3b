/*
 * Robolectric tests for the gold-leaf gift shop and the user's own gift list. Buying runs from a
 * shop row to the pay dialog to its confirm button. The test then reads the user's goldLeaf
 * balance and the gift's count straight from the backend Store. The my-gifts screen is reached
 * through the shop's menu, using the intent it starts.
 */
package cn.melvirio.ggft.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.ggft.activity.TopUpLeavesActivity;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.activity.GoldLeavesGiftActivity;
import cn.melvirio.ggft.stu.ui.third.activity.GoldLeavesShopActivity;

import org.junit.Test;

import backend.Store;

/** F7 the gift shop (buy with gold leaves), F8 my gifts. */
public class GiftShopTest extends LiveTest {

    @Test
    public void buyAGift() {
        // After one purchase of the first gift, priced at 5, the stored balance must read 195 and
        // the stored gift count must be 4.
        loginAs("1001");
        GoldLeavesShopActivity a = start(GoldLeavesShopActivity.class, new Intent());
        RecyclerView gifts = list(a, View.NO_ID);
        assertEquals(3, count(gifts));
        assertEquals("Rose", text(gifts.getChildAt(0), R.id.tv_gift_name));
        assertEquals(String.format(app.getString(R.string.gold), "5"), text(gifts.getChildAt(0), R.id.tv_gift_price));
        // settle runs between the row click and reading the dialog, so the pay dialog's confirm
        // text is checked once it is shown.
        gifts.getChildAt(0).performClick();
        settle();
        assertEquals(app.getString(R.string.dialog_buy_pay), text(dialog(), R.id.tv_pay_confirm));
        clickDialog(R.id.tv_pay_confirm);
        assertEquals("195", Store.byId("users", "1001").getString("goldLeaf"));
        assertEquals(4, Store.byId("myGifts", "8101").getIntValue("count"));
    }

    @Test
    public void myGifts() {
        loginAs("1001");
        GoldLeavesShopActivity shop = start(GoldLeavesShopActivity.class, new Intent());
        clickMenu(shop);
        GoldLeavesGiftActivity a = start(GoldLeavesGiftActivity.class, nextStarted(shop));
        RecyclerView gifts = list(a, View.NO_ID);
        assertEquals(1, count(gifts));
        assertEquals("Rose x 3", text(gifts.getChildAt(0), R.id.tv_gift_name));
        // Clicks every TextView under the decor view whose text is the top-up menu label. The
        // top-up screen must then be the next started activity.
        for (TextView t : all(a.getWindow().getDecorView(), TextView.class, true)) {
            if (app.getString(R.string.gold_leaves_shop_menu_top_up).contentEquals(t.getText())) t.performClick();
        }
        assertOpens(TopUpLeavesActivity.class, nextStarted(a));
    }
}
