/*
 * Checks the home page's stock listing and the category picker against one seller who has a listed
 * product and a product under review. After start-up, category "1" must report one product. Grid
 * entry 6 opens the stock screen with only the listed product. The classification screen, started
 * with the home page's extras, leaves out the category whose only product is under review, and its
 * knitted category opens the same product. Tapping that product opens its detail. `products`
 * reduces a stock screen's grid to product ids for comparison.
 */
package com.zallario.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bellatro.client.android.app.ProductDetailActivity;
import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.app.IndustryClassificationActivity;
import com.zallario.app.contacts.Peers;
import com.zallario.app.store.Screens;
import com.zallario.app.store.Seller;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J19: the home page's 仓库库存 lists the products in stock; the classification picker shows the categories that
 * have listed products; a category opens its products.
 */
@RunWith(RobolectricTestRunner.class)
public class StockByClassificationTest {

    /**
     * Each test gets its own stub backend.
     */
    @Rule
    public Server server = new Server();

    @Test
    public void categoryWithListedProductsOpensThem() {
        Seller seller = Seller.open(server, "13900000041");
        // A second account browses, so the products seen belong to another user.
        Accounts.signUp(server, "13900000042", "abc12345");
        // The start loads the categories with their product counts.
        MainActivity main = Peers.start();
        // The category table fills in only after start-up, so the wait covers both a null entry
        // and an outdated count.
        Server.until(() -> NewIndustryCategoryConstant.getIndustryCategory("1") != null
                && NewIndustryCategoryConstant.getIndustryCategory("1").productCount == 1);

        // Tab 1's home page: 仓库库存 lists the listed product in stock, not the one under review.
        GridView grid = (GridView) HomeTest.host(main).getListView().getAdapter().getView(0, null, null)
                .findViewById(R.id.gridView_table);
        // Grid position 6 opens `WarehouseInventoryActivity`, the same as in `HomeTest`'s screen
        // table.
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
        WarehouseInventoryActivity inStock = Screens.next(WarehouseInventoryActivity.class);
        Server.run(1000);
        // Exactly one id, the listed product, so the product under review is left out.
        assertEquals(java.util.Collections.singletonList(seller.listedId), products(inStock));

        // As the home page's classification entry opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndustryClassificationActivity.class)
                .putExtra("Base_Extra_ParentActivityClassName", LookTopActivity.class.getName())
                .putExtra("extra_FromType", 8);
        IndustryClassificationActivity classification = Robolectric.buildActivity(IndustryClassificationActivity.class,
                intent).setup().get();
        // 梭织面料 holds only a product under review, so it is not offered.
        assertNull(Screens.text(classification.getWindow().getDecorView(), "梭织面料"));
        TextView knitted = Screens.text(classification.getWindow().getDecorView(), "针织面料");
        knitted.performClick();

        WarehouseInventoryActivity stock = Screens.next(WarehouseInventoryActivity.class);
        Server.run(1000);
        assertEquals(java.util.Collections.singletonList(seller.listedId), products(stock));

        // Taps the first grid cell, the only product.
        Screens.click(stock.getGridView(), 0);
        assertEquals(seller.listedId, Screens.started(ProductDetailActivity.class).getLongExtra("extra_productId", 0));
    }

    private static List<Long> products(WarehouseInventoryActivity screen) {
        List<Long> products = new ArrayList<Long>();
        ListAdapter adapter = screen.getGridView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Grid items that are not products are skipped, and ids keep the grid's order.
            if (adapter.getItem(i) instanceof ProductAdapterBean) {
                products.add(((ProductAdapterBean) adapter.getItem(i)).productID);
            }
        }
        return products;
    }
}
