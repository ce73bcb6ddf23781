package com.zallario.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zallario.R;
import com.zallario.app.product.ProductEditActivity;
import com.zallario.app.store.MyStallsActivity;
import com.zallario.app.store.MyStallsEditActivity;
import com.zallario.app.store.Screens;
import com.zallario.app.store.StallsListActivity;
import com.zallario.app.store.StallsTableActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J36: the category pickers hand the chosen categories back to the screen that opened them, and to no other. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPickerTest {

    @Rule
    public Server server = new Server();

    @Test
    public void eachCallerGetsItsOwnChoice() {
        Accounts.signUp(server, "13900000051", "abc12345");
        StallsTableActivity table = Robolectric.buildActivity(StallsTableActivity.class).setup().get();
        StallsListActivity stalls = Screens.child(table, StallsListActivity.class);
        String allStalls = text(stalls, R.id.stalls_category_text);
        MyStallsEditActivity stallForm = Robolectric.buildActivity(MyStallsEditActivity.class).setup().get();
        Server.run(500);
        MyStallsActivity mine = Robolectric.buildActivity(MyStallsActivity.class).setup().get();
        mine.findViewById(R.id.store_contact_shop_button).performClick();
        ProductEditActivity productForm = Screens.next(ProductEditActivity.class);

        stallForm.findViewById(R.id.action_category).performClick();
        IndustryCategoryActivity industries = Screens.next(IndustryCategoryActivity.class);
        Screens.text(industries.getWindow().getDecorView(), "针织面料").performClick();
        Screens.text(industries.getWindow().getDecorView(), "家纺面料").performClick();
        industries.getCommonHelper().rightText.performClick();
        assertTrue(industries.isFinishing());

        productForm.findViewById(R.id.category_layout).performClick();
        NewIndustryCategoryActivity categories = Screens.next(NewIndustryCategoryActivity.class);
        Screens.text(categories.getWindow().getDecorView(), "罗纹").performClick();
        categories.getCommonHelper().rightText.performClick();
        assertTrue(categories.isFinishing());

        assertEquals("针织面料、家纺面料", text(stallForm, R.id.categoryName));
        assertEquals("针织面料、罗纹", text(productForm, R.id.text_category));
        assertEquals(allStalls, text(stalls, R.id.stalls_category_text));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
