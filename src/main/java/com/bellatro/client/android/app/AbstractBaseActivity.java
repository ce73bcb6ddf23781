/*
 * Base ActivityGroup that wires shared services into every screen built on it. onCreate registers
 * with EventBus when the runtime class declares onEvent methods, loads cached constant data and
 * filter words, builds a Volley queue and a disk-backed ImageLoader, and for a verified user
 * refreshes the upload token and logs in to chat; onDestroy stops the queue, releases the player,
 * unregisters and clears the Handler. Helper objects are created on first get and kept for the
 * activity's life. onActivityResult turns camera, album, crop and gallery results into calls to
 * the onPhotoResult and onGalleryResult hooks, and the start methods stamp outgoing intents with
 * this class name and set transitions.
 */
package com.bellatro.client.android.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zallario.WelcomeActivity;
import com.zallario.app.purchase.PurchaseQuotedActivity;
import com.zallario.app.purchase.QuotePurchaseActivity;
import com.zallario.app.release.ReleaseDemandActivity;
import com.zallario.app.release.ReleaseDemandDetailActivity;
import com.zallario.entity.DeviceId;
import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.entity.constant.InitializationDataConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.imagecache.DiskImageCache;
import com.zallario.message.MessageManager;
import com.zallario.service.Stalls;
import com.zallario.voice.BannerGallery;
import com.zallario.voice.JsonCache;
import com.zallario.voice.ShareHelper;
import com.zallario.voice.VoicePlayer;
import com.zallario.voice.VoiceRecorder;
import com.bellatro.android.http.ServerUrlRewriter;
import com.bellatro.android.util.BitmapUtils;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.LogUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.manager.ChatSessionManager;
import com.bellatro.client.android.jmessage.chat.support.FilterWords;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.qiniu.QiniuUploader;
import com.bellatro.client.android.qiniu.ViewBackgroundUtils;
import com.bellatro.client.android.service.ChatServiceApi;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.ZhaobuService;
import com.bellatro.client.android.utils.StatisticsUtils;
import com.lidroid.xutils.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Activity基础类，包括一些共用的rovider，比如ZhaobuService等
 * 
 */
public class AbstractBaseActivity extends ActivityGroup {

    /** 一个固定的Handler **/
    public final Handler mHandler = new Handler();

    /** Volley框架的请求队列 **/
    public RequestQueue mRequestQueue;

    /** 媒体播放器 **/
    private VoicePlayer mMediaHelper;

    /** 是否有方法名称以onEvent为前缀的事件处理函数 **/
    protected boolean mHasEventHandlers = false;

    /** 已经显示的头像尺寸 **/
    public int mAvatarSize;

    /** 交给onPhotoResult的requestCode */
    private int mPendingRequestCode;

    /** 照相机相关操作类 **/
    private CommonListeners mPhotoHelper;

    /** 账户相关业务类 **/
    private QiniuUploader mAccountHelper;

    /** 聊天会话管理器 **/
    private ChatSessionManager mChatHelper;

    /** 图片缓存器 **/
    public ImageLoader mImageLoader;

    /** 在onResume中开始、在onPause中停止的帮助类 **/
    public BannerGallery mSettingsHelper;

    /**
     * Stays null until getDeviceHelper first creates it.
     */
    private JsonCache mDeviceHelper;

    /** 发布类 */
    private VoiceRecorder mReleaseHelper;

    /**
     * 获取listener
     * 
     * @param imageView ImageView
     * @param defaultImageResId 默认显示图片
     * @param context 上下文
     * @return ImageListener
     */
    public final static ImageListener createImageListener(final ImageView imageView, final int defaultImageResId, final Context context) {
        // Both callbacks round what they show with a 40 dp corner radius, so the fallback resource
        // takes the same shape as a loaded image.
        return new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError volleyerror) {
                // 显示圆角图片
                Bitmap defaultBitmap = BitmapFactory.decodeResource(imageView.getResources(), defaultImageResId);
                final int cornerSize = DisplayUtil.dip2px(40, context.getResources().getDisplayMetrics().density);
                Bitmap roundedBitmap = BitmapUtils.getRoundedCornerBitmap(defaultBitmap, cornerSize);

                imageView.setImageBitmap(roundedBitmap);
            }

            @Override
            public void onResponse(ImageContainer imagecontainer, boolean flag) {
                // Volley can call onResponse with a null bitmap, for instance on the immediate
                // call before a network load finishes; this check leaves the ImageView untouched
                // then and also skips recycled bitmaps.
                if(imagecontainer != null && imagecontainer.getBitmap() != null && !imagecontainer.getBitmap().isRecycled()) {
                    Bitmap bitmap = BitmapUtils.squareCrop(imagecontainer.getBitmap());
                    // The crop result is rounded and shown only when it has a positive width and
                    // height.
                    if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        Bitmap roundedBitmap = BitmapUtils.getRoundedCornerBitmap(bitmap,
                                DisplayUtil.dip2px(40, context.getResources().getDisplayMetrics().density));
                        imageView.setImageBitmap(roundedBitmap);
                    }
                }
            }
        };
    }

    /** 处理消息 **/
    private final void onAdded() {
        // Runs on every onResume: clears all notifications this app has shown, then restarts the
        // socket link for a verified user if it is not running.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // 判断连接是否正常
        if(getCurrentUser().isVerified()) {
            if(!getMessageCentre().getSocketLink().isRunning()) {
                getMessageCentre().getSocketLink().start2();
            }
        }
    }

    /**
     * 处理被拍照或选择照片机读后的操作
     * 
     * @param requestCode 拍照或图片请求代号
     * @param bitmap 相机或从图库获取的图片
     */
    public void onPhotoResult(int requestCode, Bitmap bitmap) {

    }

    /**
     * 图库选择处理
     * 
     * @param requestCode 图片请求代号
     * @param srcList gallery 图片的原图path
     * @param artworkList 对应srcList的标识
     */
    public void onGalleryResult(int requestCode, ArrayList<String> srcList, ArrayList<Boolean> artworkList) {

    }

    /**
     * 带动画跳转到下一个activity
     * 
     * @param intent
     * @param requestCode activity返回时的标识
     */
    public void startActivityForResultWithAnim(Intent intent, final int requestCode) {
        // startActivityForResult already sets one transition; the call below sets another pair
        // right after it.
        startActivityForResult(intent, requestCode);
        getActivity2().overridePendingTransition(2130968578, 2130968582);
    }

    /**
     * 带动画跳转界面
     * 
     * @param intent
     */
    public void startActivityWithAnim(Intent intent) {
        startActivity(intent);
        getActivity2().overridePendingTransition(2130968578, 2130968582);
    }

    /**
     * 淡入淡出
     * 
     * @param intent
     */
    public void startActivityWithFade(Intent intent) {
        startActivity(intent);
        getActivity2().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** @return this **/
    public Activity getActivity2() {
        // Subclasses may override this to return another Activity; the helper getters and
        // transition calls all go through it.
        return this;
    }

    /** Activity退出动画类型，子类可覆写 */
    protected int getAnimationType() {
        // Read by finish: 3 and 2 select resource animation pairs, 1 a fade, and 0 or any other
        // value leaves the system default; 2 is the default here.
        return 2;
    }

    @Override
    public void finish() {
        // The transition is set after super.finish so that it applies to this exit.
        super.finish();

        switch(getAnimationType()) {
        case 3:
            overridePendingTransition(2130968582, 2130968583);
            break;
        case 2:
            overridePendingTransition(2130968579, 2130968585);
            break;
        case 1:
            // 淡入淡出效果
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            break;
        case 0:
        default:

        }
    }

    /**
     * 拿到通用帮助类
     * 
     * @return 拿到通用帮助类
     */
    private ViewBackgroundUtils mCommonHelper;

    public final ViewBackgroundUtils getCommonHelper() {
        // Built on first call and reused; the other helper getters below follow the same pattern.
        if(mCommonHelper == null) {
            mCommonHelper = new ViewBackgroundUtils(this, getActivity2());
        }

        return mCommonHelper;
    }

    /**
     * 取得用户设置类
     * 
     * @return
     */
    public final ChatServiceApi getUserService() {
        // Returns the ZhaobuService singleton typed as ChatServiceApi; getCurrentUser, getStalls
        // and getMessageCentre each go through it on every call.
        return ZhaobuService.getInstance(this);
    }

    /**
     * 取得当前用户
     * 
     * @return
     */
    public final User getCurrentUser() {
        return getUserService().getCurrentUser();
    }

    /**
     * 返回当前登录用户的档口信息
     * 
     * @return 档口信息
     */
    public final Stalls getStalls() {
        return getUserService().getStalls();
    }

    /**
     * @return 当前用户的消息中心
     */
    public final MessageManager getMessageCentre() {
        // Read from the current user on each call, so it follows any user change the service
        // makes.
        return getCurrentUser().mMessageCentre;
    }

    /** 分享帮助类 **/
    private ShareHelper mPopupHelper;

    /** @return 分享帮助类 **/
    public final ShareHelper getPopupHelper() {
        if(mPopupHelper == null) {
            mPopupHelper = new ShareHelper(this);
        }

        return mPopupHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to this activity's own photo helper unless this activity sits inside a group
        // and its current child is also an AbstractBaseActivity; then the child's helper is used,
        // and its temp file, crop size and count fields are the ones read below.
        CommonListeners helper = getPhotoHelper();
        if(getParent() != null && getCurrentActivity() != null && getCurrentActivity() instanceof AbstractBaseActivity) {
            helper = ((AbstractBaseActivity) getCurrentActivity()).getPhotoHelper();
        }

        // 无需裁剪时直接处理图片
        boolean isCropRequester = false;
        // 相册选择且无需裁剪时的图片地址
        Uri pickedUri = null;

        // Request 202 reads the image written to helper.tempImageFile: with a crop size set it
        // starts a crop of that file, otherwise isCropRequester makes the block below load the
        // file directly.
        if(requestCode == 202) {
            if(resultCode == RESULT_OK && helper.tempImageFile != null) {
                if(helper.tempImageFile.exists()) {
                    // Kept in a field because a crop result arrives in a later onActivityResult
                    // call, where this value becomes the code passed to onPhotoResult.
                    mPendingRequestCode = helper.cameraMaxSize;

                    if(helper.photoWidth > 0 && helper.photoHeight > 0) {
                        // 裁剪原生图片处理
                        helper.cropImage(helper.tempImageUri);
                    } else {
                        // 没有裁剪类型
                        isCropRequester = true;
                    }
                } else {
                    // A missing temp file shows a toast and leaves isCropRequester false, so no
                    // onPhotoResult follows.
                    Toast.makeText(this, 2131165232, Toast.LENGTH_SHORT).show();
                }
            }
        } else if(requestCode == 204) {
            // Request 204 takes the picked content Uri; without a crop size it keeps that Uri in
            // pickedUri so the block below reads it through MediaStore.
            if(resultCode == RESULT_OK) {
                mPendingRequestCode = helper.albumMaxCount;

                if(helper.photoWidth > 0 && helper.photoHeight > 0) {
                    helper.cropImage(data.getData());
                } else {
                    // 没有裁剪类型
                    isCropRequester = true;
                    pickedUri = data.getData();
                }

            }
        } else if(requestCode == 230) {
            // Request 230 gets a path list and optional flags; the flags fill the front of a list
            // that starts all false, so three paths and flags {true} give [true, false, false].
            if(resultCode == RESULT_OK) {
                ArrayList<String> srcList = data.getStringArrayListExtra("gallery_list");

                boolean[] artworks = data.getBooleanArrayExtra("gallery_list_artwork");
                ArrayList<Boolean> artworkList = new ArrayList<Boolean>(srcList.size());

                // 默认不添加
                for(int i = 0; i < srcList.size(); i++) {
                    artworkList.add(false);
                }

                // 如果图片选择部位空的，刷新选择状态
                if(artworks != null) {
                    for(int i = 0; i < artworks.length; i++) {
                        artworkList.set(i, artworks[i]);
                    }
                }

                // Unlike the photo path, the code passed on is helper.albumMaxCount read now, not
                // mPendingRequestCode.
                onGalleryResult(helper.albumMaxCount, srcList, artworkList);
            }
        }

        // Runs for request 203 only with RESULT_OK, and for the direct cases flagged above, whose
        // resultCode was already checked.
        if(requestCode == 203 || (isCropRequester)) {
            if(resultCode == RESULT_OK || isCropRequester) {
                Bitmap bitmap = null;
                if(data != null) {
                    Bundle extras = data.getExtras();
                    if(extras != null) {
                        // The "data" extra is preferred; otherwise the image is read from
                        // helper.tempImageUri.
                        bitmap = extras.getParcelable("data");
                    }
                }

                // With no "data" extra, an uncropped album pick is read from pickedUri and every
                // other case from the helper's temp file path.
                if(bitmap == null) {
                    try {
                        if(pickedUri != null) {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedUri);
                        } else {
                            bitmap = helper.loadScaledBitmap(helper.tempImageUri.getPath());
                        }
                    } catch(Exception e) {
                        // Any exception or OutOfMemoryError leaves bitmap null, which leads to the
                        // toast below instead of a crash.
                        LogUtils.printStackTrace(e);
                    } catch(OutOfMemoryError error) {

                    }
                }

                if(bitmap != null) {
                    onPhotoResult(mPendingRequestCode, bitmap);
                } else {
                    Toast.makeText(this, "no crop photo.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // 判断这个类是否有以onEvent为前缀的事件处理方法
        Method methods[] = getClass().getDeclaredMethods();
        // getDeclaredMethods sees only methods declared by the runtime class itself, so onEvent
        // methods declared only in an intermediate superclass do not set the flag.
        for(Method m : methods) {
            if(m.getName().startsWith("onEvent")) {
                mHasEventHandlers = true;
                break;
            }
        }

        // 初始化Annotation
        ViewUtils.inject(this);

        // 是否注册事件
        if(mHasEventHandlers) {
            // Registration happens only when onEvent methods were found, and onDestroy unregisters
            // under the same flag, so the two stay paired.
            EventBus.getDefault().register(this);
        }

        // 轻量级缓存文件
        CityAreaConstant.initRawCityArea(this, false);
        IndustryCategoryConstant.initRawIndustryCategory(this, false);
        NewIndustryCategoryConstant.initRawIndustryCategory(this, false);
        InitializationDataConstant.initData(this, false);

        // 加载过滤词
        FilterWords.loadFilterWords(this, false);

        // 实例化Volley请求队列
        mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new ServerUrlRewriter()));

        // 初始化图片加载器
        mImageLoader = new ImageLoader(mRequestQueue, new DiskImageCache(getUserService()));

        // 已经显示的头像尺寸
        mAvatarSize = DisplayUtil.dip2px(60, getResources().getDisplayMetrics().density);

        // 是否重新刷新token
        if(getCurrentUser().isVerified() && !getAccountHelper().hasToken()) {
            // The silent refresh runs only for a verified user whose account helper holds no
            // token; getAccountHelper builds that helper here with the user's account if it does
            // not exist yet.
            getAccountHelper().refreshTokenSilently();
        }

        // 发起聊天是否请求登录
        if(!(this instanceof WelcomeActivity)) {
            // Chat login is skipped on WelcomeActivity and for unverified users; every other
            // screen requests it each time it is created.
            if(getCurrentUser().isVerified()) {
                // 请求登录
                getChatHelper().login(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 停止请求队列
        if(mRequestQueue != null) {
            // Stopping halts the queue's dispatchers, and the field is cleared so nothing uses the
            // stopped queue.
            mRequestQueue.stop();
            mRequestQueue = null;
        }

        // 释放各种资源
        if(mMediaHelper != null) {
            // Only a player that getMediaHelper has already created is released here.
            mMediaHelper.release();
        }

        // 是否注册事件
        if(mHasEventHandlers) {
            EventBus.getDefault().unregister(this);
        }

        // Removing callbacks and messages with a null token drops every posted task, so none runs
        // after destroy.
        if(mHandler != null) {
            // 释放所有消息
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(mMediaHelper != null) {
            // Playback stops whenever the screen leaves the foreground; onPause and onResume keep
            // mSettingsHelper's onStop and onStart paired.
            mMediaHelper.stop();
        }

        // 帮助类暂停
        if(mSettingsHelper != null) {
            mSettingsHelper.onStop();
        }

        // Pause
        StatisticsUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 监听处理
        onAdded();

        // 帮助类开始
        if(mSettingsHelper != null) {
            mSettingsHelper.onStart();
        }

        // Resume
        StatisticsUtils.onResume(this);
    }

    /**
     * 为相机和图库操作做一些处理
     * 
     * @return CommonListeners
     */
    public final CommonListeners getPhotoHelper() {
        if(mPhotoHelper == null) {
            // Created with this activity and getActivity2(); getChatHelper builds its session
            // manager on this same helper.
            mPhotoHelper = new CommonListeners(this, getActivity2());
        }

        return mPhotoHelper;
    }

    /**
     * 获取聊天工具类
     */
    public ChatSessionManager getChatHelper() {
        if(mChatHelper == null) {
            // Not final, so subclasses may replace it; the default creates the photo helper first
            // if needed.
            mChatHelper = new ChatSessionManager(this, getActivity2(), getPhotoHelper());
        }
        return mChatHelper;
    }

    /**
     * 账号相关
     */
    public final QiniuUploader getAccountHelper() {
        if(mAccountHelper == null) {
            // Built with the account of the user current at the first call and then kept, so a
            // later change of current user does not rebuild it.
            mAccountHelper = new QiniuUploader(this, getCurrentUser().userAccount);
        }

        return mAccountHelper;
    }

    /**
     * 取得媒体操作类
     */
    public final VoicePlayer getMediaHelper() {
        if(mMediaHelper == null) {
            // The cast requires getActivity2 to return an AbstractBaseActivity; an override
            // returning another Activity would throw ClassCastException here.
            mMediaHelper = new VoicePlayer((AbstractBaseActivity) getActivity2());
        }

        return mMediaHelper;
    }

    /** {@inheritDoc} **/
    @Override
    public void startActivity(Intent intent) {
        // 如果未添加，添加当前action的class name
        if(intent.getStringExtra("Base_Extra_ParentActivityClassName") == null) {
            // Only an absent extra is filled, so an intent forwarded by another activity keeps the
            // first class name; getParentActivityClassName reads it in the started activity.
            intent.putExtra("Base_Extra_ParentActivityClassName", getClass().getName());
        }

        super.startActivity(intent);
    }

    /** {@inheritDoc} **/
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 如果未添加，添加当前action的class name
        if(intent.getStringExtra("Base_Extra_ParentActivityClassName") == null) {
            intent.putExtra("Base_Extra_ParentActivityClassName", getClass().getName());
        }

        Activity parentActivityGroup = getParent();
        // When this activity's parent group is itself nested, the launch is sent through that
        // parent, so the parent starts the activity and receives its result.
        if(parentActivityGroup != null && parentActivityGroup.getParent() != null) {
            parentActivityGroup.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }

        // Every call, including the one from startActivityForResultWithAnim, sets this transition
        // pair first.
        getActivity2().overridePendingTransition(2130968580, 2130968584);
    }

    /**
     * 发布帮助类
     */
    public final VoiceRecorder getReleaseHelper() {
        if(mReleaseHelper == null) {
            // Any class not listed gets type 0; the check runs once, on the first call.
            int type = 0;
            if(this instanceof ReleaseDemandActivity || this instanceof ReleaseDemandDetailActivity) {
                // 求购消息发布
                type = 3;
            } else if(this instanceof PurchaseQuotedActivity || this instanceof QuotePurchaseActivity) {
                // 求购报价消息发布
                type = 4;
            }
            mReleaseHelper = new VoiceRecorder(this, type);
        }

        return mReleaseHelper;
    }

    /** @return 设备标识 **/
    public final DeviceId getDeviceIdentity() {
        return DeviceId.getInstance(this);
    }

    /** @return null **/
    public Message getMessage() {
        return null;
    }

    /** @return 获取缓存工具 **/
    public JsonCache getDeviceHelper() {
        if(mDeviceHelper == null) {
            mDeviceHelper = new JsonCache(getActivity2());
        }

        return mDeviceHelper;
    }

    /** @return 获取intent自定义的参数，用来指定父Activity类，null则返回null **/
    public final String getParentActivityClassName() {
        // Null when the launching activity did not go through these start methods and set no such
        // extra.
        return getIntent().getStringExtra("Base_Extra_ParentActivityClassName");
    }
}
