/*
 * Runs a one-to-one or group chat screen. onCreate reads the target user or group and optional
 * card JSON from the intent, builds the input, guard, banner and adapter helpers, registers for
 * JMessageClient events and sets up the title bar. doLoad pages stored messages newest-first, 20
 * at a time, on a single background executor and hands the beans to the adapter on the main
 * thread, with messageAdapter.sentCount as the shared paging offset. The onEventMainThread
 * overloads append incoming messages, clear the list, refresh the title or close the screen. Photo
 * and gallery results become image messages, and the bottom bar shows a product or bid card chosen
 * by the ImSessionHelper flavour checks.
 */
package com.bellatro.client.android.jmessage.chat.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.demo.tools.BitmapLoader;
import cn.jpush.im.android.eventbus.EventBus;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.BitmapUtils;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.adapter.ChatMessageAdapter;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.event.ImGroupEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupDissolvedEvent;
import com.bellatro.client.android.jmessage.chat.event.FinishActivityEvent;
import com.bellatro.client.android.jmessage.chat.event.ImMessageStatusEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupInfoChangedEvent;
import com.bellatro.client.android.jmessage.chat.controller.GroupActivityBanner;
import com.bellatro.client.android.jmessage.chat.controller.ChatInputController;
import com.bellatro.client.android.jmessage.chat.controller.FriendInfoPanel;
import com.bellatro.client.android.jmessage.chat.controller.ChatGuard;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.session.CustomMessageUtils;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.span.GroupLinkSpan;
import com.bellatro.client.android.jmessage.chat.support.CustomMsgType;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.qiniu.ViewBackgroundUtils;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.FrescoUtils;
import com.bellatro.client.android.utils.ValidatorUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick can route the five bottom-bar and
 * workbench buttons to their handler methods at the end of the class.
 */
public class AbstractMessageListActivity extends AbstractListActivity implements View.OnClickListener {

    /**
     * Peer user id from the "extra_longUid" extra. onCreate forces it to 0 in group chats, so the
     * unread-count and event matching there depends on groupId alone.
     */
    protected long targetUid;
    /**
     * Built by ImSessionHelper.toUserName from targetUid. It opens the single conversation and is
     * compared with the sender name of each incoming message.
     */
    protected String targetUsername;

    /**
     * True exactly when the "extra_longGroupId" extra is greater than 0.
     */
    protected boolean isGroupChat;
    public FriendInfoPanel dataController;
    public ChatInputController chatController;
    public GroupActivityBanner groupNoticeController;
    public ChatGuard chatToolbarController;
    public ChatMessageAdapter messageAdapter;
    /**
     * Copy of doLoad's more flag. The background load reads it to decide whether to query messages
     * at all.
     */
    boolean hasMoreHistory;
    /**
     * Starts true so the first completed load never shows the empty-result toast. That first
     * completion flips it to false, and every later load that adds no beans shows the toast.
     */
    boolean autoScrollPending = true;
    View bottomBar;
    private SimpleDraweeView productImage;
    private TextView productInfoView;
    private TextView priceView;
    /**
     * A single thread, so queued loads run one after another in call order and never overlap.
     */
    private final Executor ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * Card bodies taken from intent extras. productJson and bidInterestJson feed the bottom card
     * and sentLinkClick, and are set to null when their card is dropped.
     */
    public String productJson, bidInterestJson, bidQuoteJson, browseQuoteJson;
    long groupId;
    String groupName;
    String contactName;
    int memberCount; //群组成员数
    /**
     * Read once in onCreate from the conversation. The first history page uses it to decide on the
     * unread tips row and then resets it to 0.
     */
    int unreadCount;
    /**
     * Set only by a FinishActivityEvent from a newer screen for the same chat, so that finish()
     * does not relaunch the chat list.
     */
    private boolean replacedByNewScreen;

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isEmptyCheckEnabled() {
        return false;
    }

    /**
     * Ignored when ChatGuard refuses or the bitmap is missing or recycled. Otherwise the bitmap is
     * saved to a local file, wrapped in a group or single image message according to isGroupChat,
     * and sent. Any exception is only logged, so a failure leaves no trace on screen.
     */
    @Override
    public void onPhotoResult(int requestCode, Bitmap bp) {
        if (!chatToolbarController.isAllowed()) {
            return;
        }
        if (bp == null || bp.isRecycled()) {
            return;
        }

        ImSessionHelper.clearUnreadCount(this, targetUid, groupId);

        try {
            String localPhoto = BitmapLoader.saveBitmapToLocal(this, bp);
            File photoFile = new File(localPhoto);

            Message message = isGroupChat
                    ? JMessageClient.createGroupImageMessage(groupId, photoFile)
                    : JMessageClient.createSingleImageMessage(targetUsername, photoFile);
            ImSessionHelper.sendMessage(this, message);

            //设置更新最后聊天
            getUserService().updateLastChat(targetUid, "图片", null);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    @Override
    public void onGalleryResult(int requestCode, ArrayList<String> selectedImageList, ArrayList<Boolean> isOriginialList) {
        if (!chatToolbarController.isAllowed()) {
            return;
        }
        if (selectedImageList == null || selectedImageList.isEmpty()) {
            return;
        }

        ImSessionHelper.clearUnreadCount(this, targetUid, groupId);
        // Each image is sent as its own message. An exception on one image is logged and the loop
        // moves on to the next.
        for (int i = 0; i < selectedImageList.size(); i++) {
            String uri = selectedImageList.get(i);
            boolean isOriginial = isOriginialList.get(i);
            try {
                //是否压缩图片
                if (!isOriginial) {
                    Bitmap bp = BitmapUtils.getScaleScanCardPictureBitmap(uri);
                    uri = BitmapLoader.saveBitmapToLocal(this, bp);
                    if (bp != null && !bp.isRecycled()) {
                        bp.recycle();
                    }
                }

                File photoFile = new File(uri);
                Message message = isGroupChat
                        ? JMessageClient.createGroupImageMessage(groupId, photoFile)
                        : JMessageClient.createSingleImageMessage(targetUsername, photoFile);
                ImSessionHelper.sendMessage(this, message);

                //设置更新最后聊天
                getUserService().updateLastChat(targetUid, "图片", null);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
    }

    /**
     * 刷新群组信息
     */
    private void refreshGroupTitle() {
        ImGroupBean groupBean = TempImGroupStore.getGroup(groupId);
        if (groupBean != null) {
            groupName = groupBean.mGroupName;
            memberCount = groupBean.mMemberCount;

            getCommonHelper().titleText.setText(StringUtils.isNotEmpty(groupName) ? groupName : getString(R.string.TXT_GROUP_CHAT));
            // Example: groupName "Team" and memberCount 5 give "Team (5人)". Both spans start at
            // index 4, so only " (5人)" is shrunk to 0.75 size and tinted white or gray. With a
            // count of 0 the title stays the bare name.
            if (StringUtils.isNotEmpty(groupName) && memberCount > 0) {
                SpannableString ss = new SpannableString(groupName + " (" + memberCount + "人)");
                ss.setSpan(new RelativeSizeSpan(0.75f), groupName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(ImSessionHelper.isBizSocialNet()
                        ? new ForegroundColorSpan(Color.WHITE)
                        : new ForegroundColorSpan(Color.GRAY), groupName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                getCommonHelper().titleText.setText(ss);
            }
        } else {
            // The callback object is also the Runnable. onFinish casts the result to ApiResult,
            // and onGroupInfoResponse updates the fields only on success. It always posts itself
            // through mHandler, so the title is reset even when the request fails.
            getUserService().loadGroupInfo(groupId, new DelegatingCallback() {
                public void onGroupInfoResponse(ApiResult rs, RequestParams params) {
                    if (rs.isSuccess() && JSONUtils.isNotEmpty(rs.data)) {
                        ImGroupBean groupBean = new ImGroupBean(rs.data);
                        groupName = groupBean.mGroupName;
                        memberCount = groupBean.mMemberCount;
                    }
                    mHandler.post(this);
                }

                @Override
                public void onFinish(Object result, RequestParams params) {
                    onGroupInfoResponse((ApiResult) result, params);
                }

                @Override
                public void run() {
                    getCommonHelper().titleText.setText(StringUtils.isNotEmpty(groupName)
                            ? groupName : getString(R.string.TXT_GROUP_CHAT));
                    if (StringUtils.isNotEmpty(groupName) && memberCount > 0) {
                        SpannableString ss = new SpannableString(groupName + " (" + memberCount + "人)");
                        ss.setSpan(new RelativeSizeSpan(0.75f), groupName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(ImSessionHelper.isBizSocialNet()
                                ? new ForegroundColorSpan(Color.WHITE)
                                : new ForegroundColorSpan(Color.GRAY), groupName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getCommonHelper().titleText.setText(ss);
                    }
                }
            });
        }
    }

    /**
     * 修复用户名
     */
    private void fixContactName() {
        //过滤联系人名,避免出现纯数字
        if (StringUtils.isNotEmpty(contactName) && TextUtils.isDigitsOnly(contactName)) {
            contactName = "";
        }

        //如果自定义名为手机号则过滤
        if (StringUtils.isNotEmpty(contactName) && (ValidatorUtils.isMobileNumber(contactName) || ValidatorUtils.isEmail(contactName))) {
            contactName = "";
        }

        //必须为中文名才显示
        if (StringUtils.isNotEmpty(contactName) && !ValidatorUtils.isChineseName(contactName)) {
            contactName = "";
        }

        //如果没有自定义名才显示系统名或备注名,避免重复获取
        if (StringUtils.isEmpty(contactName)) {
            // The cache is tried first, and findUserById only when the cache has no entry.
            UserInfo2 u = ChatUserHelper.findCachedUser(targetUid);
            if (u == null) {
                u = ChatUserHelper.findUserById(targetUid);
            }

            if (u != null) {
                contactName = u.getName();
                if (StringUtils.isEmpty(contactName)) {
                    // The remark is the fallback when the user has no name.
                    contactName = u.getRemark();
                }
                getCommonHelper().titleText.setText(StringUtils.isNotEmpty(contactName)
                        ? contactName : getString(R.string.TXT_DEFAULT_CHAT));
            } else {
                // The profile response shape differs by flavour. BizSocialNet reads
                // Result.Profile.chineseName, while the default and DdCar flavours parse an
                // ApiResult. Any other flavour leaves contactName empty, so the default title
                // appears.
                ChatUserHelper.loadUserJson(targetUid, new DelegatingCallback() {
                    public void onProfileResponse(JSONObject json, RequestParams params) {
                        if (ImSessionHelper.isBizSocialNet()) {
                            JSONObject r = JSONUtils.getJSONObject(json, "Result", JSONUtils.EMPTY_JSONOBJECT);
                            JSONObject profile = JSONUtils.getJSONObject(r, "Profile", JSONUtils.EMPTY_JSONOBJECT);
                            contactName = JSONUtils.getString(profile, "chineseName", "").trim();
                        } else if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                            ApiResult rs = new ApiResult(json);
                            if (rs.isSuccess() && JSONUtils.isNotEmpty(rs.data)) {
                                UserInfo2 u = ChatUserHelper.parseUser(rs.data);
                                contactName = u.getName();
                                if (StringUtils.isEmpty(contactName)) {
                                    contactName = u.getRemark();
                                }
                            }
                        }
                        // The title is set on the main thread through mHandler, using the callback
                        // itself as the Runnable.
                        mHandler.post(this);
                    }

                    @Override
                    public void onFinish(Object result, RequestParams params) {
                        onProfileResponse((JSONObject) result, params);
                    }

                    @Override
                    public void run() {
                        getCommonHelper().titleText.setText(StringUtils.isNotEmpty(contactName)
                                ? contactName : getString(R.string.TXT_DEFAULT_CHAT));
                    }
                });
            }
        }
    }

    /**
     * Hook for subclasses. The base returns null, so the BizSocialNet name-card icon in single
     * chats has no click action unless this is overridden.
     */
    protected View.OnClickListener getHeaderClickListener() {
        return null;
    }

    @Override
    public void doLoad(boolean more) {
        hasMoreHistory = more;
        onLoadStart(more);
        ioExecutor.execute(new Runnable() {
            boolean hasLoadedOnce = false;
            int firstVisiblePos = 0;
            int newCount = 0;
            int messageCount = 0;
            ArrayList<ImMessageBean> newBeans;

            @Override
            public void run() {
                // The conversation may not have existed at onCreate, so every load tries to fetch
                // it again.
                if (messageAdapter.conversation == null) {
                    messageAdapter.conversation = isGroupChat
                            ? JMessageClient.getGroupConversation(groupId)
                            : JMessageClient.getSingleConversation(targetUsername);
                }

                // True while no message has been read yet (sentCount 0). That first page replaces
                // the list and scrolls to the bottom. Later pages are prepended and keep the
                // reading position.
                hasLoadedOnce = messageAdapter.sentCount == 0;
                // Captured before any beans are inserted, so it refers to the old list.
                firstVisiblePos = getListView().getFirstVisiblePosition();

                if (messageAdapter.conversation != null && hasMoreHistory) {
                    // Reads up to 20 messages starting sentCount back from the newest, newest
                    // first. Reversing puts the oldest at index 0, which matches prepending at
                    // position 0.
                    List<Message> list = messageAdapter.conversation.getMessagesFromNewest(messageAdapter.sentCount, 20);
                    Collections.reverse(list);

                    newBeans = ImMessageBean.createBeanList(AbstractMessageListActivity.this, list, getCurrentUser());
                    messageCount = list.size();
                    if (isGroupChat) {
                        if (unreadCount > 0) {
                            Object o = messageAdapter.conversation.getTargetInfo();
                            // The tips row is added only when the target info is a GroupInfo with
                            // no-disturb at 0 and there are at least 100 unread messages. It goes
                            // after the newest message of the page, and characters 6 to 9 of its
                            // text become a GroupLinkSpan for this group.
                            if (o != null && o instanceof GroupInfo && ((GroupInfo) o).getNoDisturb() == 0 && unreadCount >= 100) {
                                //未读消息较多时在列表中加入提示
                                ImMessageBean tips = new ImMessageBean(getString(R.string.tips_message_bottom_text));
                                //增加特殊颜色
                                tips.mMessageContentSpannableString.setSpan(new GroupLinkSpan(groupId, AbstractMessageListActivity.this), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                newBeans.add(tips);
                            }
                            //插入数据后注意重置未读消息数
                            unreadCount = 0;
                        }
                    }

                    // newCount includes the tips row, but messageCount does not, so the row never
                    // shifts the paging offset. Example: first visible 3 and 21 beans give 3 + 21
                    // - 1 = 23, which leaves one new row above the old top row. With no beans, 0 +
                    // 0 - 1 = -1 is clamped to 0.
                    newCount = newBeans.size();
                    firstVisiblePos += newCount;
                    firstVisiblePos -= 1;
                    firstVisiblePos = firstVisiblePos < 0 ? 0 : firstVisiblePos;
                }

                // Adapter and list changes are posted to the main thread, because this runnable
                // runs on ioExecutor: the list may lay out at any moment and must find the beans
                // it was last told of.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (newBeans != null) {
                            if (hasLoadedOnce) {
                                // A first page clears the list before adding, which drops beans
                                // kept from an earlier session or left after an ImGroupEvent
                                // reset.
                                messageAdapter.clearBeans();
                            }
                            messageAdapter.addBeansAt(0, newBeans);
                            // sentCount is the offset for the next getMessagesFromNewest call, so it
                            // must grow by exactly the number of messages just read.
                            messageAdapter.sentCount += messageCount;
                        }
                        messageAdapter.notifyDataSetChanged();
                        onLoadComplete(hasMoreHistory, true);
                        if (hasLoadedOnce) {
                            messageAdapter.scrollToBottom();
                        } else {
                            getListView().setSelection(firstVisiblePos);
                        }

                        if (autoScrollPending) {
                            // Always sets the flag to false here, which consumes the one-time
                            // suppression.
                            autoScrollPending = !autoScrollPending;
                        } else if (newCount <= 0) {
                            // The toast sits below the title area: its y offset is twice the title
                            // bar height plus 10 dp converted with the display density.
                            Toast toast = Toast.makeText(AbstractMessageListActivity.this, R.string.EmptyListTips_automatic_listing, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                                    2 * getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                                            + DisplayUtil.dip2px(10.0f, getResources().getDisplayMetrics().density));
                            toast.show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getAnimationType() {
        return 2;
    }

    @Override
    protected boolean isAutoLoadOnResume() {
        // Loading is not tied to onResume. onCreate starts it through refreshDelayed instead.
        return false;
    }

    /**
     * 更新顶部卡片信息
     */
    protected void refreshTopCards() {
        if (ImSessionHelper.isBizSocialNet()) {
            bottomBar.setVisibility(View.GONE);
        }

        if (ImSessionHelper.isDdCar()) {
            bottomBar.setVisibility(View.GONE);
            if (isGroupChat) {
                return;
            }

            final JSONObject json = JSONUtils.newJSONObject(productJson);
            if (JSONUtils.isNotEmpty(json)) {
                final String productName = JSONUtils.getString(json, "productName", "").trim();
                final double productPrice = JSONUtils.getDouble(json, "productPrice", 0);
                final String imageUrl = JSONUtils.getString(json, "productImageUrl", "").trim();

                FrescoUtils.setImagePath(productImage, imageUrl);
                priceView.setVisibility(View.GONE);

                final String _productPrice = "￥" + NumberUtils.toThousandSymbolStringWithZero(productPrice);
                final String wholeString = productName + "\n" + "售价 " + _productPrice;
                SpannableString ss = new SpannableString(wholeString);
                // _begin is the full length minus the price string's length, so the red span
                // covers only the price at the end of the second line, not the "售价 " label.
                final int _begin = ss.length() - _productPrice.length();
                final int _end = ss.length();
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_base)), _begin, _end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                productInfoView.setText(ss);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                productJson = null;
                bottomBar.setVisibility(View.GONE);
            }
        }

        if (ImSessionHelper.isDefaultPackage()) {
            bottomBar.setVisibility(View.GONE);
            if (isGroupChat) {
                return;
            }

            final JSONObject json = JSONUtils.newJSONObject(bidInterestJson);
            if (JSONUtils.isNotEmpty(json)) {
                final double price = JSONUtils.getDouble(json, "price", 0);
                final String unit = JSONUtils.getString(json, "unit", "");
                final int supplyType = JSONUtils.getInt(json, "supplyType", -1);// -1无 0现货  1 预定
                final String image = JSONUtils.getString(json, "pic", "").trim();
                final long purchaseId = JSONUtils.getLong(json, "userPurchaseId", 0);
                final long bidId = JSONUtils.getLong(json, "userBidId", 0);
                final long product_id = JSONUtils.getLong(json, "productID", 0);

                FrescoUtils.setImagePath(productImage, image);
                priceView.setText("￥" + NumberUtils.toThousandSymbolStringWithZero(price));
                String productInfo = "";

                if (StringUtils.isNotEmpty(unit)) {
                    productInfo = "/" + unit;
                }
                // The supply-type suffix is added only when there is no product id. Example: unit
                // "kg", supplyType 1 and productID 0 give "/kg(预定)". Any supplyType other than 0
                // or 1 adds nothing.
                if (product_id <= 0) {
                    if (supplyType == 0) {
                        productInfo += "(现货)";
                    }
                    if (supplyType == 1) {
                        productInfo += "(预定)";
                    }
                }
                productInfoView.setText(productInfo);
                // The bar stays hidden here. Its visibility is decided after the background scan.
                bottomBar.setVisibility(View.GONE);

                //查找是否已发送过同一竞价的意向消息,未发送过才显示卡片
                new Thread(new Runnable() {
                    boolean found = false;

                    @Override
                    public void run() {
                        // Scans every message of the single conversation on a new thread. A match
                        // needs the send direction, the BidInterest custom type, and both
                        // userPurchaseId and userBidId equal to this card's values.
                        found = false;
                        Conversation conversation = JMessageClient.getSingleConversation(targetUsername);
                        if (conversation != null) {
                            for (Message message : conversation.getAllMessage()) {
                                if (message.getDirect() == MessageDirect.send && CustomMessageUtils.getCustomMsgType(message.getContent()) == CustomMsgType.JMSGCustomMsgType_BidInterest.value) {
                                    JSONObject body = CustomMessageUtils.getCustomMsgBody(message.getContent());
                                    long userPurchaseId = JSONUtils.getLong(body, "userPurchaseId", 0);
                                    long userBidId = JSONUtils.getLong(body, "userBidId", 0);
                                    if (userPurchaseId == purchaseId && userBidId == bidId) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The bar fades in only when no matching message was found and it
                                // is not already visible. Whenever it ends up hidden,
                                // bidInterestJson is dropped.
                                if (!found && bottomBar.getVisibility() != View.VISIBLE) {
                                    bottomBar.setVisibility(View.VISIBLE);
                                    bottomBar.startAnimation(
                                            AnimationUtils.loadAnimation(
                                                    AbstractMessageListActivity.this, android.R.anim.fade_in));
                                }

                                if (bottomBar.getVisibility() != View.VISIBLE) {
                                    //清空Json
                                    bidInterestJson = null;
                                }
                            }
                        });
                    }
                }).start();
            } else {
                bidInterestJson = null;
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        // If no parent activity is declared, the chat list is opened with CLEAR_TOP, so leaving a
        // chat returns to the list, unless a newer screen for the same chat replaced this one.
        ImSessionHelper.clearUnreadCount(getApplicationContext(), targetUid, groupId);
        // Unread counts are cleared on every finish, including the early finish on self-chat and
        // closes from events.
        if (!replacedByNewScreen && getParentActivityClassName() == null) {
            Intent intent = new Intent(this, ChatListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_link:
                sentLinkClick(v);
                break;
            case R.id.ll_call_service_hotline:
                openCustomerServiceHotlineClick(v);
                break;
            case R.id.workbench_camera:
                switchCameraClick(v);
                break;
            case R.id.workbench_gallery:
                switchGalleryClick(v);
                break;
            case R.id.workbench_namecard:
                switchNameCardClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activitiy_single_chat);
        super.onCreate(savedInstanceState);
        this.targetUid = getIntent().getLongExtra("extra_longUid", 0);
        this.groupId = getIntent().getLongExtra("extra_longGroupId", 0);
        this.groupName = getIntent().getStringExtra("extra_stringGroupName");
        if (this.groupName == null) {
            this.groupName = "";
        }
        // A positive group id selects group mode and zeroes targetUid. targetUsername is still
        // derived from that 0.
        this.isGroupChat = this.groupId > 0;
        if (this.isGroupChat) {
            this.targetUid = 0;
        }
        this.targetUsername = ImSessionHelper.toUserName(targetUid);
        //好友名称
        this.contactName = getIntent().getStringExtra("extra_stringUName");

        //屏蔽向自己发送消息的功能
        if (!this.isGroupChat && getCurrentUser().getUserId() == targetUid) {
            getPhotoHelper().showToastMessage("抱歉，你不能跟自己聊天");
            this.finish();
        }

        bottomBar = findViewById(R.id.inc_bottom_bar);
        productImage = (SimpleDraweeView) findViewById(R.id.iv_good_image);
        priceView = (TextView) findViewById(R.id.tv_price);
        productInfoView = (TextView) findViewById(R.id.tv_good_info);
        // Each of these buttons is optional in the layout and null-checked before wiring. The
        // name-card button becomes INVISIBLE for DdCar, so it still takes up its space.
        View btn_send_link = findViewById(R.id.tv_send_link);
        if (btn_send_link != null) {
            btn_send_link.setOnClickListener(this);
        }
        View btn_call_hotline = findViewById(R.id.ll_call_service_hotline);
        if (btn_call_hotline != null) {
            btn_call_hotline.setOnClickListener(this);
        }
        View switchCamera = findViewById(R.id.workbench_camera);
        if (switchCamera != null) {
            switchCamera.setOnClickListener(this);
        }
        View switchGallery = findViewById(R.id.workbench_gallery);
        if (switchGallery != null) {
            switchGallery.setOnClickListener(this);
        }
        View namecard = findViewById(R.id.workbench_namecard);
        if (namecard != null) {
            namecard.setOnClickListener(this);
            if (ImSessionHelper.isDdCar()) {
                namecard.setVisibility(View.INVISIBLE);
            }
        }
        this.productJson = getIntent().getStringExtra("extra_jsonStringBrowseProductMsgBody");
        this.bidInterestJson = getIntent().getStringExtra("extra_jsonStringBrowseBidInterestMsgBody");
        this.bidQuoteJson = getIntent().getStringExtra("extra_jsonStringBidQuoteMsgBody");
        this.browseQuoteJson = getIntent().getStringExtra("extra_jsonStringBrowseQuoteMsgBody");

        //商友宝个人用户截取用户名
        if (StringUtils.isNotEmpty(contactName)) {
            // BizSocialNet keeps the text before the first space: "Tom Lee" becomes "Tom". Without
            // a space it keeps the first match of letters, dots and spaces found from the start.
            // That match can be empty at index 0, so a name starting with other characters becomes
            // "".
            if (ImSessionHelper.isBizSocialNet() && StringUtils.isNotEmpty(contactName)) {
                if (contactName.indexOf(" ") != -1) {
                    contactName = contactName.substring(0, contactName.indexOf(" ")).trim();
                } else {
                    Pattern pattern = Pattern.compile("[a-zA-Z\\. ]*");
                    Matcher matcher = pattern.matcher(contactName);
                    while (matcher.find()) {
                        String group = matcher.group();
                        contactName = group;
                        break;
                    }
                    contactName = contactName.trim();
                }
            }
            contactName = contactName.trim();
        }

        // chatController must exist before recordButton.bind below. groupNoticeController exists
        // only in group chats and stays null otherwise, which later callers check for.
        this.dataController = new FriendInfoPanel(this, targetUid, groupId);
        this.dataController.refresh();

        //初始化组件
        this.chatController = new ChatInputController(this, targetUid, groupId);
        if (this.isGroupChat) {
            this.groupNoticeController = new GroupActivityBanner(this, groupId);
        }
        this.chatToolbarController = new ChatGuard(this, targetUid);

        //初始化适配器
        this.messageAdapter = new ChatMessageAdapter(this, getListView(), targetUid, groupId);
        //设置会话
        if (messageAdapter.conversation == null) {
            messageAdapter.conversation = isGroupChat
                    ? JMessageClient.getGroupConversation(groupId)
                    : JMessageClient.getSingleConversation(targetUsername);
            if (messageAdapter.conversation != null) {
                //记录会话的未读消息数
                unreadCount = messageAdapter.conversation.getUnReadMsgCnt();
            }
        }
        setAdapter(this.messageAdapter);
        this.chatController.recordButton.bind(this, this.messageAdapter, targetUid, groupId);

        //点击事件响应
        getListView().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chatController.resetInputState();

                        //如果公告展开的时候点击则收起公告
                        if (isGroupChat && groupNoticeController != null && !groupNoticeController.collapsed) {
                            groupNoticeController.collapsed = !groupNoticeController.collapsed;
                            groupNoticeController.updateView();
                        }
                        getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                        break;
                }
                return false;
            }
        });

        //设置监听
        JMessageClient.registerEventReceiver(this);

        //设置HeaderBar标题
        getCommonHelper().showBackButton();
        if (isGroupChat) {
            getCommonHelper().titleText.setText(
                    StringUtils.isNotEmpty(groupName) ? groupName : getString(R.string.TXT_GROUP_CHAT));

            // For default-package group chats the right text is set up twice. The later block runs
            // last, so its v14_ic_group background is the one that stays.
            if (ImSessionHelper.isDefaultPackage()) {
                getCommonHelper().rightText.setTag(2131427357, groupId);
                getCommonHelper().showRightText("", getChatHelper().groupInfoClickListener);
                ViewBackgroundUtils.setBackground(getCommonHelper().rightText, R.drawable.v12_ic_message);
            }

            //设置图标
            if (ImSessionHelper.isBizSocialNet()) {
                //群聊默认设置
                getCommonHelper().rightIcon.setTag(2131427357, groupId);
                getCommonHelper().showRightIcon(R.drawable.im_bannel_avatar_circle, getChatHelper().groupInfoClickListener);
            }

            if (ImSessionHelper.isDefaultPackage()) {
                //群聊默认设置
                getCommonHelper().rightText.setTag(2131427357, groupId);
                getCommonHelper().showRightText("", getChatHelper().groupInfoClickListener);
                ViewBackgroundUtils.setBackground(getCommonHelper().rightText, R.drawable.v14_ic_group);
            }

            refreshGroupTitle();
        } else {
            // The single-chat title falls back to the group-chat string until fixContactName
            // resolves a name.
            getCommonHelper().titleText.setText(StringUtils.isNotEmpty(contactName)
                    ? contactName : getString(R.string.TXT_GROUP_CHAT));

            //设置图标
            if (ImSessionHelper.isDefaultPackage()) {
                getCommonHelper().rightText.setTag(2131427391, targetUid);
                getCommonHelper().showRightText("", getPhotoHelper().userClickListener);
                ViewBackgroundUtils.setBackground(getCommonHelper().rightText, R.drawable.v12_ic_message);
            }

            if (ImSessionHelper.isBizSocialNet()) {
                //设置默认图标
                getCommonHelper().showRightIcon(R.drawable.logo_icon_contact_info_name_card, getHeaderClickListener());

                //如果被其他用户拉入黑名单则需要关闭名片功能
                if (ChatUserHelper.isBlocked(targetUid)) {
                    getCommonHelper().rightGroup.setVisibility(View.INVISIBLE);
                }
            }

            // DdCar hides the right header group in single chats.
            if (ImSessionHelper.isDdCar()) {
                getCommonHelper().rightGroup.setVisibility(View.INVISIBLE);
            }

            //设置图标
            if (ImSessionHelper.isDefaultPackage()) {
                //单聊默认设置
                getCommonHelper().rightText.setTag(2131427391, targetUid);
                getCommonHelper().showRightText("", getPhotoHelper().userClickListener);
                ViewBackgroundUtils.setBackground(getCommonHelper().rightText, R.drawable.v14_ic_group);
            }
            //修复用户名
            fixContactName();
        }

        //刷新卡片区域
        refreshTopCards();

        //延迟刷新消息列表
        refreshDelayed();

        //通知其他打开同一会话的界面关闭
        EventBus.getDefault().post(new FinishActivityEvent(this, targetUid, groupId));

        // getChatHelper().prepare() runs on a plain background thread that nothing waits on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getChatHelper().prepare();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Unregistering undoes registerEventReceiver from onCreate. The shared ChatUserHelper user
        // caches are also cleared.
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
        ChatUserHelper.clearUserCaches();
    }

    /**
     * 聊天消息通知
     */
    public void onEventMainThread(MessageEvent event) {
        if (event == null || event.getMessage() == null) {
            return;
        }
        if (isGroupChat) {
            if (event.getMessage().getTargetType() == ConversationType.group) {
                // The cast relies on a group-type message carrying GroupInfo as its target info.
                GroupInfo groupInfo = (GroupInfo) (event.getMessage().getTargetInfo());
                if (groupId == groupInfo.getGroupID()) {
                    messageAdapter.addBean(new ImMessageBean(this, event.getMessage(), getCurrentUser()));
                    messageAdapter.notifyDataSetChanged();
                    messageAdapter.scrollToBottom();
                }
            }
        } else {
            String username = event.getMessage().getFromUser().getUserName();
            if (StringUtils.isNotEmpty(username) && username.equals(targetUsername)) {
                messageAdapter.addBean(new ImMessageBean(this, event.getMessage(), getCurrentUser()));
                messageAdapter.notifyDataSetChanged();
                messageAdapter.scrollToBottom();
            }
        }
    }

    /**
     * 群聊事件
     */
    public void onEventMainThread(ImGroupEvent event) {
        // Resets the paging offset to 0 and empties the list. The next doLoad then treats its page
        // as the first one, clearing and scrolling to the bottom.
        if (event == null || event.groupId != groupId || !isGroupChat || messageAdapter == null) {
            return;
        }
        messageAdapter.sentCount = 0;
        messageAdapter.clearBeans();
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * 群组解散事件,关闭界面
     */
    public void onEventMainThread(GroupDissolvedEvent event) {
        if (event == null || event.groupId != groupId || !isGroupChat) {
            return;
        }
        // Goes through the overridden finish(), so unread counts are cleared and the chat list may
        // be reopened.
        finish();
    }

    /**
     * 群组信息有了改变,如群成员数、群名称等事件的刷新
     */
    public void onEventMainThread(GroupInfoChangedEvent event) {
        if (event == null || event.group == null || !isGroupChat || groupId != event.group.mGroupId) {
            return;
        }
        // Re-reads the cached group, or refetches it, and redraws the title with the new name and
        // member count.
        refreshGroupTitle();
    }

    /**
     * 结束activity事件,或是更换界面
     */
    public void onEventMainThread(FinishActivityEvent event) {
        // Zero ids never match. A group screen closes only for its own groupId, and a single
        // screen only for its own targetUid. The flag is set before finish() so that the chat list
        // is not relaunched.
        if (event == null || event.activity == null || event.activity == this) {
            return;
        }
        if (event.groupId != 0 && isGroupChat && event.groupId == groupId) {
            replacedByNewScreen = true;
            finish();
        } else if (event.uid != 0 && !isGroupChat && event.uid == targetUid) {
            replacedByNewScreen = true;
            finish();
        }
    }

    /**
     * 列表中有该用户的消息时重新加载
     */
    public void onEventMainThread(ImMessageStatusEvent event) {
        // Only group chats react. The list is reloaded at most once, and only if any bean belongs
        // to the event's user.
        if (event == null || event.user == null || !isGroupChat || messageAdapter == null) {
            return;
        }
        for (ImMessageBean bean : messageAdapter.getBeans()) {
            if (bean.mUid == event.user.getUserId()) {
                messageAdapter.reloadMessages();
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the enter call in onResume.
        JMessageClient.exitConversation();
    }

    /**
     * 校验是否已经黑名单
     */
    @Override
    protected void onResume() {
        // For BizSocialNet, 250 ms after resuming, group chats reload the banned state. Single
        // chats reload the block state, then the banned state only when the user is not blocked.
        // The group notice is also redrawn. Every flavour then enters the group or single
        // conversation.
        super.onResume();

        if (ImSessionHelper.isBizSocialNet()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatController != null) {
                        if (isGroupChat) {
                            //如果是群消息则刷新是否被禁言
                            chatController.loadBannedState();
                        } else {
                            chatController.loadBlockState();

                            //如果没有被拉入黑名单则检测是否被禁言
                            if (!ChatUserHelper.isBlocked(targetUid)) {
                                chatController.loadBannedState();
                            }
                        }
                    }
                    //刷新群组公告
                    if (groupNoticeController != null) {
                        groupNoticeController.updateView();
                    }
                }
            }, 250);
        }
        if (isGroupChat) {
            JMessageClient.enterGroupConversation(groupId);
        } else {
            JMessageClient.enterSingleConversation(targetUsername);
        }
    }

    /**
     * Shows a confirm dialog with the hotline number resource. Confirming dials that same string,
     * and cancelling only closes the dialog.
     */
    @OnClick(R.id.ll_call_service_hotline)
    public void openCustomerServiceHotlineClick(View v) {
        //呼叫平台客服
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("呼叫人工客服");
        builder.setMessage(R.string.customer_service_hotline_number);
        builder.setPositiveButton(R.string.btn_string_call,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPhotoHelper().dialNumber(getString(R.string.customer_service_hotline_number));
                    }
                });
        builder.setNegativeButton(R.string.dialog_btn_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
        builder.show();
    }

    @OnClick(R.id.tv_send_link)
    public void sentLinkClick(View v) {
        if (ImSessionHelper.isBizSocialNet()) {
            JSONObject json = JSONUtils.newJSONObject(bidInterestJson);
            ImSessionHelper.sendBidInterestLink(this, json, targetUid, groupId);
            bidInterestJson = null;
            bottomBar.setVisibility(View.GONE);
        } else if (ImSessionHelper.isDdCar()) {
            JSONObject json = JSONUtils.newJSONObject(productJson);
            ImSessionHelper.sendBrowseProduct(this, json, targetUid, groupId);
        } else if (ImSessionHelper.isDefaultPackage()) {
            JSONObject json = JSONUtils.newJSONObject(bidInterestJson);
            ImSessionHelper.sendBidInterestLink(this, json, targetUid, groupId);
            bidInterestJson = null;
            bottomBar.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.workbench_camera)
    public void switchCameraClick(View v) {
        // The input panel is reset after the camera is launched.
        getPhotoHelper().takePhoto(200, 0, 0);
        chatController.resetInputState();
    }

    @OnClick(R.id.workbench_gallery)
    public void switchGalleryClick(View v) {
        // The input panel is reset after the image chooser is launched.
        getPhotoHelper().startImageChooser(200, 9, true);
        chatController.resetInputState();
    }

    @OnClick(R.id.workbench_namecard)
    public void switchNameCardClick(View v) {
        // Sends the current user's card to the peer or group, then resets the input panel.
        ImSessionHelper.sendCard(AbstractMessageListActivity.this, getCurrentUser(), targetUid, groupId);
        chatController.resetInputState();
    }
}
