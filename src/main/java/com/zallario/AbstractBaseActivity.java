/*
 * Serves as the shared base for the app's screens, giving each one lazily built helpers, access to
 * the app service, user, stalls and message centre, and common lifecycle handling. onCreate loads
 * the city-area and industry-category constants, builds a Volley request queue and image loader,
 * and starts loading the account when the user has a token; onDestroy stops the queue.
 * onActivityResult turns camera, gallery, crop and multi-select results from the photo helper into
 * either a crop step or calls to the onImageReady and onImagesSelected hooks that subclasses
 * override. Outgoing intents are tagged with the caller's class name, and finish picks its exit
 * animation from getTransitionType.
 */
package com.zallario;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.zallario.app.purchase.QuotePurchaseActivity;
import com.zallario.app.release.ReleaseDemandActivity;
import com.zallario.app.release.ReleaseDemandDetailActivity;
import com.zallario.entity.DeviceId;
import com.zallario.entity.constant.CityAreaConstant;
import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.helper.AccountHelper;
import com.zallario.helper.ActivityHelper;
import com.zallario.helper.LifecycleHelper;
import com.zallario.helper.MenuHelper;
import com.zallario.helper.ReleaseHelper;
import com.zallario.helper.SearchInputBinder;
import com.zallario.helper.ShareHelper;
import com.zallario.helper.TitleBarHelper;
import com.zallario.message.MessageCentre;
import com.zallario.service.AppService;
import com.zallario.service.DataServiceManager;
import com.zallario.service.Stalls;
import com.zallario.service.User;
import com.zallario.util.BitmapCache;
import com.zallario.util.PageTracker;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.LogUtils;

import java.util.ArrayList;

public class AbstractBaseActivity extends ActivityGroup {

    /**
     * Wraps the view, target width and context in a DefaultImageListener and returns it as a
     * Volley ImageListener.
     */
    public final static ImageListener createImageListener(final ImageView imageView, final int targetWidth,
            final Context context) {
        // Get a ImageListener
        ImageListener imageListener = new DefaultImageListener(imageView, targetWidth, context);
        return imageListener;
    }

    /**
     * Assigned from outside this class; onPause and onResume forward to it only when it is
     * non-null.
     */
    public LifecycleHelper pauseResumeHelper;
    public final Handler handler = new Handler();
    /**
     * Pixel size of 60 dp for this screen's density, computed once in onCreate.
     */
    public int dp60Px;
    public ImageLoader imageLoader;
    public RequestQueue requestQueue;
    private TitleBarHelper dialogHelper;

    /**
     * Holds the image type from the camera or gallery result until the crop result (request 203)
     * arrives, so onImageReady reports the type that started the capture.
     */
    private int pendingImageType;

    private SearchInputBinder photoHelper;
    private AccountHelper accountHelper;
    private ActivityHelper resourceHelper;
    private ReleaseHelper releaseHelper;

    private MenuHelper menuHelper;

    private ShareHelper shareHelper;

    /**
     * Runs on every resume: cancels all of this app's notifications, then starts the message
     * service if the user has a token and the service is not yet running.
     */
    private void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 消除当前泡泡通知
        notificationManager.cancelAll();

        if (getCurrentUser().hasToken()
                && !getMessageCentre().getMessageService().isStarted()) {
            getMessageCentre().getMessageService().start();
        }
    }

    /**
     * Built on first call and reused for the activity's lifetime; the other helper getters below
     * follow the same pattern.
     */
    public final TitleBarHelper getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new TitleBarHelper(this, getActivity2());
        }
        return dialogHelper;
    }

    public void onImageReady(int imageType, Bitmap image) {
    }

    public void onImagesSelected(int imageType, ArrayList selectedList) {
    }

    /**
     * The overridden startActivity adds the parent-class extra first, and the transition is then
     * applied to getActivity2.
     */
    public void startActivityWithAnim(final Intent intent) {
        startActivity(intent);
        getActivity2().overridePendingTransition(2130968576, 2130968580);
    }

    public void startActivityForResultWithAnim(Intent intent, final int requestCode) {
        startActivityForResult(intent, requestCode);
        getActivity2().overridePendingTransition(2130968576, 2130968580);
    }

    public final AppService getAppService() {
        return DataServiceManager.getService(this);
    }

    public void startActivityWithFade(final Intent intent) {
        startActivity(intent);
        getActivity2().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public final User getCurrentUser() {
        return getAppService().getUser();
    }

    public final Stalls getStalls() {
        return getAppService().getStalls();
    }

    public final MessageCentre getMessageCentre() {
        return getCurrentUser().mMessageCentre;
    }

    public final MenuHelper getMenuHelper() {
        if (menuHelper == null) {
            menuHelper = new MenuHelper(this);
        }
        return menuHelper;
    }

    @Override
    public void finish() {
        // The transition is set after super.finish so it applies to this closing: type 1 uses
        // system fades, 2 (the default here) and 3 use app animations, and any other value keeps
        // the platform default.
        super.finish();
        switch (getTransitionType()) {
            case 1:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case 2:
                overridePendingTransition(2130968577, 2130968583);
                break;

            case 3:
                overridePendingTransition(2130968580, 2130968581);
                break;

            default:
                break;
        }
    }

    public final SearchInputBinder getPhotoHelper() {
        if (photoHelper == null) {
            photoHelper = new SearchInputBinder(this, getActivity2());
        }
        return photoHelper;
    }

    public final AccountHelper getAccountHelper() {
        if (accountHelper == null) {
            // The helper is bound to the current user's account at first call; it is cached, so a
            // later change of user does not rebuild it.
            accountHelper = new AccountHelper(this, getCurrentUser().userAccount);
        }
        return accountHelper;
    }

    public final ActivityHelper getResourceHelper() {
        if (resourceHelper == null) {
            resourceHelper = new ActivityHelper(
                    (AbstractBaseActivity) getActivity2());
        }
        return resourceHelper;
    }

    /**
     * The release type is chosen once from the concrete class: 3 for the two demand screens, 4 for
     * the quote-purchase screen, 0 otherwise.
     */
    public final ReleaseHelper getReleaseHelper() {
        if (releaseHelper == null) {
            int releaseType = 0;
            if (this instanceof ReleaseDemandActivity || this instanceof ReleaseDemandDetailActivity) {
                releaseType = 3;
            }
            else if (this instanceof QuotePurchaseActivity) {
                releaseType = 4;
            }
            releaseHelper = new ReleaseHelper(this, releaseType);
        }
        return releaseHelper;
    }

    public final DeviceId getDeviceId() {
        return DeviceId.getInstance(this);
    }

    /**
     * Returns this; subclasses can override it so that helpers and transitions target another
     * activity.
     */
    public Activity getActivity2() {
        return this;
    }

    public Message getMessage() {
        return null;
    }

    protected int getTransitionType() {
        return 2;
    }

    public ShareHelper getShareHelper() {
        return shareHelper != null ? shareHelper : (shareHelper = new ShareHelper(getActivity2()));
    }

    /**
     * Request 202 is the camera photo (photoFile, cameraImageType), 204 the gallery pick, 230 a
     * multi-select list, and 203 the crop result. Example: 204 with RESULT_OK and cropWidth 0
     * leaves useImageDirectly true, so the picked image is decoded at once and no crop is started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // true when the picked photo is used as is, without a crop step
        boolean useImageDirectly = true;
        if (requestCode == 202) {
            if (resultCode == RESULT_OK && getPhotoHelper().photoFile != null) {
                if (getPhotoHelper().photoFile.exists()) {
                    pendingImageType = getPhotoHelper().cameraImageType;
                    if (getPhotoHelper().cropWidth > 0 && getPhotoHelper().cropHeight > 0) {
                        getPhotoHelper().cropImage(getPhotoHelper().photoUri);
                        useImageDirectly = false;
                    }
                }
                else {
                    // The camera returned OK but no file was written, so a message is shown and
                    // decoding is skipped.
                    Toast.makeText(this, 2131099780, Toast.LENGTH_SHORT).show();
                    useImageDirectly = false;
                }
            }
            else {
                useImageDirectly = false;
            }
        }
        else if (requestCode == 204) {
            if (resultCode == RESULT_OK) {
                pendingImageType = getPhotoHelper().galleryImageType;
                if (getPhotoHelper().cropWidth > 0 && getPhotoHelper().cropHeight > 0) {
                    getPhotoHelper().cropImage(data.getData());
                    useImageDirectly = false;
                }
            }
            else {
                useImageDirectly = false;
            }
        }
        else {
            // A multi-select result is handed straight to onImagesSelected; like any other unknown
            // code, it never reaches the decode step below.
            if (requestCode == 230 && resultCode == RESULT_OK) {
                ArrayList selectedList = data.getStringArrayListExtra("gallery_list");
                onImagesSelected(getPhotoHelper().galleryImageType, selectedList);
            }
            useImageDirectly = false;
        }

        // The decode step runs for a successful crop (203) or for an uncropped camera or gallery
        // image.
        if (requestCode == 203 || useImageDirectly) {
            if (resultCode == RESULT_OK || useImageDirectly) {
                Bitmap bitmap = null;
                if (data != null) {
                    final Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The bitmap is first taken from the "data" parcelable extra, if the
                        // result carries one.
                        bitmap = (Bitmap) extras.getParcelable("data");
                    }
                }
                // Fallback: a gallery result reads the picked URI through MediaStore, and camera
                // and crop results decode the file at photoUri. An OutOfMemoryError is swallowed,
                // which leaves bitmap null so the toast below is shown.
                if (bitmap == null) {
                    try {
                        if (requestCode == 204) {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        }
                        else {
                            bitmap = getPhotoHelper().decodeBitmap(getPhotoHelper().photoUri.getPath());
                        }
                    }
                    catch (OutOfMemoryError e) {
                    }
                    catch (Exception e) {
                        LogUtils.printStackTrace(e);
                    }
                }
                if (bitmap != null) {
                    onImageReady(pendingImageType, bitmap);
                }
                else {
                    Toast.makeText(this, "no crop photo.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constants are loaded before any subclass setup that may read them.
        CityAreaConstant.initRawCityArea(this, false);
        IndustryCategoryConstant.initRawIndustryCategory(this, false);

        // The queue must exist before the ImageLoader, which is built on it and on an app-service
        // bitmap cache.
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache(getAppService()));

        dp60Px = DisplayUtil.dip2px(60, getResources().getDisplayMetrics().density);
        // The account is loaded only for a signed-in user, and only once per helper.
        if (getCurrentUser().hasToken() && !getAccountHelper().isLoaded()) {
            getAccountHelper().load();
        }

        // create the photo helper up front
        getPhotoHelper();
    }

    /**
     * Nulling the queue makes a repeated call skip the stop; the resource helper is released only
     * if it was ever created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        if (resourceHelper != null) {
            resourceHelper.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resourceHelper != null) {
            resourceHelper.pause();
        }
        if (pauseResumeHelper != null) {
            pauseResumeHelper.onPause();
        }
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearNotifications();
        if (pauseResumeHelper != null) {
            pauseResumeHelper.onResume();
        }
        PageTracker.onResume(this);
    }

    @Override
    public void startActivity(final Intent intent) {
        // Every launched intent records the launching class name under
        // "Base_Extra_ParentActivityClassName".
        intent.putExtra("Base_Extra_ParentActivityClassName", this.getClass().getName());
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, final int requestCode) {
        intent.putExtra("Base_Extra_ParentActivityClassName", this.getClass().getName());
        final Activity parent = getParent();
        Activity grandParent = null;
        // When this activity sits two levels deep in an activity group, the request goes through
        // its parent, so the parent receives the result; otherwise the normal path is used. The
        // transition is applied in both cases.
        if (parent != null) {
            grandParent = parent.getParent();
        }
        if (grandParent == null) {
            super.startActivityForResult(intent, requestCode);
        }
        else {
            parent.startActivityForResult(intent, requestCode);
        }
        getActivity2().overridePendingTransition(2130968578, 2130968582);
    }
}
