/*
 * Drives the first tab's demand form. One test publishes with two pictures, a category, a
 * description, a quantity and an area, then checks what the stub kept and that the form is
 * cleared. One test shows that a blank description, an empty quantity or a zero quantity each only
 * raises a message and sends nothing. One test shows that an accessory category switches the unit.
 * `form` gives each test a newly signed-up user's form, and `category` makes one pick on the
 * category picker.
 */
package com.zallario.app.release;

import static com.zallario.app.purchase.Screens.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.app.NewIndustryCategoryActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: publish a demand from the first tab; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDemandTest {

    /**
     * Each test gets its own stub backend, so the purchase list starts empty.
     */
    @Rule
    public Server server = new Server();

    /** The first tab's publish form, for a new signed-in user. */
    private ReleaseDemandActivity form(String phone) {
        Accounts.signUp(server, phone, "secret1");
        MainActivity main = main(1);
        // The form lives inside tab 1, which in turn lives inside the main activity, so it is
        // reached in two `page` steps.
        return page(page(main, TabView1Activity.class), ReleaseDemandActivity.class);
    }

    /** Picks the category in the given row and column of the picker's right side, and confirms. */
    private static void category(ReleaseDemandActivity release, int row, int item) {
        click(release, R.id.autoLayout_industry);
        NewIndustryCategoryActivity categories = start(NewIndustryCategoryActivity.class);
        ViewGroup rows = (ViewGroup) categories.findViewById(R.id.right_line_container);
        // The right side is a column of rows, and `item` is the view id of the pick within row
        // `row`.
        rows.getChildAt(row).findViewById(item).performClick();
        click(categories, R.id.app_title_right_title_text);
        // Lets the confirmed pick come back to the form before the caller reads it.
        Server.run(200);
    }

    @Test
    public void publishesADemandWithPicturesCategoryQuantityAndArea() throws Exception {
        ReleaseDemandActivity release = form("13810000001");
        TabView1Activity tab = (TabView1Activity) release.getParent();

        // The pictures are picked with the form's parent tab as the host activity; the second test
        // does the same through `getParent`.
        pickPictures(release.findViewById(R.id.demand_edit_toolbar_imgae), tab, picture(), picture());
        // Both pictures must be uploaded and keyed before submitting, since two pictures are
        // expected in the kept purchase.
        Server.until(() -> release.imageUploader.getKeys().size() == 2);
        // Row 1, `item_1` gives category ids "1" and "101", as asserted below.
        category(release, 1, R.id.item_1); // 针织面料 > 品名 > 汗布
        assertEquals("针织面料、汗布", release.industryText.getText().toString());
        type(release, R.id.edittext_description, "求购全棉汗布，克重180");
        type(release, R.id.edittext_quantity, "300");
        click(release, R.id.layout_area);
        click(dialog(), R.id.confirm_button);
        // The area dialog's default choice is enough to fill the area text.
        assertTrue(release.areaText.getText().length() > 0);
        click(release, R.id.button_submit);

        Server.until(() -> server.stub.purchases().size() == 1);
        Map<String, Object> kept = server.stub.purchases().get(0);
        assertEquals("求购全棉汗布，克重180", kept.get("purchaseDesc"));
        assertEquals(Arrays.asList("1", "101"), kept.get("categorys"));
        assertEquals(300, kept.get("purchaseCount"));
        assertEquals("米", kept.get("unit"));
        // A positive `areaID` shows that the confirmed area was sent.
        assertTrue((Integer) kept.get("areaID") > 0);
        assertEquals(2, ((List<?>) kept.get("pictures")).size());
        // A demand from this form is not a factory purchase, unlike the factory custom form.
        assertEquals(0, kept.get("isFactoryPurchase"));
        // the published dialog, and a clean form for the next demand
        Server.until(() -> dialog().findViewById(R.id.dialog_close_view) != null);
        // After publishing, the form clears its description and pictures for the next demand.
        assertEquals("", release.descriptionEdit.getText().toString());
        assertEquals(0, release.imageUploader.getBeans().size());
    }

    @Test
    public void theFormChecksDescriptionAndQuantityAndSendsNothingUntilThen() throws Exception {
        ReleaseDemandActivity release = form("13810000002");
        pickPictures(release.findViewById(R.id.demand_edit_toolbar_imgae), release.getParent(), picture());
        Server.until(() -> release.imageUploader.getKeys().size() == 1);
        category(release, 1, R.id.item_1);
        click(release, R.id.layout_area);
        click(dialog(), R.id.confirm_button);

        // A description of spaces counts as empty, so only the description message is shown even
        // though the quantity is valid.
        type(release, R.id.edittext_description, "  ");
        type(release, R.id.edittext_quantity, "300");
        click(release, R.id.button_submit);
        assertEquals(release.getString(R.string.toast_release_demand_description_empty), toast());

        type(release, R.id.edittext_description, "求购汗布");
        type(release, R.id.edittext_quantity, "");
        click(release, R.id.button_submit);
        assertEquals(release.getString(R.string.text_demand_quantity_empty_hint), toast());

        // A quantity of 0 gets its own message, separate from an empty quantity.
        type(release, R.id.edittext_quantity, "0");
        click(release, R.id.button_submit);
        assertEquals(release.getString(R.string.text_release_demand_quantity_error), toast());

        // Waits long enough for any late send to arrive; the stub must still hold no purchase.
        Server.run(500);
        assertTrue(server.stub.purchases().isEmpty());
    }

    @Test
    public void anAccessoryCategoryCountsInItsOwnUnits() throws Exception {
        ReleaseDemandActivity release = form("13810000003");
        // Before any category is picked, the unit is "米".
        assertEquals("米", release.unitText.getText().toString());
        click(release, R.id.autoLayout_industry);
        NewIndustryCategoryActivity categories = start(NewIndustryCategoryActivity.class);
        ViewGroup left = (ViewGroup) categories.findViewById(R.id.left_line_container);
        // Position 4 on the left side is the accessory group, so the right rows then list its
        // items.
        left.getChildAt(4).performClick(); // 辅料
        ViewGroup rows = (ViewGroup) categories.findViewById(R.id.right_line_container);
        rows.getChildAt(1).findViewById(R.id.item_2).performClick(); // 拉链
        click(categories, R.id.app_title_right_title_text);
        Server.run(200);
        assertEquals("辅料、拉链", release.industryText.getText().toString());
        assertEquals("码", release.unitText.getText().toString());
        // The unit picker follows the category too, not just the label.
        assertEquals("码", release.popupHelper.getUnit());
    }
}
