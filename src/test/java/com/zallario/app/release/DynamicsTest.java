/*
 * Walks a posting journey on the home feed. One user posts a text dynamic and a photo dynamic
 * through HairDynamicActivity. Both must show newest first in his feed and in his own list. A
 * second user must see the same two in his feed and reach the author's profile from it. Screens
 * are started through the Peers and HomeTest helpers, and release always presses the title bar's
 * right button.
 */
package com.zallario.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.bean.DynamicAdapterBean;
import com.zallario.app.contacts.Peers;
import com.zallario.app.contacts.UserDetailActivity;
import com.zallario.support.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J9: from the home tab a user posts a dynamic with words and one with a photo (through the
 * upload path), sees both in his own list, and another user sees them in the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicsTest {

    @Rule
    public Server server = new Server();

    @Test
    public void postsTwoDynamicsThatOthersSee() throws Exception {
        // Keeps the author's id to compare with the profile intent at the end.
        long a = Peers.user(server, "13900006001", "张三", Peers.SELLER, 310101);
        MainActivity main = Peers.start();
        LookTopActivity home = HomeTest.host(main);

        home.findViewById(R.id.bt_send_dynamic).performClick();
        HairDynamicActivity post = Peers.next(main, HairDynamicActivity.class);
        // Releasing with no words and no picture shows text_dynamic_release_tips and leaves the
        // screen open.
        release(post);
        assertEquals(post.getString(R.string.text_dynamic_release_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        ((EditText) post.findViewById(R.id.edit_content)).setText("新到一批棉布");
        release(post);
        // Release is asynchronous; the screen finishes only after the post goes through.
        Server.until(post::isFinishing);
        assertEquals(post.getString(R.string.text_purchase_bt_str_release_success), ShadowToast.getTextOfLatestToast());

        // The second post starts from the send entry inside feed row 0, built fresh from the
        // adapter.
        home.getListView().getAdapter().getView(0, null, home.getListView()).findViewById(R.id.layout_send_dm).performClick();
        HairDynamicActivity photo = Peers.next(main, HairDynamicActivity.class);
        // Only a photo and no words; unlike the empty release, this one must succeed.
        addPhoto(photo);
        release(photo);
        Server.until(photo::isFinishing);
        // A photo post gets its own success toast, text_dynamic_send_image_success.
        assertEquals(photo.getString(R.string.text_dynamic_send_image_success), ShadowToast.getTextOfLatestToast());

        // the feed refreshes; his own post opens his dynamics
        Server.until(() -> dynamics(home.getListView()).size() == 2);
        // On the author's own feed, his avatar opens his dynamics list rather than a profile.
        rowOf(home.getListView(), 1).findViewById(R.id.avatar).performClick();
        // The intent is taken first so its type extra can be checked; 0 is what a missing extra
        // reads as.
        Intent mineIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicListActivity.TYPE_MINE, mineIntent.getIntExtra(DynamicListActivity.EXTRA_DYNAMIC_TYPE, 0));
        DynamicListActivity mine = Peers.next(main, DynamicListActivity.class, mineIntent);
        Server.until(() -> dynamics(mine.getListView()).size() == 2);
        assertPosted(dynamics(mine.getListView()));

        // another user's feed shows them, and the author opens his profile
        Peers.user(server, "13900006002", "李四", Peers.BUYER, 310104);
        MainActivity other = Peers.start();
        LookTopActivity feed = HomeTest.host(other);
        Server.until(() -> dynamics(feed.getListView()).size() == 2);
        assertPosted(dynamics(feed.getListView()));
        // On another user's feed the same avatar opens UserDetailActivity with the author's id in
        // extra_longUserId.
        rowOf(feed.getListView(), 1).findViewById(R.id.avatar).performClick();
        Intent author = shadowOf(other).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(a, author.getLongExtra("extra_longUserId", 0));
    }

    /** Newest first: the photo with no words, then the words. */
    private static void assertPosted(List<DynamicAdapterBean> dynamics) {
        // Index 0 is the photo post, which carried no words.
        assertEquals("", dynamics.get(0).words);
        assertEquals(1, dynamics.get(0).pictures.size());
        // The stored picture must be an http address from the upload, not the local file path; the
        // picture itself is the failure message.
        assertTrue(dynamics.get(0).pictures.get(0), dynamics.get(0).pictures.get(0).startsWith("http"));
        assertEquals("新到一批棉布", dynamics.get(1).words);
        assertEquals("张三", dynamics.get(1).name);
    }

    private static List<DynamicAdapterBean> dynamics(ListView list) {
        List<DynamicAdapterBean> beans = new ArrayList<DynamicAdapterBean>();
        // Rechecks the adapter each pass, since it may still be null while the screen loads; rows
        // that are not DynamicAdapterBean are left out.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof DynamicAdapterBean) {
                beans.add((DynamicAdapterBean) list.getAdapter().getItem(i));
            }
        }
        return beans;
    }

    private static View rowOf(ListView list, int position) {
        // Builds a fresh row view; clicks on it reach the adapter's listeners, not the row shown
        // on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void release(Activity screen) {
        screen.findViewById(R.id.app_title_right_title_text).performClick();
    }

    /** Picks a picture from the gallery as the chooser hands it back, and waits for its upload. */
    private static void addPhoto(HairDynamicActivity screen) throws Exception {
        // Child 1 of the chooser is the gallery entry; the result goes back to this screen.
        screen.findViewById(R.id.demand_edit_toolbar_imgae).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((ViewGroup) chooser.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.button).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The cache file name is fixed, so each call overwrites the same JPEG.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloth.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(file.getPath());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("gallery_list", paths));
        // Waits for one upload key and for the image icon to stop being visible, so release sends
        // a finished upload.
        Server.until(() -> screen.uploadHelper.getKeys().size() == 1
                && screen.findViewById(R.id.id_merge_content_image_icon).getVisibility() != View.VISIBLE);
    }
}
