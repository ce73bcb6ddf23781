package com.zallario.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.zallario.R;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9: a user posts dynamics (text, and a photo through the upload path) and sees them in his list. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsTest {

    @Rule
    public Server server = new Server();

    @Test
    public void postsTwoDynamicsAndSeesThem() throws Exception {
        Accounts.signUp(server, "13900000901", "secret1");

        HairDynamicActivity post = Robolectric.buildActivity(HairDynamicActivity.class).setup().get();
        ((EditText) post.findViewById(R.id.edit_content)).setText("新到一批棉布");
        release(post);
        Server.until(post::isFinishing);
        assertEquals(post.getString(R.string.text_purchase_bt_str_release_success), ShadowToast.getTextOfLatestToast());

        HairDynamicActivity photo = Robolectric.buildActivity(HairDynamicActivity.class).setup().get();
        addPhoto(photo);
        release(photo);
        Server.until(photo::isFinishing);
        assertEquals(photo.getString(R.string.text_dynamic_send_image_success), ShadowToast.getTextOfLatestToast());

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), DynamicListActivity.class)
                .putExtra(DynamicListActivity.EXTRA_DYNAMIC_TYPE, DynamicListActivity.TYPE_MINE);
        DynamicListActivity list = Robolectric.buildActivity(DynamicListActivity.class, mine).setup().get();
        Server.until(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() >= 2);
    }

    private static void release(Activity screen) {
        screen.findViewById(R.id.app_title_right_title_text).performClick();
    }

    /** Adds a picture as the gallery hands it back, and waits for its upload. */
    private static void addPhoto(HairDynamicActivity screen) throws Exception {
        screen.findViewById(R.id.demand_edit_toolbar_imgae).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) chooser.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.button).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloth.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(file.getPath());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("gallery_list", paths));
        Server.until(() -> screen.uploadHelper.getKeys().size() == 1
                && screen.findViewById(R.id.id_merge_content_image_icon).getVisibility() != View.VISIBLE);
    }
}
