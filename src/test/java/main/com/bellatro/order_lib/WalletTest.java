/*
 * Tests the wallet screens under Robolectric after finishedSale has put 25.00 in the seller's
 * wallet. The first test sets the pay password on the first entry to the wallet, withdraws 10 to a
 * card added by a service call, and checks the balance and history. The second shows the
 * withdrawal refusals in turn, and the third changes the pay password and checks it on the server
 * with readAction. closeAction sets the pay password up front where a test needs one already set,
 * and closeAll in @After destroys the screens.
 */
package main.com.bellatro.order_lib;

import static main.com.bellatro.order_lib.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zallario.R;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import main.com.bellatro.order_lib.activity.bank.MyBankActivity;
import main.com.bellatro.order_lib.activity.exportcash.ExportCashActivity;
import main.com.bellatro.order_lib.activity.mywallet.MyWalletActivity;
import main.com.bellatro.order_lib.activity.mywallet.PasswordActivity;

/** J33: the wallet (balance, trade history), the pay password and withdrawing to a bank card. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static final String SELLER = "13800000501";
    private static final String BUYER = "13800000502";
    private static final String PAY_PASSWORD = "135790";

    @Rule
    public Server server = new Server();

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void setsPayPasswordAndWithdrawsPartOfTheBalance() {
        finishedSale(server, SELLER, BUYER);
        card("6222020200112233445", 1);

        Activity me = me();
        click(me.getWindow().getDecorView(), R.id.wallet_layout);
        // With no pay password set yet, the wallet entry first opens PasswordActivity; one
        // six-digit entry, by setText, is enough for it to finish.
        PasswordActivity password = start(PasswordActivity.class, next());
        type(password.getWindow().getDecorView(), R.id.password_input, PAY_PASSWORD);
        Server.until(password::isFinishing);
        MyWalletActivity wallet = start(MyWalletActivity.class, next());
        View walletView = wallet.getWindow().getDecorView();
        // 25.00 is the two metres at 12.5 from the finished sale.
        Server.until(() -> text(walletView, R.id.balance_tv).equals("25.00元"));
        ListView history = wallet.getListView();
        // Row 0 is a date row (see the check after the withdrawal), so the sale's +25.00 is row 1.
        Server.until(() -> rows(history) == 2);
        assertEquals("+25.00", text(row(history, 1), R.id.tv_tran_flow_money));

        click(walletView, R.id.ll_withdraw);
        ExportCashActivity export = start(ExportCashActivity.class, next());
        chooseCard(export);
        type(export.getWindow().getDecorView(), R.id.et_amount, "10");
        click(export.getWindow().getDecorView(), R.id.btn_submit);
        // Submitting opens the pay-password popup, and typing the six digits sends the request.
        type(popup().getContentView(), R.id.passwordInput, PAY_PASSWORD);
        Server.until(export::isFinishing);
        assertEquals(string(R.string.jt_order_cashexport_submit_success_label), toast());

        // Resuming the wallet reloads the balance, 25.00 less 10, but the history needs refresh()
        // before it shows the withdrawal.
        returnTo(wallet);
        Server.until(() -> text(walletView, R.id.balance_tv).equals("15.00元"));
        wallet.refresh();
        // Newest first: the date row, then -10.00, then the +25.00 sale as row 2.
        Server.until(() -> rows(history) == 3);
        assertTrue(text(row(history, 0), R.id.tv_recharge_time).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("-10.00", text(row(history, 1), R.id.tv_tran_flow_money));
    }

    @Test
    public void withdrawalIsRefusedWithoutCardAboveTheBalanceOrWithAWrongPassword() {
        finishedSale(server, SELLER, BUYER);
        ok(c -> service().closeAction(PAY_PASSWORD, c));
        card("6222020200112233445", 1);

        // Opened directly, without going through the wallet or a pay-password screen.
        ExportCashActivity export = start(ExportCashActivity.class);
        View form = export.getWindow().getDecorView();
        Server.until(() -> text(form, R.id.bank_balance_tv).endsWith("25.00元"));
        // Each submit shows one refusal: first no card chosen, then 25.01, one cent above the
        // 25.00 balance, then a wrong pay password.
        type(form, R.id.et_amount, "10");
        click(form, R.id.btn_submit);
        assertEquals(string(R.string.pls_choose_bank_card), toast());
        chooseCard(export);
        type(form, R.id.et_amount, "25.01");
        click(form, R.id.btn_submit);
        assertEquals(string(R.string.withdraw_no_sufficient_fund), toast());
        type(form, R.id.et_amount, "10");
        click(form, R.id.btn_submit);
        type(popup().getContentView(), R.id.passwordInput, "246801");
        Server.until(() -> "支付密码不正确".equals(toast()));
        // After the refusals the server balance is still 25.0 and the screen stays open.
        assertEquals(25.0, balance(), 0.001);
        assertEquals(false, export.isFinishing());
    }

    @Test
    public void changingThePayPasswordChecksTheOldOneAndTheRepeat() {
        Accounts.signUp(server, SELLER, PASSWORD);
        ok(c -> service().closeAction(PAY_PASSWORD, c));

        // is_edit opens the change flow, which asks for the old password first.
        PasswordActivity change = start(PasswordActivity.class, new Intent().putExtra("is_edit", true));
        View screen = change.getWindow().getDecorView();
        type(screen, R.id.password_input, "246801");
        Server.until(() -> "支付密码不正确".equals(toast()));
        type(screen, R.id.password_input, PAY_PASSWORD);
        // Once the old password is accepted, the input is cleared and the hint moves off
        // enter_previous_password.
        Server.until(() -> text(screen, R.id.password_input).isEmpty() && !text(screen, R.id.hint_tv)
                .equals(string(R.string.enter_previous_password)));
        // Giving the old password again as the new one leaves the pwd_not_same hint.
        type(screen, R.id.password_input, PAY_PASSWORD);
        assertEquals(string(R.string.pwd_not_same), text(screen, R.id.hint_tv));
        // A repeat that differs from the first new entry (246802 after 246801) shows the
        // enter_password_first toast.
        type(screen, R.id.password_input, "246801");
        type(screen, R.id.password_input, "246802");
        assertEquals(string(R.string.enter_password_first), toast());
        type(screen, R.id.password_input, "246801");
        type(screen, R.id.password_input, "246801");
        Server.until(change::isFinishing);
        // The server now takes 246801 and refuses the old password.
        ok(c -> service().readAction("246801", c));
        assertEquals(false, await(c -> service().readAction(PAY_PASSWORD, c)).isSuccess());
    }

    /** Adds a card of the bank type through the app's service call. */
    private static void card(String number, int bankType) {
        ok(c -> service().addBankCard(number, String.valueOf(bankType), "张伟", "13800000501", "310101198001011234",
                "上海市", "上海市", c));
    }

    /** Picks the first card on the card list that the withdrawal screen opens. */
    private static void chooseCard(ExportCashActivity export) {
        click(export.getWindow().getDecorView(), R.id.et_bank_card);
        // The card list is started for a result. The test builds it from that intent, clicks its
        // first row, and hands the card screen's result back to the withdrawal screen by hand.
        ShadowActivity.IntentForResult pick = shadowOf(export).getNextStartedActivityForResult();
        MyBankActivity cards = start(MyBankActivity.class, pick.intent);
        ListView list = (ListView) cards.findViewById(R.id.my_cards_list);
        Server.until(() -> rows(list) > 0);
        row(list, 0).performClick();
        shadowOf(export).receiveResult(pick.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        Server.run(300);
    }
}
