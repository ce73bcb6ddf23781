package com.zallario.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bellatro.client.android.app.ProductDetailActivity;
import com.zallario.WelcomeActivity;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.app.IndustryClassificationActivity;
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
 * J19: the classification picker shows the categories that have listed products; a category opens its products.
 */
@RunWith(RobolectricTestRunner.class)
public class StockByClassificationTest {

    @Rule
    public Server server = new Server();

    @Test
    public void categoryWithListedProductsOpensThem() {
        Seller seller = Seller.open(server, "13900000041");
        Accounts.signUp(server, "13900000042", "abc12345");
        // The start loads the categories with their product counts.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Server.until(() -> NewIndustryCategoryConstant.getIndustryCategory("1") != null
                && NewIndustryCategoryConstant.getIndustryCategory("1").productCount == 1);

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
        List<Long> products = new ArrayList<Long>();
        ListAdapter adapter = stock.getGridView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ProductAdapterBean) {
                products.add(((ProductAdapterBean) adapter.getItem(i)).productID);
            }
        }
        assertEquals(java.util.Collections.singletonList(seller.listedId), products);

        Screens.click(stock.getGridView(), 0);
        assertEquals(seller.listedId, Screens.started(ProductDetailActivity.class).getLongExtra("extra_productId", 0));
    }
}
