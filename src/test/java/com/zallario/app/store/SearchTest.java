/*
 * Drives keyword search from the stalls tab under Robolectric against the Server rule, in two
 * scenarios. In the first, a seller lists goods and a buyer signs up. The buyer sees the hot
 * words, gets one suggestion for "Cotton", and then searches. The result screen's product and
 * stall tabs must list exactly the seller's listed titles and stall names. The first stall must
 * open with the seller as its owner. In the second, a search field that was emptied again shows
 * "取消" and only closes the screen. Server.run(1000) after each action gives the asynchronous
 * responses time to arrive before anything is asserted.
 */
package com.zallario.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.KeyWordAdapterBean;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.adapter.bean.StallsAdapterBean;
import com.zallario.support.Accounts;
import com.zallario.support.Server;
import com.zallario.widget.TagCloudView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J18: search from the stalls tab — hot words, suggestions, then products and stalls for the keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public Server server = new Server();

    @Test
    public void buyerFindsListedProductAndStallByKeyword() {
        Seller seller = Seller.open(server, "13900000021");
        Accounts.signUp(server, "13900000022", "abc12345");
        AssociativeSearchActivity search = openSearch();
        TagCloudView hot = (TagCloudView) search.findViewById(R.id.tag_cloud_view);
        // The first tag in the hot-word cloud is expected to be "棉布", as the server returns it.
        assertEquals("棉布", ((TextView) hot.getChildAt(0)).getText().toString());

        ((EditText) search.findViewById(R.id.input_search)).setText("Cotton");
        Server.run(1000);
        ListView suggestions = (ListView) search.findViewById(R.id.listView);
        // Typing "Cotton" yields exactly one suggestion, the seller's listed keyword
        // Seller.LISTED.
        assertEquals(1, suggestions.getCount());
        assertEquals(Seller.LISTED, ((KeyWordAdapterBean) suggestions.getItemAtPosition(0)).keyWord);

        search.findViewById(R.id.btn_search).performClick();
        // Searching closes the search screen, and Screens.next picks up the result screen it
        // started.
        assertTrue(search.isFinishing());
        SearchResultActivity result = Screens.next(SearchResultActivity.class);
        Server.run(1000);
        SearchProductActivity products = Screens.child(result, SearchProductActivity.class);
        List<String> titles = new ArrayList<String>();
        for (Object product : beans(products)) {
            titles.add(((ProductAdapterBean) product).productTitle);
        }
        // The product titles must equal Seller.list(Seller.LISTED) in the same order.
        assertEquals(Seller.list(Seller.LISTED), titles);

        result.findViewById(R.id.rb_stall).performClick();
        Server.run(1000);
        SearchStallsActivity stalls = Screens.child(result, SearchStallsActivity.class);
        ListView stallList = stalls.getListView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < stallList.getCount(); i++) {
            Object item = stallList.getItemAtPosition(i);
            // Rows that are not StallsAdapterBean are skipped, so only stall names are compared.
            if (item instanceof StallsAdapterBean) {
                names.add(((StallsAdapterBean) item).storeName);
            }
        }
        assertEquals(Seller.list(Seller.STALL), names);
        stalls.findViewById(R.id.rb_credit).performClick();
        // Choosing credit order sets creditSort to 1 and leaves quotationSort at 0.
        assertEquals(1, stalls.creditSort);
        assertEquals(0, stalls.quotationSort);
        Screens.click(stallList, 0);
        // Tapping the first stall must open a detail screen whose loaded owner id equals the
        // seller's userId.
        assertEquals(seller.userId, stallOwner(Screens.started(StallsDetailActivity.class)));
    }

    @Test
    public void emptySearchOnlyCloses() {
        Accounts.signUp(server, "13900000023", "abc12345");
        AssociativeSearchActivity search = openSearch();
        EditText input = (EditText) search.findViewById(R.id.input_search);
        Button button = (Button) search.findViewById(R.id.btn_search);
        input.setText("x");
        // The field is typed into and then cleared, so the button label reflects a text change
        // back to empty.
        input.setText("");
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertTrue(search.isFinishing());
        // No activity is started, so closing is the only effect.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The owner of the stall the intent opens, as the stall's detail loads it. */
    private static long stallOwner(android.content.Intent intent) {
        StallsDetailActivity detail = Robolectric.buildActivity(StallsDetailActivity.class, intent).setup().get();
        // storeBean is filled asynchronously, so its owner can only be read after this wait.
        Server.until(() -> detail.storeBean != null);
        return detail.storeBean.userID;
    }

    /** The stalls tab's search button. */
    private static AssociativeSearchActivity openSearch() {
        StallsTableActivity table = Robolectric.buildActivity(StallsTableActivity.class).setup().get();
        table.findViewById(R.id.search_button).performClick();
        AssociativeSearchActivity search = Screens.next(AssociativeSearchActivity.class);
        // Lets the hot words load before the caller inspects the tag cloud.
        Server.run(1000);
        return search;
    }

    private static List<Object> beans(SearchProductActivity products) {
        List<Object> beans = new ArrayList<Object>();
        // Reads the product grid's adapter and keeps only its ProductAdapterBean items, in adapter
        // order.
        android.widget.ListAdapter adapter = products.getGridView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ProductAdapterBean) {
                beans.add(adapter.getItem(i));
            }
        }
        return beans;
    }
}
