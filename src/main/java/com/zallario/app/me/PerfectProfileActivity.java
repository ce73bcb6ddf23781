/*
 * Lets the signed-in user complete their profile (name, company, an identity choice of 10 or 11,
 * contact ways, demand and supply tags and an avatar) and send it all in one update request. The
 * form starts filled from getCurrentUser(), and the listeners store the choices in shared fields
 * (identityType, phone, wechat, qq, email, avatarUrl) that saveProfile sends. A picked or captured
 * photo is previewed at once from a cache file and uploaded separately; only the upload callback
 * replaces avatarUrl. On a successful save the same values are copied back into the current user,
 * listeners are notified, and the activity finishes with RESULT_OK.
 */
package com.zallario.app.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.d.a.b.j;
import com.d.a.upload.e_2;
import com.zallario.R;
import com.zallario.ZhaobuApp;
import com.zallario.dialog.ListButtonDialog;
import com.zallario.event.UserInfoChangedEvent;
import com.zallario.view.TagView;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.app.group.GroupIntroInfoActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.StatisticsUtils;
import com.bellatro.client.android.utils.ValidatorUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

import java.util.ArrayList;

public class PerfectProfileActivity extends AbstractBaseActivity {

    @ViewInject(R.id.title_text)
    TextView tipView;

    @ViewInject(R.id.account_text)
    private TextView accountText;

    @ViewInject(R.id.avatar_view)
    private SimpleDraweeView avatarView;

    @ViewInject(R.id.fullname_edit)
    EditText nameEdit;

    @ViewInject(R.id.company_edit)
    EditText companyEdit;

    @ViewInject(R.id.identity_10_container)
    private ViewGroup identity10Container;

    @ViewInject(R.id.identity_11_container)
    private ViewGroup identity11Container;

    @ViewInject(R.id.demand_container)
    private ViewGroup demandContainer;

    @ViewInject(R.id.supply_container)
    private ViewGroup supplyContainer;

    @ViewInject(R.id.identity_10_icon)
    ImageView identity10Icon;

    @ViewInject(R.id.identity_11_icon)
    ImageView identity11Icon;

    @ViewInject(R.id.phone_edit)
    EditText phoneEdit;

    @ViewInject(R.id.wechat_edit)
    EditText wechatEdit;

    @ViewInject(R.id.qq_edit)
    EditText qqEdit;

    @ViewInject(R.id.email_edit)
    EditText emailEdit;

    @ViewInject(R.id.phone_icon)
    ImageView phoneIcon;

    @ViewInject(R.id.wechat_icon)
    ImageView wechatIcon;

    @ViewInject(R.id.qq_icon)
    ImageView qqIcon;

    @ViewInject(R.id.email_icon)
    ImageView emailIcon;

    /**
     * Stays 0 until an identity is preset in onCreate or clicked; the save check rejects any value
     * of 0 or below.
     */
    int identityType;
    /**
     * Written by both the text watcher and the save listener, and copied into the current user
     * only after a successful save.
     */
    String phone, wechat, qq, email;
    /**
     * Starts as the path taken from the user's current avatar, so a save that happens before an
     * upload finishes sends the previous avatar.
     */
    String avatarUrl;

    private final OnClickListener avatarClickListener = new OnClickListener() {

        // The item index picks the source: index 0 opens the camera and index 1 the gallery, both
        // with request code 200, which onPhotoResult and onGalleryResult check for.
        void showPhotoDialog() {
            new ListButtonDialog(PerfectProfileActivity.this).setItems(
                    new String[]{getString(R.string.label_open_camera), getString(R.string.label_open_gallery)},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    getPhotoHelper().takePhoto(200, 0, 0);
                                    break;
                                }
                                case 1: {
                                    getPhotoHelper().chooseImage(200, 1);
                                    break;
                                }
                            }
                        }
                    }).show();
        }

        @Override
        public void onClick(View v) {
            showPhotoDialog();
        }
    };

    private final OnClickListener saveClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Contact fields are re-read here rather than relying on the text watcher, so the
            // saved values always match what the boxes show at the moment of the click.
            final String name = nameEdit.getText().toString().trim();
            final String company = companyEdit.getText().toString().trim();
            phone = phoneEdit.getText().toString().trim();
            wechat = wechatEdit.getText().toString().trim();
            qq = qqEdit.getText().toString().trim();
            email = emailEdit.getText().toString().trim();

            // Checks run in order and stop at the first failure, one toast each: empty name, empty
            // company (only when opened from the group intro), no identity, then a non-empty email
            // that fails validation. An empty email passes.
            if (StringUtils.isEmpty(name)) {
                Toast.makeText(getApplicationContext(), R.string.hint_nick_name, Toast.LENGTH_SHORT).show();

            } else if (fromGroupIntro && StringUtils.isEmpty(company)) {
                Toast.makeText(getApplicationContext(), R.string.hint_company_name, Toast.LENGTH_SHORT).show();

            } else if (identityType <= 0) {
                Toast.makeText(getApplicationContext(), R.string.hint_choose_identity, Toast.LENGTH_SHORT).show();

            } else if (StringUtils.isNotEmpty(email) && !ValidatorUtils.isEmail(email)) {
                Toast.makeText(getApplicationContext(), R.string.error_email_format, Toast.LENGTH_SHORT).show();

            } else {
                saveProfile(name, company);
            }
        }
    };

    private final OnClickListener contactClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(getActivity2(), MyContactActivity.class);
            // On RESULT_OK, onActivityResult shows the contact ways MyContactActivity kept in the
            // user, so the save sends them.
            startActivityForResult(intent, 234);
        }
    };

    /**
     * One listener serves both tag boxes; the id of the clicked view decides which tag type and
     * which saved keywords are handed to EditTagActivity.
     */
    private final OnClickListener tagClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(getActivity2(), EditTagActivity.class);
            String keywords = "";
            if (v.getId() == R.id.demand_container) {
                intent.putExtra("extra_infoType", 0);
                keywords = getCurrentUser().demandInfos;

            } else if (v.getId() == R.id.supply_container) {
                intent.putExtra("extra_infoType", 1);
                keywords = getCurrentUser().supplyInfos;
            }

            // If neither id matches, keywords stays "" and no type extra is set.
            intent.putExtra("extra_keywords", keywords);
            startActivityForResult(intent, 233);
        }
    };

    /**
     * Works like a two-option radio group: the click sets identityType and checks one icon while
     * unchecking the other.
     */
    View.OnClickListener identityClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.identity_10_container: {
                    identityType = 10;
                    identity10Icon.setImageResource(R.drawable.ic_radio_checked);
                    identity11Icon.setImageResource(R.drawable.ic_radio_unchecked);
                    break;
                }
                case R.id.identity_11_container: {
                    identityType = 11;
                    identity11Icon.setImageResource(R.drawable.ic_radio_checked);
                    identity10Icon.setImageResource(R.drawable.ic_radio_unchecked);
                    break;
                }
            }
        }
    };

    /**
     * Set in onCreate from the parent activity's class name; it controls the tip's visibility and
     * whether a company name is required.
     */
    boolean fromGroupIntro = false;

    private void showDemandTags(String keywords) {
        ((TagView) findViewById(R.id.label_demand)).setDemandTags(keywords);
    }

    private void showSupplyTags(String keywords) {
        ((TagView) findViewById(R.id.label_supply)).setSupplyTags(keywords);
    }

    /**
     * Sends every profile field plus the app's stored longitude and latitude in one updateProfile
     * call. Tags come from the current user's demandInfos and supplyInfos, not from the TagViews.
     * The progress shown here is dismissed when the result arrives.
     */
    private final void saveProfile(final String name, final String company) {
        StatisticsUtils.onEvent(getActivity2(), "v1_PerfectProfile", "v1_15416_完善信息用户");
        getPhotoHelper().showMessageById(R.string.hint_saving);
        getUserService().updateProfile(name, avatarUrl, identityType, company, phone, qq, wechat, email,
                getCurrentUser().demandInfos, getCurrentUser().supplyInfos, ZhaobuApp.getInstance().longitude,
                ZhaobuApp.getInstance().latitude, new DelegatingCallback<ApiResult>() {

                    // Posted to mHandler instead of run inline, so the result is set and the
                    // activity finishes only after the rest of the success handling has returned.
                    final Runnable finishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    };

                    // Runs for both success and failure results; it clears the progress first so
                    // no spinner is left behind in either case.
                    void handleSaveResult(ApiResult result, RequestParams params) {
                        getPhotoHelper().dismissProgress();
                        if (result.isSuccess()) {
                            getPhotoHelper().showApiError(result, R.string.message_save_successful);
                            // The local user is updated only after the server accepts the save, so
                            // a failed request leaves the cached profile unchanged.
                            getCurrentUser().name = name;
                            getCurrentUser().company = company;
                            getCurrentUser().userIdentitys = identityType;
                            getCurrentUser().othertel = phone;
                            getCurrentUser().wechat = wechat;
                            getCurrentUser().qq = qq;
                            getCurrentUser().email = email;
                            getCurrentUser().refresh();
                            // Requests fresh user info without a callback, then posts
                            // UserInfoChangedEvent and refreshes the chat session's view of this
                            // user, so other screens pick up the changes.
                            getUserService().getUserInfo((DataCallback) null);

                            EventBus.getDefault().post(new UserInfoChangedEvent(true));

                            ImSessionHelper.refreshMyInfo(getApplicationContext());

                            mHandler.post(finishRunnable);

                        } else {
                            getPhotoHelper().showApiError(result, R.string.message_save_failure);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        getPhotoHelper().handleException(e);
                    }

                    @Override
                    public void onFinish(ApiResult result, RequestParams params) {
                        handleSaveResult(result, params);
                    }

                });
    }

    private e_2 uploadCallback = new e_2() {

        @Override
        public void a(final String url, j response, JSONObject data) {
            // The uploaded image's URL becomes the avatar value sent by the next save; until this
            // runs, avatarUrl still holds the earlier path.
            avatarUrl = url;
            getPhotoHelper().dismissProgress();
        }
    };

    @Override
    public void onPhotoResult(int requestCode, final Bitmap bitmap) {
        // Only request code 200, used by both choices in the avatar dialog, is handled; any other
        // code is ignored.
        if (requestCode == 200) {
            getPhotoHelper().showMessageById(R.string.hint_submitting);
            // The timestamp makes the cache name unique per pick, for example "<class
            // name>_temp_avatar_123", so a new pick does not reuse an earlier preview file.
            final String tmpName = getClass().getName() + "_temp_avatar_" + System.currentTimeMillis();
            final byte[] data = IOUtils.getBitmapData(bitmap, 99);
            getUserService().saveCache(tmpName, data);
            // The preview comes from the local cache file, so the new image shows before the
            // upload finishes.
            avatarView.setImageURI(Uri.fromFile(getUserService().getCacheFile(tmpName)));

            getAccountHelper().uploadBitmap(bitmap, 5, uploadCallback, null);
        }
    }

    @Override
    public void onGalleryResult(final int requestCode, ArrayList<String> data, ArrayList<Boolean> settings) {
        // Only the first path of a non-empty result is used; a null, empty or recycled bitmap ends
        // the handling with no preview and no upload.
        if (requestCode == 200) {
            if (data != null && !data.isEmpty()) {
                final String filePath = data.get(0);
                if (StringUtils.isNotEmpty(filePath)) {
                    final Bitmap bitmap = getPhotoHelper().loadScaledBitmap(filePath);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Handing off through mHandler runs onPhotoResult, which touches
                        // avatarView, from the handler's queue rather than inside this callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onPhotoResult(requestCode, bitmap);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 233 returns from EditTagActivity: infoType 0 redraws the demand tags and 1 the
        // supply tags, and any other type changes nothing. Only the display changes here.
        if (requestCode == 233 && resultCode == RESULT_OK) {
            final int type = data.getIntExtra("extra_infoType", 0);
            final String keywords = data.getStringExtra("extra_keywords");
            if (type == 0) {
                showDemandTags(keywords);

            } else if (type == 1) {
                showSupplyTags(keywords);
            }
        } else if (requestCode == 234 && resultCode == RESULT_OK) {
            // Setting these texts fires textWatcher, which also refreshes the contact fields and
            // their validation icons.
            phoneEdit.setText(getCurrentUser().othertel);
            wechatEdit.setText(getCurrentUser().wechat);
            qqEdit.setText(getCurrentUser().qq);
            emailEdit.setText(getCurrentUser().email);
        }
    }

    /**
     * Any change in one of the four contact boxes re-reads all four, so the fields and icons stay
     * in step no matter which box changed.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phone = phoneEdit.getText().toString().trim();
            wechat = wechatEdit.getText().toString().trim();
            qq = qqEdit.getText().toString().trim();
            email = emailEdit.getText().toString().trim();
            getPhotoHelper().updateValidationIcons(phoneIcon, wechatIcon, qqIcon, emailIcon,
                    phone, wechat, qq, email);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is in place before super.onCreate runs, and the @ViewInject fields are used
        // right after it.
        setContentView(R.layout.activity_perfect_profile);

        super.onCreate(savedInstanceState);

        fromGroupIntro = GroupIntroInfoActivity.class.getName().equals(getParentActivityClassName());
        tipView.setVisibility(fromGroupIntro ? View.VISIBLE : View.GONE);
        if (fromGroupIntro) {
            // 3 秒后自动隐藏提示
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipView.setVisibility(View.GONE);
                    tipView.startAnimation(AnimationUtils.loadAnimation(PerfectProfileActivity.this,
                            android.R.anim.fade_out));
                }
            }, 3000L);
        }

        // 标题栏
        getCommonHelper().titleText.setText(R.string.title_perfect_profile);
        // The save action sits in the title bar's right text, not in the layout.
        getCommonHelper().showRightText(R.string.label_save, saveClickListener);
        getCommonHelper().showBackButton();

        findViewById(R.id.contact_add_container).setOnClickListener(contactClickListener);

        findViewById(R.id.avatar_container).setOnClickListener(avatarClickListener);

        demandContainer.setOnClickListener(tagClickListener);
        supplyContainer.setOnClickListener(tagClickListener);

        identity10Container.setOnClickListener(identityClickListener);
        identity11Container.setOnClickListener(identityClickListener);
        // The watcher is attached before the boxes are filled below, so the prefills fire it and
        // set the contact fields.
        phoneEdit.addTextChangedListener(textWatcher);
        wechatEdit.addTextChangedListener(textWatcher);
        qqEdit.addTextChangedListener(textWatcher);
        emailEdit.addTextChangedListener(textWatcher);

        if (StringUtils.isNotEmpty(getCurrentUser().name)) {
            nameEdit.setText(getCurrentUser().name);
            // The cursor goes to position 5, or to the end of a shorter name: "Li" puts it at 2,
            // "Alexander" at 5.
            nameEdit.setSelection(Math.min(5, getCurrentUser().name.length()));
        }
        companyEdit.setText(getCurrentUser().company);
        accountText.setText(getCurrentUser().userAccount);

        if (StringUtils.isNotEmpty(getCurrentUser().othertel)) {
            phoneEdit.setText(getCurrentUser().othertel);
        }

        if (StringUtils.isNotEmpty(getCurrentUser().wechat)) {
            wechatEdit.setText(getCurrentUser().wechat);
        }

        if (StringUtils.isNotEmpty(getCurrentUser().qq)) {
            qqEdit.setText(getCurrentUser().qq);
        }

        if (StringUtils.isNotEmpty(getCurrentUser().email)) {
            emailEdit.setText(getCurrentUser().email);
        }

        // Only a saved identity of 10 or 11 preselects a radio; any other value leaves
        // identityType at 0, so the user must pick one before saving.
        if (getCurrentUser().userIdentitys == 10) {
            identityType = 10;
            identity10Icon.setImageResource(R.drawable.ic_radio_checked);

        } else if (getCurrentUser().userIdentitys == 11) {
            identityType = 11;
            identity11Icon.setImageResource(R.drawable.ic_radio_checked);
        }

        // The stored path, not the display URL, is kept so a save without a new photo sends the
        // existing avatar back unchanged.
        avatarUrl = getAccountHelper().extractPath(getCurrentUser().avatar);

        // The full avatar URL goes to the view at 120 by 120, while avatarUrl holds the extracted
        // path.
        ImageUrlUtil.setResizedImageUri(avatarView, getCurrentUser().avatar, 120, 120);

        showDemandTags(getCurrentUser().demandInfos);
        showSupplyTags(getCurrentUser().supplyInfos);
        // Sets the icons from the user's saved values, so they are right even for contact ways
        // left empty, where no prefill fired the watcher.
        getPhotoHelper().updateValidationIcons(phoneIcon, wechatIcon, qqIcon, emailIcon,
                getCurrentUser().othertel, getCurrentUser().wechat, getCurrentUser().qq, getCurrentUser().email);

        // The location is sent only when both coordinates are non-empty, and no callback is
        // passed.
        if (StringUtils.isNotEmpty(ZhaobuApp.getInstance().longitude)
                && StringUtils.isNotEmpty(ZhaobuApp.getInstance().latitude)) {
            getUserService().updateLocation(ZhaobuApp.getInstance().longitude, ZhaobuApp.getInstance().latitude, null);
        }
    }

}
