/*
 * Drives the stalls tab as a buyer: Seller.open creates a seller with one stall and two products,
 * a second account signs up, and the tab's list activity is taken from the tab host.
 * pickCategories works the category picker until the chosen set is exactly the given names.
 * stallNames then reads the list adapter's beans so store names can be compared. The first test
 * follows a stall into its detail screen and on to one of its products. The second test checks
 * that the filter empties the list and fills it again as the categories change.
 */
package com.zallario.app.store;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bellatro.client.android.app.ProductDetailActivity;
import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.adapter.bean.StallsAdapterBean;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J17: the stalls tab lists stalls by category; a stall shows its listed products only. */
@RunWith(RobolectricTestRunner.class)
public class BrowseStallsTest {

    @Rule
    public Server server = new Server();

    @Test
    public void buyerFindsStallByCategoryAndSeesItsListedProducts() {
        Seller seller = Seller.open(server, "13900000011");
        Accounts.signUp(server, "13900000012", "abc12345");
        // The buyer is the signed-in account here, because Seller.open signs the seller out again
        // before it returns.
        StallsListActivity stalls = openStallsTab();

        pickCategories(stalls, "梭织面料");
        // Seller.open makes exactly one stall, so a match is the one-element list holding its
        // name.
        assertEquals(list(Seller.STALL), stallNames(stalls));

        Screens.click(stalls.getListView(), 0);
        StallsDetailActivity detail = Screens.next(StallsDetailActivity.class);
        Server.run(1000);
        View header = detail.getWindow().getDecorView();
        assertEquals(Seller.STALL, ((TextView) header.findViewById(R.id.nameView)).getText().toString());
        // The category line joins the stall's two categories with 、 in the order Seller.open saved
        // them.
        assertEquals("针织面料、梭织面料", ((TextView) header.findViewById(R.id.categoryView)).getText().toString());
        assertEquals("13900000011", ((TextView) header.findViewById(R.id.contactView)).getText().toString());
        List<String> products = new ArrayList<String>();
        // Only productTitle is read from the detail's product adapter; comparing with a one-item
        // list checks both that LISTED is shown and that the product still under review is not.
        for (Object product : detail.productAdapter.getBeans()) {
            products.add(((ProductAdapterBean) product).productTitle);
        }
        assertEquals(list(Seller.LISTED), products);

        Screens.click(detail.getGridView(), 0);
        // The product screen must be started with the listed product's id under extra_productId; 0
        // is only the default that getLongExtra gives when the extra is missing.
        assertEquals(seller.listedId, Screens.started(ProductDetailActivity.class).getLongExtra("extra_productId", 0));
    }

    @Test
    public void categoryFilterKeepsOnlyStallsInAChosenCategory() {
        Seller.open(server, "13900000013");
        Accounts.signUp(server, "13900000014", "abc12345");
        StallsListActivity stalls = openStallsTab();
        assertEquals(list(Seller.STALL), stallNames(stalls));

        pickCategories(stalls, "家纺面料");
        // None of the seller's categories is 家纺面料, so the filtered list is expected to be empty.
        assertEquals(list(), stallNames(stalls));

        pickCategories(stalls, "家纺面料", "针织面料");
        // Adding 针织面料 to 家纺面料 brings the stall back, so a stall passes when any one of the chosen
        // categories matches.
        assertEquals(list(Seller.STALL), stallNames(stalls));
    }

    private static StallsListActivity openStallsTab() {
        // setup() takes the tab host through create, start and resume before its child activity is
        // looked up.
        StallsTableActivity table = Robolectric.buildActivity(StallsTableActivity.class).setup().get();
        Server.run(1000);
        return Screens.child(table, StallsListActivity.class);
    }

    /** Chooses exactly these categories through the list's category row and the picker. */
    private static void pickCategories(StallsListActivity stalls, String... names) {
        stalls.findViewById(R.id.stalls_category_container).performClick();
        IndustryCategoryActivity picker = Screens.next(IndustryCategoryActivity.class);
        for (String name : names) {
            TextView category = Screens.text(picker.getWindow().getDecorView(), name);
            // A null tag is taken to mean not yet chosen, so only those names are clicked and a
            // name that is already chosen is left alone.
            if (category.getTag() == null) {
                category.performClick();
            }
        }
        // Categories still in the list's selection but not named are clicked off, so the final set
        // is exactly the names. Example: going from {家纺面料} to {家纺面料, 针织面料} clicks only 针织面料 above,
        // and nothing here.
        for (String chosen : stallsChosen(stalls)) {
            if (!list(names).contains(chosen)) {
                Screens.text(picker.getWindow().getDecorView(), chosen).performClick();
            }
        }
        // The picker's right title text confirms the choice and hands it back to the list.
        picker.getCommonHelper().rightText.performClick();
        Server.run(1000);
    }

    private static List<String> stallsChosen(StallsListActivity stalls) {
        List<String> names = new ArrayList<String>();
        // selectedCategories holds ids, so they are mapped to names through
        // NewIndustryCategoryConstant to compare with the names passed in.
        for (String id : stalls.selectedCategories) {
            names.add(com.zallario.entity.constant.NewIndustryCategoryConstant.getIndustryCategory(id).categoryName);
        }
        return names;
    }

    private static List<String> stallNames(StallsListActivity stalls) {
        List<String> names = new ArrayList<String>();
        for (Object stall : stalls.adapter.getBeans()) {
            names.add(((StallsAdapterBean) stall).storeName);
        }
        return names;
    }

    private static List<String> list(String... items) {
        return Seller.list(items);
    }
}
