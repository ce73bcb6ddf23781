/*
 * A per-activity helper for an AbstractBaseActivity that bundles ready-made click listeners,
 * dialogs, input filters, and photo, dialing and toast utilities. Listeners read their targets
 * (phone numbers, users, product, group ids, URLs) from view tags through findTagString and
 * findTagLong. Dialogs and intents are built on getActivity(), while launches go through
 * baseActivity. A single lazily created TextDialog, requestSender, acts as the shared loading and
 * message dialog: postMessage and showLoading open it on the baseActivity handler, and
 * hideLoading, dismissProgress and most button listeners close it. takePhoto and cropImage keep
 * their output target in tempImageFile and tempImageUri and start their activities for a result,
 * so results return to baseActivity. Network calls go through ZhaobuService; loading is shown
 * before each call and hidden, or left to the caller's callback, when the response arrives.
 */
package com.bellatro.client.android.qiniu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallario.R;
import com.zallario.adapter.bean.UserBean;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.app.WebContentActivity;
import com.zallario.app.contacts.UserDetailActivity;
import com.zallario.app.me.LoginActivity;
import com.zallario.app.me.RegistrActivity;
import com.zallario.app.product.ProductEditActivity;
import com.zallario.app.release.DemandDetailActivity;
import com.zallario.app.store.MyStallsEditActivity;
import com.zallario.dialog.TextDialog;
import com.zallario.entity.ResponseErrorCode;
import com.zallario.voice.VoicePlayer;
import com.bellatro.android.exception.ErrorCodeException;
import com.bellatro.android.util.BitmapUtils;
import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.app.ProductDetailActivity;
import com.bellatro.client.android.jmessage.chat.app.group.RemoveGroupMemberListActivity;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.ZhaobuService;
import com.bellatro.client.android.utils.DateUtils;
import com.likebamboo.imagechooser.ui.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONException;

/**
 * 一些通用的按钮监听器
 */
public final class CommonListeners {
    /**
     * 空点击事件
     */
    public static final DialogInterface.OnClickListener EMPTY_CLICK_LISTENER = new DialogInterface.OnClickListener() {
        // Does nothing itself; AlertDialog buttons dismiss their dialog by default, so as a button
        // listener this still closes the dialog and has no other effect.
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * 关闭按钮事件
     */
    public static final DialogInterface.OnClickListener CLOSE_CLICK_LISTENER = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses explicitly, so it also closes dialogs whose buttons do not dismiss on
            // their own.
            dialog.dismiss();
        }
    };

    /**
     * 清空焦点按钮监听器
     */
    public final View.OnClickListener clearButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // requestCode is used here as a view id, not an activity request code: the EditText is
            // looked up inside the shared requestSender dialog, so requestSender must already
            // exist and contain a view with that id.
            EditText editText = (EditText) requestSender.findViewById(requestCode);
            // A missing view makes the click a no-op instead of throwing.
            if (editText != null) {
                editText.setText("");
                // Focus goes back to the emptied field so the user can type again at once.
                editText.requestFocus();
            }
        }
    };

    /**
     * 拍照按钮监听器
     */
    public final View.OnClickListener cameraButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Uses the current field values, so callers set cameraMaxSize and the crop size first;
            // takePhoto writes them back and also mirrors cameraMaxSize into the parent's photo
            // helper.
            takePhoto(cameraMaxSize, photoWidth, photoHeight);

            // Closes the shared requestSender dialog once the camera intent has been fired.
            dismissProgress();
        }
    };

    /**
     * 相册按钮监听器 查看图片
     */
    public final View.OnClickListener albumButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // albumMaxCount is passed as both pick count and max count, so the chooser's limit is
            // the stored value, 199 by default.
            chooseImage(albumMaxCount, albumMaxCount);

            // As with the camera button, the shared dialog is closed once the chooser has been
            // started.
            dismissProgress();
        }
    };

    /**
     * 取消按钮监听器
     */
    public final View.OnClickListener cancelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only dismisses the shared requestSender dialog; the confirm, delete, edit, save and
            // retry listeners below do the same and expect postMessage to have created
            // requestSender already.
            requestSender.dismiss();
        }
    };

    /**
     * 确定按钮监听器
     */
    public final View.OnClickListener confirmButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestSender.dismiss();
        }
    };

    /**
     * 删除按钮监听器
     */
    public final View.OnClickListener deleteButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            requestSender.dismiss();
        }
    };

    /**
     * 编辑按钮监听器
     */
    public final View.OnClickListener editButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestSender.dismiss();
        }
    };

    /**
     * 保存按钮监听器
     */
    public final View.OnClickListener saveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestSender.dismiss();
        }
    };

    /**
     * 重试按钮监听器
     */
    public final View.OnClickListener retryButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestSender.dismiss();
        }
    };

    /**
     * 拨打电话：号码在视图的标签里(各界面用的标签键不同，依次查找)
     */
    public final View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Keys are tried in this order and the first non-empty tag wins, so a view tagged
            // under two keys dials the earlier one.
            String phone = findTagString(v, R.id.call_phone_number, R.id.tag_mobile, R.id.tag_first,
                    R.id.EXTRA_contactMobile, R.id.btn_chat);
            // With no usable tag the click does nothing; dialNumber repeats the same emptiness
            // check.
            if (StringUtils.isNotEmpty(phone)) {
                dialNumber(phone);
            }
        }
    };

    /**
     * 用户按钮：标签是联系人(UserBean)时申请加为联系人(游客先注册)，否则打开标签里用户ID的资料页
     */
    public final View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A UserBean tag takes precedence over any id tags on the same view.
            if (v.getTag() instanceof UserBean) {
                UserBean user = (UserBean) v.getTag();
                // Users who are not verified are sent to registration instead of sending a contact
                // request; the value 6 is passed through as given.
                if (!getCurrentUser().isVerified()) {
                    Intent intent = new Intent(getActivity(), RegistrActivity.class);
                    intent.putExtra("extra_fromType", 6);
                    baseActivity.startActivityWithAnim(intent);
                } else {
                    // The null callback makes sendMessage hide the loading dialog itself on
                    // success; showInputDialog only builds the dialog, which is why show() is
                    // called here.
                    showInputDialog(user.userID, v, null).show();
                }
            } else {
                // findTagLong stops at the first key whose value is not -1, so a 0 there ends the
                // search and is then rejected by the > 0 check below.
                long userId = findTagLong(v, R.id.tag_uid, R.id.tag_user_id, R.id.tag_userid, R.id.tag_id, R.id.goto_id);
                if (userId > 0) {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    intent.putExtra("extra_longUserId", userId);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 打开标签里商品ID的商品详情页
     */
    public final View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same first-match rule applies; store and audit id keys are read as fallbacks and
            // opened as product ids.
            long productId = findTagLong(v, R.id.tag_product_id, R.id.extra_productId, R.id.tag_store_id, R.id.tag_audit_id);
            if (productId > 0) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("extra_productId", productId);
                startActivity(intent);
            }
        }
    };

    /**
     * 用网页打开标签里的地址，没有协议头的补上http://
     */
    public final View.OnClickListener urlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is trimmed, and a missing tag becomes the empty default, which the check
            // below ignores.
            String url = StringUtils.getString(findTagString(v, R.id.tag_url, R.id.vtagUrl), "").trim();
            if (StringUtils.isNotEmpty(url)) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent intent = new Intent(getActivity(), WebContentActivity.class);
                intent.putExtra("extra_url", url);
                startActivity(intent);
            }
        }
    };

    /**
     * 发布产品: 打开空白的产品编辑(图片在编辑界面里拍照或选取)
     */
    public final View.OnClickListener takePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), ProductEditActivity.class));
        }
    };

    /**
     * 编辑我的店铺
     */
    public final View.OnClickListener editStoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), MyStallsEditActivity.class));
        }
    };

    /**
     * 邀请成员加入标签里的群组
     */
    public final View.OnClickListener onAddMemberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the tag_group_id key is read; a missing or non-numeric tag gives -1 and nothing
            // happens.
            long groupId = findTagLong(v, R.id.tag_group_id);
            if (groupId > 0) {
                // Invitation handling is delegated to ImSessionHelper, with baseActivity as the
                // context.
                ImSessionHelper.openInviteGroupMember(groupId, baseActivity);
            }
        }
    };

    /**
     * 移除标签里群组的成员
     */
    public final View.OnClickListener onRemoveMemberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long groupId = findTagLong(v, R.id.tag_group_id);
            if (groupId > 0) {
                // Unlike most listeners here, this intent is built on baseActivity and started on
                // it directly, not through getActivity().
                Intent intent = new Intent(baseActivity, RemoveGroupMemberListActivity.class);
                intent.putExtra("extra_longGroupId", groupId);
                baseActivity.startActivity(intent);
            }
        }
    };

    /** 依次取视图标签里第一个非空的字符串 */
    static String findTagString(View v, int... keys) {
        // Keys are probed in the given order; with no keys at all the result is null.
        for (int key : keys) {
            Object value = v.getTag(key);
            // A tag is accepted when its toString() is non-empty, so non-String tags such as
            // numbers come back in their text form.
            if (value != null && StringUtils.isNotEmpty(value.toString())) {
                return value.toString();
            }
        }
        // null means no key held a usable value, so callers must check for it.
        return null;
    }

    /** 依次取视图标签里第一个数字，没有则为-1 */
    static long findTagLong(View v, int... keys) {
        for (int key : keys) {
            // Each tag is converted with -1 as the fallback, so an absent or unparsable tag reads
            // as -1.
            long value = NumberUtils.getLong(v.getTag(key), -1L);
            // Only -1 counts as absent: 0 or any other negative value ends the search and is
            // returned as found.
            if (value != -1L) {
                return value;
            }
        }
        // Callers treat any value that is not greater than 0 as no id.
        return -1L;
    }

    /**
     * 提示设置主营类目的对话框，确定后打开类目选择
     */
    public Dialog getSetCategoryDialog() {
        // Built on getActivity(), so the dialog belongs to the owner activity when one was given.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.category_null_hint);
        // Cancel only closes the dialog; the positive button closes it first and then opens
        // category selection.
        builder.setNegativeButton(R.string.cancel, CLOSE_CLICK_LISTENER);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), IndustryCategoryActivity.class);
                // The values 3 and true are passed as given for the category screen to read.
                intent.putExtra("extra_FromType", 3);
                intent.putExtra("extra_booleanIsPurchaseListMyCategory", true);
                startActivity(intent);
            }
        });
        // Returned without being shown; the caller decides when to show it.
        return builder.create();
    }

    /**
     * 查看我的采购收到的报价
     *
     * @param purchaseId 采购ID
     * @param expired 采购是否已过期，null为未知
     */
    public void showBidList(long purchaseId, Boolean expired) {
        Intent intent = new Intent(getActivity(), DemandDetailActivity.class);
        intent.putExtra("extra_longPurchaseId", purchaseId);
        // For null the expiry extra is left out entirely, so the detail screen falls back to its
        // own default instead of receiving false.
        if (expired != null) {
            intent.putExtra("extra_is_expired", expired.booleanValue());
        }
        startActivity(intent);
    }

    /**
     * 数字输入：最多两位小数，只输入小数点时补0，不以多余的0开头
     */
    public void initNumberInput(final EditText input) {
        // Each rule below may call setText, which fires this watcher again re-entrantly; the
        // nested pass sees already-corrected text and changes nothing more.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 截取，只保留小数点最后两位
                if (s.toString().contains(".")) {
                    // Counts the digits after the point: for "12.345", 6 - 1 - 2 = 3 > 2, so the
                    // text is cut to subSequence(0, 5) = "12.34" and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        // s is reassigned so that the checks below work on the truncated text, not
                        // the original.
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        input.setText(s);
                        input.setSelection(input.getText().length());
                    }
                }
                // 只输入小数点时，在前面补0
                if (s.toString().trim().equals(".")) {
                    // "." becomes "0." and the cursor is placed after the point, at index 2.
                    s = "0" + s;
                    input.setText(s);
                    input.setSelection(2);
                }
                // 第一个字符为0且第二个字符不是小数点时，只保留0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // Only the second character is checked: "05" collapses to "0", while "0.5" is
                    // kept.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        // Keeps just the leading 0 and drops everything typed after it.
                        input.setText(s.subSequence(0, 1));
                        input.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 打开登录
     */
    public void startLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * 从登录或注册回来仍未登录
     */
    public void handleLoginFailed() {
        showToast(R.string.im_error_code_operationRequiresLogin);
    }

    /**
     * The owner that getActivity() returns for dialogs and intents; it is never null after
     * construction because it falls back to baseActivity.
     */
    Activity ownerActivity;
    /**
     * Taken from baseActivity.mHandler in the constructor; all handler.post work (messages, tips,
     * hideLoading) runs on that handler's thread.
     */
    protected final Handler handler;

    /** 拍照的请求代号(交给onPhotoResult) */
    public int cameraMaxSize = 199;
    /** 图库选择的请求代号(交给onGalleryResult) */
    public int albumMaxCount = 199;
    /** 裁剪宽高，都大于0时拍照或选图后先裁剪 */
    public int photoWidth = 0;
    public int photoHeight = 0;

    /**
     * The activity used to start activities, resolve strings and system services, and run UI work
     * through runOnUiThread.
     */
    AbstractBaseActivity baseActivity;

    /**
     * The view id that clearButtonListener looks up inside requestSender; it is package-visible so
     * surrounding code can set it.
     */
    int requestCode;
    /**
     * The shared loading and message dialog: postMessage creates it lazily and reuses it for every
     * later message, and hideLoading, dismissProgress and the button listeners dismiss it.
     */
    TextDialog requestSender;

    public CommonListeners(AbstractBaseActivity baseActivity, Activity ownerActivity) {
        this.baseActivity = baseActivity;
        this.ownerActivity = ownerActivity;
        // The handler reference is read once here, so baseActivity must be non-null and already
        // have mHandler set.
        this.handler = this.baseActivity.mHandler;

        // The fallback keeps getActivity() non-null for callers that pass no separate owner.
        if (this.ownerActivity == null) this.ownerActivity = this.baseActivity;
    }

    /**
     * Read only through getInputMethodManager(), which fills it on first use.
     */
    private InputMethodManager inputMethodManager;

    public final View.OnClickListener menuItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only closes the shared dialog on the UI thread; any menu action is left to other
            // listeners.
            dismissProgress();
        }

    };

    /**
     * 对话框按钮监听器
     */
    public final View.OnClickListener dialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes requestSender directly on the calling thread.
            requestSender.dismiss();
        }
    };

    /**
     * 取消点击事件
     */
    public final View.OnClickListener menuCancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismisses twice, once directly and again on the UI thread through dismissProgress;
            // dismissing an already closed dialog has no further effect.
            requestSender.dismiss();
            dismissProgress();
        }
    };

    /**
     * 确定点击事件
     */
    public final View.OnClickListener menuConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            requestSender.dismiss();
            dismissProgress();
        }
    };
  
    /**
     * 选择图片
     * 
     * @param pickCount
     *            选择数量
     * 
     * @param maxCount
     *            最大数量
     * 
     */
    public void chooseImage(int pickCount, int maxCount) {
        // The artwork flag is always false from this entry point; call startImageChooser directly
        // to set it.
        startImageChooser(pickCount, maxCount, false);
    }
    
    /**
     * 通过相机拍照上传图片
     * 
     * @param cameraMaxSize
     * @param photoWidth
     * @param photoHeight
     */
    public void takePhoto(int cameraMaxSize, int photoWidth, int photoHeight) {
        // The three arguments overwrite the fields, so later camera button clicks reuse them.
        this.cameraMaxSize = cameraMaxSize;

        Activity parent = baseActivity.getParent();
        // Only when baseActivity's parent has a parent of its own is that parent cast to
        // AbstractBaseActivity and given the same cameraMaxSize through its photo helper.
        if (parent != null && parent.getParent() != null) {
            AbstractBaseActivity abstractBaseActivity = (AbstractBaseActivity) parent;
            abstractBaseActivity.getPhotoHelper().cameraMaxSize = cameraMaxSize;
        }
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;

        // The default target in the data service temp dir, named take_ plus the millisecond time
        // plus .jpg; it is kept only when external storage is not mounted.
        tempImageFile = new File(getDataService().getTempDir() + "/" //
                + "take_" + System.currentTimeMillis() + ".jpg");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // With external storage mounted, the photo goes into a folder named after the trimmed
            // app name plus 拍摄图片, as shot_yyyyMMdd-HHmmss.jpg, so two shots in the same second get
            // the same name.
            tempImageFile = new File(Environment.getExternalStorageDirectory()//
                    .getAbsolutePath()
                    + "/"//
                    + baseActivity.getString(R.string.app_name).trim()
                    + "拍摄图片/"
                    + "shot_"
                    + DateUtils.formatTimeWithPattern("yyyyMMdd-HHmmss", System.currentTimeMillis())
                    + ".jpg");
            // Creates the folder tree on first use so the camera app can write into it.
            if (!tempImageFile.getParentFile().exists()) {
                tempImageFile.getParentFile().mkdirs();
            }
        }

        // Sent as EXTRA_VIDEO_QUALITY, where 1 means high quality.
        int cameraQuality = 1;
        tempImageUri = Uri.fromFile(tempImageFile);

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to tempImageUri instead of returning
        // a thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, cameraQuality);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // The result comes back to baseActivity under request code 202; a missing camera app
            // lands in the catch and only shows a toast.
            startActivityForResult(intent, 202);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "无法打开相机拍照", Toast.LENGTH_SHORT).show();
        }
    }
    

    /**
     * The target of the latest takePhoto or cropImage call; each call replaces both fields, so
     * they describe only the most recent request.
     */
    public File tempImageFile;
    public Uri tempImageUri;

    /**
     * Stores pickCount, not maxCount, in albumMaxCount and mirrors it to the nested parent as
     * takePhoto does, then opens the chooser with maxCount as its limit under request code 230.
     */
    public void startImageChooser(int pickCount, int maxCount, boolean isHasArtwork) {
        this.albumMaxCount = pickCount;
        Activity parent = baseActivity.getParent();
        if (parent != null && parent.getParent() != null) {
            AbstractBaseActivity abstractBaseActivity = (AbstractBaseActivity) parent;
            abstractBaseActivity.getPhotoHelper().albumMaxCount = pickCount;
        }

        Intent intent = new Intent(baseActivity, MainActivity.class);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("is_has_artwork", isHasArtwork);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 230);
    }

    /**
     * Static, so it needs no instance; it accepts any number of fields and skips null entries, and
     * any exception is logged and swallowed.
     */
    @SuppressLint("NewApi")
    public static final void disableTextSelection(final EditText... editText) {
        try {
            if (editText != null) {
                for (EditText edit : editText) {
                    if (edit != null) {
                        // With long click off, a long press cannot start text selection.
                        edit.setLongClickable(false);// 禁用长按事件
                    }
                }

                for (final EditText edit : editText) {
                    if (edit != null) {
                        // Each field gets a watcher that snaps the cursor to the end after every
                        // change, so no range stays selected.
                        edit.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence seq, int paramInt1, int paramInt2,
                                    int paramInt3) {

                            }

                            @Override
                            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
                                    int paramInt2, int paramInt3) {

                            }

                            @Override
                            public void afterTextChanged(Editable seq) {
                                // 光标保持在末尾，不选中文本
                                edit.setSelection(seq.length());
                            }
                        });
                    }
                }

                // Both the selection action mode callback and setTextIsSelectable exist only from
                // API 11, which is why this block is gated on the version.
                if (Build.VERSION.SDK_INT > 10) {
                    for (EditText edit : editText) {
                        if (edit != null) {
                            edit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                                @Override
                                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                    return false;
                                }

                                @Override
                                public void onDestroyActionMode(ActionMode mode) {

                                }

                                @Override
                                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                    // Returning false from onCreateActionMode cancels the action
                                    // mode, so the copy and paste bar never appears.
                                    return false;
                                }

                                @Override
                                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                    return false;
                                }
                            });
                            edit.setTextIsSelectable(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    private Dialog createAlertDialog() {
        // Uses Theme_Dialog with no title and a transparent window background, so the inflated
        // layout supplies the whole look.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.contract_alert_dialog, null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置不可取消
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Both buttons only dismiss, so the dialog does nothing beyond being shown.
        contentView.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Content is added after the window is set up; the dialog is returned unshown for the
        // caller to show().
        dialog.addContentView(contentView, layoutParams);
        return dialog;
    }

    public Activity getActivity() {
        return this.ownerActivity;
    }

    /**
     * Builds, but does not show, either the request input dialog or the dismiss-only dialog from
     * createAlertDialog.
     */
    public Dialog showInputDialog(final long targetUserId, View targetView, final DelegatingCallback<ApiResult> callback) {
        final Dialog dialog;
        // Both name and company must be non-empty; otherwise the user gets only the fallback
        // dialog from createAlertDialog.
        if (StringUtils.isNotEmpty(getCurrentUser().name) && StringUtils.isNotEmpty(getCurrentUser().company)) {
            dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.contract_input_dialog, null);
            final EditText contentEditText = (EditText) contentView.findViewById(R.id.dialog_content);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // 设置不可取消
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            contentView.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The text is sent as typed, empty text included, and the dialog closes as
                    // soon as the request starts, not when it finishes.
                    sendMessage(contentEditText.getText().toString(), targetUserId, callback);
                    dialog.dismiss();
                }
            });

            dialog.addContentView(contentView, layoutParams);

            // Delayed by 250 ms so the caller has shown the dialog before focus moves and the soft
            // keyboard is requested for the field.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) contentEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(contentEditText, 0);
                }
            }, 250);
        } else {
            dialog = createAlertDialog();
        }
        return dialog;
    }
    
    /**
     * Builds a full-width, vertically centred menu dialog whose texts blink; the close view
     * dismisses it and then forwards the click to listener, which may be null.
     */
    public Dialog showMenuDialog(final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.launcher_menu_dialog, null);

        ImageView topImageView = (ImageView) contentView.findViewById(R.id.dialog_top);
        ImageView bottomImageView = (ImageView) contentView.findViewById(R.id.dialog_bottom);
        
        TextView firstTextView = (TextView) contentView.findViewById(R.id.menu_text_user_info);
        TextView secondTextView = (TextView) contentView.findViewById(R.id.menu_text_my_order);
        TextView thirdTextView = (TextView) contentView.findViewById(R.id.menu_text_home);
        TextView fourthTextView = (TextView) contentView.findViewById(R.id.menu_text_quotation);
        TextView fivedTextView = (TextView) contentView.findViewById(R.id.menu_text_issue);
        TextView sixTextView = (TextView) contentView.findViewById(R.id.menu_text_sellers);
        TextView seventhTextView = (TextView) contentView.findViewById(R.id.menu_text_factory);
        TextView eightTextView = (TextView) contentView.findViewById(R.id.menu_text_general_manager);
        
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置不可取消
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is set to the full screen width in pixels, and the decor padding is cleared so
        // nothing is inset.
        lp.width = getActivity().getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(lp); 

        contentView.findViewById(R.id.dialog_close_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismiss runs first, so listener is called with the dialog already closed.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        dialog.addContentView(contentView, layoutParams);
        
        VoicePlayer.setAnimatedIcon(topImageView, 0);
        VoicePlayer.setAnimatedIcon(bottomImageView, 1);
        
        // The first text starts after a random delay from animateTextRandomly; the others use
        // fixed offsets between 0 and 1500 ms, so they blink out of step.
        animateTextRandomly(firstTextView);
        blinkText(secondTextView, 200);
        blinkText(thirdTextView, 500);
        blinkText(fourthTextView, 800);
        blinkText(fivedTextView, 1000);
        blinkText(sixTextView, 0);
        blinkText(seventhTextView, 700);
        blinkText(eightTextView, 1500);

        return dialog;
    }
    
    /**
     * On success the loading dialog stays up and the callback is left to dismiss it; on error the
     * API error is toasted and loading hidden here. Without a callback the loading is hidden on
     * success too.
     */
    private void sendMessage(String message, long contractsId, final DelegatingCallback<ApiResult> callback) {
        // showLoading uses the shared requestSender dialog, so a later hideLoading closes that
        // same instance.
        showLoading();
        // contractsId receives the target user id passed in from showInputDialog.
        getDataService().contractsApply(contractsId, message, new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult result, RequestParams params) throws UnsupportedEncodingException, JSONException {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.onFinish(result, params);
                    } else {
                        hideLoading();
                    }
                } else {
                    showApiError(result, -1);
                    hideLoading();
                }
            }
        });
    }

    /**
     * Synchronized on this helper like the other loading methods, though the dialog itself is
     * handled later on the handler thread.
     */
    public final synchronized void showMessageById(int resId) {
        postMessage(getActivity().getString(resId));
    }

    /**
     * Looks up the framework dimen navigation_bar_height; returns 0 for a null context, a missing
     * resource or any failure during the lookup.
     */
    public static final int getNavigationBarHeight(Context context) {
        int result = 0;

        if (context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            // getIdentifier returns 0 when the resource does not exist on the device.
            if (resourceId != 0) {
                try {
                    result = resources.getDimensionPixelSize(resourceId);
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                }
            }
        }

        return result;
    }

    /**
     * 通用清理按钮绑定
     * @param editText
     * @param rightView
     * @param watchs
     */
    public final static void bindClearButton(final EditText editText, final ImageView rightView, TextWatcher... watchs) {
        // Does nothing unless both views are given.
        if (editText != null&&rightView!=null) {
            rightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the button right away; setText then also fires the watcher below,
                    // which keeps it invisible for empty text.
                    rightView.setVisibility(View.INVISIBLE);
                    editText.setText("");
                }
            });

            editText.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // KEYCODE_CLEAR empties the field only while the clear button is visible;
                    // returning false lets the key continue to normal handling.
                    if (keyCode == KeyEvent.KEYCODE_CLEAR&&rightView.getVisibility()==View.VISIBLE) {
                        editText.setText("");
                    }

                    return false;
                }
            });

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence seq, int paramInt1, int paramInt2, int paramInt3) {

                }

                @Override
                public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                        int paramInt3) {

                }

                @Override
                public void afterTextChanged(Editable seq) {
                    // Visible when there is text and INVISIBLE, still taking up space, when empty;
                    // the focus listener below uses GONE instead.
                    if (seq.length() > 0) {
                        rightView.setVisibility(View.VISIBLE);
                    } else {
                        rightView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // The initial state is set only for enabled fields; a disabled field keeps whatever
            // visibility the layout gave the button.
            if (editText.isEnabled()) {
                if (editText.getText().length() > 0) {
                    rightView.setVisibility(View.VISIBLE);
                } else {
                    rightView.setVisibility(View.INVISIBLE);
                }
            }

            // Any existing focus listener is captured and called first, so binding keeps the
            // earlier behaviour.
            final View.OnFocusChangeListener previewListener = editText.getOnFocusChangeListener();
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // 回调之前的
                    if (previewListener != null) {
                        previewListener.onFocusChange(v, hasFocus);
                    }

                    // Losing focus always hides the button; gaining focus shows it only if there
                    // is text.
                    if (hasFocus) {
                        int length = editText.getText().length();
                        rightView.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
                    } else {
                        rightView.setVisibility(View.GONE);
                    }
                }
            });

            // Extra watchers are attached after the visibility watcher, and null entries are
            // skipped.
            if (watchs != null&&watchs.length>0) {
                for (TextWatcher watch : watchs) {
                    if (watch != null) {
                        editText.addTextChangedListener(watch);
                    }
                }
            }
        }
    }
    
    /**
     * The raw number is used as a string resource id and goes through showMessageById into the
     * shared dialog.
     */
    public final synchronized void showLoading() {
        showMessageById(2131165678);
    }
    
    public final synchronized void hideLoading() {
        // Posted rather than run directly, so it queues behind any pending postMessage on the same
        // handler and closes the dialog that post opened.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // If no message was ever posted, there is nothing to close.
                if (requestSender != null) {
                    requestSender.dismiss();
                }
            }
        });
    }

    /**
     * Hides loading first and tells the user: an ErrorCodeException shows its message, any other
     * exception the server-busy text. Only an ErrorCodeException with code -1 adds a further
     * dismiss.
     */
    public final synchronized void handleException(Exception e) {
        // 先隐藏
        hideLoading();

        // A null exception only hides loading.
        if (e != null) {
            LogUtils.printStackTrace(e);

            String message = null;
            // Only ErrorCodeException messages are shown; other exceptions, and an
            // ErrorCodeException with an empty message, fall back to the error_server_new text.
            if (e instanceof ErrorCodeException) {
                message = e.getMessage();
            }
            if (StringUtils.isEmpty(message)) {
                message = baseActivity.getString(R.string.error_server_new);
            }
            postTip(message);

            if (e instanceof ErrorCodeException
                    || e instanceof FileNotFoundException) {
                if (e instanceof ErrorCodeException) {
                    int errorCode = ((ErrorCodeException) e).getErrorCode();
                    // Code -1 also posts dismissProgress through the handler, adding a second
                    // close of the shared dialog.
                    if (errorCode == -1) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                    }
                }
            } else if (e instanceof JSONException) {

            }
        }
    }

    /**
     * 通过Handler在主线程显示一个消息
     * 
     * @param msg
     */
    public final synchronized void postMessage(final String msg) {
        // All dialog work is posted to the handler, so this can be called from any thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The dialog is created on the first message and then reused: each call replaces
                // its text and shows it again.
                if (requestSender == null) {
                    requestSender = TextDialog.create(getActivity());
                }
                requestSender.setMessage(msg);
                requestSender.show();
            }
        });
    }

    // 设置随机启动一个动画效果
    public void animateTextRandomly(TextView tv) {
        // Seeded with the current time, nextInt(300) + 200 gives a delay from 200 to 499 ms.
        int offset = new Random(System.currentTimeMillis()).nextInt(300) + 200;
        // The thread only posts back to the handler, where the view is actually animated.
        new Thread(new MenuTextThread(offset, tv)).start();
    }

    /**
     * Fades alpha between 0.1 and 1.0 over 500 ms, reversing forever; offset delays the start in
     * milliseconds.
     */
    public void blinkText(TextView tv, int offset) {
        Animation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setStartOffset(offset);

        tv.startAnimation(anim);
    }

    /**
     * A Runnable run on a new thread by animateTextRandomly; it only posts blinkText back to the
     * handler, so the animation starts on the handler's thread.
     */
    private class MenuTextThread implements Runnable {
        private View v;
        private int offset;

        public MenuTextThread(int offset, View v) {
            this.v = v;
            this.offset = offset;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    blinkText((TextView) v, offset);
                }
            });
        }
    }

    /**
     * 更新验证图标
     */
    public void updateValidationIcons(ImageView usernameImageView, ImageView emailImageView,
            ImageView mobileImageView, ImageView companyImageView, String username, String email, String mobile,
            String company) {
        // Each of the four icons switches independently between its on and off drawable depending
        // on whether the matching string is non-empty; all four image views must be non-null.
        if (StringUtils.isNotEmpty(username)) {
            usernameImageView.setImageResource(R.drawable.icon_contract_validate_on);
        } else {
            usernameImageView.setImageResource(R.drawable.icon_contract_validate_off);
        }

        if (StringUtils.isNotEmpty(email)) {
            emailImageView.setImageResource(R.drawable.icon_contract_validate_email_on);
        } else {
            emailImageView.setImageResource(R.drawable.icon_contract_validate_email_off);
        }
        if (StringUtils.isNotEmpty(mobile)) {
            mobileImageView.setImageResource(R.drawable.icon_contract_validate_phone_on);
        } else {
            mobileImageView.setImageResource(R.drawable.icon_contract_validate_phone_off);
        }

        if (StringUtils.isNotEmpty(company)) {
            companyImageView.setImageResource(R.drawable.icon_contract_validate_company_on);
        } else {
            companyImageView.setImageResource(R.drawable.icon_contract_validate_company_off);
        }

    }

    /**
     * Caps the field at 500 characters by trimming the tail after every change.
     */
    public void addInputWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 限制输入五百字符
                int contentLength = s.length();
                int maxLength = 500;
                if (contentLength > maxLength) {
                    // The delete re-enters this watcher once with exactly 500 characters, which
                    // passes untouched; for example, pasting up to 520 characters removes indices
                    // 500 to 519.
                    s.delete(maxLength, contentLength);
                }
            }
        });
    }

    /**
     * isForced affects only the UI: a forced refresh shows the refreshing message and hides it
     * when checkVersion answers, and otherwise the check runs silently.
     */
    public void refreshData(final boolean isForced) {
        if (isForced) {
            showMessageById(R.string.action_refreshing);
        }

        getDataService().checkVersion(new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult result, RequestParams params) {
                // Loading is hidden whatever the result, success or failure.
                if (isForced) {
                    hideLoading();
                }
            }
        });
    }

    
    /**
     * Shows the request message, calls reDeployPurchase and passes the result straight to
     * callback, which must be non-null and is left to hide the message dialog.
     */
    public void loadMessages(long ddid, final DelegatingCallback<ApiResult> callback
            ) {
        showMessageById(R.string.contract_request_message);

        getDataService().reDeployPurchase(ddid, new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult result, RequestParams params) throws UnsupportedEncodingException, JSONException {
                callback.onFinish(result, params);
            }
        });
    }

    /**
     * The service is looked up on each call with the application context rather than the activity.
     */
    public final ZhaobuService getDataService() {
        return ZhaobuService.getInstance(getActivity().getApplicationContext());
    }

    public final User getCurrentUser() {
        return getDataService().getCurrentUser();
    }

    public final void showToast(int resId) {
        showToastMessage(baseActivity.getString(resId));
    }

    /**
     * Empty or null messages are skipped; the toast is always raised on the UI thread through
     * runOnUiThread.
     */
    public final void showToastMessage(final String msg){
        if (!StringUtils.isEmpty(msg)) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(baseActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same effect as hideLoading, but scheduled with runOnUiThread instead of handler.post.
     */
    public final void dismissProgress() {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestSender != null) {
                    requestSender.dismiss();
                }
            }
        });
    }

    /**
     * Every launch goes through baseActivity, even when the intent was built on getActivity().
     */
    public void startActivity(Intent intent) {
        baseActivity.startActivity(intent);
    }

    public void dispatchIntent(Intent intent) {
        // Uses baseActivity's startActivityWithAnim instead of a plain start.
        baseActivity.startActivityWithAnim(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Results come back to baseActivity, not to the owner activity.
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to a 1000 x 1000 JPEG under request code 203.
     */
    public void cropImage(Uri imagePath) {

        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imagePath, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 1000);
        intent.putExtra("outputY", 1000);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//设置返回格式

        // 该版本的samsung传输不了URI
        if ("samsung".equalsIgnoreCase(android.os.Build.BRAND) && 13 == android.os.Build.VERSION.SDK_INT) {
            // On the one brand and API 13 combination checked above, the crop returns the image in
            // the result data instead of a file, and tempImageFile and tempImageUri keep their
            // earlier values.
            intent.putExtra("return-data", true);

        } else {
            intent.putExtra("return-data", false);

            // In every other case the crop writes to a fresh take_ file in the temp dir, replacing
            // any target left by takePhoto.
            tempImageFile = new File(getDataService().getTempDir() + "/" //
                    + "take_" + System.currentTimeMillis() + ".jpg");
            tempImageUri = Uri.fromFile(tempImageFile);
            intent.putExtra("output", tempImageUri);
        }


        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 203);
    }

    /**
     * 隐藏键盘输入
     *
     * @param view
     */
    public final void hideKeyboard(View view) {
        // Nothing happens unless an input method is active; a null view falls back to the token of
        // the activity's decor view.
        if (getInputMethodManager().isActive()) {
            if (view != null) {
                getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                getInputMethodManager().hideSoftInputFromWindow(baseActivity.getWindow()
                        .peekDecorView().getWindowToken(), 0);
            }
        }
    }
    
    public final InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        return inputMethodManager;
    }

    /**
     * A plain alias for dialNumber.
     */
    public void  dial(String phoneNumber) {
        dialNumber(phoneNumber);
    }

    public final void dialNumber(final String phoneNumber) {
        if (StringUtils.isNotEmpty(phoneNumber)) {
            // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
            // permission is needed.
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);

            try {
                startActivity(intent);
            } catch (Exception e) {
                // Devices without a dialer app end up here and only see a toast.
                Toast.makeText(getActivity(), R.string.phoneNotFound, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * An options dialog with the same window setup as createAlertDialog; both buttons only
     * dismiss, and it is returned unshown.
     */
    public Dialog createOptionsDialog() {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.contract_add_edit_option, null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置不可取消
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        contentView.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.addContentView(contentView, layoutParams);

        return dialog;
    }
    
    
    /**
     * The string-resource variant of postTip.
     */
    public final void showTip(int resId) {
        postTip(baseActivity.getString(resId));
    }

    /**
     * 显示API特可描述错误
     *
     * @param result   返回结果对象
     * @param sTipText 显示的文本描述
     */
    public final void showApiErrorTipText(ApiResult result, String sTipText) {
        String sErrTips = null;
        if (result != null) {
            // ResponseErrorCode builds the tip from the result with sTipText passed along; a null
            // result, or an empty tip, shows nothing.
            sErrTips = ResponseErrorCode.getErrTips(result, sTipText);
        }

        if (StringUtils.isNotEmpty(sErrTips)) {
            postTip(sErrTips);
        }

    }

    /**
     * 显示API特可描述错误
     *
     * @param result    返回结果对象
     * @param iTipResId 显示的描述资源ID
     */
    public final void showApiErrorTip(ApiResult result, int iTipResId) {
        String sTipText = baseActivity.getString(iTipResId);
        showApiErrorTipText(result, sTipText);
    }

    public final void showApiError(ApiResult result, int iTipResId) {
        String sValue = null;
        // -1 means no extra text, so null is passed on instead of looking up a resource.
        if (iTipResId != -1) {
            sValue = baseActivity.getString(iTipResId);
        }

        showApiError(result, sValue);
    }

    public final void showApiError(ApiResult result, String sTipText) {
        // Unlike showApiErrorTipText, this toasts through runOnUiThread, and showToastMessage
        // drops an empty text.
        if (result != null) {
            showToastMessage(ResponseErrorCode.getErrTips(result, sTipText));
        }
    }

    /**
     * The toast is posted through the handler; empty or null contents are ignored.
     */
    public final void postTip(final String contents) {
        if (!StringUtils.isEmpty(contents)) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(baseActivity, contents, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 停止当前的音乐
     * @param bMute
     * @return
     */
    @TargetApi(8)
    public boolean pauseMusic(boolean bMute) {
        // Returns false below API 8; otherwise true only when the audio focus call returns 1, the
        // granted value.
        boolean bResult = false;

        if (android.os.Build.VERSION.SDK_INT<8) {
            Log.d("ANDROID_LAB", "Android 2.1 and below can not stop music");
        } else {
            AudioManager myAudioManager = (AudioManager) baseActivity.getSystemService(Context.AUDIO_SERVICE);
            // Muting requests transient focus on the music stream and unmuting abandons it; a null
            // listener is passed both ways.
            if (bMute) {
                //拿到本地音频的焦点
                bResult = (myAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == 1);
            } else {
                //释放焦点
                bResult = (myAudioManager.abandonAudioFocus(null) == 1);
            }
            Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result=" + bResult) ;
        }

        return bResult ;
    }

    /**
     * Uses the older android.text ClipboardManager; any failure is printed and the success toast
     * is skipped.
     */
    public final void copyToClipboard(String phoneNumber) {
        try {
            if (! StringUtils.isEmpty(phoneNumber)) {
                ClipboardManager clipboard = (ClipboardManager)    getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboard.setText(phoneNumber);

                showToast(R.string.action_copy_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the image at the path, shrinks it so the long side reaches 1280 or the short side
     * reaches 600, whichever keeps more, then rotates it by the degree BitmapUtils reads; returns
     * null after a toast when nothing could be decoded.
     */
    public final Bitmap loadScaledBitmap(String filemask) {
        Bitmap preBitmap = null;
        Bitmap bitmap = null;
        //在加载图片的时候需要处理
        try {
            if (StringUtils.isNotEmpty(filemask)) {
                int maxWidth = 1280;
                int maxHeight = 1280;
                // First tries decoding from the path with a 1280 x 1280 bound; if that gives null,
                // the file bytes are read, and if those are null or empty,
                // IOUtils.getByteArrayData is tried.
                preBitmap = IOUtils.decodeBitmap(filemask, maxWidth, maxHeight);
                if (preBitmap == null) {
                    byte[] binaryData = IOUtils.toByteArray(new File(filemask));
                    if (binaryData == null
                            || binaryData.length == 0) {
                        binaryData = IOUtils.getByteArrayData(filemask);
                    }
                    if (binaryData != null) {
                        preBitmap = IOUtils.decodeBitmap(binaryData, maxWidth, maxHeight);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is caught too, so a failed decode leads to the no-image toast
            // instead of a crash.
            LogUtils.printStackTrace(e);
        }

        // 对已有的Bitmap进行处理
        if (preBitmap != null) {
            int bmpWidth = preBitmap.getWidth();
            int bmpHeight = preBitmap.getHeight();

            int dstWidth = 0;
            int dstHeight = 0;

            float scale = 1.0f;// 缩放比例
            // For landscape images the larger of 1280/width and 600/height wins: 4000 x 1000 gives
            // 0.32 against 0.6, so the scale is 0.6 and the result is 2400 x 600.
            if (bmpWidth > bmpHeight) {
                // 计算按照长边计算的缩放大小
                float widthScale = 1280F / bmpWidth;
                float heightScale = 600F / bmpHeight;

                if (widthScale >= heightScale) {
                    scale = widthScale;
                } else {
                    scale = heightScale;
                }
            } else if (bmpWidth < bmpHeight) {
                // 计算按照长边计算的缩放大小
                float widthScale = 1280F / bmpHeight;
                // Portrait mirrors this, with the long side against 1280 and the short side
                // against 600: 1000 x 3000 gives 0.427 against 0.6, so the result is 600 x 1800.
                float heightScale = 600F / bmpWidth;

                if (widthScale >= heightScale) {
                    scale = widthScale;
                } else {
                    scale = heightScale;
                }
            } else {
                // A square image is scaled so that its side becomes 1280.
                scale = 1280F / bmpWidth;
            }

            // 如果大于1，表示图片尺寸不够大
            if (scale < 1 && scale > 0) {
                // Only shrinking happens, and a scale of 1 or more keeps the bitmap as it is; the
                // int cast truncates, so 1001 x 0.6 = 600.6 becomes 600.
                dstWidth = (int) (bmpWidth * scale);
                dstHeight = (int) (bmpHeight * scale);
                LogUtils.i("产品图片处理", "bmpWidth=" + bmpWidth + ", bmpHeight=" + bmpHeight //
                        + "; dstWidth=" + dstWidth + ", dstHeight=" + dstHeight //
                        + "; scale=" + scale);

                if (dstWidth > 0 && dstHeight > 0) {
                    // createScaledBitmap may return the source itself, so the source is recycled
                    // only when a new bitmap comes back.
                    bitmap = Bitmap.createScaledBitmap(preBitmap, dstWidth, dstHeight, true);

                    // 释放资源
                    if (preBitmap != null && !preBitmap.isRecycled() && bitmap != preBitmap) {
                        preBitmap.recycle();
                        preBitmap = null;
                    }
                } else {
                    bitmap = preBitmap;
                }
            } else {
                // 不需要缩放
                bitmap = preBitmap;
            }

            // 照片可能是旋转的，此处必须处理
            if (bitmap != null && !bitmap.isRecycled()) {
                int photoDegree = 0;
                if (StringUtils.isNotEmpty(filemask)) {
                    // The degree is read from the file path, so bitmaps from the byte fallback are
                    // turned the same way.
                    photoDegree = BitmapUtils.readPictureDegree(filemask);
                }

                if (photoDegree != 0) {
                    preBitmap = bitmap;
                    // Rotation yields a new bitmap; the unrotated one is recycled unless
                    // rotaingImageView returned the same instance.
                    bitmap = BitmapUtils.rotaingImageView(photoDegree, preBitmap);

                    // 释放资源
                    if (preBitmap != null && !preBitmap.isRecycled() && bitmap != preBitmap) {
                        preBitmap.recycle();
                        preBitmap = null;
                    }
                }
            }
        } else {
            // null is returned after this toast, so callers must handle a missing bitmap.
            showToastMessage("没有获取到图片");
        }

        return bitmap;
    }
}
