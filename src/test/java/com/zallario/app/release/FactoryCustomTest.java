/*
 * Drives a factory custom request from start to finish under Robolectric, against the stub backend
 * of the `Server` rule. The user signs up, opens the hall's custom tab and presses publish, then
 * fills the factory form with one picture, a category, a description, a quantity and an area
 * before sending. The stub's first kept purchase is then checked field by field. The success
 * screen must carry that purchase's `userPurchaseId`. Each screen is reached by a click on the one
 * before it, so the steps only work in this order.
 */
package com.zallario.app.release;

import static com.zallario.app.purchase.Screens.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.app.NewIndustryCategoryActivity;
import com.zallario.app.purchase.CustomActivity;
import com.zallario.app.purchase.SellClothActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: a factory custom request from the hall's custom tab, then the success screen. */
@RunWith(RobolectricTestRunner.class)
public class FactoryCustomTest {

    /**
     * A fresh stub backend for this test; `server.stub` is where the sent purchase is read back.
     */
    @Rule
    public Server server = new Server();

    @Test
    public void publishesAFactoryCustomRequest() throws Exception {
        Accounts.signUp(server, "13810000011", "secret1");
        MainActivity main = main(4);
        SellClothActivity hall = page(main, SellClothActivity.class);
        click(hall, R.id.tab2);
        // Gives the tab switch time to settle before the custom page is fetched from the hall.
        Server.run(300);
        CustomActivity custom = page(hall, CustomActivity.class);
        click(custom, R.id.fb_publish_custom);
        FactoryCustomActivity factory = start(FactoryCustomActivity.class);

        pickPictures(factory.findViewById(R.id.demand_edit_toolbar_imgae), factory, picture());
        // The final check expects exactly one picture in the kept purchase, so the form must hold
        // one uploaded key before anything is sent.
        Server.until(() -> factory.imageAdapter.getKeys().size() == 1);
        click(factory, R.id.cell_stalls_category);
        NewIndustryCategoryActivity categories = start(NewIndustryCategoryActivity.class);
        ViewGroup rows = (ViewGroup) categories.findViewById(R.id.right_line_container);
        // Row 1, item 2 of the picker's right side is the pick that yields the category ids "1"
        // and "102" asserted below.
        rows.getChildAt(1).findViewById(R.id.item_2).performClick(); // 针织面料 > 品名 > 罗纹
        click(categories, R.id.app_title_right_title_text);
        Server.run(200);
        assertEquals("针织面料、罗纹", factory.stallsCategoryView.getText().toString());
        type(factory, R.id.text_input, "定制罗纹袖口，来样加工");
        type(factory, R.id.input_purchase_quantity, "2000");
        click(factory, R.id.cell_purchase_area);
        // Confirms the area dialog as it opens, with no choice made.
        click(dialog(), R.id.confirm_button);
        click(factory, R.id.button_send);
        // The form finishes only after the send, so the stub holds the purchase once this wait
        // returns.
        Server.until(factory::isFinishing);
        Map<String, Object> kept = server.stub.purchases().get(0);
        // Here the flag is 1, while a demand from the first tab's form keeps 0.
        assertEquals(1, kept.get("isFactoryPurchase"));
        assertEquals(Arrays.asList("1", "102"), kept.get("categorys"));
        assertEquals("定制罗纹袖口，来样加工", kept.get("purchaseDesc"));
        assertEquals(2000, kept.get("purchaseCount"));
        // No unit was entered, so "米" is the form's default.
        assertEquals("米", kept.get("unit"));
        assertEquals(1, ((List<?>) kept.get("pictures")).size());

        ReleaseSuccessActivity success = start(ReleaseSuccessActivity.class);
        assertEquals(kept.get("userPurchaseId"), success.purchaseId);
    }
}
