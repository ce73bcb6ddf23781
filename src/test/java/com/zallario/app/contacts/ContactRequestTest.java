package com.zallario.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zallario.R;
import com.zallario.adapter.UserAdapter;
import com.zallario.adapter.bean.UserBean;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of contact requests and answers, and the pinyin grouping of contact lists. */
@RunWith(RobolectricTestRunner.class)
public class ContactRequestTest {

    @Rule
    public Server server = new Server();

    /** Before B answers, A sees neither B's phone nor his purchases, and asks only once. */
    @Test
    public void aRequestIsSentOnceAndContactsOnlyDetailsStayHidden() {
        long b = Peers.user(server, "13900004002", "李四", Peers.BUYER, 310104);
        Accounts.call(c -> Accounts.service().releasePurchase(0, new ArrayList<String>(), "", 0, Arrays.asList("1"), null,
                "全棉府绸", "米", 500, 0, 310104, c));
        Peers.user(server, "13900004001", "张三", Peers.SELLER, 310101);

        UserDetailActivity profile = profileOf(b);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_add_friend).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.layout_edit).getVisibility());
        assertEquals("", ProfileTest.text(profile, R.id.tv_user_account));
        profile.findViewById(R.id.layout_buy).performClick();
        assertEquals("成为好友后可查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());

        profile.findViewById(R.id.layout_add_friend).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_btn_ok).performClick();
        Server.until(() -> profile.applied);
        int dialogs = ShadowDialog.getShownDialogs().size();
        profile.findViewById(R.id.iv_phone).performClick();
        assertEquals(profile.getString(R.string.add_friend_applied), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** B turns A's request down from A's profile: no contacts are made, and A may be asked to again. */
    @Test
    public void aRefusedRequestMakesNoContact() {
        long b = Peers.user(server, "13900004012", "李四", Peers.BUYER, 310104);
        long a = Peers.user(server, "13900004011", "张三", Peers.SELLER, 310101);
        Accounts.call(c -> Accounts.service().contractsApply(b, "我是张三", c));
        Accounts.signIn("13900004012", "secret1");

        NewContactListActivity requests = Robolectric.buildActivity(NewContactListActivity.class).setup().get();
        Server.until(() -> PeersTest.names(requests.getListView()).equals(Arrays.asList("张三")));
        PeersTest.clickRow(requests.getListView(), "张三");
        UserDetailActivity profile = Peers.next(requests, UserDetailActivity.class);
        Server.until(() -> "张三".equals(ProfileTest.text(profile, R.id.tv_name)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_btn).getVisibility());

        profile.findViewById(R.id.btn_remove_from_friends).performClick();
        Server.until(() -> profile.findViewById(R.id.layout_add_friend).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.layout_btn).getVisibility());
        assertEquals(0, Accounts.call(c -> Accounts.service().getMyContacts(1, 20, c)).dataArray.length());
        UserDetailActivity again = profileOf(a);
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_add_friend).getVisibility());
    }

    /** Contacts sorted by the pinyin of their names, a letter row before each first letter, "#" for the rest. */
    @Test
    public void contactsAreGroupedByPinyin() {
        List<UserBean> users = new ArrayList<UserBean>();
        for (String name : new String[] {"王五", "罗成", "阿强", "李四", "123"}) {
            UserBean user = new UserBean();
            user.name = name;
            users.add(user);
        }
        List<String> rows = new ArrayList<String>();
        for (UserBean row : UserAdapter.groupByPinyin(users)) {
            rows.add(row.mViewType == 1 ? "[" + row.name + "]" : row.name);
        }
        assertEquals(Arrays.asList("[#]", "123", "[A]", "阿强", "[L]", "李四", "罗成", "[W]", "王五"), rows);
    }

    /** The profile as the program opens it from a list of users. */
    private static UserDetailActivity profileOf(long userID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("extra_longUserId", userID);
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        Server.until(() -> ProfileTest.text(profile, R.id.tv_name).length() > 0);
        return profile;
    }
}
