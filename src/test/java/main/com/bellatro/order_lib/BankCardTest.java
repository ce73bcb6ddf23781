/*
 * Walks the wallet's bank card screens as a signed-up user: from the wallet to the card list,
 * through the add form twice, then a delete from a row's menu. The card list is checked on screen
 * and through getMyBankCards. Helpers open the add form, pick a bank by position and confirm the
 * area dialog. The bank list is started for a result, so bank() starts it by hand with the
 * recorded intent and hands its result back to the form with receiveResult, since Robolectric does
 * not pass results between activities by itself.
 */
package main.com.bellatro.order_lib;

import static main.com.bellatro.order_lib.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.zallario.R;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import main.com.bellatro.order_lib.activity.bank.AddBankCardActivity;
import main.com.bellatro.order_lib.activity.bank.BankCardTypeActivity;
import main.com.bellatro.order_lib.activity.bank.MyBankActivity;
import main.com.bellatro.order_lib.activity.mywallet.MyWalletActivity;

/** J34: the wallet's bank cards: add two of different banks, delete one. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Rule
    public Server server = new Server();

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void addsTwoCardsAndDeletesOne() {
        Accounts.signUp(server, "13800000601", PASSWORD);
        ok(c -> service().closeAction("135790", c));
        MyWalletActivity wallet = start(MyWalletActivity.class);
        click(wallet.getWindow().getDecorView(), R.id.ll_bank);
        MyBankActivity cards = start(MyBankActivity.class, next());
        ListView list = (ListView) cards.findViewById(R.id.my_cards_list);

        AddBankCardActivity first = addCard(cards);
        View form = first.getWindow().getDecorView();
        // An 11-digit number is refused with the wrong-number toast even though the other fields
        // are still empty.
        type(form, R.id.card_number_edit, "62220202001");
        click(form, R.id.confirm_bt);
        assertEquals(string(R.string.bank_card_number_is_not_correct), toast());
        // A 19-digit number passes that check.
        type(form, R.id.card_number_edit, "6222020200112233445");
        bank(first, 0);
        area(first);
        type(form, R.id.name_edit, "张伟");
        type(form, R.id.id_card_number_edit, "310101198001011234");
        type(form, R.id.mobile_edit, "13800000601");
        click(form, R.id.confirm_bt);
        Server.until(first::isFinishing);
        // The card list is brought back after the form finishes, then polled for the new card.
        returnTo(cards);
        Server.until(() -> rows(list) == 1);

        AddBankCardActivity second = addCard(cards);
        View form2 = second.getWindow().getDecorView();
        // The second form is filled in from the first card's holder, with the ID number masked to
        // its first three and last four digits: 3 + 11 stars + 4 makes its 18 characters.
        assertEquals("张伟", text(form2, R.id.name_edit));
        assertEquals("310***********1234", text(form2, R.id.id_card_number_edit));
        type(form2, R.id.card_number_edit, "6217001234567890123");
        bank(second, 3);
        area(second);
        click(form2, R.id.confirm_bt);
        Server.until(second::isFinishing);
        returnTo(cards);
        Server.until(() -> rows(list) == 2);

        // Tapping a row opens a menu dialog, and its first entry deletes that card.
        row(list, 0).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.dialog_container)).getChildAt(0).findViewById(R.id.textview).performClick();
        Server.until(() -> rows(list) == 1);
        ApiResult left = ok(c -> service().getMyBankCards(c));
        assertEquals(1, left.dataArray.length());
        // One card is left, and the service returns its ID number in full, unmasked.
        assertEquals("中国建设银行", left.dataArray.optJSONObject(0).optString("bankTitle"));
        assertEquals("310101198001011234", left.dataArray.optJSONObject(0).optString("identityNumber"));
    }

    private static AddBankCardActivity addCard(MyBankActivity cards) {
        click(cards.getWindow().getDecorView(), R.id.add_card_layout);
        return start(AddBankCardActivity.class, next());
    }

    /** Picks the bank at the position on the bank list the form opens. */
    private static void bank(AddBankCardActivity form, int position) {
        click(form.getWindow().getDecorView(), R.id.bank_card_type_edit);
        // The form asked for a result; the intent it recorded is used to start the bank list by
        // hand.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        BankCardTypeActivity banks = start(BankCardTypeActivity.class, pick.intent);
        ListView list = (ListView) banks.findViewById(R.id.bank_card_type_list);
        // The banks load after the list starts, so the test waits for a row at the wanted
        // position.
        Server.until(() -> rows(list) > position);
        row(list, position).performClick();
        // Hands the bank list's result code and intent back to the form, as the platform would
        // when the list finishes.
        shadowOf(form).receiveResult(pick.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        // Gives the form time to act on the result.
        Server.run(300);
    }

    /** Confirms the area picker as it opens (the first province and city). */
    private static void area(AddBankCardActivity form) {
        click(form.getWindow().getDecorView(), R.id.bank_card_area_edit);
        // Confirming at once keeps the picker's initial choice.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_confirm_btn);
    }
}
