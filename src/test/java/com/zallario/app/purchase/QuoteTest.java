/*
 * Drives the whole quoting journey through real screens under Robolectric. One account publishes a
 * demand, and a second opens it from the hall. The second account then quotes either through the
 * profile gate and the picture quote form, or with a product from its stall. Results are read back
 * from the stub server's purchase map. The first test also signs the buyer back in and finds the
 * quote card in his chat with the supplier.
 */
package com.zallario.app.purchase;

import static com.zallario.app.purchase.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;

import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.session.CustomMessageUtils;
import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.app.me.OldPerfectProfileActivity;
import com.zallario.app.store.Seller;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J14: a supplier opens a demand in the hall, completes his profile at the gate, and quotes with a price and a photo;
 * or quotes with a product of his stall.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

    @Rule
    public Server server = new Server();

    @Test
    public void quotesWithAPriceAndAPhoto() throws Exception {
        // signUp returns the new user's id, compared later with the loaded purchase's userId.
        long buyer = Accounts.signUp(server, "13810000041", "secret1");
        main(1);
        long demand = Purchasing.publish("求购牛仔布", 2000, "2", "202");
        // The supplier is the signed-in user from here on, as the bid's userId check below
        // confirms.
        long supplier = Accounts.signUp(server, "13810000042", "secret2");

        MainActivity main = main(4);
        PurchaseListActivity hall = page(page(main, SellClothActivity.class), PurchaseListActivity.class);
        // Only one demand exists, so any row is the right one.
        Server.until(() -> rows(hall.getListView()).size() == 1);
        clickRow(hall.getListView(), o -> true);
        PurchaseDetailActivity detail = start(PurchaseDetailActivity.class);
        // Waits until the loaded purchase is the buyer's, not merely present.
        Server.until(() -> detail.purchase != null && detail.purchase.userId == buyer);

        // the profile gate: a stall with name, title, address, categories and area first
        click(detail, R.id.btn_bid);
        OldPerfectProfileActivity profile = start(OldPerfectProfileActivity.class);
        type(profile, R.id.name, "张三");
        type(profile, R.id.store_title, "三友布行");
        type(profile, R.id.address, "轻纺城1号");
        click(profile, R.id.set_industry_layout);
        IndustryCategoryActivity categories = start(IndustryCategoryActivity.class);
        // Picks the category by its shown text, then confirms with the title bar's right button.
        textView(categories, "梭织面料").performClick();
        click(categories, R.id.app_title_right_title_text);
        click(profile, R.id.set_area_layout);
        // The area dialog is confirmed with whatever it preselects.
        click(dialog(), R.id.confirm_button);
        click(profile, R.id.app_title_right_title_text);

        // back on the demand, the quote menu: a quote with its own pictures
        Server.until(() -> dialog() != null && dialog().findViewById(R.id.container) != null && dialog().isShowing());
        ((ViewGroup) dialog().findViewById(R.id.container)).getChildAt(0).findViewById(R.id.button).performClick();
        // The first entry of the quote menu starts the picture quote form.
        PurchaseQuotedActivity quote = start(PurchaseQuotedActivity.class);
        pickPictures(quote.findViewById(R.id.demand_edit_toolbar_imgae), quote, picture());
        // The picture upload is asynchronous; submitting before its key exists would send no
        // picture.
        Server.until(() -> quote.imageAdapter.getKeys().size() == 1);
        type(quote, R.id.price_edit, "36.5");
        // This option is what makes the stored bid's supplyType 1.
        click(quote, R.id.option_two_view);
        type(quote, R.id.description_edit, "大货可做，七天交期");
        click(quote, R.id.submit_new_button);

        // Submission is asynchronous, so this polls until the stub's purchase holds a bid.
        Server.until(() -> !((List<?>) server.stub.purchases().get(0).get("userBidList")).isEmpty());
        Map<?, ?> bid = (Map<?, ?>) ((List<?>) server.stub.purchases().get(0).get("userBidList")).get(0);
        // The typed 36.5 is stored as a Double and compared with zero tolerance.
        assertEquals(36.5, (Double) bid.get("price"), 0);
        assertEquals(1, bid.get("supplyType"));
        assertEquals("大货可做，七天交期", bid.get("bidDesc"));
        assertEquals(1, ((List<?>) bid.get("pictures")).size());
        assertEquals(supplier, ((Number) bid.get("userId")).longValue());
        // After sending, the form asks with an alert carrying user_quote_dial_confirm; its
        // positive button lets the form finish.
        String dialText = quote.getString(R.string.user_quote_dial_confirm);
        Server.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && dialText.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.run(100);
        assertTrue(quote.isFinishing());

        // the buyer has the quote card from the supplier in his chat
        Accounts.signIn("13810000041", "secret1");
        main(1);
        // The conversation is keyed by the supplier's IM user name from
        // ImSessionHelper.toUserName.
        Server.until(() -> JMessageClient.getSingleConversation(ImSessionHelper.toUserName(supplier)) != null);
        List<Message> messages = JMessageClient.getSingleConversation(ImSessionHelper.toUserName(supplier)).getAllMessage();
        // Exactly one message: the custom quote card, whose body ties the bid id, the stall title
        // typed at the gate and the demand id together.
        assertEquals(1, messages.size());
        JSONObject card = CustomMessageUtils.getCustomMsgBody(messages.get(0).getContent());
        assertEquals(((Number) bid.get("userBidId")).longValue(), card.optLong("userBidId"));
        assertEquals("三友布行", card.optString("storeTitle"));
        assertEquals(demand, card.optLong("userPurchaseId"));
    }

    @Test
    public void quotesWithAProductOfMyStall() {
        long buyer = Accounts.signUp(server, "13810000043", "secret1");
        main(1);
        long demand = Purchasing.publish("求购汗布", 300, "1", "101");
        // The account from Seller.open is signed in with the password this test uses, then given a
        // profile whose stall title is Seller.STALL.
        Seller seller = Seller.open(server, "13810000044");
        Accounts.signIn("13810000044", "abc12345");
        Purchasing.completeProfile("钱七", Seller.STALL, "1", "2");
        Accounts.signIn("13810000044", "abc12345");

        MainActivity main = main(4);
        PurchaseListActivity hall = page(page(main, SellClothActivity.class), PurchaseListActivity.class);
        Server.until(() -> rows(hall.getListView()).size() == 1);
        clickRow(hall.getListView(), o -> true);
        PurchaseDetailActivity detail = start(PurchaseDetailActivity.class);
        Server.until(() -> detail.purchase != null);
        click(detail, R.id.btn_bid);
        ((ViewGroup) dialog().findViewById(R.id.container)).getChildAt(1).findViewById(R.id.button).performClick();
        // The second entry of the quote menu starts the product picker instead of the picture
        // form.
        BidProductListActivity products = start(BidProductListActivity.class);
        // The stall has one product, so its single row is the one picked.
        Server.until(() -> rows(products.getListView()).size() == 1);
        clickRow(products.getListView(), o -> true);
        // The alert shown after picking is answered with its negative button; the bid checked
        // below must exist after that.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Server.run(100);

        Server.until(() -> !((List<?>) server.stub.purchases().get(0).get("userBidList")).isEmpty());
        Map<?, ?> bid = (Map<?, ?>) ((List<?>) server.stub.purchases().get(0).get("userBidList")).get(0);
        // Nothing was typed, so the product id, price 12.5 and description all come from the
        // stall's listed product.
        assertEquals(seller.listedId, ((Number) bid.get("productID")).longValue());
        assertEquals(12.5, (Double) bid.get("price"), 0);
        assertEquals(Seller.LISTED, bid.get("bidDesc"));
        assertEquals(demand, ((Number) bid.get("userPurchaseId")).longValue());
    }
}
