/*
 * Drives the contacts journey through the UI with two accounts. Three users are made, and the
 * buyer A is made last so that the session starts as A. A filters the find list by identity and
 * then by city, opens B's profile and sends a contact request. The test then signs in as B,
 * accepts the request under new contacts, and checks that each side lists the other and that A's
 * contact search works. The static row helpers at the end read rows through their UserBean items
 * and are reused by ProfileTest.
 */
package com.zallario.app.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.bean.UserBean;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J22: peers found by identity and city, a contact request answered, my contacts. */
@RunWith(RobolectricTestRunner.class)
public class PeersTest {

    @Rule
    public Server server = new Server();

    @Test
    public void findsPeersAndMakesContacts() {
        // Two sellers in different areas, then the buyer. The buyer is created last, so start
        // opens A's session.
        Peers.user(server, "13900002002", "李四", Peers.SELLER, 310104);
        Peers.user(server, "13900002003", "王五", Peers.SELLER, 330102);
        Peers.user(server, "13900002001", "张三", Peers.BUYER, 310101);

        MainActivity main = Peers.start();
        main.findViewById(R.id.tab_three_layout).performClick();
        TabView3Activity peers = (TabView3Activity) main.getLocalActivityManager().getActivity(TabView3Activity.class.getName());
        FindContactListActivity find = (FindContactListActivity) peers.getLocalActivityManager().getActivity(FindContactListActivity.class.getName());
        // names counts only rows of view type 0, so header rows do not add to this count of two.
        Server.until(() -> names(find.getListView()).size() == 2);

        // identity 商户: the two suppliers; then the city 上海市: only B
        View identities = find.identityFilterView.getChildAt(0);
        // Each filter panel's first child is captured here and later searched with withText for
        // the option to click.
        View cities = find.cityFilterView.getChildAt(0);
        find.findViewById(R.id.ll_identity_filter).performClick();
        withText(identities, "商户").performClick();
        // The option is chosen first and then applied with the panel's confirm button.
        identities.findViewById(R.id.identity_filter_button).performClick();
        Server.until(() -> names(find.getListView()).equals(Arrays.asList("李四", "王五")));
        find.findViewById(R.id.ll_region_filter).performClick();
        // The pause lets the region panel fill its cities. If the city is not there yet, withText
        // returns null and the click throws.
        Server.run(300);
        withText(cities, "上海市").performClick();
        Server.until(() -> names(find.getListView()).equals(Arrays.asList("李四")));
        assertEquals("上海市", ((TextView) find.findViewById(R.id.tv_region_filter)).getText().toString());

        // A asks B to become contacts from B's profile
        clickRow(find.getListView(), "李四");
        // The profile intent is read from main, the host activity, and not from the nested find
        // page.
        UserDetailActivity profile = Peers.next(main, UserDetailActivity.class);
        Server.until(() -> "李四".equals(ProfileTest.text(profile, R.id.tv_name)));
        profile.findViewById(R.id.layout_add_friend).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.dialog_content)).setText("我是张三");
        ask.findViewById(R.id.dialog_btn_ok).performClick();
        // applied turns true once the request has gone through; nothing in this test reads B's
        // side before it does.
        Server.until(() -> profile.applied);

        // B accepts under new contacts
        Accounts.signIn("13900002002", "secret1");
        MainActivity mainB = Peers.start();
        mainB.findViewById(R.id.tab_three_layout).performClick();
        TabView3Activity peersB = (TabView3Activity) mainB.getLocalActivityManager().getActivity(TabView3Activity.class.getName());
        peersB.findViewById(R.id.tab2_inner).performClick();
        MyContactListActivity mine = (MyContactListActivity) peersB.getLocalActivityManager().getActivity(MyContactListActivity.class.getName());
        // Row 0 is clicked by position because it is the entry to new contacts, not a contact row.
        // The pause lets the adapter fill before the row is built.
        Server.run(500);
        mine.getListView().getAdapter().getView(0, null, mine.getListView()).performClick();
        NewContactListActivity requests = Peers.next(mainB, NewContactListActivity.class);
        Server.until(() -> names(requests.getListView()).equals(Arrays.asList("张三")));
        View row = rowOf(requests.getListView(), "张三");
        row.findViewById(R.id.btn_action).performClick();
        // The accept is confirmed three ways: this toast text, the button becoming disabled, and
        // the button showing label_relation_agree.
        Server.until(() -> requests.getString(R.string.msg_repeat_apply_already).equals(ShadowToast.getTextOfLatestToast()));
        // rowOf builds a fresh row view on every poll, so each check sees the adapter's current
        // state.
        Server.until(() -> !rowOf(requests.getListView(), "张三").findViewById(R.id.btn_action).isEnabled());
        assertEquals(requests.getString(R.string.label_relation_agree),
                ((TextView) rowOf(requests.getListView(), "张三").findViewById(R.id.btn_action)).getText().toString());

        // both see each other in my contacts (tapping the open page again reloads it)
        requests.finish();
        peersB.findViewById(R.id.tab2_inner).performClick();
        Server.until(() -> names(mine.getListView()).equals(Arrays.asList("张三")));
        Accounts.signIn("13900002001", "secret1");
        MainActivity mainA = Peers.start();
        // A needs a new MainActivity too, this time opened straight onto my contacts.
        MyContactListActivity mineA = myContacts(mainA);
        Server.until(() -> names(mineA.getListView()).equals(Arrays.asList("李四")));

        // searching my contacts
        mineA.getListView().getAdapter().getView(0, null, mineA.getListView()).findViewById(R.id.ll_search_new_friend).performClick();
        SearchMyContactListActivity search = Peers.next(mainA, SearchMyContactListActivity.class);
        Server.run(300); // as a user would, past the screen's resume refresh before typing
        search.searchInput.setText("李");
        search.searchButton.performClick();
        Server.until(() -> names(search.getListView()).equals(Arrays.asList("李四")));
        // A query that matches no contact. The list must be empty and loading must be over, so a
        // list that is empty only because it is mid-load does not pass.
        search.searchInput.setText("赵");
        search.searchButton.performClick();
        Server.until(() -> names(search.getListView()).isEmpty() && !search.isLoading());
    }

    /** The peers tab's second page, my contacts. */
    static MyContactListActivity myContacts(MainActivity main) {
        // Clicks the third tab and then its second inner tab. Each page is looked up by class name
        // in its parent's LocalActivityManager, so the click must create it first.
        main.findViewById(R.id.tab_three_layout).performClick();
        TabView3Activity peers = (TabView3Activity) main.getLocalActivityManager().getActivity(TabView3Activity.class.getName());
        peers.findViewById(R.id.tab2_inner).performClick();
        return (MyContactListActivity) peers.getLocalActivityManager().getActivity(MyContactListActivity.class.getName());
    }

    /**
     * Returns a freshly built view for the first UserBean with that name, whatever its view type.
     * If there is no match it throws.
     */
    static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserBean && name.equals(((UserBean) item).name)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Clicks the first UserBean row with that name. performItemClick passes the index as both
     * position and id, so item listeners get the row index either way.
     */
    static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserBean && name.equals(((UserBean) item).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. It returns null,
     * not an exception, when nothing matches.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Names of view-type-0 rows, in adapter order.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // A list with no adapter yet gives an empty result, so polls can call this before loading
        // finishes.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserBean && ((UserBean) item).mViewType == 0) {
                names.add(((UserBean) item).name);
            }
        }
        return names;
    }
}
