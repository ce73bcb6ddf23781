/*
 * Drives the "me" tab and the profile screens against the stub server and checks what the server
 * kept. Each test signs a fresh user up through Accounts, walks the real activities with the
 * Screens helpers and Server.until, and then signs in again so that the assertions read saved data
 * rather than what a screen last showed. Screens started by a click are fetched in start order
 * with next(). A sub-screen's answer is carried back with returnResult, using the same intent that
 * started it. The private helpers open the tab, read a text view and write a picture for the image
 * chooser.
 */
package com.zallario.app.me;

import static com.zallario.app.me.Screens.next;
import static com.zallario.app.me.Screens.returnResult;
import static com.zallario.app.me.Screens.start;
import static com.zallario.app.me.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.WelcomeActivity;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** J27: the "me" tab, editing the profile (avatar, tags, contact ways), sharing the app and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public Server server = new Server();

    @Test
    public void editTheProfileAndSeeItOnMe() throws IOException {
        Accounts.signUp(server, "13800000031", "abc123");
        Screens.name("孙七");
        // The user is named before the tab opens, so the name view has a value to compare against.
        MyProfileActivity me = meTab();
        assertEquals("孙七", text(me, R.id.nameView));

        // The intent is kept in edit because returnResult at the end must deliver the profile's
        // result against this same request.
        me.findViewById(R.id.profileView).performClick();
        Intent edit = next();
        PerfectProfileActivity profile = (PerfectProfileActivity) start(edit);
        type(profile, R.id.fullname_edit, "孙小七");
        type(profile, R.id.company_edit, "七号布行");
        profile.findViewById(R.id.identity_11_container).performClick();

        // The avatar tap opens a dialog; the entry at index 1 of its container holds the button
        // that starts the image chooser, whose intent next() then takes.
        profile.findViewById(R.id.avatar_container).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.container)).getChildAt(1)
                .findViewById(R.id.button).performClick();
        // The chooser's answer is faked as a one-path list under "gallery_list", pointing at the
        // PNG written by picture().
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture());
        shadowOf(profile).receiveResult(next(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("gallery_list", picked));
        // avatarUrl is non-empty only once the upload has answered, so the test waits here before
        // opening the tags.
        Server.until(() -> profile.avatarUrl != null && profile.avatarUrl.length() > 0);

        profile.findViewById(R.id.demand_container).performClick();
        Intent tagsRequest = next();
        EditTagActivity tags = (EditTagActivity) start(tagsRequest);
        // Two tags are typed with a space between them; the assertion after signing in expects
        // them stored comma-joined.
        type(tags, R.id.tv_setting_intrest, "棉布 汗布");
        tags.findViewById(R.id.btn_setting_manager_ok).performClick();
        returnResult(profile, tagsRequest, tags);

        profile.findViewById(R.id.contact_add_container).performClick();
        Intent contactRequest = next();
        MyContactActivity contact = (MyContactActivity) start(contactRequest);
        type(contact, R.id.editTextQQ, "12345");
        // The contact screen's title-bar right text saves it and sets the result that returnResult
        // hands back.
        contact.getCommonHelper().rightText.performClick();
        returnResult(profile, contactRequest, contact);

        // The title-bar right text submits the whole profile; the screen finishes only after the
        // save, and that is what the wait checks.
        profile.getCommonHelper().rightText.performClick();
        Server.until(profile::isFinishing);
        returnResult(me, edit, profile);
        // The me tab reloads the name once it gets the result, so the wait ends when the new name
        // shows.
        Server.until(() -> "孙小七".equals(text(me, R.id.nameView)));
        assertEquals("七号布行", text(me, R.id.companyView));
        // The stored avatar is the CDN prefix followed by the key the profile screen received from
        // the upload.
        assertEquals("http://cdn.example/" + profile.avatarUrl, Accounts.service().getCurrentUser().avatar);

        // Signing in again reloads the user from the server, so these checks prove the edits were
        // saved and not only shown.
        Accounts.signIn("13800000031", "abc123");
        assertEquals("孙小七", Accounts.service().getCurrentUser().name);
        assertEquals("棉布,汗布", Accounts.service().getCurrentUser().demandInfos);
        assertEquals("12345", Accounts.service().getCurrentUser().qq);
    }

    @Test
    public void profileRefusesAnEmptyNameAndABadEmail() {
        Accounts.signUp(server, "13800000032", "abc123");
        Screens.name("周八");
        PerfectProfileActivity profile = Robolectric.buildActivity(PerfectProfileActivity.class).setup().get();
        // With the name cleared, the submit is refused locally with the name hint as a toast.
        type(profile, R.id.fullname_edit, "");
        profile.getCommonHelper().rightText.performClick();
        assertEquals(profile.getString(R.string.hint_nick_name), ShadowToast.getTextOfLatestToast());
        type(profile, R.id.fullname_edit, "周小八");
        profile.findViewById(R.id.identity_10_container).performClick();
        // With a valid name, a malformed email is the next thing refused, with its own toast.
        type(profile, R.id.email_edit, "not-an-email");
        profile.getCommonHelper().rightText.performClick();
        assertEquals(profile.getString(R.string.error_email_format), ShadowToast.getTextOfLatestToast());
        // Running the looper a while gives any save that had been sent time to land, so the screen
        // still open and the old name on the server show that none was sent.
        Server.run(300);
        assertFalse(profile.isFinishing());
        Accounts.signIn("13800000032", "abc123");
        assertEquals("周八", Accounts.service().getCurrentUser().name);
    }

    @Test
    public void meShowsTheAccountSharesTheAppAndLogsOut() {
        Accounts.signUp(server, "13800000033", "abc123");
        Screens.name("吴九");
        MyProfileActivity me = meTab();
        // A fresh account shows a zero balance formatted with two decimals, no orders and a hidden
        // cart count.
        assertEquals("0.00", text(me, R.id.balanceView));
        assertEquals("0", text(me, R.id.myOrderCountView));
        assertEquals(View.GONE, me.findViewById(R.id.cartCountView).getVisibility());

        me.findViewById(R.id.wechatView).performClick();
        // The share board is a PopupWindow, found through the application's shadow rather than
        // through the activity.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.getContentView().findViewById(R.id.shareWechat).performClick();
        // Tapping the WeChat share dismisses the board, which is the only outcome waited for.
        Server.until(() -> !board.isShowing());

        me.findViewById(R.id.logoutView).performClick();
        // Logging out asks first; only the positive button goes on.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The me tab lives inside MainActivity, so it is the parent that finishes on logout.
        Server.until(() -> me.getParent().isFinishing());
        assertFalse(Accounts.service().getCurrentUser().isVerified());
        // After logout the user is unverified and the welcome screen is the next one started.
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The profile gate a seller meets before quoting: name and stall (title, address, industries, area). */
    @Test
    public void completeTheStallBeforeQuoting() {
        Accounts.signUp(server, "13800000034", "abc123");
        // The gate is opened with "extra_booleanPerfectAllInfo" set to true.
        OldPerfectProfileActivity gate = (OldPerfectProfileActivity) start(new Intent(RuntimeEnvironment.getApplication(),
                OldPerfectProfileActivity.class).putExtra("extra_booleanPerfectAllInfo", true));
        type(gate, R.id.name, "郑十");
        type(gate, R.id.store_title, "十号档口");
        type(gate, R.id.address, "一区二街三号");
        gate.getCommonHelper().rightText.performClick();
        // Name, title and address alone are not enough: with no industry picked, the save is
        // refused with the empty-category toast.
        assertEquals(gate.getString(R.string.tip_storeCategoryIsEmpty), ShadowToast.getTextOfLatestToast());

        gate.findViewById(R.id.set_industry_layout).performClick();
        IndustryCategoryActivity industries = (IndustryCategoryActivity) start(next());
        // One industry label is picked, and the industry screen's right text confirms it.
        industries.findViewById(R.id.xLabel1).performClick();
        industries.getCommonHelper().rightText.performClick();
        gate.findViewById(R.id.set_area_layout).performClick();
        // The area dialog's confirm button takes its current choice, which the server then stores
        // as an area id above zero.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        gate.getCommonHelper().rightText.performClick();
        Server.until(gate::isFinishing);

        Accounts.signIn("13800000034", "abc123");
        assertEquals("郑十", Accounts.service().getCurrentUser().name);
        assertEquals("十号档口", Accounts.service().getStalls().storeTitle);
        assertEquals("一区二街三号", Accounts.service().getStalls().storeAddress);
        // The stall's category codes must equal exactly what the industry screen recorded as
        // selected.
        assertEquals(industries.selectedCategoryIds, Accounts.service().getStalls().getCategoryCodes());
        assertTrue(Accounts.service().getStalls().areaID > 0);
    }

    /** MainActivity on the "me" tab, as the guide opens it for a signed-in user. */
    private static MyProfileActivity meTab() {
        // "extra_tabbarIndex" 5 opens MainActivity on the me tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_tabbarIndex", 5)).setup().get();
        // The tab's activity is looked up in MainActivity's LocalActivityManager by its class name
        // as the id.
        MyProfileActivity me = (MyProfileActivity) main.getLocalActivityManager().getActivity(MyProfileActivity.class.getName());
        // Balance and order count are filled in only after loading, so waiting for both keeps
        // callers from reading empty text.
        Server.until(() -> text(me, R.id.balanceView).length() > 0 && text(me, R.id.myOrderCountView).length() > 0);
        return me;
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is not in the activity's layout or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A picture in the phone's storage, as the image chooser hands back. */
    private static String picture() throws IOException {
        // The same cache file is overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // A blank 40 by 40 ARGB bitmap is enough for the upload, which is all the test needs from
        // the image.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }
}
