package com.zallario.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.qiniu.QiniuUploader;
import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.ImageGalleryAdapter;
import com.zallario.app.purchase.PurchaseDetailActivity;
import com.zallario.app.release.DemandDetailActivity;
import com.zallario.app.release.MyPurchaseListActivity;
import com.zallario.app.release.ReleaseDemandActivity;
import com.zallario.app.release.TabView1Activity;
import com.zallario.app.store.Screens;
import com.zallario.support.Accounts;
import com.zallario.support.Server;
import com.zallario.widget.GuideGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J37: pictures taken or picked on the publish screen (the first tab's page), uploaded to the server stand-in under
 * the keys it hands out, then shown by key in the demand's detail and full size; the crop branch, the token refresh
 * after a refused upload, and a picture that can't be read.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    @Rule
    public Server server = new Server();

    private TabView1Activity tab;
    private ReleaseDemandActivity publish;

    @Test
    public void demandWithGalleryAndCameraPicturesShowsThemByKeyAndFullSize() {
        openPublish("13900003701");
        pickFromGallery(picture("knit-a.png", 40, 30), picture("knit-b.png", 50, 30), picture("knit-c.png", 70, 30));
        // The grid's delete button takes one out again, after its confirmation.
        GridView grid = (GridView) publish.findViewById(R.id.demand_edit_grid_layout);
        grid.getChildAt(1).findViewById(R.id.deleteIv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Server.run(100);
        assertEquals(2, publish.imageUploader.getBeans().size());
        takeWithCamera(80, 60);
        List<String> keys = publish.imageUploader.getKeys();
        assertEquals(3, keys.size());
        for (GridImageAdapterBean bean : publish.imageUploader.getBeans()) {
            assertArrayEquals(bean.mBitmapData, server.stub.uploaded(bean.mKey));
        }

        publish.findViewById(R.id.autoLayout_industry).performClick();
        NewIndustryCategoryActivity categories = Screens.next(NewIndustryCategoryActivity.class);
        Screens.text(categories.getWindow().getDecorView(), "罗纹").performClick();
        categories.getCommonHelper().rightText.performClick();
        publish.descriptionEdit.setText("Cotton rib, navy");
        publish.quantityEdit.setText("300");
        publish.findViewById(R.id.layout_area).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        publish.findViewById(R.id.button_submit).performClick();
        Server.run(1000);

        // My purchases → the demand → its full detail lists the three pictures by key.
        tab.getCommonHelper().rightText.performClick();
        MyPurchaseListActivity mine = Screens.next(MyPurchaseListActivity.class);
        Server.run(500);
        Screens.click(mine.getListView(), 0);
        DemandDetailActivity demand = Screens.next(DemandDetailActivity.class);
        Server.run(500);
        demand.getWindow().getDecorView().findViewById(R.id.btn_retry_detail).performClick();
        PurchaseDetailActivity detail = Screens.next(PurchaseDetailActivity.class);
        Server.run(1000);
        GuideGallery gallery = Screens.views(detail.getWindow().getDecorView(), GuideGallery.class).get(0);
        List<String> urls = new ArrayList<String>();
        for (String key : keys) {
            urls.add(QiniuUploader.baseUrl + key);
        }
        assertEquals(urls, ((ImageGalleryAdapter) gallery.getAdapter()).getImageUrls());

        // The camera's picture opens full size, loaded by its key from the stand-in.
        gallery.performItemClick(null, 2, 2);
        LookImageActivity look = Screens.next(LookImageActivity.class);
        Server.run(1000);
        assertEquals(2, look.viewPager.getCurrentItem());
        Bitmap shown = (Bitmap) look.photoViews.get(2).getTag(R.id.look_imageview_tag);
        assertEquals(Arrays.asList(80, 60), Arrays.asList(shown.getWidth(), shown.getHeight()));

        // Saved into the media store under its key.
        look.getCommonHelper().rightText.performClick();
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(keys.get(2), shadowOf(look.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void withACropSizeTheCameraPictureIsCroppedBeforeItIsUploaded() {
        openPublish("13900003702");
        publish.getPhotoHelper().takePhoto(ImageUploader.RESULT_CODE.PICKER_REQUEST, 300, 300);
        Intent camera = startedFor(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(shot.getPath()), 120, 90);
        shadowOf(tab).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent crop = startedFor("com.android.camera.action.CROP");
        assertEquals(shot, crop.getData());
        Uri cropped = crop.getParcelableExtra("output");
        write(new File(cropped.getPath()), 90, 90);
        shadowOf(tab).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Server.run(1500);

        GridImageAdapterBean bean = publish.imageUploader.getBeans().get(0);
        Bitmap stored = decode(server.stub.uploaded(bean.mKey));
        assertEquals(Arrays.asList(90, 90), Arrays.asList(stored.getWidth(), stored.getHeight()));
    }

    @Test
    public void anUploadRefusedForItsTokenIsRetriedWithAFreshToken() {
        openPublish("13900003703");
        server.stub.expireUploadTokens();
        pickFromGallery(picture("weave.png", 60, 40));

        GridImageAdapterBean bean = publish.imageUploader.getBeans().get(0);
        assertEquals(true, bean.mIsUploadSuccess);
        assertArrayEquals(bean.mBitmapData, server.stub.uploaded(bean.mKey));
    }

    @Test
    public void aPictureThatCannotBeReadIsToldAndLeftOut() throws IOException {
        // As on a device, bytes that are no picture decode to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        openPublish("13900003704");
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "broken.png");
        broken.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a picture".getBytes("UTF-8"));
        out.close();

        pickFromGallery(broken);

        assertEquals("没有获取到图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, publish.imageUploader.getBeans().size());
    }

    /** Signs up and opens the main screen, whose first tab shows the publish page. */
    private void openPublish(String phone) {
        Accounts.signUp(server, phone, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Server.run(500);
        tab = (TabView1Activity) main.getLocalActivityManager().getCurrentActivity();
        publish = (ReleaseDemandActivity) tab.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * The add button's menu, "album", the image chooser with the files ticked; its answer goes, as on a device, to
     * the tab page that started it for the publish page.
     */
    private void pickFromGallery(File... files) {
        chooseFromMenu(1);
        Intent chooserIntent = Screens.started(com.likebamboo.imagechooser.ui.MainActivity.class);
        com.likebamboo.imagechooser.ui.MainActivity chooser = Robolectric
                .buildActivity(com.likebamboo.imagechooser.ui.MainActivity.class, chooserIntent).setup().get();
        ListView list = Screens.views(chooser.getWindow().getDecorView(), ListView.class).get(0);
        for (File file : files) {
            for (int i = 0; i < list.getCount(); i++) {
                if (file.getAbsolutePath().equals(list.getItemAtPosition(i))) {
                    list.setItemChecked(i, true);
                }
            }
        }
        Screens.views(chooser.getWindow().getDecorView(), Button.class).get(0).performClick();
        shadowOf(tab).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Server.run(1500);
    }

    /** The add button's menu, "camera"; the camera writes its photo where it was asked to and answers OK. */
    private void takeWithCamera(int width, int height) {
        chooseFromMenu(0);
        Intent camera = startedFor(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(output.getPath()), width, height);
        shadowOf(tab).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Server.run(1500);
    }

    private void chooseFromMenu(int item) {
        publish.findViewById(R.id.demand_edit_toolbar_imgae).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.container)).getChildAt(item)
                .findViewById(R.id.button).performClick();
    }

    /** The intent with the action that was started last (what came before it is passed over). */
    private static Intent startedFor(String action) {
        Intent found = null;
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); intent != null;
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        if (found == null) {
            throw new AssertionError(action + " was not started");
        }
        return found;
    }

    private static File picture(String name, int width, int height) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        write(file, width, height);
        return file;
    }

    private static void write(File file, int width, int height) {
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
