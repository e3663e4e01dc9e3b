/*
 * Drives the top-up, wallet and withdrawal screens as signed-in user 1001. Each test checks three
 * things: the texts shown, the toasts, and the rows written to or read from Store. Screens are
 * chained the way the app navigates: take the Intent an activity started with nextStarted, start
 * its target with that Intent, and hand the result back with returnResult. The calls must follow
 * that order, or the caller never sees the child's result. The expected figures assume 10 gold
 * leaves per unit of money, so user 1001's 200 leaves are worth 20.00.
 */
package cn.melvirio.ggft.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import backend.Store;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.AddBankCardActivity;
import cn.melvirio.ggft.activity.BankCardListActivity;
import cn.melvirio.ggft.activity.BindThirdAccountActivity;
import cn.melvirio.ggft.activity.ThirdAccountActivity;
import cn.melvirio.ggft.activity.TopUpLeavesActivity;
import cn.melvirio.ggft.activity.UserWalletActivity;
import cn.melvirio.ggft.activity.WithdrawalLeavesActivity;

/** D7 top up, D8 wallet, withdrawal, payout accounts and bank cards. */
public class WalletTest extends OrdersTest {

    /**
     * Builds the expected count from the app's own R.string.gold format, so the assertions follow
     * the resource text instead of a hard-coded label.
     */
    private String gold(String n) {
        return String.format(app.getString(R.string.gold), n);
    }

    @Test
    public void topUpMakesAnUnpaidOrder() {
        loginAs("1001");
        // A "money" extra of 30 fills the leaves count without typing: 30 × 10 gives "300.0".
        TopUpLeavesActivity preset = start(TopUpLeavesActivity.class, new Intent().putExtra("money", 30d));
        assertEquals(gold("300.0"), text(preset, R.id.tv_leaves_count));
        TopUpLeavesActivity a = start(TopUpLeavesActivity.class, new Intent());
        type(a, R.id.et_money, "30");
        assertEquals(gold("300.0"), text(a, R.id.tv_leaves_count));
        click(a, R.id.tv_top_up);
        click(dialog(), R.id.tv_pay_alipay);
        JSONObject order = Store.first("rechargeOrders", "memberId", "1001");
        assertEquals("30", order.getString("price"));
        assertEquals("300", order.getString("goldLeaf"));
        // The recharge order is stored before payment is tried, and payment reports it is
        // unavailable. So the order stays unpaid and the balance stays at 200.
        assertEquals(app.getString(R.string.pay_unavailable), latestToast());
        assertEquals("200", Store.byId("users", "1001").getString("goldLeaf"));
    }

    @Test
    public void topUpWithoutAnAmountIsRefused() {
        loginAs("1001");
        click(start(TopUpLeavesActivity.class, new Intent()), R.id.tv_top_up);
        assertEquals(app.getString(R.string.top_up_leaves_error), latestToast());
        // An empty amount is refused before any recharge order row is written.
        assertEquals(0, Store.table("rechargeOrders").size());
    }

    @Test
    public void withdrawToANewlyBoundAlipayAccount() {
        loginAs("1001");
        UserWalletActivity w = start(UserWalletActivity.class, new Intent());
        assertEquals(gold("200.00"), text(w, R.id.tv_leaves_count));
        // 200 leaves are shown as 20.00 money, the 10-to-1 ratio the other figures use.
        assertEquals(String.format(app.getString(R.string.user_wallet_money), "20.00"), text(w, R.id.tv_leaves_money));
        click(w, R.id.tv_withdrawal);
        Intent toWithdraw = nextStarted(w);
        WithdrawalLeavesActivity a = start(WithdrawalLeavesActivity.class, toWithdraw);
        click(a, R.id.tv_withdrawal_type);
        click(dialog(), R.id.tv_type_alipay);
        assertEquals(app.getString(R.string.third_account_unbind), text(a, R.id.tv_withdrawal_account));
        click(a, R.id.tv_withdrawal_account);
        Intent toAccounts = nextStarted(a);
        ThirdAccountActivity accounts = start(ThirdAccountActivity.class, toAccounts);
        click(accounts, R.id.tv_bind_ali);
        Intent toBind = nextStarted(accounts);
        BindThirdAccountActivity bind = start(BindThirdAccountActivity.class, toBind);
        type(bind, R.id.et_account_name, "Lily");
        type(bind, R.id.et_account, "lily@example.com");
        click(bind, R.id.tv_bind);
        // Results go back in reverse order of opening: bind to accounts, then accounts to
        // withdrawal. Only then does the withdrawal screen show the new account.
        returnResult(bind, accounts, toBind);
        returnResult(accounts, a, toAccounts);
        assertEquals("lily@example.com", text(a, R.id.tv_withdrawal_account));
        type(a, R.id.et_money, "5");
        click(a, R.id.tv_withdrawal);
        returnResult(a, w, toWithdraw);
        // Withdrawing 5 costs 50 leaves: 200 − 50 = 150.
        assertEquals(gold("150.00"), text(w, R.id.tv_leaves_count));
    }

    @Test
    public void addABankCardAndWithdrawToIt() {
        loginAs("1001");
        // Opened directly with the extras a wallet screen would pass for user 1001: 200 leaves and
        // a balance of 20.
        WithdrawalLeavesActivity a = start(WithdrawalLeavesActivity.class, new Intent().putExtra("leaves_count", 200d).putExtra("balance", 20d));
        click(a, R.id.tv_withdrawal_type);
        click(dialog(), R.id.tv_type_bank);
        click(a, R.id.tv_add_bank_card);
        Intent toAdd = nextStarted(a);
        AddBankCardActivity add = start(AddBankCardActivity.class, toAdd);
        type(add, R.id.et_user_name, "Lily");
        type(add, R.id.et_user_idcard, "110101199003070011");
        click(add, R.id.tv_bank);
        click(dialog(), R.id.tv_dialog_confirm);
        type(add, R.id.et_card_no, "622202100000000");
        type(add, R.id.et_user_phone, "13800000001");
        // A 15-digit card number is refused with add_bank_card_no_error; the 16-digit number typed
        // next is accepted.
        click(add, R.id.tv_bind_card);
        assertEquals(app.getString(R.string.add_bank_card_no_error), latestToast());
        type(add, R.id.et_card_no, "6222021000000001");
        click(add, R.id.tv_bind_card);
        returnResult(add, a, toAdd);
        // The account label joins the bank name and the card's last four digits: "Bank of China" +
        // "0001".
        assertEquals("Bank of China0001", text(a, R.id.tv_withdrawal_account));
        click(a, R.id.tv_withdrawal_account);
        Intent toCards = nextStarted(a);
        BankCardListActivity cards = start(BankCardListActivity.class, toCards);
        list(cards, View.NO_ID).getChildAt(0).performClick();
        // Lets the row click's posted work finish before the chosen card is returned.
        settle();
        returnResult(cards, a, toCards);
        type(a, R.id.et_money, "2");
        click(a, R.id.tv_withdrawal);
        JSONObject card = Store.first("bankCards", "cardNo", "6222021000000001");
        // The withdrawal row is found by its type "4", the new card's id and the amount, so it
        // must point at this card.
        assertNotNull(Store.first("withdrawals", "type", "4", "accountId", card.getString("id"), "money", "2"));
        // Withdrawing 2 costs 20 leaves: 200 − 20 = 180.
        assertEquals("180", Store.byId("users", "1001").getString("goldLeaf"));
    }
}
